/*
 * Inline composite node of type 35 that pairs a registered property with a run style. The property
 * decides which children are allowed and supplies the type code, and the run style holds
 * formatting and revision marks. Property nodes can nest, so some methods walk up to the outermost
 * property ancestor and others recurse through property children. The keep checks and the flagged
 * check combine the node's own answer with the answers of its descendants. The deprecated
 * run-attribute members act on the run style directly, and inherited lookups go through a
 * resolver.
 */
package app.document;

import app.core.Bounds;
import common.StringBuilderOps;

public class PropertyNode extends CompositeNode<FormulaNode> implements RunAttributeSource,
		InlineNode {

	public PropertyNode(DocumentBase c, RegisteredProperty _regProp) {
		super(c);

		// This constructor starts with an empty run style, while the second one requires a style
		// and throws on null.
		this.runProps = new TextStyle2();
		this.properties = _regProp;
	}

	public PropertyNode(DocumentBase _computedStyleRegistry, RegisteredProperty _registeredProperty,
			TextStyle2 _newTextStyle) {
		super(_computedStyleRegistry);

		this.properties = _registeredProperty;
		if (_newTextStyle == null)
			throw new NullPointerException("runPr");
		this.runProps = _newTextStyle;
	}

	/**
	 * Climbs parents while they are property nodes and returns the last one reached, so a node
	 * without a property parent is its own root.
	 */
	public final PropertyNode getRoot() {
		PropertyNode node = this;
		while (true) {
			CompositeNode parentNode = node.getParentNode();
			PropertyNode parent = PropertyNode.class.isInstance(parentNode)
					? (PropertyNode) parentNode : null;
			if (parent == null)
				return node;
			else
				node = parent;
		}
	}

	@Override
	public final FormulaNode cloneNode(boolean include_field_data, CloneContext revs) {
		PropertyNode n = (PropertyNode) super.cloneNode(include_field_data, revs);
		// The clone's run style and property are replaced with deepClone results taken from this
		// node's own values.
		n.runProps = (TextStyle2) this.runProps.deepClone();
		n.properties = (RegisteredProperty) this.properties.deepClone();
		return n;
	}

	@Override
	public int getNodeType() {
		return 35;
	}

	public int getType() {
		return this.properties.getPropertyType();
	}

	public Paragraph getParagraph() {
		return ((Paragraph) this.getAncestor(8));
	}

	@Override
	public final boolean canInsertChild(FormulaNode child) {
		return this.properties.canContain(child);
	}

	@Override
	public boolean accept(NodeVisitor walker) {
		return acceptChildren(walker);
	}

	@Override
	public final int acceptStart(NodeVisitor InWalker) {
		return InWalker.visitPropertyNodeStart(this);
	}

	@Override
	public final int acceptEnd(NodeVisitor InWalker) {
		return InWalker.visitPropertyNodeEnd(this);
	}

	public final String toPathString() {
		// Path is the type name, a space, this node's sibling index, then the dot-separated
		// sibling index of each ancestor, innermost first. Example: a node third among its
		// siblings, whose parent is first under the root, gives the name followed by "2.0".
		StringBuilder sb = new StringBuilder(getNodeTypeName(35));
		sb.append(' ');
		FormulaNode o = this;
		while (o != null && o.getParentNode() != null) {
			int count = 0;
			FormulaNode c = o.getParentNode().firstChild;
			// Counting stops at o itself, so count is its zero-based position among its siblings.
			while (c != null) {
				if (c == o)
					break;
				++count;
				c = c.nextSibling;
			}
			Object[] arr1 = new Object[2];
			arr1[0] = o == this ? "" : ".";
			arr1[1] = count;
			StringBuilderOps.appendFormat(sb, "{0}{1}", arr1);
			o = o.getParentNode();
		}
		return sb.toString();
	}

	public final boolean hasParentOfOtherType() {
		return this.getParentNode() != null && this.getParentNode().getNodeType() != 35;
	}

	public final boolean isSpecialType() {
		// True unless the type code is 0, 1, 7, 8, 11, 12, 14, 24 or 25.
		return getType() != 1 && getType() != 0 && getType() != 8
				&& getType() != 24 && getType() != 25 && getType() != 12
				&& getType() != 11 && getType() != 14 && getType() != 7;
	}

	public int getLevel() {
		// Type 1 reads its level from attribute 15010 of the property, cast to a styled property
		// holding an Integer; every other type reports 7.
		return this.properties.getPropertyType() == 1
				? ((Integer) ((StyledProperty) this.properties).getAttribute(15010)).intValue() : 7;
	}

	public final boolean isKeepLinesTogether() {
		// Only special-type nodes test their own style; any node then also needs every property
		// child to pass recursively, so a single failing descendant makes the whole answer false.
		if (isSpecialType() && !this.runProps.keepsLinesTogether())
			return false;

		for (FormulaNode c = firstChild; c != null; c = c.nextSibling) {
			PropertyNode node = PropertyNode.class.isInstance(c) ? (PropertyNode) c : null;
			if (node != null
					&& !node.isKeepLinesTogether())
				return false;
		}
		return true;
	}

	public final boolean isKeepWithNext() {
		// Same rule as the lines-together check, using the keep-with-next setting of each style.
		if (isSpecialType() && !this.runProps.keepsWithNext())
			return false;

		for (FormulaNode c = firstChild; c != null; c = c.nextSibling) {
			PropertyNode node = PropertyNode.class.isInstance(c) ? (PropertyNode) c : null;
			if (node != null
					&& !node.isKeepWithNext())
				return false;
		}
		return true;
	}

	public final boolean containsFlaggedDescendant() {
		// A special-type node counts as flagged itself; otherwise property children are searched
		// depth-first, and the search stops at the first hit.
		if (isSpecialType())
			return true;

		for (FormulaNode c = this.firstChild; c != null; c = c.nextSibling) {
			PropertyNode node = PropertyNode.class.isInstance(c) ? (PropertyNode) c : null;
			if (node != null && node.containsFlaggedDescendant())
				return true;
		}
		return false;
	}

	@Override
	@Deprecated
	public void removeRunAttr(int key) {
		AttributeSetter attrs = this.runProps;
		// The style is made writable before the lookup, and a key that is absent is left alone.
		attrs.ensureWritable();
		int index = attrs.indexOfKey(key);
		if (index >= 0) {
			attrs.removeAt(index);
		}
	}

	@Override
	@Deprecated
	public void clearRevisions() {
		// Removes only the insert (13) and delete (15) marks; move marks under 12 and 14 stay.
		this.runProps.remove(13);
		this.runProps.remove(15);
	}

	@Override
	@Deprecated
	public TextStyle2 getRunProperties() {
		return this.runProps;
	}

	@Override
	@Deprecated
	public Paragraph getParentParagraph() {
		return getParagraph();
	}

	@Override
	@Deprecated
	public MoveRevision getMoveFromRevision() {
		return this.runProps.getMoveFromRevision();
	}

	@Override
	@Deprecated
	public void setInsertRevision(EditRevision value) {
		// Revision marks live in the run style under fixed keys: 12 for move-to, 13 for insert, 14
		// for move-from and 15 for delete.
		this.runProps.set(13, value);
	}

	@Override
	@Deprecated
	public EditRevision getInsertRevision() {
		return this.runProps.getInsertRevision();
	}

	@Override
	@Deprecated
	public void setMoveFromRevision(MoveRevision value) {
		this.runProps.set(14, value);
	}

	@Override
	@Deprecated
	public void setMoveToRevision(MoveRevision value) {
		this.runProps.set(12, value);
	}

	@Override
	@Deprecated
	public void clearRunAttrs() {
		this.runProps.clear();
	}

	@Override
	@Deprecated
	public Object getDirectRunAttr(int key) {
		return this.runProps.get(key);
	}

	@Override
	@Deprecated
	public void setRunProperties(TextStyle2 value) {
		this.runProps = value;
	}

	@Override
	@Deprecated
	public void setDeleteRevision(EditRevision value) {
		this.runProps.set(15, value);
	}

	@Override
	@Deprecated
	public EditRevision getDeleteRevision() {
		return this.runProps.getDeleteRevision();
	}

	@Override
	@Deprecated
	public Object getInheritedRunAttr(int key) {
		return RunAttributeResolver.getInheritedAttr(this, key);
	}

	@Override
	@Deprecated
	public DocumentBase getParentDocument() {
		return getDocument();
	}

	@Override
	@Deprecated
	public MoveRevision getMoveToRevision() {
		return this.runProps.getMoveToRevision();
	}

	@Override
	@Deprecated
	public void setRunAttr(int key, Object value) {
		this.runProps.set(key, value);
	}

	@Override
	@Deprecated
	public TextStyle2 getInheritedRunProperties(int key) {
		return RunAttributeResolver.getInheritedProperties(this, key);
	}

	/**
	 * Supplies the type code used by the level and special-type checks, and decides which children
	 * may be inserted.
	 */
	public RegisteredProperty properties;

	/**
	 * Direct formatting and revision marks, read and written directly by the deprecated
	 * run-attribute accessors.
	 */
	public TextStyle2 runProps;

	public boolean keepTogether;

	public boolean keepWithNext;

	public Bounds bounds;
}
