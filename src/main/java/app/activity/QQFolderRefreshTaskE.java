/*
 * Runnable that closes the owning QQFolderActivity's dialog and then reloads its data.
 */
package app.activity;

public class QQFolderRefreshTaskE implements Runnable {
    public final QQFolderActivity owner;

    public QQFolderRefreshTaskE(QQFolderActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dismissDialog();
        owner.getData();
    }
}
