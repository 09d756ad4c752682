/*
 * Field start node, with character U+0013 and node type 22, that can find its own separator. The
 * search moves forward and counts nested field starts and ends, so that separators belonging to
 * nested fields are skipped.
 */
package app.document;

import app.core.NodeFilter;

/**
 * Marks the start of a field.
 * 
 */
public class FieldBegin extends SpecialCharNode {	
	

	public byte[] data;			

	
	public FieldBegin(DocumentBase context, ParsedUri entry, int info2) {
		
		super(context, '\u0013', entry, info2);
				
	}


	/**
	 * Scans the following nodes, skipping nested fields, and returns the matching separator 
	 * or null.
	 * 
	 */
	public final FieldSeparator findSeparator() {
								
		NodeFilter pattern = NodeFilters.ALL;
		NodeScanner scanner = NodeScanner.create(this);
		
		// Depth of the fields opened after this one; a separator matches only at depth zero.
		int fields = 0;	
		
		while (scanner.moveNext(null, true, true, true, false, false)) {

			FormulaNode fn = scanner.current;

			switch (fn.getNodeType()) {

				case 22:
					fields++;
					break;

				case 23:

					if (fields == 0)
						return null;

					break;

				// A type 24 node at depth zero ends the search with null; deeper, it closes a
				// nested field. For example, the sequence 22, 24, 25 returns the 25 node.
				case 24:

					if (fields == 0)
						return null;

					fields--;

					break;

				case 25:

					if (fields == 0)
						return (FieldSeparator) fn;

					break;

			}

		}

		return null;
	
	}

	
	/**
	 * Accepts a visitor.
	 * 
	 */
	@Override
	public boolean accept(DocumentVisitor visitor) {

		return FormulaNode.shouldContinue(visitor.visitFieldStart(this));

	}
	

	@Override
	public int getNodeType() {		
		return 22;		
	}

	
}
