/*
 * Runnable posted by DecompressFragment after an archive rename; it dismisses the fragment's
 * dialog and then reloads the archive list.
 */
package flc.ast.fragment.compress;

public class DecompressRefreshTask implements Runnable {

    private final DecompressFragment owner;

    public DecompressRefreshTask(DecompressFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dismissDialog();
        owner.loadCompressData();
    }
}
