/*
 * Builds the result of a table of contents or table of figures field. updateField first removes
 * the bookmarks named by the field types 12, 88 and 37 found in the current result, then runs
 * onTry while the update session is suspended. onTry creates a TocContext, which installs itself
 * as state until disposed, parses level ranges from \l, \n and \o and style-to-level pairs from
 * \t, collects entries with TocCollector and hands them to buildEntries. buildEntries writes one
 * styled paragraph per entry with a fresh _Toc bookmark, copied heading text, a computed tab stop
 * and an optional sequence prefix and page number. The getters that read state are only usable
 * while onTry runs, since state is null otherwise.
 */
package app.document;

import app.core.ByteWriter;
import app.core.Disposable;
import app.core.DoubleParser;
import app.core.KeyedSet;
import app.core.KeywordIndex;
import app.core.MathUtils;
import app.core.MessageFormatter;
import app.core.NameComparator;
import app.core.NumberUtils;
import app.core.PatternCollator;
import app.core.PatternMatch;
import app.core.ResultBase;
import app.core.StringUtil;
import app.core.ValueMap;
import app.util.CollectionHelper;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class TableOfContentsField extends BaseFormulaNode implements TocFieldOptions, ContentSource {

	/**
	 * getSwitchType relies on this order: indices 0 to 4 are classed as type 1, indices 5 to 15 as
	 * type 2.
	 */
	public static final KeywordIndex SWITCHES = new KeywordIndex(
			"\\h", "\\u", "\\w", "\\x", "\\z",
			"\\a", "\\b", "\\c", "\\d", "\\f", "\\l", "\\n", "\\o", "\\p", "\\s", "\\t");

	/**
	 * Processor for nodes of type 35 that only passes on nodes reporting isExpandable and flattens
	 * nested ones through collectNodes.
	 */
	public static final class NodeCollector extends NodeProcessor
	{
		public NodeCollector()
		{
			super(35);
		}

		@Override public final void handle(FormulaNode node, FormulaNode containers) {
			if (((PropertyNode)node).isExpandable())
				super.handle(node, containers);
		}

		@Override public final void handleNested(FormulaNode node) {
			collectNodes((PropertyNode)node);
		}

		/**
		 * If the node's content can hold a text box, its children are replaced by its type-21
		 * descendants, which are copied into an array before the children are removed; otherwise
		 * each type-35 child is processed recursively in the same way.
		 */
		public static void collectNodes(PropertyNode node) {
			TextBox test = new TextBox(node.getDocument(), "");
			if (node.content.canContain(test)) {
				FormulaNode[] containers = new NodeList<FormulaNode>(node, 21, true).toArray();
				node.removeAllChildren();
				for (FormulaNode container : containers)
					node.appendChild(container);
				return;
			}
			NodeList children = new NodeList<PropertyNode>(node, 35, false);
			NodeIterator iterator = new NodeIterator<>(children);
			while (iterator.hasNext()) {
				PropertyNode child = (PropertyNode)iterator.next();
				collectNodes(child);
			}
		}
	}

	/**
	 * Adapts a FieldSwitch to SwitchHolder so it can be handed to an ElementStep in buildEntries.
	 */
	public static final class ElementWrapper implements SwitchHolder
	{
		public ElementWrapper(FieldSwitch element)
		{
			this.element = element;
		}

		public FieldSwitch element;
	}

	/**
	 * Set by the TocContext constructor and cleared by its dispose, so it is non-null only inside
	 * onTry.
	 */
	public TocContext state;
	/**
	 * Set by prepareBookmark; tells updateField to remove the paragraph following the end
	 * paragraph once onTry succeeds.
	 */
	public boolean refreshRequired;
	/**
	 * Set when the start node is not attached, which stops onTry from calling prepareBookmark.
	 */
	public boolean bookmarkMissing;

	// Node properties
	//
	@Override
	@Deprecated
	public boolean hasEntryFilter() {
		return getSwitches().find("\\f") != null;
	}

	@Override
	@Deprecated
	public int getTocLevel() {
		return state.tocLevel;
	}

	@Override
	@Deprecated
	public boolean hasOutlineLevels() {
		return getSwitches().find("\\o") != null;
	}

	@Override
	@Deprecated
	public LevelRange getExtraRange() {
		return state.extraRange;
	}

	@Override
	@Deprecated
	public boolean hasStyleList() {
		return getSwitches().find("\\t") != null;
	}

	@Override
	@Deprecated
	public boolean hasEntryLevels() {
		return getSwitches().find("\\l") != null;
	}

	@Override
	@Deprecated
	public int getHeadingLevel(ParagraphNode paragraph, StyleInfo style) {
		if (usesParagraphOutlineLevel() && !LevelRange.isValidLevel(TocRangeReader.getOutlineLevel(paragraph)))
			return -1;
		int level = state.bookmarkNames.getValue(style.name);
		if (!ValueMap.isNotFound(level))
			return level;
		for (String alias : style.getAliases()) {
			int aliasLevel = state.bookmarkNames.getValue(alias);
			if (!ValueMap.isNotFound(aliasLevel))
				return aliasLevel;
		}
		return -1;
	}

	@Override
	@Deprecated
	public boolean hasBookmark() {
		return getSwitches().find("\\b") != null;
	}

	@Override
	@Deprecated
	public BookmarkRef getBookmark() {
		// Looks up the bookmark named by the \b value. It is returned only when both its start and
		// its end have an ancestor of type 3; otherwise, or when no \b value or bookmark exists,
		// the result is null.
		DocumentModel model = getStartNode().getModel();
		String name = getSwitches().getValue("\\b", false);
		BookmarkRef bookmark;
		if (name != null)
			bookmark = new BookmarkLookup(model).getBookmarks().get(getSwitches().getValue("\\b", false));
		else
			bookmark = null;
		return bookmark == null
			|| (bookmark.start.getAncestor(3) != null && bookmark.getEnd().getAncestor(3) != null)
			? bookmark
			: null;
	}

	@Override
	@Deprecated
	public boolean isTableOfFigures() {
		return getSwitches().find("\\a") != null || getSwitches().find("\\c") != null;
	}

	@Override
	public boolean usesParagraphOutlineLevel() {
		return getSwitches().find("\\u") != null;
	}

	@Override
	@Deprecated
	public LevelRange getLeftRange() {
		return state.leftRange;
	}

	@Override
	@Deprecated
	public boolean isReadOnly() {
		return false;
	}

	@Override
	@Deprecated
	public int getSwitchType(String x)
	{
		// Switch names absent from SWITCHES fall to the default and give 0. For example "\\h" has
		// index 0 and gives 1, while "\\t" has index 15 and gives 2.
		int id = SWITCHES.indexOf(x);
		switch (id) {
			default:
				return 0;
			case 0: case 1: case 2: case 3: case 4:
				return 1;
			case 5: case 6: case 7: case 8: case 9: case 10: case 11: case 12: case 13: case 14: case 15:
				return 2;
		}
	}

	@Override
	@Deprecated
	public boolean canUpdate() {
		return true;
	}

	@Override
	public String getCaptionLabel() {
		return getSwitches().getValue("\\a", false);
	}

	@Override
	public String getSequenceLabel() {
		return getSwitches().getValue("\\c", false);
	}

	public String getSeqName() {
		return getSwitches().getValue("\\s", false);
	}

	@Override
	public final int getResultKind() {
		return 2;
	}

	// Node part handler
	//
	@Override
	public final ResultBase updateField()
	{
		// Remove bookmarks referenced by the collected fields.
		//
		LayoutResult range = getNodeRange(1);
		// Collects the fields of types 37, 88 and 12 in the result range; the switch below throws
		// for any other type, so both must list the same types.
		PropertyNodeHolder holder = new PropertyNodeHolder(true, 37, 88, 12);
		holder.collect(range);
		ArrayList<BaseFormulaNode> nodes = holder.nodes;
		if (nodes.size() != 0) {
			int size = nodes.size();
			KeyedSet seen = new KeyedSet<>(size, false);
			for (BaseFormulaNode node : nodes) {
				String bookmark = null;
				int typeID = node.getFieldType();
				switch (typeID) {
					default:
						throw new IllegalArgumentException();
					case 12: bookmark = ((RefField)node).getBookmarkName(); break;
					case 88: bookmark = ((LinkField)node).getTargetBookmark(); break;
					case 37: bookmark = ((PageRefField)node).getBookmarkName(); break;
				}
				if (!MessageFormatter.isNullOrEmpty(bookmark)) {
					String key = bookmark != null
						? bookmark
						: "{62C5CE33-64E0-4EEC-9E16-1CA57A484BD2}";
					// The seen set makes each bookmark name be looked up and removed once, even
					// when several fields point to it.
					if (seen.indexOfKey(key) < 0) {
						seen.add(key, bookmark, true);
						BookmarkRef existing = getUpdateContext().findBookmark(bookmark);
						if (existing != null) // Remove the existing bookmark.
							existing.remove();
					}
				}
			}
		}
		// Make changes.
		//
		Disposable suspension = updateSession.suspend();
		ResultBase result;
		try {
			result = onTry();
		}
		catch (Throwable e) {
			((UpdateSession.Suspension)suspension).session.resume();
			throw e;
		}
		UpdateSession.Suspension scope = (UpdateSession.Suspension)suspension;
		// A non-null result from onTry is an error result and is returned without the paragraph
		// cleanup below.
		if (result != null) {
			scope.session.resume();
			return result;
		}
		scope.session.resume();

		// Undoes the extra paragraph inserted by prepareBookmark; when that paragraph is the last
		// one, only its content from the first child on is removed instead of the paragraph
		// itself.
		if (refreshRequired && getEndNode().getParagraph().link != null) {
			ParagraphNode section = (ParagraphNode)getEndNode().getParagraph().getNextSibling();
			if (section.isLastParagraph())
				NodeRemover.removeRange(section, true, section.firstChild, false, 2);
			else
				section.remove();
		}
		return new TocResult(this);
	}

	// -- Services --
	//

	public final void prepareBookmark(FormulaContext builder)
	{
		// Does nothing when the end node has no link. Otherwise a paragraph is inserted at the
		// link with a copy of the format found there, the builder moves to the following node, run
		// and paragraph formatting are cleared, and the inserted paragraph's format is copied onto
		// it.
		if (getEndNode().link == null)
			return;
		builder.moveTo(getEndNode().link);
		ParsedUri savedFormat = (ParsedUri)builder.getCurrentParagraph().format.copy();
		builder.insertParagraph();
		builder.getCurrentParagraph().format = savedFormat;
		ParagraphNode section = builder.getCurrentParagraph();
		builder.moveTo(builder.getCurrentParagraph().getFollowingNode());
		builder.getFont().clearFormatting();
		builder.getCurrentParagraph().getFormatting().base.clear();
		section.copyFormatTo(builder.getCurrentParagraph());
		refreshRequired = true;
	}

	public final ResultBase onTry()
	{
		// Creating the context assigns it to state; the finally block below disposes it, which
		// sets state back to null.
		TocContext context = new TocContext(this);
		// Each call may set rangeChanged on an invalid range; that flag is checked later and turns
		// the whole update into an error result.
		applyHeadingRange(context, this, context.leftRange, "\\l");
		applyHeadingRange(context, this, context.rightRange, "\\n");
		applyHeadingRange(context, this, context.extraRange, "\\o");
		context.tocLevel = LayoutHelper.parseLevel(getSwitches().getValue("\\f", false));
		// With neither \f nor a valued \l, leftRange is set to start 9 and end 1.
		if (!hasEntryFilter()) {
			FieldEntry levelEntry = getSwitches().find("\\l");
			if ((levelEntry != null ? levelEntry.value : null) == null) {
				context.leftRange.start = 9;
				context.leftRange.end = 1;
			}
		}
		Objects.requireNonNull(getStartNode().getModel().getSettings());
		String separator = !StringUtil.hasText(null)
			? Character.toString(DoubleParser.getListSeparator())
			: null;
		FieldTable switches = getSwitches();
		ArrayList<String> styleLists = new ArrayList<String>();
		ArrayList<FieldValue> values = new ArrayList<FieldValue>();
		// Every \t switch with an argument contributes its text, so several style lists are
		// merged; values whose text is null are skipped.
		for (FieldEntry entry : switches.entries)
			if (StringUtil.equalsText(entry.name, "\\t") && entry.hasArgument()) {
				values.add(entry.value);
			}
		for (FieldValue value : values) {
			String text = value.getText(true);
			if (text != null)
				styleLists.add(text);
		}
		// Each list alternates style names and optional levels. Example "Heading 1,1,Custom,2":
		// "Heading 1" is followed by the valid level 1, so i skips it and the style gets level 1;
		// then "Custom" gets level 2. A final name with no level after it always gets level 1.
		for (String commaStyles : styleLists)
			if (StringUtil.hasText(commaStyles)) {
				String[] styles = MessageFormatter.split(commaStyles, new String[] { separator }, 2);
				int prevLevel = 1;
				for (int i = 0; i < styles.length; i++) {
					String styleName = MessageFormatter.trim(styles[i]);
					String ssn = StyleNameMapper.map(styleName);
					if (i == styles.length - 1) {
						addHeadingLevel(context, styleName, 1);
						addHeadingLevel(context, ssn, 1);
						break;
					}

					String levelText = MessageFormatter.trim(styles[i + 1]);
					int digit = DoubleParser.tryParseInt(levelText);

					int nextLevel;
					// A valid number after the name is consumed as its level, and nextLevel 9
					// becomes the level for a following name that has no number.
					if (LevelRange.isValidLevel(digit)) {
						++i;
						prevLevel = digit;
						nextLevel = 9;
					}
					else {
						// With no number and a style unknown under both names, the invalid parsed
						// value becomes prevLevel so the name is not added, and the old level
						// carries over to the next name.
						if (getStartNode().getDocument().styles.find(styleName, true) == null
							&& (ssn == null || getStartNode().getDocument().styles.find(ssn, true) == null)) {
							nextLevel = prevLevel;
							prevLevel = digit;
						}
						else {
							// A known style with no number gets the running level, and the next
							// name gets one more, capped at 9.
							nextLevel = prevLevel < 9 ? prevLevel + 1 : prevLevel;
						}
					}
					if (LevelRange.isValidLevel(prevLevel)) {
						addHeadingLevel(context, styleName, prevLevel);
						addHeadingLevel(context, ssn, prevLevel);
					}
					prevLevel = nextLevel;
				}
			}
		// The \x switch is recorded for the FieldContext created in buildEntries.
		context.hasHeadingLimit = getSwitches().find("\\x") != null;
		try {
			FormulaContext builder = LayoutHelper.createBuilder(this);
			if (!getStartNode().isAttached())
				bookmarkMissing = true;
			// rangeChanged is only checked here, after all three ranges have been parsed.
			if (context.rangeChanged)
				return new ErrorResult(this, "Error! Not a valid heading level range.");
			// prepareBookmark runs only when the field spans more than one paragraph, the end
			// paragraph's level lies in the \o range and the start node is attached.
			int level = new TocRangeReader(this).getLevel(getEndNode().getParagraph());
			if (getStartNode().getParagraph() != getEndNode().getParagraph()
				&& context.extraRange.contains(level) && !bookmarkMissing)
				prepareBookmark(builder);
			DocumentModel model = getStartNode().getModel();
			TocCollector collector = new TocCollector(model, this);
			collector.collect();
			ArrayList<TocEntry> entries = collector.entries;
			// No collected entries gives the same message as a build that adds nothing.
			if (entries.size() == 0)
				return new ErrorResult(this, emptyResultMessage());
			UpdateContext updateContext = getUpdateContext();
			// Two post-update handlers are registered: one at the context's default priority, one
			// at priority 3.
			updateContext.addHandler(new PostUpdateHandler(getStartNode().getModel()), updateContext.defaultPriority);
			getUpdateContext().addHandler(new LayoutRefreshHandler(getStartNode().getModel()), 3);
			// A null return means success, which updateField turns into a TocResult.
			return buildEntries(builder, entries)
				? null
				: new ErrorResult(this, emptyResultMessage());
		}
		finally {
			context.dispose();
		}
	}

	/**
	 * Parses the switch value as a range "i-j" through RANGE_PATTERN groups 1 and 2, accepting it
	 * only when i is at most j and both are valid levels. Example: "1-3" sets the range to 1 to 3
	 * and leaves rangeChanged false; "3-1" leaves the range unchanged and sets rangeChanged. Once
	 * rangeChanged is true, later calls do not parse and keep it true; an absent switch or one
	 * without a value changes nothing.
	 */
	public static void applyHeadingRange(TocContext state, BaseFormulaNode node, LevelRange range, String switchName) 
	{
		FieldEntry entry = node.getSwitches().find(switchName);
		boolean flag = entry != null;
		if (flag) {
			FieldEntry current = node.getSwitches().find(switchName);
			FieldValue value = current != null
				? current.value
				: null;
			if (value != null) {
				if (!state.rangeChanged) {
					String text = value.getText(true);

					if (StringUtil.hasText(text)) {
						PatternMatch match = LevelRange.RANGE_PATTERN.match(text);
						if (match.success) {
							int i = DoubleParser.parseInt(match.getGroups().get(1).value);
							int j = DoubleParser.parseInt(match.getGroups().get(2).value);
							if (i <= j && LevelRange.isValidLevel(i) && LevelRange.isValidLevel(j)) {
								range.start = i;
								range.end = j;
								flag = true;
							}
							else
								flag = false;
						}
						else
							flag = false;
					}
					else
						flag = false;
					// Inverts the parse outcome, so rangeChanged ends up true exactly when parsing
					// failed.
					if (flag)
						flag = false;
					else
						flag = true;
				}
				else
					flag = true;
				state.rangeChanged = flag;
			}
		}
	}

	public final String emptyResultMessage() {
		// A \b switch whose bookmark cannot be resolved gives a bookmark message, chosen by
		// whether the switch carries a non-empty value; otherwise the message depends on
		// isTableOfFigures.
		if (hasBookmark() && getBookmark() == null) {
			FieldEntry entry = getSwitches().find("\\b");
			FieldValue value = entry != null
				? entry.value
				: null;

			if (value != null && !value.content.isEmpty())
				return "Error! Bookmark not defined.";
			else
				return "Error! No bookmark name given.";
		}
		return !isTableOfFigures()
			? "No table of contents entries found."
			: "No table of figures entries found.";
	}

	/**
	 * Null or empty names are ignored, and a name already mapped keeps its first level, so earlier
	 * \t entries win over later ones.
	 */
	public static void addHeadingLevel(TocContext state, String outlineLevel, int level) {
		if (MessageFormatter.isNullOrEmpty(outlineLevel))
			return;
		if (state.bookmarkNames.indexOfKey(outlineLevel) >= 0)
			return;
		state.bookmarkNames.put(outlineLevel, level, true);
	}

	public final boolean buildEntries(FormulaContext builder, ArrayList<TocEntry> entries)
	{
		boolean result = false;
		// Names of existing nodes of types 9 and 10 are sorted so binarySearch can test whether a
		// generated name is already taken.
		NodeList nodes = getStartNode().getDocument().getNodesOfTypes(new int[] { 9, 10 });
		int count = nodes.getCount();
		String[] names = new String[count];
		for (int i = 0; i < nodes.getCount(); i++)
			names[i] = ((NamedNode)nodes.get(i)).getName();
		Collator collator = PatternCollator.getCollator();
		Arrays.sort(names, new NameComparator(collator));
		for (TocEntry entry : entries) {
			String bookmarkNameID;
			// The model's bookmarkCounter is advanced on every attempt, including rejected ones,
			// so names stay unique across entries and across calls even though names is never
			// extended.
			do {
				bookmarkNameID = MessageFormatter.format("_Toc{0}", getStartNode().getModel().bookmarkCounter++);
			}
			while (ByteWriter.binarySearch(names, count, bookmarkNameID) >= 0);
			LayoutResult bookmarkRange = entry.createBookmark(bookmarkNameID);
			boolean added = false;
			// An entry whose bookmark cannot be created is skipped; the method returns true if at
			// least one entry was added.
			if (bookmarkRange != null) {
				int styleIndex = mapStyleIndex(entry.getLevel(), isTableOfFigures());
				// The end paragraph's format is saved before inserting and styling the entry
				// paragraph and put back afterwards, so the end paragraph keeps its own format.
				ParsedUri savedFormat = (ParsedUri)getEndNode().getParagraph().format.copy();
				LayoutHelper.insertEntryParagraph(this, builder, styleIndex);
				LayoutHelper.applyStyle(getStartNode().getModel(), builder.getCurrentParagraph());
				getEndNode().getParagraph().format = savedFormat;
				builder.runFormat.reset();
				// The placeholder marks where entry content is inserted and is removed once the
				// page number part has been written.
				FormulaNode placeholder = LayoutHelper.insertPlaceholder(builder);
				FormulaNode target;
				// With \h and an entry that uses fields, the text goes inside a HYPERLINK field
				// pointing to the new bookmark, and its end becomes the insertion target.
				if (getSwitches().find("\\h") != null && entry.usesFields()) {
					builder.moveTo(placeholder);
					/* Option \h - Format the entry as a hyperlink. */
					target = builder.insertField(MessageFormatter.format(" HYPERLINK \\l \"{0}\" ", bookmarkNameID), "").getEnd();
				}
				else {
					target = placeholder;
				}

				// Chain items are added in a fixed order: the wrapped entry's content, a bookmark
				// node for a heading entry, the FieldContext, then the entry switch.
				ChainLink chain = new ChainLink(new FieldSwitch[0]);
				WrappedEntry wrapped = WrappedEntry.class.isInstance(entry)
					? (WrappedEntry)entry
					: null;
				HeadingEntry heading;
				// A heading is taken from the wrapped entry's inner entry when that is a
				// HeadingEntry, otherwise from the entry itself.
				if (wrapped != null) {
					ChainLink wrappedChain = new ChainLink(wrapped.content, getStartNode().getDocument(), 0);
					CollectionHelper.addItem((ArrayList)chain.items, wrappedChain);
					Class<HeadingEntry> headingClass = HeadingEntry.class;
					TocEntry inner = wrapped.inner;
					if (!headingClass.isInstance(inner))
						inner = null;
					heading = (HeadingEntry)inner;
				}
				else {
					heading = null;
				}
				if (heading == null) {
					heading = HeadingEntry.class.isInstance(entry) 
						? (HeadingEntry)entry
						: null;
				}
				if (heading != null) {
					BookmarkNode bookmarkNode = new BookmarkNode(heading.node, true);
					CollectionHelper.addItem((ArrayList)chain.items, bookmarkNode);
				}
				// The FieldContext gathers runs, a prefix length, the last run, a level and a
				// spacing flag while content is copied; the code below reads them afterwards.
				FieldContext fieldContext = new FieldContext(getSwitches().find("\\w") != null, state.hasHeadingLimit, entry.getLevel(), isTableOfFigures());
				CollectionHelper.addItem((ArrayList)chain.items, fieldContext);
				FieldSwitch entrySwitch;

				// Uses the non-figure mapping even for tables of figures, unlike the paragraph
				// style index above.
				int switchIndex = mapStyleIndex(entry.getLevel(), false);
				if (getSwitches().find("\\h") != null && entry.usesFields()) {
					entrySwitch = new MarkedSwitch(switchIndex, getStartNode().getDocument().styles);
				}
				else {
					entrySwitch = new PlainSwitch(switchIndex, getStartNode().getDocument().styles);
				}
				CollectionHelper.addItem((ArrayList)chain.items, entrySwitch);
				// The entry's source range, if any, is copied first; the bookmarked range is then
				// copied through the chain and the element, step and collector steps, filtered
				// with the type list containing 84.
				LayoutResult sourceRange = entry.getSourceRange();
				if (sourceRange != null)
					LayoutUtils.copyContent(sourceRange, target, chain, null, 6);
				ChainBuilder chainBuilder = new ChainBuilder();
				ElementStep elementStep = new ElementStep(this, new ElementWrapper(entrySwitch));
				CollectionHelper.addItem(chainBuilder.steps, elementStep);
				StepNode stepNode = new StepNode(28, 27);
				CollectionHelper.addItem(chainBuilder.steps, stepNode);
				NodeCollector collector = new NodeCollector();
				CollectionHelper.addItem(chainBuilder.steps, collector);
				LayoutUtils.copyContentFiltered(bookmarkRange, target, chain, chainBuilder, new CubicMath(new int[] { 84 }), 6);
				// The first collected run is trimmed by prefixLength when that is nonzero; every
				// other run, and the first one when prefixLength is zero, is removed.
				for (int i = 0; i < fieldContext.runs.size(); i++) {
					TextBox run = fieldContext.runs.get(i);
					if (i == 0 && fieldContext.prefixLength != 0)
						run.trim(0, fieldContext.prefixLength, false);
					else
						run.remove();
				}
				// Place a tab stop after the entry text.
				if (fieldContext.lastRun != null && fieldContext.lastRun.getParentNode() != null) {
					// Deleting after cut + 1 and then before cut leaves only the separator
					// character in the last run, e.g. "abc\tdef" with cut 3 becomes "\t".
					int cut = MessageFormatter.indexOf(fieldContext.lastRun.text, SpecialChars.SEPARATOR, 5);
					fieldContext.lastRun.deleteFrom(cut + 1);
					fieldContext.lastRun.deleteUpTo(cut);
					if (fieldContext.lastRun.getFont().getEffects().code == 85)
						fieldContext.lastRun.properties.remove(50);
					TextBox lastRun = fieldContext.lastRun;
					int justificationCode = fieldContext.level;
					boolean space = fieldContext.useSpace;
					MessageFormatter.areEqual(lastRun.text, SpecialChars.SEPARATOR); // Not assigned
					// The text from the paragraph's first child through the last run is measured
					// in the last run's font; caretWidth is the level position plus offset plus
					// that width, i.e. where the entry text ends.
					String text = TextExtractor.extract(new LayoutResult(lastRun.getParagraph().firstChild, true, lastRun, false));
					DocumentModel model = lastRun.getModel();
					ElementReader font = lastRun.getFont();
					double textWidth = model.getFontCache().getFont(font.getName(), (float)font.getSize(), font.getStyle())
						.measure(text);
					ParagraphMetrics metrics = LayoutHelper.getMetrics(justificationCode, model, space);
					double offset = metrics.getOffset();
					double caretWidth = metrics.getPosition() + offset + textWidth;
					ParagraphMetrics currentMetrics = LayoutHelper.getMetrics(justificationCode, model, space);
					double currentOffset = currentMetrics.getOffset();
					double currentPosition = currentMetrics.getPosition();
					double gap;
					// A gap is only computed when the offset is negative.
					if (currentOffset < 0.0)
						gap = currentPosition - caretWidth;
					else
						gap = 0.0;
					TabStopList tabStops = currentMetrics.getTabStops();
					int caretPosition = MathUtils.roundToInt(caretWidth);
					TabStop tabStop = null;
					// Picks the first tab stop strictly right of the rounded caret position whose
					// kind is not 4.
					for (int i = 0; i < tabStops.items.count; i++) {
						if (tabStops.getPosition(i) > caretPosition) {
							TabStop candidate = tabStops.get(i);
							if (candidate.kind != 4) {
								tabStop = candidate;
								break;
							}
						}
					}
					double originX = -Double.MAX_VALUE;
					double tabPosition;
					// Only a kind 0 stop is used: the gap becomes the distance to that stop unless
					// the gap is already positive and smaller, and a non-positive gap leaves the
					// position undefined.
					if (tabStop != null && tabStop.kind == 0) {
						double res = tabStop.getPosition() - caretWidth;
						if (!(gap > 0.0) || !(gap < res))
							gap = res;
						if (gap > 0.0)
							tabPosition = gap + caretWidth;
						else
							tabPosition = -Double.MAX_VALUE;
					}
					else {
						tabPosition = -Double.MAX_VALUE;
					}
					// Fallback: start 11 points past the caret and try the positions of deeper
					// levels until one lies beyond it. Example: caret 100 gives 111; if the next
					// level sits at 72 it is skipped, and one at 144 ends the loop with 144. At
					// level 9 the current 111, or the position it was shifted to, is used.
					if (NumberUtils.isUndefined(tabPosition)) {
						double nextPosition = caretWidth + 11.0;
						while (true) {
							ParagraphMetrics levelMetrics = LayoutHelper.getMetrics(justificationCode, model, false);
							double levelOffset = levelMetrics.getOffset();
							double levelPosition = levelMetrics.getPosition();
							double shift;
							if (levelOffset < 0.0)
								shift = levelPosition - nextPosition;
							else
								shift = 0.0;
							if (!(shift > 0.0))
								shift = 0.0;
							// A positive shift moves the candidate to the level position and
							// repeats the loop, where the shift then comes out zero.
							if (shift > 0.0) {
								nextPosition += shift;
							}
							else if (justificationCode < 9) {
								justificationCode++;
								tabPosition = LayoutHelper.getMetrics(justificationCode, model, false).getPosition();
								if (tabPosition - nextPosition > 0.0)
									break;
								continue;
							}
							tabPosition = nextPosition;
							break;
						}
					}
					// With a negative offset, the tab is added only when its position is greater
					// than, and not close to, the negated offset; otherwise it is always added.
					if (offset < 0.0) {
						double limit = -offset;
						if (!(tabPosition < limit)
							&& !NumberUtils.areClose(tabPosition, limit))
							originX = tabPosition;
					}
					else {
						originX = tabPosition;
					}
					if (!NumberUtils.isUndefined(originX)) {
						LayoutHelper.addTabStop(lastRun.getParagraph(), originX, 0, 0);
					}
					LayoutHelper.applyStyle(lastRun.getModel(), lastRun);
				}
				builder.moveTo(target);
				builder.runFormat.reset();
				LayoutHelper.restoreParagraph(builder, getStartNode().getParagraph());
				boolean omitPageNumber = false;
				// The page number is omitted for entries whose level lies in the \n range, or when
				// the entry itself reports omitsPageNumber.
				if (getSwitches().find("\\n") != null && state.rightRange.contains(entry.getLevel()))
					omitPageNumber = true;
				else if (entry.omitsPageNumber())
					omitPageNumber = true;
				if (!omitPageNumber) {
					// The separator before the page number is the first character of the \p value,
					// or SpecialChars.SEPARATOR when \p has no text.
					builder.write(StringUtil.hasText(getSwitches().getValue("\\p", false))
						? Character.toString(getSwitches().getValue("\\p", false).charAt(0))
						: SpecialChars.SEPARATOR, false);

					// With \s, a sequence prefix comes first: a SEQ field whose bookmark name is
					// also added to the registry when one is available, or the entry's sequence
					// number as text, then the first character of \d or "-".
					if (!MessageFormatter.isNullOrEmpty(getSeqName())) {
						if (entry.usesFields()) {
							builder.insertField(MessageFormatter.format(" SEQ {0} {1} \\* ARABIC ", getSeqName(), bookmarkNameID), "?");
							FieldHolder fieldHolder = (FieldHolder)getUpdateContext().services.find(FieldHolder.class);
							if (fieldHolder != null) {
								BookmarkRegistry registry = fieldHolder.registry;
								if (registry != null)
									registry.add(bookmarkNameID);
							}
						}
						else {
							builder.write(Integer.toString(entry.getSequenceNumber(getSeqName())), false);
						}

						builder.write(StringUtil.hasText(getSwitches().getValue("\\d", false))
							? Character.toString(getSwitches().getValue("\\d", false).charAt(0))
							: "-", false);
					}
					// Field-based entries get a PAGEREF field to the new bookmark, others their
					// page number as text; only entries with a page number part record the
					// bookmark name in tocBookmarks.
					if (entry.usesFields())
						builder.insertField(MessageFormatter.format(" PAGEREF {0} \\h ", bookmarkNameID), "?");
					else
						builder.write(Integer.toString(entry.getPageNumber()), false);
					CollectionHelper.addItem(getUpdateContext().tocBookmarks.names, bookmarkNameID);
				}
				placeholder.remove();
				added = true;
			}
			if (added)
				result = true;
		}
		return result;
	}

	/**
	 * Figures always map to 35. Levels 2 to 9 map to 20 to 27, and any other level, including 1,
	 * maps to 19; for example level 3 gives 21.
	 */
	public static int mapStyleIndex(int level, boolean figureStyle)
	{
		if (figureStyle)
			return 35;
		switch (level)
		{
			default:
				return 19;
			case 2:
				return 20;
			case 3:
				return 21;
			case 4:
				return 22;
			case 5:
				return 23;
			case 6:
				return 24;
			case 7:
				return 25;
			case 8:
				return 26;
			case 9:
				return 27;
		}
	}

	/**
	 * Per-update parsing state for onTry. The constructor makes it the owner's state and dispose
	 * detaches it, so one context is active per owner at a time.
	 */
	public static final class TocContext implements Disposable 
	{
		public TocContext(TableOfContentsField owner)
		{
			this.owner = owner;
			this.leftRange = new LevelRange();
			this.rightRange = new LevelRange();
			this.extraRange = new LevelRange();
			this.bookmarkNames = new ValueMap(false);
			owner.state = this;
		}

		@Override
		public final void dispose()
		{
			owner.state = null;
		}
		
		public TableOfContentsField owner;

		/** Levels given by the \\l switch. */
		public LevelRange leftRange;
		/** Levels given by the \\n switch. */
		public LevelRange rightRange;
		/** Levels given by the \\o switch. */
		public LevelRange extraRange;

		/** Style names from the \\t switch mapped to their levels. */
		public ValueMap bookmarkNames;
		/**
		 * Level parsed from the \f value by LayoutHelper.parseLevel.
		 */
		public int tocLevel;
		
		/**
		 * Whether \x is present.
		 */
		public boolean hasHeadingLimit;
		/**
		 * Set by applyHeadingRange when a range is invalid and kept true for the rest of the
		 * parse; onTry then returns an error result.
		 */
		public boolean rangeChanged;
	}
}
