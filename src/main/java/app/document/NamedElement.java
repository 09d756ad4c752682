/*
 * A formula node with a non-null name, a level field defaulting to 2, and an index and index level
 * packed into flags. Visibility is decided by the visitor's visitNamedElement result, and its text
 * is always empty.
 */
package app.document;

public class NamedElement extends FormulaNode implements Named, Leveled {
	public String name;
	
	public int level;
    
	// Bits 0-6: low value, bits 8-14: high value plus one,
	// bit 15: set once either value has been assigned.
	public int flags;

	public NamedElement(OwnerDocument tab){
		super(tab);
		this.level = 2;
		this.name = "";
	}
	
	/**
	 * flag is stored unchanged, so callers may pass an already packed value.
	 */
	public NamedElement(OwnerDocument tab, String tag,int flag) {
		super(tab);
		this.level = 2;
		if (tag == null) throw new NullPointerException("name");
		this.name = tag;
		flags = flag;
	}
	
	@Override
	public boolean isVisible(NodeVisitor visitor) {
		return FormulaNode.isAccepted(visitor.visitNamedElement(this));
	}

	@Override
	public int getTypeCode() {
		return 9;
	}

	@Override
	@Deprecated
	public int getLevel() {
		return this.level;
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	@Deprecated
	public void setLevel(int level) {
		this.level = level;
	}
	
	@Override
	public void setName(String s) {
		applyName(s);	
	}
	
	public final void applyName(String s) {
		if (s == null) throw new NullPointerException("name");
	    name = s;
	}

	  @Override
	public String getText() { return ""; }
	  
	  public final int getIndex() {
	    // The stored value is index plus one, so setIndex(5) stores 6 and this returns 5. If only
	    // the level was set, the stored 0 makes this return -1.
	    return hasIndex() ? ((flags & 0x007f00) >> 8) - 1 : -1;
	  }

	  public final int getIndexLevel() {
		    return hasIndex() ? flags & 0x7f : -1;
		  }

	  public final boolean hasIndex() {
		    return (flags & 0x8000) == 0x8000;
		  }
	  
	  public final void setIndex(int index) {
		  	// Only seven bits are kept, so indexes -1 to 126 round-trip; 127 stores 0 and reads
		  	// back as -1.
		  	flags = (flags & ~0x7f00) | ((index + 1) & 0x00007f) << 8 | 0x8000;
		}
	  
	  public final void setLevelValue(int level) {
		    // Levels above 127 lose their high bits; for example, 130 is stored as 2.
		    flags = (flags & ~0x7f) | (level) & 0x0000007f | 0x8000;
	   }
	
}
