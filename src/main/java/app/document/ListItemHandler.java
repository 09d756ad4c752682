/*
 * Writes list paragraphs as nested List, ListItem and Paragraph elements. lastLevel and lastIndex
 * remember which List element is open. emitItem closes that List and opens a new one, with
 * padding, marker offset, start index, marker style and borders, when the list id or marker level
 * changes. It then opens a ListItem with margins and padding and an open Paragraph. emitEnd writes
 * the marker text followed by spacing sized to the first-line indent. endList closes whatever List
 * is still open.
 */
package app.document;

import app.core.ECMultiplier;
import app.core.MessageFormatter;
import app.core.StringUtil;

/**
 * Handles rendering list items in list elements.
 */
public final class ListItemHandler extends ECMultiplier {

  public ElementWriter writer;
  public ParagraphContext context;
  /**
   * Id of the list whose List element is open; 0 means no List is open.
   */
  public int lastLevel;
  /**
   * Marker level of the open List element.
   */
  public int lastIndex;

  public ListItemHandler(ElementWriter writer,ParagraphContext context) {
	super(7);  
    this.writer = writer;
    this.context = context;
  } 

  @Override
  public final boolean hasMarker(ListParagraph e,
	      ElementSink sink) {
    // False when the style name is empty, or when the marker level is non-zero and the style is
    // decimal. Otherwise true for blank text, for a lone NUL or a NUL followed by '.' or ')', or
    // for disc, circle or square styles. Example: level 0, decimal, text "1." gives false.
    ListMarker marker = e.getMarker(false);
    String style = ListFormats.getStyleName(marker);
    boolean markerNotExist = MessageFormatter.equal(style, "") ||
        ( marker.getLevel() != 0 && StringUtil.equalsIgnoreCase(style, "decimal")); 
    if (markerNotExist)
      return false;
    String text = marker.getText();
    boolean hasText = StringUtil.hasText(text);
    boolean listEmpty2 = "\0".equals(text);
    boolean listEmpty3 = "\0.".equals(text);
    boolean listEmpty4 = "\0)".equals(text);
    return (!hasText || listEmpty2 ||
    		 listEmpty3 || listEmpty4) 
        || StringUtil.equalsIgnoreCase(style, "disc")
        || StringUtil.equalsIgnoreCase(style, "circle")
        || StringUtil.equalsIgnoreCase(style, "square");

  }

  @Override
  public final void emitItem(ListParagraph e,
	      ElementSink sink, int m) {
    // level actually holds the list's id, compared against lastLevel.
    int level = e.getList().getId();
    ListContext listReference = ListContext.of(e);
    ListMarker markerRef = listReference.getMarker();
    int newIndex = markerRef.getLevel();
    if (lastLevel == 0 || lastLevel != level ||
        lastIndex != newIndex) {
      // The previous List is ended first; otherwise the new List would be written inside it.
      if (lastLevel != 0) {
        writer.endElement(true);
        lastLevel = 0;
        lastIndex = 0;
      } 
      lastLevel = level;
      lastIndex = newIndex;
      writer.startElement("List");
      
      ElementWriter writer = this.writer;
      ListContext listReference2 = ListContext.of(e);
      listReference2.resolve();
      ListIndent stateInfo = ListIndent.of(e);
      writer.writeAttribute("Padding", "0");
      // MarkerOffset is written only when the indent reports one, formatted in points.
      if (stateInfo.hasMarkerOffset) {
        writer.writeAttribute("MarkerOffset", 
            ListFormats.formatLength(stateInfo.markerOffset, "pt"));
      } 
      ListMarker markerRef2 = listReference2.getMarker();
      // StartIndex is omitted when it is 0 or negative.
      if (markerRef2.getStartIndex() > 0) 
        writer.writeIntAttribute("StartIndex", markerRef2.getStartIndex());
      String listStyle = ListFormats.getStyleName(markerRef2);
      writer.writeAttribute("MarkerStyle", listStyle);
		StyleWriter.writeBorders(writer, e.getContext().getBorders());
    }
    // ListItem and the Paragraph below are started but not ended in this method.
    writer.startElement("ListItem");
    
    ElementWriter writer = this.writer;
    ParagraphContext context = e.getContext();
    String name = "Margin";
    StyleWriter.writeMargins(writer, name, ListIndent.of(e).margin,
        context.getTopMargin(), context.getRightMargin(), context.getBottomMargin());
    StyleWriter.writePadding(writer, context.getPadding().getLeft(), context.getPadding().getTop(),
        context.getPadding().getRight(), context.getPadding().getBottom());
    
    this.writer.startElement("Paragraph");
    StyleWriter.writeParagraph(this.writer, e, true);
    
  }

  @Override
  public final void emitEnd(ListParagraph e, ElementSink sink, int index, boolean bidi) {
		// The spacing after the marker is the first-line indent divided by the width of a space in
		// the text run's font, truncated. Example: indent 18, space width 5 gives 3 spaces.
		writer.startElement("Paragraph");
		StyleWriter.writeParagraph(writer, e, false);
		context.appendText(e.getMarkerRun().getFont(), e.getMarkerRun().getText(), 3);
		 ListIndent stateInfo = ListIndent.of(e);
		    double left = stateInfo.firstLineIndent;
		    FontDescriptor font  = e.getTextRun().getFontDescriptor();
		    int items = (int)(left / e.getDocument().getFontCache().getMetrics(font.getName(),
		        (float) font.getSize(),
		        font.getStyle()).measureWidth(" "));
			// A count of 0 or less adds nothing, 8 or more adds a single tab, and anything between
			// adds that many spaces.
			context.appendText(e.getTextRun().getFontDescriptor(), items <= 0 ? "" :
		   items >= 8 ? "\t" : 
		      MessageFormatter.repeat(' ',items), 3);
  }

  @Override
  public final void endList() {
	// Resetting both fields lets the next emitItem start a fresh List.
	if (lastLevel != 0) {
      writer.endElement(true);
      lastLevel = 0;
      lastIndex = 0;
    } 
  }
}
