/*
 * Pairs a range's start and end marker nodes with a header and a count. release detaches each
 * marker that still has a parent and clears both slots, so a second call does nothing.
 */
package app.document;

public final class ObjectPair {
	  public RangeNode header;
	  public int count;
	  public RangeStartNode startSlot;
	  public RangeEndNode endSlot;

	  public final boolean hasEnd(){
		  return endSlot != null;
	  }

	  public final boolean hasStart(){
		  return startSlot != null;
	  }
	  
	  public final void release(){
		    if (startSlot != null){
		    	if (startSlot.getParent() != null)
		    		startSlot.remove();
		    	startSlot = null;
		    }
		    if (endSlot != null){
		    	if (endSlot.getParent() != null)
		    		endSlot.remove();
		    	endSlot = null;
		    }
		  }
	}
