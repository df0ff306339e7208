/*
 * Declares a writer that formats bundle messages by key with optional arguments, logs messages and
 * exceptions, and traces free text and method entry and exit.
 */
package COM.ibm.storage.storwatch.core;

/**
 * Formats messages from its bundle, logs them and writes trace output.
 */
public interface MessageWriter {

   String format(String key);

   String format(String key, Object[] args);

   void writeMsg(String key);

   void writeMsg(String key, Object[] args);

   void writeException(Exception e);

   void trace(String text);

   void trace(String text, Object[] args);

   void traceEntry(String method);

   void traceEntry(String method, Object[] args);

   void traceExit(String method);

   void traceExit(String method, Object result);

   void traceException(Exception e);
}
