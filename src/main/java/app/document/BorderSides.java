/*
 * Holds the four border values of a box and answers questions about them. SIDE_NAMES fixes the
 * order top, left, bottom, right, and getSide's switch and the comparison chain in allSidesMatch
 * both follow it. setSide stores a side by numeric attribute key instead, and four different keys
 * reach each side.
 */
package app.document;

import app.core.KeywordIndex;
import app.core.MessageFormatter;

public final class BorderSides {
	public static final KeywordIndex SIDE_NAMES = new KeywordIndex("top", "left", "bottom", "right");

	/**
	 * 		Checks whether two border styles are matching, regardless of the actual side.
	 * 		@param borderA
	 * 		@param borderB
	 * 		@return
	 */
	public static boolean haveSameStyle(DefaultValue borderA, DefaultValue borderB) {
		// A missing border counts as style 0, so null matches any border whose style is 0.
		int borderAStyle = borderA == null ? 0 : borderA.style;
		int borderBStyle = borderB == null ? 0 : borderB.style;
		
		boolean matching = borderAStyle == borderBStyle;
		return matching;
	}

	/**
	 * 		Checks whether given border is not defined.
	 * 		@param border
	 * @return 
	 */
	public static boolean isNoBorder(DefaultValue border) {
		boolean noBorder = (border == null || border.isSame(DefaultValue.NONE) || border.isEmpty());
		return noBorder;
	}

	public static boolean isVisibleBorder(DefaultValue border) {
		// isNoBorder runs its null check first, so isVisible is only called on a non-null border.
		boolean visibleBorder = (!isNoBorder(border) && border.isVisible());
		return visibleBorder;
	}

	public final DefaultValue getSide(String side) {
		DefaultValue border;
		// A name that is not in SIDE_NAMES throws IllegalStateException.
		switch (SIDE_NAMES.indexOf(side)) {
			case 0:
				border = this.topBorder;
				break;

			case 1:
				border = this.leftBorder;
				break;

			case 2:
				border = this.bottomBorder;
				break;

			case 3:
				border = this.rightBorder;
				break;

			default:
				throw new IllegalStateException(MessageFormatter.format("Unexpected side value '{0}'", side));
		}

		return border;
	}

	public final boolean allSidesMatch() {
		// Styles are ints compared for equality, so three neighbouring checks prove all four sides
		// match. The chain stops at the first mismatch.
		boolean border = haveSameStyle(this.topBorder, this.leftBorder);
		if (border) {
			border = haveSameStyle(this.leftBorder, this.bottomBorder);
		}

		if (border) {
			border = haveSameStyle(this.bottomBorder, this.rightBorder);
		}

		return border;
	}
	
	public DefaultValue topBorder;
	public DefaultValue leftBorder;
	public DefaultValue bottomBorder;
	public DefaultValue rightBorder;

	public final boolean setSide(int fieldName, Object value) {
		// Any other key returns false and changes nothing. A null value clears the side because
		// casting null succeeds, while a value that is not a DefaultValue throws
		// ClassCastException.
		switch(fieldName) {
			case 1350:
			case 2130:
			case 3110:
			case 4106:
				this.topBorder = (DefaultValue)value;
				return true;
			case 1360:
			case 2140:
			case 3120:
			case 4107:
				this.leftBorder = (DefaultValue)value;
				return true;
			case 1370:
			case 2150:
			case 3130:
			case 4108:
				this.bottomBorder = (DefaultValue)value;
				return true;
			case 1380:
			case 2160:
			case 3140:
			case 4109:
				this.rightBorder = (DefaultValue)value;
				return true;
			default:
				return false;
		}
	}
}
