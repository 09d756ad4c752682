/*
 * Links the queued nodes into a singly linked chain through each node's next field and returns the
 * first non-null one, clearing the list so it can be refilled; an empty list throws instead.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public abstract class ChainBuilder<T extends ChainBuilder.ChainNode<?>> {
	public final List<ChainNode<T>> nodes = new ArrayList<>();

	public final ChainNode<T> buildChain() {
		if (nodes.isEmpty()) {
			throw new IllegalArgumentException("There are no items to create chain");
		}
		ChainNode<T> rootNode = null;
		ChainNode<T> previousNode = null;
		for (ChainNode<T> node : nodes) {
			// Null entries are skipped, so if every entry is null the result is null.
			if (node == null) {
				continue;
			}
			if (rootNode == null) {
				rootNode = previousNode = node;
				continue;
			}
			previousNode.next = node;
			previousNode = node;
		}
		nodes.clear();
		return rootNode;
	}

	public static class ChainNode<T extends ChainNode<?>> {
		public ChainNode<T> next;
	}
}
