/*
 * Key made of a length value, a style number and a flag. of() reuses one of three shared keys
 * built on LengthValue.DEFAULT and otherwise creates a new key.
 */
package app.document;

public final class RunStyleKey
{
    public static RunStyleKey of(LengthValue measure, int style, boolean includesMargins)
    {
        RunStyleKey key;
        // Compares references, so a LengthValue equal to DEFAULT but distinct from it, or
        // includesMargins true, always yields a new key.
        if (measure == LengthValue.DEFAULT && !includesMargins)
            switch (style)
            {
                case 0:
                    key = DEFAULT_KEY;
                    break;

                case 1:
                    key = FIRST_KEY;
                    break;

                case 2:
                    key = LAST_KEY;
                    break;

                // A style above 2 or below 0 also returns LAST_KEY, whose stored style is 2, so
                // the number passed in is not kept.
                default:
                    key = LAST_KEY;
            }
        else
            key = new RunStyleKey(measure, style, includesMargins);

        return key;
    }

    public RunStyleKey(LengthValue color, int style, boolean hasFlag)
    {
        this.color = color;
        this.style = style;
        this.hasFlag = hasFlag;
    }

    public LengthValue color;
    public int style;
    public boolean hasFlag;
    public static RunStyleKey DEFAULT_KEY;
    public static RunStyleKey FIRST_KEY;
    public static RunStyleKey LAST_KEY;

    static
    {
        // Builds the shared keys for styles 0, 1 and 2 with the flag false, matching what of()
        // returns them for.
        LengthValue defaultMeasure = LengthValue.DEFAULT;

        DEFAULT_KEY = new RunStyleKey(defaultMeasure, 0, false);
        FIRST_KEY = new RunStyleKey(defaultMeasure, 1, false);
        LAST_KEY = new RunStyleKey(defaultMeasure, 2, false);
    }
}
