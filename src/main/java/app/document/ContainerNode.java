/*
 * Document container node of type 31 that accepts only children of node type 32 and walks them
 * with a visitor between the container start and end callbacks. It has no styles or lists of its
 * own and gets its target from its parent document. The children collection is created lazily, and
 * clones drop both parent and children so the copy starts detached.
 */
package app.document;

public class ContainerNode extends DocumentBase<ContentNode> {

	public ContainerNode() {
		super();
	}

	@Override
	public final boolean canInsertChild(FormulaNode child) {
		return child.getNodeType() == 32;
	}

	@Override
	public final int acceptStart(NodeVisitor InWalker) {
		return InWalker.visitContainerStart(this);
	}

	@Override
	public final int acceptEnd(NodeVisitor InWalker) {
		return InWalker.visitContainerEnd(this);
	}

	@Override
	public boolean accept(NodeVisitor InWalker) {
		return acceptChildren(InWalker);
	}

	@Override
	public final boolean hasStyles() {
		return false;
	}

	@Override
	public final boolean hasLists() {
		return false;
	}

	@Override
	public final EmptyTarget getTarget() {
		// With no parent document there is no target, so null is returned instead of failing.
		return parent == null ? null : parent.getTarget();
	}

	@Override
	public final ListSource getListSource() {
		return null;
	}

	@Override
	public final FormulaNode cloneNode(boolean include_field_data, CloneContext revs) {
		ContainerNode n = (ContainerNode) super.cloneNode(include_field_data, revs);
		// The cached collection was built for the original node, so the clone clears it and
		// getChildren builds a new one bound to the clone.
		n.children = null;
		n.parent = null;
		return n;
	}

	public NodeCollection getChildren() {
		// Created on first request and bound to this node, then reused on every later call.
		if (this.children == null) {
			this.children = new NodeCollection(this);
		}
		return this.children;
	}

	@Override
	public final void onChildInserted(int index) {
	}

	@Override
	public final void onChildRemoved(int index) {
	}

	@Override
	public int getNodeType() {
		return 31;
	}

	public Document parent;

	public NodeCollection children;

}
