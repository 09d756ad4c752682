/*
 * Field that rebuilds a table of authorities: update checks the switches, collects the entries for
 * one category and writes them into a result builder. Writing has two steps: an optional category
 * heading, then for each entry a styled copy of its source nodes, a separator and its page
 * references. When \p is set and enough distinct references exist, the page list becomes the
 * single text "passim"; otherwise each reference is written as a page, a range or a bookmark
 * error. The builder work runs inside an update scope that is ended in the finally block.
 */
package app.document;

import app.core.Disposable;
import app.core.DoubleParser;
import app.core.FieldUpdateResult;
import app.core.KeywordIndex;
import app.core.MessageFormatter;
import app.core.StringUtil;
import common.StringBuilderOps;
import java.util.ArrayList;
import java.util.Objects;

public class TableOfAuthoritiesField extends BaseFormulaNode implements ContentSource {

	public final void writeCategoryNumber(int categoryNum, ResultBuilder effects) {
		// The heading is written only when the \h switch is present.
		if (getSwitches().find("\\h") == null) {
			return;
		}

		// Fails at once when the root document has no category list.
		Objects.requireNonNull(getStart().getRootDocument().getToaCategories());
		// The name comes from the default category table; a number with no entry is written as its
		// digits, so category 9 without a name prints "9".
		String s = ToaCategories.DEFAULT.names.get(categoryNum);
		if (s == null) {
			s = Integer.toString(categoryNum);
		}

		FieldResultHelper.applyStyle(this, effects, 46);
		FieldResultHelper.clearFormatting(effects, null);
		effects.write(s, false);
	}

	public final void writeEntries(Iterable<ToaEntry> entries, ResultBuilder effects) {
		boolean includeMultiplePageRefs = getSwitches().find("\\p") != null;
		// Switch arguments override the defaults: \e after the entry text (tab), \l between
		// references (comma and space), \d passed to appendPage (hyphen), \g between range ends
		// (en dash). Each override is cut to 15 characters.
		String tabChar = valueOrDefault(getSwitches().getArgument("\\e", false), ControlChars.TAB);
		String sep = valueOrDefault(getSwitches().getArgument("\\l", false), ", ");
		String passimSep = valueOrDefault(getSwitches().getArgument("\\d", false), "-");
		String pageRangeSep = valueOrDefault(getSwitches().getArgument("\\g", false), "\u2013");

		// Whether \f is present is passed to the page number formatter, which becomes the last
		// filter in each entry's copy chain.
		PageRefFormatter pageRefNumFormatter = new PageRefFormatter(getStart().getDocument().pageNumberSettings,
				getSwitches().find("\\f") != null);
		for (ToaEntry entry : entries) {
			FieldResultHelper.applyStyle(this, effects, 44);
			FieldResultHelper.clearFormatting(effects, null);

			// Copy chain for the entry source: a cross-document filter first when the source
			// belongs to another document, then the source filter, then the page number formatter.
			CompositeNodeFilter nodeBldr = new CompositeNodeFilter(new NodeFilter[0]);
			DocumentBase entrySource = entry.source.getOwnerDocument();
			if (entrySource != getStart().getDocument()) {
				StringBuilderOps.addItem((ArrayList) nodeBldr.filters,
						new CompositeNodeFilter(entrySource, getStart().getDocument(), 0));
			}
			StringBuilderOps.addItem((ArrayList) nodeBldr.filters, new SourceNodeFilter(entry.source, true));
			StringBuilderOps.addItem((ArrayList) nodeBldr.filters, pageRefNumFormatter);
			FormulaNode node = FieldResultHelper.insertNode(effects);
			NodeCopier.copy(entry.source, node, nodeBldr, null, CopyMode.DEFAULT, 6);

			effects.write(tabChar, false);

			ArrayList<TextBox> textboxes;
			Document tbCreator = effects.document;
			// Passim replaces the list when \p is set and at least five references remain after
			// discounting successive duplicates. Example: 7 references with 3 duplicates leave 4,
			// so the pages are listed; with 2 duplicates, 5 remain and "passim" is written.
			if (includeMultiplePageRefs && 
				entry.pageRefs.size() >= 5 && 
				entry.pageRefs.size() - numSuccessiveDuplicatesIn(entry.pageRefs) >= 5) {
				textboxes = new ArrayList<>();
				textboxes.add(new TextBox(tbCreator, "passim"));
			} else {
				ToaEntry.TextBoxListBuilder sb = new ToaEntry.TextBoxListBuilder(tbCreator);
				for (int i = 0; i < entry.pageRefs.size(); i++) {
					ToaEntry.PageRefItem referencedAuthority = entry.pageRefs.get(i);
					ToaEntry.KeywordPageRefItem kwRef = ToaEntry.KeywordPageRefItem.class.isInstance(referencedAuthority)
							? (ToaEntry.KeywordPageRefItem)referencedAuthority : null;
					ToaEntry.PageRef d = referencedAuthority.getPageRef();

					// The list separator comes before every reference except the first.
					if (i != 0) {
						sb.append(sep, null);
					}

					int pageNum;
					boolean isRange, isPassimText;

					// A reference can be a single page, a range written as start, range separator,
					// end, or a bookmark reference written after an error text; any other kind
					// adds no page text.
					ToaEntry.PageNumberRef t1 = ToaEntry.PageNumberRef.class.isInstance(d) ? (ToaEntry.PageNumberRef)d : null;
					if (t1 != null) {
						pageNum = t1.pageNumber;
						isRange = t1.isRange;
						isPassimText = t1.isPassimText;
					} else {
						ToaEntry.PageRangeRef t2 = ToaEntry.PageRangeRef.class.isInstance(d) ? (ToaEntry.PageRangeRef)d : null;
						if (t2 != null) {
							ToaEntry.appendPage(sb, kwRef, passimSep, t2.startPage, t2.startIsRange, t2.startIsPassimText);
							sb.append(pageRangeSep, null);
							pageNum = t2.endPage;
							isRange = t2.endIsRange;
							isPassimText = t2.endIsPassimText;
						} else {
							ToaEntry.BookmarkRef t3 = ToaEntry.BookmarkRef.class.isInstance(d) ? (ToaEntry.BookmarkRef)d : null;
							if (t3 == null) {
								continue;
							}
							sb.append("Error! Not a valid bookmark in entry on page ", ToaEntry.ERROR_FORMAT);
							pageNum = t3.pageNumber;
							isRange = t3.isRange;
							isPassimText = t3.isPassimText;
						}
					}

					ToaEntry.appendPage(sb, kwRef, passimSep, pageNum, isRange, isPassimText);
				}
				textboxes = sb.items;
			}

			// The page text boxes go into the result after the separator that follows the entry
			// text.
			for (TextBox tb : textboxes) {
				effects.insertTextBox(tb);
			}

			node.cleanUp();
		}
	}

