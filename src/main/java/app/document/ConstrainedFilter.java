package app.document;

import app.core.ItemFilter;

/**
 * Accepts items that are not hidden and that the owner accepts for the flags.
 * 
 */
public final class ConstrainedFilter extends ItemFilter {


	public ConstrainedFilter(FilterOwner writer, int flags) {
		
		super(writer, flags);
		
	}
	
	
	@Override
	public final void reset() {

	}
	
	
	@Override
	public final boolean accepts(FilterItem item) {
		
		// Hidden items are rejected before the owner is asked.
		return !item.isHidden() && ((FilterOwner) owner).isAccepted(item, flags);
		
	}


}
