/*
 * Locates span and marker nodes in a document tree. findMatchingNode either takes a typed child
 * span of a composite node and checks it against the marker found by a document-wide NodeMatcher
 * walk, or scans forward in document order. As a visitor, a matcher works in one of two modes:
 * exact mode tests span starts and ends by position or by name, otherwise marker starts and ends
 * are tested by position; a hit is stored and the visit returns 2, any other node returns 0.
 */
package app.document;

import app.core.MessageFormatter;

/** Matches span and marker nodes by position or by name. */
public final class NodeMatcher extends NodeVisitor {

	/**
	 * Type 15 is sought when metadata is true, 13 otherwise. In the composite branch the span is
	 * returned only when a marker with the same position exists and does not contain node, else
	 * null; with no such child, the result is the next node of that type after node in document
	 * order, or null at the end.
	 */
	public static AbstractSpanNode findMatchingNode(FormulaNode node, boolean metadata) {
		int notMetaType = metadata ? 15 : 13;
		if (node.isComposite()) {
			AbstractSpanNode start = (AbstractSpanNode)((BoxContainer)node).getChildNode(notMetaType, -1, true);
			if (start != null) {
				FormulaNode document = node.getDocument();
				int position = start.position;
				FormulaNode end;
				try {
					// A null document, like any failure of the walk, surfaces as a
					// RuntimeException wrapping the original exception.
					if (document == null)
						throw new NullPointerException("node");
					NodeMatcher matcher = new NodeMatcher(position, false);
					document.accept(matcher);
					end = matcher.matchedParent;
				}
				catch (Exception e) {
					throw new RuntimeException(e);
				}
				if (end != null && !end.contains(node))
					return start;
				return null;
			}
		}
		
		DocumentNode root = node.getDocument();
		do {
			node = node.nextInDocument(root);
		}
		while (node != null && node.getNodeType() != notMetaType);
		return (AbstractSpanNode)node;
	}

	/**
	 * Position mode: with useTypeMatch false it matches markers whose position equals searchType;
	 * with true it matches span starts and ends instead.
	 */
	public NodeMatcher(int searchType, boolean useTypeMatch)
	{
		super(0, null);
		kind = searchType;
		exact = useTypeMatch;
		bookmark = "";
		negated = false;
		flags = 1;
	}

	/**
	 * Name mode: matches spans whose fontName equals bookmarkName; hasBookmark 1 matches at the
	 * span start, 0 at the span end, and any other value matches neither.
	 */
	public NodeMatcher(String bookmarkName, int hasBookmark) {
		super(0, null);
		exact = true;
		kind = -1;
		bookmark = bookmarkName;
		negated = true;
		flags = hasBookmark;
	}

	public int flags;
	public boolean exact;
	public String bookmark;
	public int kind;
	public boolean negated;

	public MarkerNode matchedParent;
	public AbstractSpanNode matchedNode;

	@Override public final int visitSpanStart(AbstractSpanNode child) {
		if (exact) {
			if (!negated && kind == child.position
				|| negated && flags == 1 && MessageFormatter.areEqual(bookmark, child.fontName)) {
				matchedNode = child;
				return 2;
			}
		}
		return 0;
	}

	@Override public final int visitMarkerStart(MarkerNode marker) {
		if (!exact) {
			if (kind == marker.position) {
				matchedParent = marker;
				return 2;
			}
		}
		return 0;
	}

	@Override public final int visitSpanEnd(AbstractSpanNode child) {
		if (exact) {
			if (!negated && kind == child.position
				|| negated && flags == 0 && MessageFormatter.areEqual(bookmark, child.fontName)) {
				matchedNode = child;
				return 2;
			}
		}
		return 0;
	}

	@Override public final int visitMarkerEnd(MarkerNode marker) {
		if (!exact) {
			if (kind == marker.position) {
				matchedParent = marker;
				return 2;
			}
		}
		return 0;
	}
}
