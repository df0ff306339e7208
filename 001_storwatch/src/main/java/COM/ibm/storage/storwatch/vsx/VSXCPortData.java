/*
 * Holds one port's bay, card, id, cluster affinity, topology, WWPN and its host and host-WWPN
 * lists, filled once by the constructor and read through getters.
 */
package COM.ibm.storage.storwatch.vsx;

import java.util.Vector;

public class VSXCPortData {

	private static final String copyright = "(c) Copyright IBM Corporation 2001";

	private String portId = "";
	private short bay;
	private short card;
	private short clusteraff = -1;
	private short topology;
	private String wwpn = "";
	/**
	 * The only constructor overwrites these defaults and stores the caller's Vector references, so
	 * changes made through those Vectors show in getPortFCHosts and getHostWwpns.
	 */
	private Vector hostWwpns = new Vector();
	private Vector hosts = new Vector();


	// =====================================================================
	// VSXCPortData
	//
	//

	public VSXCPortData( short bay, short card, String portId,
					short clusteraff, short topology, String wwpn,
					Vector hostWwpns, Vector hosts ) {

			this.bay = bay;
			this.card = card;
			this.portId = portId;
			this.clusteraff = clusteraff;
			this.topology = topology;
			this.wwpn = wwpn;
			this.hostWwpns = hostWwpns;
			this.hosts = hosts;
			return;
		}


	// =====================================================================
	// getPort
	//
	//

	public short getPortBay() { return bay; }

	public short getPortCard() { return card; }

	public String getPortId() { return portId; }

	public short getPortClusterAff() { return clusteraff; }

	public short getPortTopology() { return topology; }

	public String getPortWwpn() { return wwpn; }

	/**
	 * Counts the hosts Vector, not hostWwpns.
	 */
	public int getPortFCHostNum() { return hosts.size(); }

	public Vector getPortFCHosts() { return hosts; }

	public Vector getHostWwpns() { return hostWwpns; }

}
