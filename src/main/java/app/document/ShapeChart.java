/*
 * Chart of type id 2 whose text body and axes come from its attributes: attribute 26 is the text
 * body, attribute 1 selects the primary axis, and attributes 1 and 0 together select the secondary
 * axis, both built by axisFactory.
 */
package app.document;

public class ShapeChart extends ChartBase implements ChartAxisHolder {
    public final TextBody getTextBody() {
        return (TextBody) getAttributes().getAttribute(26);
    }

    @Override // app.document.ChartBase
    public int getTypeId() {
        return 2;
    }

    @Override // app.document.ChartAxisHolder
    public final ChartAxis getPrimaryAxis() {
        return axisFactory.createAxis((Integer) getAttributes().getAttribute(1));
    }

    @Override // app.document.ChartAxisHolder
    public final ChartAxis getSecondaryAxis() {
        return axisFactory.createSecondaryAxis((Integer) getAttributes().getAttribute(1), (Integer) getAttributes().getAttribute(0));
    }
}
