/*
 * Runnable that closes AudioActivity's dialog, leaves its edit state, then reloads the audio data.
 */
package app.activity;

public class AudioEditRefreshTask implements Runnable {
    public final AudioActivity owner;

    public AudioEditRefreshTask(AudioActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dismissDialog();
        owner.cancelEditState();
        owner.getAudioData();
    }
}
