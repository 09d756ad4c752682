/*
 * When applied, writes the stored value to the target, enables the target, and then sets the flag
 * given at construction.
 */
package app.document;

public final class DeferredFlagAction extends AdjustAction {
	public boolean flag;

	@Override
	public final void apply() {
		this.target.setValue(value);
		this.target.setEnabled(true);
		this.target.setFlag(this.flag);
	}

	public DeferredFlagAction(float value, AdjustTarget target, boolean flag) {
		super(value, target);
		this.flag = flag;
	}
}
