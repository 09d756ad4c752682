/*
 * Stores a flag name and a value and, when applied, sets that flag to that value on the render
 * context's state.
 */
package app.document;

public final class SetNamedFlag extends FlagOperation {
	public String name;
	public boolean value;

	public SetNamedFlag(String name, boolean value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public final void apply(RenderContext rc) {
		rc.state.setFlag(this.name, this.value);
	}
}
