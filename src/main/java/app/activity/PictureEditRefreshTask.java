/*
 * Runnable that closes PictureActivity's dialog, leaves its edit state, then reloads the photo
 * data.
 */
package app.activity;

public class PictureEditRefreshTask implements Runnable {
    public final PictureActivity owner;

    public PictureEditRefreshTask(PictureActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dismissDialog();
        owner.cancelEditState();
        owner.getPhotoData();
    }
}
