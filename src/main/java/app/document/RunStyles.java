/*
 * Turns a run's character formatting into CSS declarations. writeRunStyles fills a fresh
 * RunStyleSet from the run's own properties and from its parent block's vertical alignment and
 * line spacing. It then adds each declaration of the shared defaultRunStyle whose key is still
 * missing and applies the mode overrides last. Finally it appends the result to the caller's set.
 */
package app.document;

import app.core.DocColor;
import app.core.MathUtil;
import common.StringBuilderOps;
import java.util.Objects;

/**
 * 
 * 		Builds the CSS declarations of text runs.
 * 		
 */
public final class RunStyles {
	/**
	 * Built once by the static block and shared by every call, so changes to it affect all later
	 * runs.
	 */
	public static RunStyleSet defaultRunStyle;

	/**
	 * 		Writes the CSS declarations of a run's formatting into the given style set.
	 */
	public static void writeRunStyles(RunStyleSet runStyles, ElementReader leaf, int fontSlot, int mode, FontResolver helper, ColorResolver indexer, boolean fixup) {
		RunStyleSet styleMap = new RunStyleSet();

		// helper is required, while indexer may be null.
		Objects.requireNonNull(helper);

		styleMap.setFontFamily(helper.resolve(leaf.getFontName(fontSlot), FontResolver.getHint(leaf)));
		// Complex-script or right-to-left runs take the complex size, bold and italic values.
		boolean complex = leaf.isComplexScript() || leaf.isRightToLeft();
		double fontSize = complex ? leaf.getComplexFontSize() : leaf.getFontSize();
		if (leaf.getScriptPosition() != 0) {
			// Subscript and superscript text is shrunk to two thirds, so a 12-point run is written
			// at 8 points.
			fontSize *= 0.6666666666666666;
		}

		styleMap.setLength("font-size", fontSize, 4);
		boolean bold = complex ? leaf.isComplexBold() : leaf.isBold();
		// Outline, emboss and engrave effects are also written as bold.
		if (bold || leaf.isOutline() || leaf.isEmboss() || leaf.isEngrave()) {
			styleMap.setValue("font-weight", "bold");
		}

		boolean italic = complex ? leaf.isComplexItalic() : leaf.isItalic();
		if (italic) {
			styleMap.setValue("font-style", "italic");
		}

		if (leaf.isSmallCaps()) {
			styleMap.setValue("font-variant", "small-caps");
		}

		if (leaf.isAllCaps()) {
			styleMap.setValue("text-transform", "uppercase");
		}

		KeywordList decorationProperties = new KeywordList();
		boolean strikethrough = leaf.isStrikeThrough();
		// Single and double strikethrough both become line-through, and any non-zero underline
		// kind becomes underline. When neither is set, text-decoration is none.
		if (strikethrough || leaf.isDoubleStrikeThrough()) {
			decorationProperties.add(CssKeyword.LINE_THROUGH);
		}

		boolean underline = leaf.getUnderline() != 0;
		if (underline) {
			decorationProperties.add(CssKeyword.UNDERLINE);
		}

		if (decorationProperties.getCount() == 0) {
			decorationProperties.add(CssKeyword.NONE);
		}

		styleMap.setTextDecoration(decorationProperties);
		// Property 150 must hold an Integer, which is divided by 20: 40 gives a letter-spacing of
		// 2.0. A zero value is left to the default.
		double letterSpacing = ((Integer) leaf.getProperty(150)).intValue() / 20.0;
		if (letterSpacing != 0.0) {
			styleMap.setLength("letter-spacing", letterSpacing, 4);
		}

		double verticalAdjustment = leaf.getPosition();
		// An explicit position takes precedence over the sub and super flags. When the position is
		// zero and neither flag is set, baseline comes from the defaults.
		if (verticalAdjustment != 0.0) {
			styleMap.setLength("vertical-align", verticalAdjustment, 4);
		} else {
			String verticalAlignment;
			if (leaf.isSubscript()) {
				verticalAlignment = "sub";
				styleMap.setValue("vertical-align", verticalAlignment);
			} else if (leaf.isSuperscript()) {
				verticalAlignment = "super";
				styleMap.setValue("vertical-align", verticalAlignment);
			}
		}

		// Without a color resolver the color is left to the default.
		if (indexer != null) {
			styleMap.setColor("color", indexer.resolve(leaf.getColor()));
		}

		if (leaf.isHidden()) {
			styleMap.setValue("display", "none");
		}

		// A highlight color wins over shading, which is applied only when no highlight is set.
		if (!leaf.getHighlightColor().isEmpty()) {
			styleMap.setColor("background-color", leaf.getHighlightColor());
		} else {
			ShadingStyles.apply(leaf.getShading(), styleMap);
		}

		BorderStyles.apply(leaf.getBorder(), styleMap, fixup);
		StyleOwner owner = leaf.owner;
		// Only runs owned directly by a LeafBox that has a parent block pick up block-level
		// settings.
		boolean blockAnchor = LeafBox.class.isInstance(owner);
		LeafBox runContainer = (LeafBox) (blockAnchor ? owner : null);
		PropertyBag props = null;
		if (runContainer != null && runContainer.getParentBlock() != null) {
			props = runContainer.getParentBlock().getProperties();
		}
		// Block alignments 4 and 2 add nothing here.
		if (props != null && props.getVerticalAlignment() != 4 && props.getVerticalAlignment() != 2) {
			CssKeyword verticalAlignKeyword = VerticalAlignMapper.toKeyword(props.getVerticalAlignment());
			KeywordDeclaration property = new KeywordDeclaration("vertical-align", verticalAlignKeyword, (byte) 0);
			styleMap.declarations.add(property);
		}

		if (props != null && props.getLineSpacingRule() == 2) {
			// Rule 2 turns the spacing into a percentage of 12, so 18 gives 150%. A value of 12
			// gives 100% and is omitted.
			double lineSpacing = MathUtil.round(props.getLineSpacing() / 12.0 * 100.0);
			if (lineSpacing != 100.0) {
				styleMap.setPercentage("line-height", lineSpacing);
			}
		}

		// Fill in defaults for every property not set above.
		for (Declaration decl : defaultRunStyle) {
			if (styleMap.get(decl.getKey()) == null) {
				styleMap.declarations.add(decl);
			}
		}

		// The mode bits run after the defaults, so they replace whatever the run set. Bit 4 forces
		// text-decoration none, bit 1 resets the border, and bit 2 forces a transparent
		// background.
		if ((mode & 4) != 0) {
			CssKeyword[] mappedFlags = new CssKeyword[] {CssKeyword.NONE};
			KeywordList wrappedFlags = new KeywordList();
			StringBuilderOps.addAll(wrappedFlags.items, mappedFlags);
			styleMap.setTextDecoration(wrappedFlags);
		}

		if ((mode & 1) != 0) {			
			styleMap.setBorder(CssKeyword.NONE, CssKeyword.MEDIUM, CssKeyword.CURRENT_COLOR);
		}

		if ((mode & 2) != 0) {
			// Removes the highlight or shading color before writing transparent.
			styleMap.declarations.remove("background-color");
			styleMap.setValue("background-color", "transparent");
		}

		// Nothing reaches the caller's set until every step has finished.
		runStyles.addAll(styleMap);
	}
	
