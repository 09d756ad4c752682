/*
 * Runnable posted after a batch delete: it closes the dialog, exits edit mode and reloads the
 * video list.
 */
package app.activity;

public class VideoEditRefreshTask implements Runnable {
    public final VideoActivity owner;

    public VideoEditRefreshTask(VideoActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dismissDialog();
        owner.cancelEditState();
        owner.getPhotoData();
    }
}
