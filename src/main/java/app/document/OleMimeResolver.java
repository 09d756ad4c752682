/*
 * Maps an embedded object's program identifier to a MIME type. Four specific identifiers get the
 * spreadsheet, word-processing, presentation and diagram types, and any other identifier falls
 * back to the generic OLE object type.
 */
package app.document;

import app.core.MessageFormatter;
import app.core.OleFormatInfo;
import app.core.Pattern;

public class OleMimeResolver extends ContentTypeResolver {
	public OleFormatInfo formatInfo;

	static {
		new Pattern("^M  END$", 74);
	}

	@Override
	public final String mimeTypeFor(String progId) {
      if (MessageFormatter.matches(progId, "Excel.Sheet.8", 5)) {
         return "application/vnd.ms-excel";
      } else if (MessageFormatter.matches(progId, "Word.Document.8", 5)) {
         return "application/msword";
      } else if (MessageFormatter.matches(progId, "PowerPoint.Show.8", 5)) {
         return "application/vnd.ms-powerpoint";
      } else {
         return MessageFormatter.matches(progId, "Visio.Drawing.11", 5) ? "application/vnd.visio" : "application/vnd.openxmlformats-officedocument.oleObject";
      }
   }

	/**
	 * Stores the format info and sets the inherited extOffset.
	 */
	public OleMimeResolver(int extOffset, OleFormatInfo info) {
		this.formatInfo = info;
		this.extOffset = extOffset;
	}
}
