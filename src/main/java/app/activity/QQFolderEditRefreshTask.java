/*
 * Runnable that closes QQFolderActivity's dialog, exits its edit state, then reloads its data.
 */
package app.activity;

public class QQFolderEditRefreshTask implements Runnable {
    public final QQFolderActivity owner;

    public QQFolderEditRefreshTask(QQFolderActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dismissDialog();
        owner.cancelEditState();
        owner.getData();
    }
}
