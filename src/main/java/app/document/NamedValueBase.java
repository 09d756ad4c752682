/*
 * An abstract key/value entry that keeps a reference to its owning ValueOwner.
 */
package app.document;

public abstract class NamedValueBase {
	
	public NamedValueBase(ValueOwner parent) {
		this.owner = parent;
	}
	
	public abstract String getKey();
	public abstract String getValue();
	
	public ValueOwner owner;
    
}
