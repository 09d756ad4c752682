/*
 * An unchecked exception that carries only a message.
 */
package app.core;

public class FilterException extends RuntimeException {
    public FilterException(String msg) {
        super(msg);
    }
}
