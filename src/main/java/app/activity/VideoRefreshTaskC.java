/*
 * Runnable posted after a single delete that closes the dialog and reloads the list.
 */
package app.activity;

public class VideoRefreshTaskC implements Runnable {
    public final VideoActivity owner;

    public VideoRefreshTaskC(VideoActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dismissDialog();
        owner.getPhotoData();
    }
}
