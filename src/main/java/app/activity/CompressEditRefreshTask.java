/*
 * Runnable that closes CompressActivity's dialog, leaves its edit state, then reloads the
 * compressed-file data.
 */
package app.activity;

public class CompressEditRefreshTask implements Runnable {
    public final CompressActivity owner;

    public CompressEditRefreshTask(CompressActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dismissDialog();
        owner.cancelEditState();
        owner.getCompressData();
    }
}
