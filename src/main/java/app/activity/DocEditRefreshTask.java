/*
 * Runnable that closes DocActivity's dialog, exits its edit state and reloads its data.
 */
package app.activity;

public class DocEditRefreshTask implements Runnable {
    public final DocActivity owner;

    public DocEditRefreshTask(DocActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dismissDialog();
        owner.cancelEditState();
        owner.getData();
    }
}
