/*
 * Runnable that closes the owning AudioActivity's dialog and then reloads its audio data.
 */
package app.activity;

public class AudioRefreshTaskC implements Runnable {
    public final AudioActivity owner;

    public AudioRefreshTaskC(AudioActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dismissDialog();
        owner.getAudioData();
    }
}
