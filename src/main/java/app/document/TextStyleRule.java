/*
 * Defines three fixed style properties, display, font-family and white-space, and copies all of
 * them into the local style table each time applyStyles runs.
 */
package app.document;

public final class TextStyleRule extends StyleRuleBase
{
  public static CssStyleSet textStyles = new CssStyleSet(new StyleProperty("display",
      StyleConst.displayValue, (byte) 0),
      new StyleProperty("font-family", new FontFamilyValue(
          StyleConst.fontFamilyValue)),
      new StyleProperty("white-space", StyleConst.whiteSpaceValue, (byte) 0));

  @Override
  public final void applyStyles(RenderContext2 ctx, SymbolTable localStyles)
  {
    localStyles.putAll(textStyles);
  }
}
