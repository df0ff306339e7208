package com.ibm.servlet.connmgr;

/**
 * Stands in for the web application server's connection manager connection
 * (com.ibm.servlet.connmgr): a connection that is handed back when its user is done.
 */
public abstract class IBMConnection {

   /** Hands the connection back (here: closes it). */
   public abstract void releaseIBMConnection() throws Exception;
}
