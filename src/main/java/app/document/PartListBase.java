package app.document;

import java.util.Objects;

/**
 * 		Defines content part list owner.
 * 
 */
public abstract class PartListBase extends PartContainerBase
{
	
	@Override
	public final void removePart(ContentPart part)
	{
		//Link neighbouring parts directly
		ContentPart next = part.next;
		// Both neighbours are relinked before the removed part's own links are cleared.
		if (next != null) { next.previous = part.previous; }
		ContentPart previous = part.previous;
		if (previous != null)
		{
			previous.next = next;
		}
		
		//Update list start
		if (part == firstPart)
		{
			LinkedNode following = part.next;
			// The list start moves to the next part only if that part belongs to this container.
			// Otherwise it becomes null.
			firstPart = (PartNode) (following != null && following.getContainer() == this ? part.next : null);
		}

		//Update list end
		if (part == lastPart)
		{
			LinkedNode preceding = part.previous;
			lastPart = (PartNode) (preceding != null && preceding.getContainer() == this ? part.previous : null);
		}
		
		//Drop the cached owner once the list is empty
		if ((firstPart == null) && (lastPart == null))
		{
			PartOwner docContent = cachedOwner;
			if (docContent != null) { docContent.setContainer(null); }
			cachedOwner = null;
		}

		//Detach the removed part
		part.next = null;
		part.previous = null;
		part.setOwner(null);
	}
	
	@Override
	public final void applyChange(ChangeEvent child)
	{
		// firstPart must be a non-null ListPart here. The cached owner is dropped, and the list is
		// reassigned only when it differs.
		super.applyChange(child);

		PartOwner docContent = cachedOwner;
		if (docContent != null)
		{
			docContent.setContainer(null);
		}
		cachedOwner = null;
		
		PartList list = (PartList) resolveList((ListPart) firstPart);
		if (((ListPart) firstPart).getList() != list) { ((ListPart) firstPart).setList(list, false); }
	}

	@Override
	public final PartNode resolveList(ContentPart part)
	{
		part.getContainer();
		int partType = part.getPartType();
		
		switch (partType)
		{
			case 8:
			case 32:
				
				//Create the first part if the list is empty
				if (firstPart == null)
				{
					// An empty list gets a new ListPart inserted between the previous sibling's
					// last part and the next sibling's first part.
					PartContainerBase previousContainer = (PartListBase) previousSibling;
					PartContainerBase nextContainer = (PartListBase) next;
					
					ListPart previousLast = previousContainer != null ? (ListPart) previousContainer.lastPart : null;
					ListPart nextFirst = nextContainer != null ? (ListPart) nextContainer.firstPart : null;

					insertPart(previousLast, nextFirst, new ListPart(), true);
					return firstPart;
				}
				// Once the list is not empty, types 8 and 32 resolve to the last part.
				return lastPart;
				
			case 16384:
				// Type 16384 resolves through the group at the owner's part 2. Any other type
				// throws.
				GroupPart imgGroup = (GroupPart) getOwner().getPart(2);
				PartList list = ((PartListFactory) partSource).getList(imgGroup, true);
				Objects.requireNonNull(list);
				list.validate();
				return list;
				
			default:
				throw new IllegalStateException("Unexpected part type.");
		}
		
	}
	
	/**
	 * 		Assigns the last part the list of its predecessor until the last part is the first one.
	 */
	public final void synchronizeParts()
	{
		// Returns at once when first and last are the same part, including when both are null.
		if (firstPart == lastPart) { return; }
		
		ListPart part = (ListPart) lastPart;
		while (true)
		{
			if (part == (ListPart) firstPart) { return; }
			part.setList((PartList) ((ListPart) part.previous).getList(), false);
			part = (ListPart) part.previous;
		}
	}

	/**
	 * 		Returns the owner of the part list that contains the given part.
	 * 		@param part
	 * 		@return
	 */
	public static PartOwner getOwnerList(ContentPart part)
	{
		part.getRoot();
		part.getOwnerPart();
		// The container's ancestor at level 2 must be a PartListBase.
		return ((PartListBase) part.getContainer().getAncestor(2)).getOwner();
	}
}
