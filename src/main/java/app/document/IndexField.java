package app.document;

import app.core.CharUtil;
import app.core.Disposable;
import app.core.FieldResultBase;
import app.core.KeywordIndex;
import app.core.MessageFormatter;
import app.core.StringUtil;
import app.util.ListUtils;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Represents an INDEX field node.
 * 
 */
public class IndexField extends BaseFormulaNode implements ContentSource {
	
	
	/**
	 * Holds a mapping of index field switches. 
	 * 
	 */
	public static final KeywordIndex SWITCHES = new KeywordIndex(
			
			"\\r"	,
			"\\y"	,
			"\\b"	,
			"\\c"	,
			"\\d"	,
			"\\e"	,
			"\\f"	,
			"\\g"	,
			"\\h"	,
			"\\k"	,
			"\\l"	,
			"\\p"	,
			"\\s"	,
			"\\z"
			
	);	


	
	
	/**
	 * Holds the state while the index is being built.
	 * 
	 */
	public IndexBuildState state;	
	
	
	/**
	 * Constructs a new field.
	 * 
	 */
	public IndexField() {
		
	}


	public static void setColumnSettings(DocumentBuilder tree, int columnCount, int columnSpaceInTwips) {

		// Writes to the builder's current section, leaving the builder where it is.
		AttributeContainer attributes = tree.getCurrentSection().pageSetup;

		// 2350 takes the column count and 2370 the spacing in twips.
		attributes.setAttribute(2350, columnCount);
		attributes.setAttribute(2370, columnSpaceInTwips);

	}


	/**
	 * Walks over the runs next to the inserted entry text, removing blank runs and 
	 * trimming the first run that has text.
	 * 
	 */
	public static void advanceNodes(FormulaNode node1, FormulaNode node2, boolean b) {

		while (true) {

			if (node1 == null || node1.getNodeType() != 21)
				break;

			TextBox textBox = (TextBox) node1;

			// The sibling is taken before the run may be removed below.
			if (b)
				node1 = node1.previousSibling;
			else
				node1 = node1.nextSibling;

			if (StringUtil.isBlank(textBox.text)) {

				textBox.remove();

			}
			else {

				String s = textBox.text;

				if (b) {
					s = MessageFormatter.trimEnd(s);
				}
				else {
					s = MessageFormatter.trimStart(s);
				}

				textBox.setText(s);

				break;

			}

			// The bound is checked after processing, so node2 itself is still trimmed or removed.
			// The walk also stops at the first node that is not a text run.
			if (textBox == node2)
				break;

		}

	}


	public static boolean isStartMarked(EntryField item) {

		return item != null && item.startMarked;

	}


	public static boolean isEndMarked(EntryField item) {

		return item != null && item.endMarked;

	}

	
	/**
	 * Writes the pending page reference, if there is one.
	 * 
	 */
	public final void flushEntry(int alternatePageNum) {

		if (!state.hasState())
			return;

		StringBuilder text = newTextBuilder();

		PageReference ree = (PageReference) state.state;

		appendPageNumber(text, ree, ree.page, alternatePageNum);

		finishEntry(text, ree);

	}


