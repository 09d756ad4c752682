/*
 * Runnable that closes the owning QueryFileActivity's dialog and then reloads all of its data.
 */
package app.activity;

public class QueryFileRefreshTask implements Runnable {
    public final QueryFileActivity owner;

    public QueryFileRefreshTask(QueryFileActivity owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dismissDialog();
        owner.getAllData();
    }
}
