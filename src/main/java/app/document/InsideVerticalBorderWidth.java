/*
 * Label whose name is the -aw-border-insidev-width property, passed to LabelBase.
 */
package app.document;

public final class InsideVerticalBorderWidth extends LabelBase
{
    public InsideVerticalBorderWidth()
    {
        super("-aw-border-insidev-width");
    }
}
