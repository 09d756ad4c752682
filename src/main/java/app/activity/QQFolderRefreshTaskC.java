/*
 * Runnable that closes the owning QQFolderActivity's dialog and then reloads its data.
 */
package app.activity;

public class QQFolderRefreshTaskC implements Runnable {
    public final QQFolderActivity owner;

    public QQFolderRefreshTaskC(QQFolderActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dismissDialog();
        owner.getData();
    }
}
