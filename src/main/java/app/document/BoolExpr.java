/*
 * Boolean operand stored as a small integer code. 0 and 1 are the constants false and true, and
 * 128 and 129 refer to an entry of a ValueTable, either as it is or negated. toBoolean and negate
 * accept only the two constants, so any referenced entry must itself be 0 or 1.
 */
package app.document;

import app.core.ECMultiplier;

public final class BoolExpr extends ECMultiplier {
	public static BoolExpr MFALSE = new BoolExpr(0);
	public static BoolExpr MTRUE = new BoolExpr(1);
	public static BoolExpr MREF = new BoolExpr(128);
	public static BoolExpr MREF_NEG = new BoolExpr(129);
	public int value;

	public BoolExpr(int value) {
		super(8);
		this.value = value;
	}

	public static BoolExpr of(boolean value) {
		return value ? MTRUE : MFALSE;
	}

	@Override
	public final int hashCode() {
		return this.value;
	}

	public final boolean toBoolean() {
		int i = this.value;
		switch(i) {
		case 0: return false;
		case 1: return true;
		default:
			throw new IllegalStateException("Not expected other boolex values here.");
		}
	}

	/**
	 * For reference codes this returns null when no table is given. Otherwise it unwraps the entry
	 * at idx: MREF_NEG over an MTRUE entry gives negate() = MFALSE, then false.
	 */
	public final Object evaluate(ValueTable values, int idx) {
		int i = this.value;
		switch(i) {
		case 0: return Boolean.FALSE;
		case 1: return Boolean.TRUE;
		case 128:
			return values != null ? ((BoolExpr) values.getValue(idx)).toBoolean() : null;
		case 129:
			// 129 refers to the negation of the referenced value
			return values != null ? ((BoolExpr) values.getValue(idx)).negate().toBoolean() : null;
		default:
			throw new IllegalStateException("Unknown BoolEx value.");
		}
	}

	/**
	 * Unlike evaluate, this reads the table without a null check. Code 128 returns the entry
	 * object itself, and 129 returns the constant that negate picks.
	 */
	public final BoolExpr resolve(ValueTable values, int idx) {
		int i = this.value;
		switch(i) {
		case 0:
		case 1:
			return this;
		case 128:
			return (BoolExpr) values.getValue(idx);
		case 129:
			return ((BoolExpr) values.getValue(idx)).negate();
		default:
			throw new IllegalStateException("Unknown BoolEx value.");
		}
	}

	public final BoolExpr negate() {
		int i = this.value;
		switch(i) {
		case 0: return MTRUE;
		case 1: return MFALSE;
		default: throw new IllegalStateException("Not expected other boolex values here.");
		}
	}
}
