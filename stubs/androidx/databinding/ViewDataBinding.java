// Stand-in for androidx data binding (runtime is an AAR, not on Maven Central): base of the
// generated *Binding classes. Maps the views of an inflated layout into the slots the generated
// code reads, keeps the root, and runs executeBindings at once when a rebind is requested.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {

    /** Root view -> its binding, so a root bound once gives the same binding again. */
    private static final Map<View, ViewDataBinding> sBindingsByRoot = new WeakHashMap<>();

    private final View mRoot;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    /** Layouts included with a binding of their own; none in this app, the argument is always null. */
    protected static class IncludedLayouts {
    }

    /**
     * Walks the tree under root. Slot 0 is the root itself; every other view whose id is a key of
     * viewsWithIds goes to the slot that id maps to (the first such view wins).
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        if (root instanceof ViewGroup) {
            mapChildren((ViewGroup) root, bindings, viewsWithIds);
        }
        return bindings;
    }

    private static void mapChildren(ViewGroup parent, Object[] bindings, SparseIntArray viewsWithIds) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int id = child.getId();
            if (id != View.NO_ID && viewsWithIds != null) {
                int slot = viewsWithIds.get(id, -1);
                if (slot > 0 && slot < bindings.length && bindings[slot] == null) {
                    bindings[slot] = child;
                }
            }
            if (child instanceof ViewGroup) {
                mapChildren((ViewGroup) child, bindings, viewsWithIds);
            }
        }
    }

    /** Marks root as the root of this binding. */
    protected void setRootTag(View view) {
        sBindingsByRoot.put(view, this);
    }

    /** The binding made earlier for this root view, or null. */
    static ViewDataBinding getBinding(View root) {
        return root == null ? null : sBindingsByRoot.get(root);
    }

    /** Applies pending bindings right away (there is no frame scheduling here). */
    protected void requestRebind() {
        executePendingBindings();
    }

    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();
}
