package app.document;

import app.core.TypedValue;
import java.util.ArrayList;

/**
 * Base generic layout manager.
 * 
 */
public abstract class FlowLayout {


	/**
	 * The line breaking algorithm.
	 * 
	 */
	public LineBreaker lineTracker = new LineBreaker();

	
	/**
	 * The container being laid out.
	 * 
	 */
	public LayoutContainer container;

	
	public int level;

	
	/**
	 * Line height of the container.
	 * 
	 */
	public int lineHeight;

	
	public boolean justify;


	// Layout parameters.

	public boolean wrapped;
	

	/**
	 * Called before the lines are fitted.
	 * 
	 */
	public abstract void prepare();


	/**
	 * Fits the lines; returns true when everything fits, otherwise stores the number of nodes 
	 * that still fit in {@code runs}.
	 * 
	 */
	public abstract boolean fitLine(TypedValue runs);


	/**
	 * Returns true when the layout of unwrapped content should stop before it starts.
	 * 
	 */
	public abstract boolean shouldBreak();


	/**
	 * Called when not all content fitted; returning true stops further processing.
	 * 
	 */
	public boolean needsRetry() {

		return false;

	}


	/**
	 * Collects the lines of the container, or returns null when it is empty.
	 * 
	 */
	public final ArrayList<LineInfo> collectLines() {

		// Returns null, not an empty list, for an empty container. Every item's content must be a
		// LineNode.
		if (container.isEmpty())
			return null;

		ArrayList<LineInfo> ret = new ArrayList<LineInfo>();

		for (LayoutNode rn : container.getItems(null, null)) {
			
			ret.add((LineInfo) ((LineNode) ((LayoutItem) rn).content).getLine());
			ret.size();
			
		}

		return ret;

	}

	
	/**
	 * Fits the lines and marks the items that did not fit for the continuation.
	 * 
	 */
	public final boolean layoutLines() {

		prepare();

		// Fill the layout.

		TypedValue runs = new TypedValue(0, 2);
		
		boolean finished = fitLine(runs);
		// Number of nodes that fit. Each item consumes its node count; for example, 10 nodes over
		// items of 6, 4 and 3 lay out the first two and move the third.
		int nodeCount = runs.value;

		if (finished)
			return true;

		// Not all nodes were typeset, go through the items and mark the rest for the continuation.

		LayoutNode nr = container.head;

		for (;;) {

			LayoutItem dr = (LayoutItem) nr;

			if (dr == null)
				break;

			// No nodes left for this item: move it to the continuation.

			if (nodeCount <= 0 && !dr.isContainer()) {

				dr.moveTo((LayoutContainer) container.createContinuation());
				break;

			}

			LayoutNode nn;

			if (dr.isContainer()) {

				LayoutContainer ao = (LayoutContainer) dr.getContainer();
				ao.getStartMarker();
				nn = ao.getStartMarker();

			}
			else {

				nn = dr.getFirstNode();

			}
			
			dr.position = nn.getPosition();

			lineTracker.breakLines(dr, nodeCount, justify, wrapped);

			dr.complete = true;

			if (dr.isEmpty())
				dr.getContainer();

			// Laying out stops when the breaker stopped in any state other than 9.
			if (lineTracker.state != 9 && lineTracker.stopped)
				break;

			nodeCount -= dr.getNodeCount();			

			nr = dr.getNextItem();

		}

		// An emptied container is cleared and reported finished; otherwise it is reset for the
		// continuation.
		if (container.isEmpty()) {

			container.clear();
			return true;

		}

		container.reset();
		return false;

	}

	
	/**
	 * Called to initiate the layout process.
	 * 
	 */
	public final void layout(LayoutContainer container, int level, boolean justify, boolean wrapped) {

		if (container != null)
			container.reset();

		// Initialize object's state.

		this.container = container;
		this.level = level;
		this.wrapped = wrapped;
		this.justify = justify;

		if (!wrapped) {

			if (shouldBreak())
				return;

		}		
		
		// 0x3FFFFFFF (1073741823) lets the markers take every node, justified and unwrapped.
		lineTracker.breakLines(this.container.getStartMarker(), 0x3FFFFFFF, true, false);

		this.container.getStartMarker().complete = true;

		// The end marker is optional.
		if (this.container.getEndMarker() != null) {

			lineTracker.breakLines(this.container.getEndMarker(), 0x3FFFFFFF, true, false);
			this.container.getEndMarker().complete = true;

		}

		lineHeight = this.container.getLineHeight();

		if (layoutLines())
			return;

		if (needsRetry())
			return;


		// Reached only when not everything fitted and needsRetry returned false.
		this.container.complete = true;

	}


}
