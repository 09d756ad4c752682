/*
 * Applies one padding side from a CSS value to an OutputWriter, choosing the side from this
 * handler's property name.
 */
package app.document;

import app.core.KeywordIndex;
import app.core.NumberUtils;

/**Padding style.*/
public class PaddingStyleHandler extends StylePropertyHandler
{
    public PaddingStyleHandler(String styleName)
    {
        super(styleName);
    }

    @Override public final void applyPadding(GraphicsContext graphics,
            OutputWriter writer)
    {
        graphics.getCount();
        // Only the first value is converted to points. The most negative finite double marks a
        // value with no usable length, and nothing is then written.
        double padding = CssValues.valueToPoints(graphics.getFirst());
        boolean hasPadding;

        if (NumberUtils.areEqual(padding, -1.7976931348623157E308D))
        {
            hasPadding = false;
            padding = 0.0D;
        }
        else
        {
            hasPadding = true;
        }

        if (hasPadding)
        {
            // The name picks the side in PADDING_KEYS order: top, right, bottom, left. Example:
            // "-aw-padding-left" with a value of 5 points calls setPaddingLeft(5.0). A name not in
            // the list writes nothing.
            switch (PADDING_KEYS.indexOf(this.propertyName))
            {
                case 0:
                    writer.setPaddingTop(padding);
                    break;

                case 1:
                    writer.setPaddingRight(padding);
                    break;

                case 2:
                    writer.setPaddingBottom(padding);
                    break;

                case 3:
                    writer.setPaddingLeft(padding);
            }
        }
    }

    public static final KeywordIndex PADDING_KEYS = new KeywordIndex("-aw-padding-top", "-aw-padding-right", "-aw-padding-bottom", "-aw-padding-left");
}