	static {
		// These are defaults for properties a run may leave unset. line-height has none, so it
		// appears only when the parent block sets it.
		defaultRunStyle = new RunStyleSet();
		defaultRunStyle.setColor("color", DocColor.DEFAULT);
		defaultRunStyle.setValue("display", "inline");
		defaultRunStyle.setFontFamily("Times New Roman");
		defaultRunStyle.setLength("font-size", 10.0, 4);
		defaultRunStyle.setValue("font-style", "normal");
		defaultRunStyle.setValue("font-variant", "normal");
		defaultRunStyle.setValue("font-weight", "normal");
		defaultRunStyle.setValue("letter-spacing", "normal");
		defaultRunStyle.setValue("text-transform", "none");
		defaultRunStyle.setValue("vertical-align", "baseline");
		RunStyleSet styleMap = defaultRunStyle;
		CssKeyword[] mappedFlags = new CssKeyword[] {CssKeyword.NONE};
		KeywordList wrappedFlags = new KeywordList();
		StringBuilderOps.addAll(wrappedFlags.items, mappedFlags);
		styleMap.setTextDecoration(wrappedFlags);
		defaultRunStyle.setBorder(CssKeyword.NONE, CssKeyword.MEDIUM, CssKeyword.CURRENT_COLOR);
		defaultRunStyle.setValue("background-color", "transparent");
	}
}