	public final void buildEntries(FormulaNode insertPoint, IndexEntry parentEntry, int level) {
		
		FormulaNode current = insertPoint;

		if (!parentEntry.hasChildren())
			return;
		
		// Determine whether we need to add an alphabetical separator.

		boolean requiresAlphaSeparators = false;

		if (level==1) {			
		
			IndexOptions t = (IndexOptions) state.host;					
			requiresAlphaSeparators = t.heading!=null || t.headingFormat!=null;							
					
		}

		// Pick the paragraph style for the entry level.

		int function = 0;
		
		// Levels 1 to 9 map to style ids 10 to 18; for example, level 3 uses 12. Recursing past
		// level 9 throws.
		switch (level) {

			case 1:
				function = 10;
				break;
				
			case 2:
				function = 11;
				break;
				
			case 3:
				function = 12;
				break;
				
			case 4:
				function = 13;
				break;
				
			case 5:
				function = 14;
				break;
				
			case 6:
				function = 15;
				break;
				
			case 7:
				function = 16;
				break;
				
			case 8:
				function = 17;
				break;
				
			case 9:
				function = 18;
				break;
				
			default :

				throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: subentryLevel");

		}
		
		char alphaSeparator = '\0';

		for (int i = 0; i < (parentEntry.hasChildren() ? parentEntry.children.count : 0); i++) {

			String key = (String) ((ArrayList) parentEntry.children.getKeys()).get(i);

			int index = StringUtil.indexOfLetter(key);

			// A key without a letter is not written itself. Its children are built one level
			// deeper, and it takes no part in the letter headings.
			if (index == -1) {

				IndexEntry entry = (IndexEntry) parentEntry.children.getValues().get(i);
				buildEntries(insertPoint, entry, level + 1);

				continue;

			}

			// Insert the alphabetical separator.

			if (requiresAlphaSeparators) {

				char firstChar = key.charAt(index);
				char alphaGroup = CharUtil.toGroupChar(firstChar);

				// A heading is written only when the group character changes from the previous
				// keyed entry at this level.
				if (alphaSeparator != alphaGroup) {

					// Start a heading paragraph for the new letter group.

					FieldResultBuilder.applyStyle(this, (DocumentBuilder) state.tree, 33);
					FieldResultBuilder.resetFormatting((DocumentBuilder) state.tree, null);

					Paragraph paragraph = ((DocumentBuilder) state.tree).getCurrentParagraph();
					FieldResultBuilder.copyParagraphFormat(((DocumentBuilder) state.tree).context, paragraph);
					
					paragraph.format.setAttribute(1050, Boolean.TRUE);

					// Write the heading text, either given directly or formatted with the group letter.

					IndexOptions t = (IndexOptions) state.host;					
					
					// A fixed heading takes precedence over headingFormat, which is formatted with
					// the group character.
					String alphaGroupText = t.heading;
					
					if (alphaGroupText == null) {
						
						String s = t.headingFormat;
						
						if (s != null)						
							alphaGroupText =  MessageFormatter.format(s, alphaGroup);
						
					}
					
					FieldText.write(this, (DocumentBuilder) state.tree, alphaGroupText);

					alphaSeparator = alphaGroup;

				}

			}

			// Create a new entry line in case a node is not given.

			if (insertPoint==null) {
				
				FieldResultBuilder.applyStyle(this, (DocumentBuilder) state.tree, function);
				FieldResultBuilder.resetFormatting((DocumentBuilder) state.tree, null);
	
				current = FieldResultBuilder.createParagraph((DocumentBuilder) state.tree);
				((DocumentBuilder) state.tree).insertNode(current);
				
			}

			// For run-in indexes, separate the entry from the preceding text.

			IndexEntry entry = (IndexEntry) parentEntry.children.getValues().get(i);

			if (((IndexOptions) state.host).runIn) {

				// In a run-in index, the first level-2 sub-entry of a parent without its own
				// references follows ": ", and other non-top-level entries follow "; ".
				if (i == 0 && level == 2 && !parentEntry.hasReferences())
					FieldText.write(this, (DocumentBuilder) state.tree, ": ");
				
				else if (level != 1)
					FieldText.write(this, (DocumentBuilder) state.tree, "; ");

			}

			// Insert the entry text.

			FormulaNode nextElement = current.nextSibling;

			insertEntry(entry.text, current, function);

			// Trim whitespace at both ends of the inserted text.

			FormulaNode newInsertPoint = nextElement != null ? nextElement.previousSibling : current.getParentNode().lastChild;
			FormulaNode firstInserted = current.nextSibling;

			// First trims the end of the last inserted run, walking backwards, then the start of
			// the first one, walking forwards. Blank runs met on the way are removed.
			advanceNodes(newInsertPoint, firstInserted, true);
			advanceNodes(firstInserted, newInsertPoint, false);

			// Add page references for this entry.

			if (entry.hasReferences()) {

				// Clearing scaled makes the first reference of the entry start with
				// entrySeparator. After anything is written, later ones start with listSeparator.
				state.state = null;
				state.scaled = false;

				// The -1 sentinels make the first reference always flush; flushEntry writes
				// nothing while nothing is pending.
				int lastReferencePageNo = -1;
				int lastReferenceAltNo = -1;

				for (PageReference ree : entry.references) {

					if (ree.entry.isCrossReference())
						continue;

					int alternatePageNum = 0;
					int endRangeAlternatePageNum = 0;

					if (((IndexOptions) state.host).hasSequence()) {

						if (ree.endPage != -1) {

							alternatePageNum = ree.getSequenceNumber(ree.sequenceStart);
							endRangeAlternatePageNum = ree.getSequenceNumber(ree.sequenceEnd);

						}
						else {

							alternatePageNum = ree.getSequenceNumber(ree.sequenceStart);

						}

					}

					// Write the pending reference when the page changes and remember the new one.

					if (ree.page != lastReferencePageNo || alternatePageNum != lastReferenceAltNo) {
					
						flushEntry(lastReferenceAltNo);

						lastReferencePageNo = ree.page;
						lastReferenceAltNo = alternatePageNum;
						
					}

					// A single page, or a bookmark range on one page: keep it pending.

					if (ree.entry.bookmarkName == null || ree.page == ree.endPage) {

						if (!state.hasState())
							state.state = ree;

						continue;

					}

					if (ree.endPage == -1) {

						// The bookmark is not valid: flush what is pending and write an error message.

						flushEntry(alternatePageNum);

						StringBuilder text = newTextBuilder();

						// Writes the leading separator before the error text. This also empties
						// the builder, so the page number below starts a fresh buffer.
						flushText(text, null);

						ParsedUri fy = ((DocumentBuilder) state.tree).pushFormatting();

						((DocumentBuilder) state.tree).setRunAttribute(60, BoolExpr.TRUE);
						Objects.requireNonNull(((DocumentBuilder) state.tree).context.getRunFormat());
						FieldText.write(this, (DocumentBuilder) state.tree, "Error! Not a valid bookmark in entry on page ");

						((DocumentBuilder) state.tree).popFormatting(fy, false);

						// Insert page reference and generate new entry.

						appendPageNumber(text, ree, ree.page, alternatePageNum);

						finishEntry(text, ree);

						continue;

					}

					// Write a page range, starting from the pending reference if there is one.

					PageReference startReferenceEntry = ree;

					// A pending reference becomes the range start and is consumed by finishEntry.
					if (state.hasState())
						startReferenceEntry = (PageReference) state.state;

					StringBuilder text = newTextBuilder();

					appendPageNumber(text, startReferenceEntry, startReferenceEntry.page, alternatePageNum);
					appendSegment(text, ((IndexOptions) state.host).rangeSeparator, startReferenceEntry.entry, null);

					appendPageNumber(text, ree, ree.endPage, endRangeAlternatePageNum);

					finishEntry(text, ree);

				}

				// Write the last entry.

				flushEntry(lastReferenceAltNo);

				// Append the cross-references of the entry.

				if (entry.hasCrossReferences)
					for (PageReference ree : entry.references) {
		
						if (!ree.entry.isCrossReference())
							continue;

						EntryField item = ree.entry;
		
						String s;
						
						// Separator before a cross-reference: listSeparator once something was
						// written for the entry, otherwise entrySeparator with the \e switch,
						// otherwise defaultEntrySeparator.
						if (state.scaled) {
							
							s = ((IndexOptions) state.host).listSeparator;
						
						}
						else if (getFieldCode().getSwitch("\\e")!=null) {						
							
							s = ((IndexOptions) state.host).entrySeparator;
							
						}
						else {
							s = ((IndexOptions) state.host).defaultEntrySeparator;						
						}
						
						FieldText.write(this, (DocumentBuilder) state.tree, s);
						insertEntry(item.crossReference, current, function);
						
						state.state = null;
						state.scaled = true;
						
					}

			}

			// Unless the index is run-in, drop the entry line before the sub-entries get their own lines.

			if (!((IndexOptions) state.host).runIn) {
				
				current.remove();
				current = null;
				
			}

			// Process sub-entries.

			buildEntries(current, entry, level + 1);

			// For a run-in index, remove the top-level entry line after its sub-entries.

			if (level == 1 && ((IndexOptions) state.host).runIn)
				current.remove();

			// The next sibling entry starts again from the caller's insertion point.
			current = insertPoint;

		}

	}


