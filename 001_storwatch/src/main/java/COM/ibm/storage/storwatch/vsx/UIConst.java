package COM.ibm.storage.storwatch.vsx;

/**
 * Marks the request processors of the storage-server pages.
 */
public interface UIConst {
}
