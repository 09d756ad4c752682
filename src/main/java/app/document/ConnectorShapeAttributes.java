/*
 * A shared lookup of connector attribute names, where indexOf gives positions from type (0) to
 * viewBox (7).
 */
package app.document;

import app.core.KeywordIndex;

public final class ConnectorShapeAttributes {
    public static final KeywordIndex connectorAttributes = new KeywordIndex("type", "end-glue-point", "end-shape", "line-skew", "start-glue-point", "start-shape", "d", "viewBox");
}
