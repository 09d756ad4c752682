/*
 * Inline container node, type code 27, that carries a non-null element string, a non-null uri and
 * an attribute collection. It accepts only inline children and is visible when its children are.
 * Visitors get separate start and end callbacks. Copying rebuilds the attribute collection from
 * each attribute's copy.
 */
package app.document;

public class HyperlinkElement extends BoxContainer<FormulaNode> implements LinkNode{
  public AttributeCollection attributes;
  public String element;
  public String uri;
 
  public HyperlinkElement(OwnerDocument tNode) {
	super(tNode);
    element = "";
    uri = "";
    attributes = new AttributeCollection(0);
  }
  
  public void setElement(String element){
	  if (element == null) 
		  throw new NullPointerException("Element");
	  this.element = element;
  }
  
  public void setUri(String uri){
	  if (uri == null) 
		  throw new NullPointerException("Uri");
	  this.uri = uri;
  }
  
  @Override
  public final FormulaNode copy(boolean shallow, CloneOptions options) {
	// super.copy makes the clone; its attributes field is then replaced, so clone and original do
	// not share one AttributeCollection.
	HyperlinkElement link = (HyperlinkElement) super.copy(shallow, options);
	AttributeCollection attribExt = attributes;
	if (attribExt == null) throw new NullPointerException();
    AttributeCollection copiedExt = new AttributeCollection(0);
    for (Attribute item : attribExt) {
      Attribute entry = item.copy();
      // Entries are keyed by the copied attribute's name.
      copiedExt.map.put(entry.name, entry);
    } 
    link.attributes = copiedExt;
    return link;
  }

  @Override
  public int getTypeCode() {
    return 27;
  }

  @Override
  public boolean isVisible(NodeVisitor visitor) {
    // The link has no visibility of its own; it is visible exactly when its children are.
    return childrenVisible(visitor);
  }

  @Override
  public final boolean isValidChild(FormulaNode item) {
    return NodeRules.isInlineNode(item);
  }
  
  @Override
  @Deprecated
  public int getLegacyType() {
    return 1;
  }

  @Override
  public final int applyVisitor(NodeVisitor visitor) {
    return visitor.visitHyperlinkStart(this);
  }

  @Override
  public final int applyVisitorEnd(NodeVisitor visitor) {
    return visitor.visitHyperlinkEnd(this);
  }
}