	public final void insertEntry(LayoutResult entryText, FormulaNode insertPoint, int function) {

		// Build the formatting used for the entry text.

		FormatStack f = new FormatStack(new FormatSource[] { 
				
					new RangeFormatSource(entryText), 
					new StyleFormatSource(function, getStart().getDocument().styles)
			
		});

		// Entry text from another document gets an extra format source that maps it into this
		// document.
		if (entryText.getDocument() != getStart().getDocument()) {
			
			FormatStack sub = new FormatStack(entryText.getDocument(), getStart().getDocument(), 0);
			ListUtils.add((ArrayList) f.items, sub);
			
		}

		// Build a temporary section, body and paragraph holding an empty run as the target.

		DocumentBase bb = insertPoint.getDocument();

		TextBox textBox = new TextBox(bb, "");

		BoxContainer container1 = new Paragraph(bb);
		BoxContainer container2 = new VisitableNode(bb);
		BoxContainer container3 = new Section(bb);

		container3.insertChild(container2, container3.firstChild, true);
		container2.insertChild(container1, container2.firstChild, true);
		container1.insertChild(textBox, container1.firstChild, true);

		LayoutResult res = RangeImporter.importRange(entryText, textBox, f, null, true, 7);

		// Nothing is inserted when the import yields no range.
		if (res == null)
			return;

		// Copy inline markers next to the insertion point, separating rows and paragraphs with spaces.

		NodeRangeIterator ne = new NodeRangeIterator(res);
		FormulaNode previousNode = null;

		TextBox pendingSpace1 = null;
		TableRow previousRun = null;
		TextBox pendingSpace2 = null;		

		while (ne.hasNext()) {

			FormulaNode next = ne.nextNode();

			// Skip nodes that lie inside the last copied marker.

			if (previousNode != null && next.isInside(previousNode))
				continue;

			switch (next.getNodeType()) {

				case 6:

					// A space is kept pending and only inserted when a later row or paragraph
					// starts, so none trails the last one.
					previousRun = (TableRow) next;

					if (pendingSpace1 != null) {
						
						insertPoint.getParentNode().insertChild(pendingSpace1, insertPoint, false);
						pendingSpace1 = null;
						
					}
	
					if (pendingSpace2 != null) {
						
						insertPoint.getParentNode().insertChild(pendingSpace2, insertPoint, false);
						
					}

					pendingSpace2 = new TextBox(bb, " ");
					break;

				case 8:

					Paragraph paragraph = (Paragraph) next;

					if (previousRun != null && paragraph.getParentRow() != previousRun && pendingSpace2 != null) {
						
						insertPoint.getParentNode().insertChild(pendingSpace2, insertPoint, false);

						previousRun = null;
						pendingSpace2 = null;
						
					}

					if (pendingSpace1 != null) {
						
						insertPoint.getParentNode().insertChild(pendingSpace1, insertPoint, false);
						
					}

					// The paragraph's break font is used for the separating space.
					pendingSpace1 = new TextBox(bb, " ", paragraph.breakFont);
					break;

				default:

					// Only inline markers are copied; other nodes only trigger the spacing above.
					if (next instanceof InlineMarker) {

						FormulaNode clone = next.deepClone(true);
						insertPoint.getParentNode().insertChild(clone, insertPoint, false);
						
						previousNode = next;
												
					} 
					
					break;

			}

		}

	}


