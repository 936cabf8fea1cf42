/* Stand-in for Kettle's KettleException. */
package org.pentaho.di.core.exception;

/**
 * getMessage gives the message unchanged, unlike Kettle, which adds line ends and the cause's
 * message.
 */
public class KettleException extends Exception {
    public KettleException(String message) {
        super(message);
    }

    public KettleException(String message, Throwable cause) {
        super(message, cause);
    }
}
