/*
 * Runnable that, when run, dismisses the owning CompressFragment's dialog and then reloads all of
 * that fragment's data.
 */
package flc.ast.fragment.compress;

public class CompressRefreshTask implements Runnable {

    private final CompressFragment owner;

    public CompressRefreshTask(CompressFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dismissDialog();
        owner.loadAllData();
    }
}