	public final void finishEntry(StringBuilder text, PageReference refEntry) {


		flushText(text, refEntry.entry);

		// Clearing the pending reference and setting scaled makes the next piece start with
		// listSeparator.
		state.state = null;
		state.scaled = true;

	}


	public final void appendPageNumber(StringBuilder formatted, PageReference ree, int pageNumber, int alternatePageNumber) {

		String pnFormatted = PageNumberFormat.format(pageNumber, 
				(Integer) ((Section) ree.field.getStart().getAncestor(2)).getPageSetup().getAttribute(2010), false);

		// With a sequence, the sequence number comes first, then the sequence separator, then the
		// formatted page number. For example, sequence 2, separator "-" and page 5 give "2-5" when
		// the page style renders 5 as 5.
		appendSegment(formatted, ((IndexOptions) state.host).hasSequence() ? Integer.toString(alternatePageNumber) : pnFormatted, null, 
				ree.entry);

		if (((IndexOptions) state.host).hasSequence()) {

			String pns = ((IndexOptions) state.host).sequenceSeparator;

			if (pns != null)
				formatted.append(pns);

			if (pnFormatted != null)
				formatted.append(pnFormatted);

		}

	}


	public final void flushText(StringBuilder formatted, EntryField item) {


		// An empty buffer writes nothing. Otherwise the buffer is emptied before writing.
		if (formatted.length() == 0)
			return;

		String s = formatted.toString();
		formatted.setLength(0);

		boolean isPageRangeEnd = isEndMarked(item);
		boolean isPageRangeStart = isStartMarked(item);

		// Normal output.

		if (!isPageRangeEnd && !isPageRangeStart) {

			FieldText.write(this, (DocumentBuilder) state.tree, s);
			return;

		}

		// Save the current run formatting.

		ParsedUri fy = ((DocumentBuilder) state.tree).pushFormatting();

		Objects.requireNonNull(((DocumentBuilder) state.tree).context.getRunFormat());

		// Range end and start marks toggle attributes 60 and 70 only for this text; the pushed
		// formatting is restored afterwards.
		if (isPageRangeEnd)
			setStyleAt((DocumentBuilder) state.tree, 60);

		if (isPageRangeStart)
			setStyleAt((DocumentBuilder) state.tree, 70);

		// Output the actual content.

		FieldText.write(this, (DocumentBuilder) state.tree, s);

		// Restore the run formatting.

		((DocumentBuilder) state.tree).popFormatting(fy, false);

	}


