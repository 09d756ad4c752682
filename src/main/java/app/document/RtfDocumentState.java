/*
 * Holds the mutable state of one RTF decode: the owning importer, load settings, font and
 * code-page tables, the state stack, the current run bag and scratch collections. The constructor
 * fills defaults in order, because the font mapper is built from the code-page settings' default.
 * resolveCodePage, fontFor and fontName all read the same FontMapper. putProperty writes to both
 * the document-wide property map and the current run's properties. Warnings reach the settings'
 * callback only when one is set.
 */
package app.document;

import java.util.ArrayList;

import app.core.ArchiveTime;
import app.core.CodePageTable;
import app.core.FontMapper;
import app.core.GenericList;
import app.core.GlyphList;
import app.core.LanguageUtil;
import app.core.MessageFormatter;
import app.core.StringCompare;
import app.core.ValueIndex;
import common.StringBuilderOps;

/**
 * State holder for a single RTF document being decoded.
 */
public final class RtfDocumentState implements ValueMapper {
	public RtfImporter owner;
	public CopyableStyle2 style;
	public CodePageSettings codePageSettings;
	public FontMapper mapper;
	public ParsedUri uri;
	public PropertyBag mainBag;
	public TableProps tableBag;
	public StateStack stack;
	public RtfParserHelper helper;
	public PropertyBag currentBag;
	public ByteBuilder buffer;

	public ArrayList<ChildList> children;
	public GlyphList<String> markers;
	public PropertyMap props;
	public ValueIndex<Object> values;
	public ArchiveTime time;

	public boolean pending;
	public boolean dirty;
	public boolean hasSection;

	public GlyphList<String> ids;
	public int level;

	public int depth;
	public TextBoxContext textBox;
	public int index; // -1 falls back to the default code page
	public String name;
	public String prefix;
	public String suffix;

	public boolean hasStyle;

	public RtfDocumentState(RtfImporter owner, LoadSettings settings) {
		this.markers = new GlyphList<>(0);
		this.children = new ArrayList<>();
		this.prefix = "";
		this.suffix = "";
		this.props = new PropertyMap();
		this.values = new ValueIndex<Object>();
		this.ids = new GlyphList<>(0);
		this.time = ArchiveTime.DEFAULT;
		this.level = 1;
		this.index = -1;
		this.owner = owner;

		// When the settings object already is a CopyableStyle2 it is reused; otherwise it is
		// wrapped in a new one, so style is set once construction ends.
		if ((this.style = (CopyableStyle2) (CopyableStyle2.class.isInstance(settings) ? settings : null)) == null)
			this.style = new CopyableStyle2(settings);

		this.mainBag = new PropertyBag(false);
		this.tableBag = new TableProps(false);
		this.stack = new StateStack(3, null);
		this.helper = new RtfParserHelper(this);
		this.currentBag = new PropertyBag(this);

		this.buffer = new ByteBuilder(13);
		this.codePageSettings = new CodePageSettings();

		// The mapper takes the code-page settings' default as its fallback, so codePageSettings
		// must exist before this step.
		var fallback = this.codePageSettings.getDefault();
		var fontDefaults = this.owner.fontDefaults;
		this.mapper = new FontMapper(fontDefaults, fallback);

		this.name = "";
		this.uri = new ParsedUri();

		// Keys 230, 240, 235 and 270 all start as references to the default font name.
		this.uri.set(230, FontRef.fromName(ParsedUri.getDefaultFontName()));
		this.uri.set(240, FontRef.fromName(ParsedUri.getDefaultFontName()));
		this.uri.set(235, FontRef.fromName(ParsedUri.getDefaultFontName()));
		this.uri.set(270, FontRef.fromName(ParsedUri.getDefaultFontName()));
	}

	/**
	 * Picks the effective codepage that will decode incoming text runs.
	 */
	public final int resolveCodePage() {
		// With no font selected (-1), the document-level index is used. If that index is also -1,
		// the settings' default code page applies.
		RunState cur = this.currentBag.getRunState();
		int rawSel = cur.fontIndex;
		if (rawSel == -1) {
			int codepage = this.index;
			return codepage == -1 ? this.codePageSettings.defaultCodePage : codepage;
		}

		// Otherwise the font's charset picks the code page through CodePageTable, falling back to
		// the default. A run that is not bidi returns this value directly.
		int slot = this.mapper.getCharset(rawSel);
		int codePage = CodePageTable.toCodePage(slot, this.codePageSettings.defaultCodePage);
		if (cur.bidi.active) {
			// A bidi run whose font has charset 0 borrows the alternate font's charset, but only
			// when that charset is 177 or 178.
			if (slot == 0) {
				int snapshot = cur.altFontIndex;
				if (snapshot != -1) {
					int other = this.mapper.getCharset(snapshot);
					if (other == 177 || other == 178) {
						codePage = CodePageTable.toCodePage(other, this.codePageSettings.defaultCodePage);
						slot = other;
					}
				}
			}
			boolean hasCodepage = (slot != 0);

			// Property 340 on the run gives the language. Without it the settings' default
			// language applies, and that value may be -1.
			boolean hasLanguage = this.currentBag.getRunState().getRunProps().has(340);
			int language;
			if (hasLanguage) {
				language = this.currentBag.getRunState().getRunProps().getLanguage();
			} else {
				language = this.codePageSettings.defaultLanguage;
			}

			// code page implied by a right-to-left language
			int bidiCodePage;
			if (language != -1) {
				if (ColorUtil.isHebrewLanguage(language)) {
					bidiCodePage = 1255;
				} else if (LanguageUtil.hasScript(language, 1)) {
					bidiCodePage = 1256;
				} else {
					bidiCodePage = 0;
				}
			} else {
				bidiCodePage = 0;
			}

			// This branch runs when the language implies no right-to-left code page, or when the
			// run has no explicit language but its font has a charset. Western languages turn 1255
			// or 1256 into 1252 and return. For other languages an existing 1255 or 1256 is kept,
			// a zero bidi code page gives 1256, and any remaining case falls through to the
			// language's code page. Example: an explicit Hebrew language skips this block and
			// returns 1255.
			if (bidiCodePage == 0 || !hasLanguage && hasCodepage) {
				if (ColorUtil.isWesternLanguage(language)) {
					byte[] bom = CodePageTable.UTF7_BOM;
					if (codePage == 1255 || codePage == 1256)
						codePage = 1252;
					return codePage;
				}
				byte[] bom = CodePageTable.UTF7_BOM;
				if (codePage == 1255 || codePage == 1256)
					return codePage;
				if (bidiCodePage == 0)
					return 1256;
			}
			codePage = bidiCodePage;
		}
		return codePage;
	}

