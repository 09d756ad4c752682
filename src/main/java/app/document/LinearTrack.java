/*
 * Lays out timeline items one after another along a single direction chosen by the linDir
 * attribute. parseAttributes fills the settings, and initSequence builds a solver that gives each
 * item a start offset and tracks the covered range. When that range exceeds the available length,
 * layout shrinks every entry by one common factor. updatePositions then turns each entry's scaled
 * start and extent into a position. The solver casts the direction to LinearDirection, so the
 * settings must hold one before initSequence runs.
 */
package app.document;

import app.core.AttributeReader;
import app.core.Rectangle;
import common.StringBuilderOps;

public final class LinearTrack extends TimedNode {
	public LinearSettings settings;
	/**
	 * Null until initSequence runs, and getDuration, isDirty and the layout and positioning
	 * methods all read it, so they depend on that call coming first.
	 */
	public LinearSolver sequence;
	
	public LinearTrack(LayoutParams ps) {
		super(ps);
		this.settings = new LinearSettings();
	}
	
	@Override
	public final void initSequence() {
		this.sequence = new LinearSolver(this.settings, this.context.frame);
		for (TimelineItem child : this.items) {
			LinearSolver solver = this.sequence;
			LinearEntry entry = new LinearEntry(child, (LinearDirection) solver.settings.direction);
			
			// Place the entry after the ones added so far:
			float start = solver.offset;
			// Example: advances of 10 and 20 starting from offset 0 give starts 0 and 10 and leave
			// the offset at 30. min and max widen only for entries whose advance is non-negative,
			// and the first such entry clears empty.
			entry.start = start;
			float advance = entry.advance;
			solver.offset = start + advance;
			if (advance >= 0.0F) {
				solver.min = Math.min(solver.min, start);
				solver.max = Math.max(solver.max, entry.start + entry.extent);
				solver.empty = false;
			}
			StringBuilderOps.add(solver.entries, entry);
		}
	}
	
	@Override
	public final long getDuration() {
		return this.sequence.getDuration();
	}
	
	@Override
	public final boolean isDirty() {
		// Reports the solver's empty flag, which initSequence clears at the first entry whose
		// advance is non-negative.
		return this.sequence.empty;
	}
	
	@Override
	public final void initialize() {
		super.initialize();
		this.hints.add(30);
	}
	
	@Override
	public final void setTime(long time) {
		this.position = ((ValueSource) this.settings.valueSource).resolve(this.element, new Rectangle(0L, time)).getValue();
	}
	
	/**
	 * Whether the laid out items span more than the available length.
	 */
	@Override
	public final boolean isFinished() {
		LinearSolver solver = this.sequence;
		// Example: a min of 0 and a max of 120 against an available length of 100 gives true,
		// while a span of exactly 100 gives false.
		return !(solver.max - solver.min <= ((LinearDirection) solver.settings.direction).getAvailableLength(this.time));
	}
	
	@Override
	public final void applyEdges() {
		for (TimelineItem child : this.items) {
			((LinearDirection) this.settings.direction).applyEdge(child, this.time, this.context.frame);
		}
	}
	
	@Override
	public final void layout() {
		// Registration uses the unscaled sequence duration and the current time, before any
		// shrinking below.
		this.context.scheduler.register(this, this.sequence.getDuration(), this.time);
		
		LinearSolver solver = this.sequence;
		solver.prepare();
		float span = solver.max - solver.min;
		float available = ((LinearDirection) solver.settings.direction).getAvailableLength(this.time);
		
		// Shrink all entries so that the span fits:
		if (!(span <= available)) {
			// Example: a span of 120 in 100 available gives a scale of about 0.833, so an advance
			// of 30 is applied as 25. min and max are scaled as well, so the stored span then
			// matches the available length up to float rounding.
			float scale = available / span;
			for (LinearEntry entry : solver.entries) {
				entry.scale = scale;
			}
			solver.min *= scale;
			solver.max *= scale;
		}
		
		// Runs for every entry whether or not shrinking happened, and passes the advance times the
		// entry's scale.
		for (LinearEntry entry : solver.entries) {
			((LinearDirection) solver.settings.direction).applyLength(entry.item, entry.advance * entry.scale, solver.target);
		}
	}
	
	@Override
	public final void updatePositions() {
		LinearSolver solver = this.sequence;
		long duration = solver.getDuration();
		solver.prepare();
		for (LinearEntry entry : solver.entries) {
			if (!entry.skipped) {
				LinearSettings ls = solver.settings;
				float cross = ((LinearDirection) ls.direction).getCrossOffset(entry.anchor, duration, ls.horizontalAlignment, ls.verticalAlignment);
				float scale = entry.scale;
				// Start and extent are both multiplied by the entry's scale, so a shrink applied
				// in layout carries through to the positions.
				entry.item.position = ((LinearDirection) solver.settings.direction).computePosition(entry.start * scale, scale * entry.extent, cross, duration);
			}
		}
	}
	
	@Override
	public final void parseAttributes(AttributeReader a) {
		LinearSettings ls = this.settings;
		
		// Each attribute is optional and leaves its setting untouched when absent. A linDir value
		// that matches none of the first four NAMES entries reaches the default branch and throws.
		if (a.indexOf("linDir") >= 0) {
			String val = a.get("linDir");
			LinearDirection direction;
			switch (LinearDirection.NAMES.indexOf(val)) {
			case 0:
				direction = new DirectionFromLeft();
				break;
			case 1:
				direction = new DirectionFromRight();
				break;
			case 2:
				direction = new DirectionFromTop();
				break;
			case 3:
				direction = new DirectionFromBottom();
				break;
			default:
				throw new IllegalStateException("Unexpected linear direction parameter.");
			}
			ls.direction = direction;
		}
		
		if (a.indexOf("nodeHorzAlign") >= 0) {
			String val = a.get("nodeHorzAlign");
			ls.horizontalAlignment = LayoutValues.HORIZONTAL_ALIGNMENT.parse(val, 0);
		}
		
		if (a.indexOf("nodeVertAlign") >= 0) {
			String val = a.get("nodeVertAlign");
			ls.verticalAlignment = LayoutValues.VERTICAL_ALIGNMENT.parse(val, 0);
		}
		
		if (a.indexOf("fallback") >= 0) {
			String val = a.get("fallback");
			ls.fallback = LayoutValues.FALLBACK.parse(val, 0);
		}
		
		// The value source is replaced on every call, unlike the optional settings above.
		ls.valueSource = ValueSource.parse(a);
	}
}
