/*
 * An AssertionError that carries an optional cause and reports it through getCause; the
 * message-only constructor leaves the cause null.
 */
package app.core;

public class CauseAwareError extends AssertionError {
    public final Throwable cause; 
    
    public CauseAwareError(String msg) {
        super(msg);
        this.cause = null;
    }
    
    public CauseAwareError(String msg, Throwable cause) {
        super(msg);
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return this.cause;
    }
}