	public final WarningCallback currentStream() {
		return this.style == null ? null : this.style.warningCallback;
	}

	/**
	 * Clears flag 0x41 on the owner's target settings when the owner's current name differs from
	 * the given text. Equal names leave the settings unchanged.
	 */
	public final void warnUnsupported(String what) {
		if (!StringCompare.areEqual(this.owner.getCurrentName(), what))
			this.owner.target.settings.setFlag(0x41, false);
	}

	/**
	 * The message is dropped when there is no style or no callback. Otherwise the code is
	 * forwarded together with the fixed value 0xC.
	 */
	public final void reportWarning(int code, String message) {
		if (!(this.style == null || this.style.warningCallback == null)) {
			WarningHelper.warn(code, 0xC, message, this.style.warningCallback);
		}
	}

	/**
	 * The context is built on the first call from the owner's style-sheet defaults. Later calls
	 * return the same instance.
	 */
	public final TextBoxContext lazyTextBox() {
		if (textBox == null) {
			ImporterBase importer;
			textBox = new TextBoxContext(importer = this.owner, importer.styleSheet.getDefaults(), 1, 0);
		}
		return this.textBox;
	}

	/**
	 * Returns true only when the current run's destination kind is 29, 30 or 31, and false when
	 * there is no current bag.
	 */
	public final boolean inTable() {
		if (this.currentBag == null)
			return false;
		int kind = this.currentBag.getRunState().destination.kind;
		return kind == 29 || kind == 30 || kind == 31;
	}

	/**
	 * The charset comes from the font's own entry, else from the default font's entry, else 0. A
	 * nonzero charset yields a charset-based FontRef, and zero falls back to a name-based one.
	 * Example: if index 3 is absent and the default font's charset is 0, the result is
	 * FontRef.fromName(fontName(3)).
	 */
	public final FontRef fontFor(int fontIndex) {
		String fontName = this.fontName(fontIndex);
		FontMapper mapper = this.mapper;
		GenericList charsets = (GenericList) mapper.charsets;
		Integer zero = 0;
		int position = charsets.indexOfKey(fontIndex);
		int charset = (Integer) (position >= 0 ? charsets.values[position] : zero);
		if (((GenericList) mapper.charsets).indexOfKey(fontIndex) < 0) {
			charset = (Integer) ((GenericList) mapper.charsets).getOrDefault(mapper.defaultIndex, zero);
		}
		if (charset != 0) {
			return new FontRef(charset);
		}
		return FontRef.fromName(fontName);
	}

	/**
	 * Tries the font's own name, then the default font's name, then font 0. If none exists, it
	 * registers the default font name under fontIndex and reads it back, so the table grows as a
	 * side effect.
	 */
	public final String fontName(int fontIndex) {
		FontMapper mapper = this.mapper;
		String name = (String) ((GenericList) mapper.names).get(fontIndex);
		if (name == null) {
			name = (String) ((GenericList) mapper.names).get(mapper.defaultIndex);
		}
		if (name == null) {
			name = (String) ((GenericList) mapper.names).get(0);
		}
		if (name == null) {
			mapper.add(fontIndex, new FontEntry(ParsedUri.getDefaultFontName()), 0);
			name = (String) ((GenericList) mapper.names).get(fontIndex);
		}
		return name;
	}

	/**
	 * Formats the element name into a not-supported message and reports it with code 0x10000.
	 */
	public final void unsupportedElement(String elementName) {
		String string = MessageFormatter.format("Import of element {0} is not supported in Rtf by Aspose.Words.", elementName);
		reportWarning(0x10000, string);
	}

	/**
	 * Replaces the contents of children with the entries that parent collects for tag, discarding
	 * earlier entries first.
	 */
	public final void collectChildren(AttributeSource parent, int tag) {
		children.clear();
		ChildList child = new ChildList();
		parent.collect(tag, child);
		StringBuilderOps.addAll(children, child);
	}

	public final boolean isPending() {
		return this.pending;
	}

	/**
	 * For keys 2260 and 2270 the value must be an Integer and keeps only its low 16 bits, so -1
	 * becomes 65535. The value is stored in both the document map and the current run's
	 * properties.
	 */
	public final void putProperty(int key, Object val) {
		if (key == 2260 || key == 2270)
			val = ((Integer) val).intValue() & 0xFFFF;
		props.set(key, val);
		currentBag.getRunState().getProps().set(key, val);
	}

	@Override
	public final int mapValue(Object key, int fallback) {
		int position = values.indexOf(key);
		return ValueIndex.isMissing(position) ? fallback : position;
	}
}
