/*
 * Parses three revision elements chosen by their position in REVISION_TAGS. For a cell property
 * change, each nested properties element is parsed and stored as a PropertyRevision. The cell
 * insert and delete elements are passed to ChangeUtils.parseCellChange with mode 0 or 1. The
 * method returns true when it handled the name and false for any other name.
 */
package app.document;

import app.core.KeywordIndex;

/// <summary>
/// Recognizes and parses revision marks (track changes events).
/// </summary>
public final class TrackChangesParser extends BaseParser {
	public static final KeywordIndex REVISION_TAGS = new KeywordIndex("tcPrChange", "cellIns", "cellDel");

	@Override
	public final boolean parseTrackedChanges(String name, ReaderContext context, IntKeyedMap properties) {
	      int index = REVISION_TAGS.indexOf(name);
	      switch(index) {
	      case 0: {
	         KeywordIndex elementNames = ChangeUtils.ELEMENT_NAMES;
	         ElementReader reader = context.getReader();
	         // The revision info is built once from the reader, and its primary and secondary
	         // values go into every revision stored in this loop.
	         RevisionInfo info = new RevisionInfo(reader);
	         while (reader.readChild("tcPrChange", 0)) {
	            // Only children at position 4 in ELEMENT_NAMES are parsed; all others are skipped.
	            if (ChangeUtils.ELEMENT_NAMES.indexOf(reader.getLocalName()) != 4) {
	               reader.skip();
	               continue;
	            }
	            // Keep the previous properties, parse the new ones and store the revision
	            PropertySet previous = (PropertySet) properties.copy();
	            // The copy taken before clearing is the only place the earlier values are kept.
	            // The new values are parsed into the emptied set, and the copy is exchanged and
	            // stored under key 10010.
	            properties.clear();
	            CellPropertiesParser.INSTANCE.parse(context, properties);
	            previous.exchange(properties, -1);
	            properties.put(10010, new PropertyRevision(previous, info.primary, info.secondary));
	         }
	         return true;
	      }
	      case 1:
	         ChangeUtils.parseCellChange(context, properties, 0);
	         return true;
	      case 2:
	         ChangeUtils.parseCellChange(context, properties, 1);
	         return true;
	      default:
	         return false;
	      }
	   }

	public TrackChangesParser(ParserContext context) {
		super(context);
	}
}
