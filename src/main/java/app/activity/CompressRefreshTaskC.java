/*
 * Runnable that closes the owning CompressActivity's dialog and then reloads its compress data.
 */
package app.activity;

public class CompressRefreshTaskC implements Runnable {
    public final CompressActivity owner;

    public CompressRefreshTaskC(CompressActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dismissDialog();
        owner.getCompressData();
    }
}