	public final void appendSegment(StringBuilder formatted, String s, EntryField nextItem, EntryField item) {


		// If the end/start flags differ from the pending text then write the pending text first.

		if (isEndMarked(item) != isEndMarked(nextItem) || isStartMarked(item) != isStartMarked(nextItem))
			flushText(formatted, nextItem);

		// Add new segment.

		if (s != null)
			formatted.append(s);

	}


	public final StringBuilder newTextBuilder() {


		String rangeSeparator = state.scaled ? ((IndexOptions) state.host).listSeparator : ((IndexOptions) state.host).entrySeparator;
		// Every buffer starts with a separator: listSeparator once something was written for the
		// entry, otherwise entrySeparator.
		StringBuilder sb = new StringBuilder(rangeSeparator);

		return sb;

	}


	/**
	 * Performs processing of INDEX field.
	 * 
	 */
	@Override
	public final FieldResultBase createResult() {
		
		IndexOptions host;
		String error;
		BookmarkInfo error2;

		// Check that the field is allowed at its current location.
		
		FieldUpdateContext p = getUpdateContext();
				
		if (getStart().findAncestor(3) == null) {
					
			error = "Error! Index not allowed in footnote, endnote, header, footer, or comment.";
			error2 = null;
			host = null;
			
		}
		else {
			
			host = new IndexOptions(this);
							
			String range = host.letterRange;
			
			// A letter range given without any text is an error; an absent range is not.
			if (range != null && !StringUtil.hasText(range)) {
				
				error = "Error! Not a valid range of characters.";
				error2 = null;
				
			}
			else {
				
				String bookmark = host.bookmark;
				
				if (bookmark != null) {
					
					error2 = p.findBookmark(bookmark);
					
					// A bookmark counts only when its start lies in the same kind of ancestor the
					// field itself needs.
					if (error2!=null && error2.start.findAncestor(3) == null) {				
						error2 = null;
					}
									
					if (error2 == null) {
						
						error = "Error! Bookmark not defined.";
						
					}
					else {
						error = null;
					}					
				
				}
				else {
					
					error = null;
					error2 = null;
					
				}
			}
		}					

		Triple data = new Triple(error, host, error2);

		
		if ((error = (String) data.first) != null)
			return new ErrorFieldResult(this, error);
	
		host = (IndexOptions) data.second;

		// Collect all index entries in the document's (or bookmark's) range.
		
		SequenceNumbering range = null;
		
		if (host.hasSequence()) {

			// getOrAdd shares one sequence numbering per update context.
			range = getUpdateContext().sequences.getOrAdd(new SequenceNumbering(getUpdateContext()));		
			
		}
		
		IndexEntry rind;
		
		if (host.bookmark!=null) {
			
			BookmarkInfo startBookmark = (BookmarkInfo) data.third;
			LayoutResult new1 = new LayoutResult(startBookmark.start, false, startBookmark
					.getEnd(), false);
			
			rind = new IndexEntry();
			new IndexEntry.Collector(host, rind, new1, range)
					.collectRange(new1);				
	
		}
		else {
	
			DocumentBase ctx = getStart().getDocument();
	
			rind = new IndexEntry();
			new IndexEntry.Collector(host, rind, true, ctx, range)
					.collectDocument(ctx);
			
		}
		
		// If no index entries, return error as we cannot generate an index.
		
		if (!rind.hasChildren())
			return new ErrorFieldResult(this, "No index entries found.");


		// Insert the index.

		Disposable guard = documentRef.suspendUpdates();

		try {
									
			DocumentBuilder tree = FieldResultBuilder.createBuilder(this);

			int columns=0, spacing=0;
			
			if (host.columns > 0) {
							
				PageSetup pageSetup = tree.getCurrentSection().pageSetup;
				
				// The current column settings are saved so they can be restored after the field
				// end.
				columns = pageSetup.getColumnCount();
				spacing = pageSetup.getColumnSpacing();
				
				// 720 twips is half an inch (1440 twips per inch).
				setColumnSettings(tree, host.columns, 720);
				
			}

			// Build the entries.

			this.state = new IndexBuildState(host, tree);

			buildEntries(null, rind, 1);

			// state is only meaningful during buildEntries; the entry helpers read it.
			this.state = null;
		
			if (host.columns > 0) {

				// Restore the previous column settings after the index.

				tree.insertNode(getEnd());
				setColumnSettings(tree, columns, spacing);
				
			}
			
		} 
		finally {

			((UpdateSuspension.Token) guard).target.resumeUpdates();

		}
		
		return new CompletedFieldResult(this);
		
	}


	/**
	 * Toggles the given run attribute on the builder.
	 * 
	 */
	public static void setStyleAt(RunAttributeSource set, int property) {
		
		Object o = RunAttributes.getValue(set, property);
		
		// Toggles the current value rather than setting it, so applying it twice restores the
		// original.
		BoolExpr be = ((BoolExpr) o).negate();		
        ((DocumentBuilder) set).setRunAttribute(property, be);
        
	}
	/**
	 * Returns the argument count for the provided field switch.
	 * 
	 */
	@Override
	@Deprecated
	public int getArgCount(String propertyName) {
		
		
		// Positions follow SWITCHES: \r and \y take one argument, the other twelve switches take
		// two, and any other position takes none.
		switch (SWITCHES.indexOf(propertyName)) {
		
			case 0 :
				
			case 1 :
				
				return 1;
				
			case 2 :	
			
			case 3 :	
				
			case 4 :
				
			case 5 :
				
			case 6 :
				
			case 7 :
				
			case 8 :
				
			case 9 :
				
			case 10 :
				
			case 11 :
				
			case 12 :
				
			case 13 :
				
				return 2;
				
			default :
				return 0;
				
		}
				
	}		

		
}
