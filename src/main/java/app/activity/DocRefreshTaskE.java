/*
 * Runnable that closes the owning DocActivity's dialog and then reloads its data.
 */
package app.activity;

public class DocRefreshTaskE implements Runnable {
    public final DocActivity owner;

    public DocRefreshTaskE(DocActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dismissDialog();
        owner.getData();
    }
}
