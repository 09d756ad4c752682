/*
 * Wraps a message and cause as a CodedException with code 1.
 */
package app.core;

public final class ProcessingException extends CodedException {

    public ProcessingException(String message, Throwable cause) {
        super(message, cause, 1);
    }
}
