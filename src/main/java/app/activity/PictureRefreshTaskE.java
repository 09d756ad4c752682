/*
 * Runnable that closes the owning PictureActivity's dialog and then reloads its photo data.
 */
package app.activity;

public class PictureRefreshTaskE implements Runnable {
    public final PictureActivity owner;

    public PictureRefreshTaskE(PictureActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dismissDialog();
        owner.getPhotoData();
    }
}
