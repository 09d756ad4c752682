package app.document;

import common.StringBuilderOps;

/**
 * Table-building settings for a DocumentTable, with start and end markers, labels and flags. The
 * constructor adds the end marker to the start marker's items, and isFlagSet tests bit 0 of flags.
 */
public class TableBuilder {
  public boolean bordered;
  public StartMarker startNode = new StartMarker();
  public EndMarker endNode = new EndMarker();
  public DocumentTable parent;
  public String endLabel = "TableEnd";
  public String startLabel = "TableStart";
  public static TableEntry[] EMPTY_ITEMS = new TableEntry[0];
  public int flags = 0;
  public boolean enabled = true;
  public boolean visible = true;
  
  public TableBuilder(DocumentTable tNode) {
    bordered = true;
    parent = tNode;
    StringBuilderOps.add(startNode.items, endNode);
  }
  public final boolean isFlagSet() {
	    return (this.flags & 1) == 1;
	  }
}
