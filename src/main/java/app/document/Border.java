/*
 * Converts between a Border's style, width and color and its attribute form, and parses CSS border
 * text into a Border. buildBorder copies an optional border into a new DefaultValue and adds
 * spacing in points, while parseBorder fills an existing or new Border from space-separated
 * tokens.
 */
package app.document;

import app.core.ColorValue;
import app.core.MessageFormatter;
import app.core.NumberUtils;

public final class Border {

	
	/**
	 * Converts the border into its attribute form. The spacing is given in centimetres
	 * and limited to 31 points.
	 * 
	 */
	public static DefaultValue buildBorder(Border border, double spacingCm, boolean preventConflict) {
		
		// Spacing is converted to points and then clamped, e.g. 1 cm gives 28.35 points and stays,
		// while 2 cm gives 56.69 points and becomes 31.
		final double LIMIT = 31;		
		final double POINTS_PER_CM = 28.34645669291339;
		
		DefaultValue out = new DefaultValue();
				
		if (border!=null) {
			
			out.setStyle(border.style);
			// A color that is not a ColorValue, such as the empty string set by the kind 1
			// constructor, is written as ColorValue.EMPTY.
			ColorValue color = border.color instanceof ColorValue ? (ColorValue) border.color : ColorValue.EMPTY;
			out.beginChange();
			out.color = color;
			out.width = CssValues.toWidth(out, border.width);
		
		}
				
		// When preventConflict is true the spacing keeps the DefaultValue's own value.
		if (!preventConflict) {
			
			double offset = spacingCm * POINTS_PER_CM;
			if (offset > LIMIT) offset = LIMIT;
			out.spacing = NumberUtils.toUnits(offset);
			
		}		
		
		// For example, a null border with preventConflict true can match NONE and is then flagged
		// isNone.
		if (out.isSameAs(DefaultValue.NONE)) {
			out.isNone = true;
		}
		
		return out;
				
	}


	/**
	 * Applies a CSS border value (width, style and color tokens) to the border.
	 * 
	 */
	public static Border parseBorder(Border border, String value) {
		
		// A new Border(0) starts with ColorValue.EMPTY as its color.
		if (border == null)
			border = new Border(0);
		
		// "none" resets only the style; the width and color stay as they were.
		if ("none".equals(value)) {
			border.style = 0;
		}
		else {
			
			String [] tokens = MessageFormatter.split(value, ' ');

			for (int i = 0; i < tokens.length; i++) {
			
				String token = MessageFormatter.trim(tokens[i]);
				
				// A zero length is replaced by the fixed length "0.0034in", so the width branch
				// below stores that length in points instead of zero.
				if (CssLength.isLength(token) && CssLength.getValue(token) == 0) {
					token = "0.0034in";
				}
				
				if (MessageFormatter.startsWith(token, "#", 5) || "transparent".equals(token)) {

					border.color = CssValues.parseColor(token);
	
				}
				else if (CssLength.isLength(token)) {
	
					border.width = CssLength.toPoints(token);
	
				}
				else if (border.style == 0) {
	
					int style;

					switch (CssKeywords.BORDER_STYLES.indexOf(token)) {

						case 95: style = 0; break;
	
						case 103: style = 6; break;
						case 104: style = 7; break;
						case 105: style = 3; break;
	
						case 106: style = 24; break;
						case 107: style = 25; break;
						case 108: style = 26; break;
						case 109: style = 27; break;

						default: style = 1; break;
	
					}
	
					border.style = style;
	
				}

			}

		}
		
		return border;

	}

	
	public int style;

	public double width;

	
	/**
	 * Color of the border, or an empty string.
	 * 
	 */
	public Object color;

	
	/**
	 * kind 1 gives an empty string color; any other kind gives ColorValue.EMPTY.
	 */
	public Border(int kind) {
		
		if (kind != 1) {
			color = ColorValue.EMPTY;
			return;
		}
		
		color = "";
		
	}
	
	
}
