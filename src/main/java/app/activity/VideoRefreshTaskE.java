/*
 * Runnable posted after a rename that closes the dialog and reloads the video list.
 */
package app.activity;

public class VideoRefreshTaskE implements Runnable {
    public final VideoActivity owner;

    public VideoRefreshTaskE(VideoActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dismissDialog();
        owner.getPhotoData();
    }
}