	@Override
	public final FieldUpdateResult update() {
		FieldUpdateResult a;

		String bookmark;
		Bookmark b0;
		SequenceCounter sv;

		// \b limits collection to one bookmark. A missing name, an empty name, an unknown bookmark
		// or one whose start has no ancestor of type 3 each end the update with an error result.
		if (getSwitches().find("\\b") != null) {
			bookmark = getSwitches().getArgument("\\b", false);
			if (bookmark == null) {
				a = new FieldErrorResult(this, "Error! No bookmark name given.");
				return a;
			}

			if (!MessageFormatter.areEqual(bookmark, "")) {
				Document doc = getStart().getRootDocument();
				Objects.requireNonNull(doc);
				b0 = new DocumentRange(doc).getBookmarks().get(bookmark);
				if (b0 == null || b0.start.getAncestor(3) == null) {
					b0 = null;
				}
			} else {
				b0 = null;
			}

			if (b0 == null) {
				a = new FieldErrorResult(this, "Error! Bookmark not defined.");
				return a;
			}
		} else {
			b0 = null;
		}

		String sCategoryNum = getSwitches().getArgument("\\c", false);
		// The \c category has to convert to a positive number; anything that converts to zero or
		// less gives an error result.
		int categoryNum = DoubleParser.toInt(sCategoryNum);
		if (categoryNum <= 0) {
			a = new FieldErrorResult(this, "Error! Category number not found.");
			return a;
		}

		String SSV = getSwitches().getArgument("\\s", false);

		// With \s, a sequence counter is fetched from or added to the update context and handed to
		// the collector together with the \s value.
		if (SSV != null) {
			sv = getUpdateContext().sequences.getOrAdd(new SequenceCounter(getUpdateContext()));
		} else {
			sv = null;
		}

		/* Collect TOA entries */
		ToaEntryCollector pclnTbl;
		// The collector receives the raw \c argument, not the parsed number.
		pclnTbl = ToaEntryCollector.collect(getStart().getRootDocument(), getSwitches().getArgument("\\c", false), b0, SSV, true, sv);

		ArrayList<ToaEntry> entries = pclnTbl.getEntries();
		// An empty collection returns an error result before any writing starts.
		if (entries.size() == 0) {
			a = new FieldErrorResult(this, "No table of authorities entries found.");
			return a;
		}

		// The finally block casts the scope handle and ends the update even when writing throws.
		Disposable u = UpdateScopes.begin();
		try {
			ResultBuilder effects = FieldResultHelper.createBuilder(this);
			writeCategoryNumber(categoryNum, effects);
			writeEntries(entries, effects);
		} finally {
			((FieldUpdateScope.Handle) u).target.endUpdate();
		}

		return new FieldResultOk(this);
	}

	public static String valueOrDefault(String s, String s0) {
		// Absent arguments take the default, and given ones are cut to 15 characters before use as
		// literal separator text.
		return s == null ? s0 : StringUtil.truncate(s, 15);
	}

	private static int numSuccessiveDuplicatesIn(ArrayList<ToaEntry.PageRefItem> referencedAuthorities) {
		// Counts neighboring pairs whose references are equal or adjacent in either order.
		// Example: references A, A, B, where B is neither equal nor adjacent to A, count 1.
		int num = 0;
		if (referencedAuthorities.size() == 0) {
			return num;
		}

		ToaEntry.PageRef prev = referencedAuthorities.get(0).getPageRef();
		for (int i = 1; i < referencedAuthorities.size(); i++) {
			ToaEntry.PageRefItem e = referencedAuthorities.get(i);
			ToaEntry.PageRef cur = e.getPageRef();
			if (cur.equals(prev) || ToaEntry.isAdjacent(cur, prev) || ToaEntry.isAdjacent(prev, cur)) {
				num++;
			}
			prev = cur;
		}
		return num;
	}

	@Override
	@Deprecated
	public int getSwitchType(String arg) {
		// Switch kind follows the position in SWITCH_KEYS: \f, \p and \h give 1, the seven from \b
		// to \s give 2, and unknown switches give 0.
		switch (SWITCH_KEYS.indexOf(arg)) {
		case 0:
		case 1:
		case 2:
			return 1;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			return 2;
		default:
			return 0;
		}
	}


	/**
	 * The order of this list sets the indexes that getSwitchType relies on.
	 */
	public static final KeywordIndex SWITCH_KEYS = new KeywordIndex("\\f",
			"\\p", "\\h", "\\b", "\\c", "\\d", "\\e", "\\g", "\\l", "\\s");
}
