package app.document;

import app.base.ConstructorFlag;
import app.core.BoolUtil;

public class LineStyle {

	public LineStyle(int val) {
		this.kind = 2;
		// Low five bits hold the width, bit 7 the flag, the rest the value.
		this.width = (int) (0x1FL & ((long) val & 0xFFFFFFFFL));
		this.dashed = BoolUtil.toBoolean((int) (0x80L & ((long) val & 0xFFFFFFFFL)));
		// The unsigned shift keeps value non-negative. For example, 0x1A5 gives width 5, dashed
		// true and value 1.
		this.value = val >>> 8;
	}

	public LineStyle(int kind, ConstructorFlag flag) {
		this.kind = kind;
		switch (kind) {
			default:
				this.dashed = true;
				this.width = 220;
				break;

			case 1:
				this.dashed = true;
				this.width = 220;
				break;
		}
	}
	
	public int width;
	public boolean dashed;
	public int value;
	public final int kind;
}
