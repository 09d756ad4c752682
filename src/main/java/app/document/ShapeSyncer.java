/*
 * Fills in a style's properties from the style it inherits from, syncing that parent first so the
 * child merges an already completed parent. Parents are looked up through the StyleSource, copied
 * with copyShape and merged into the child. Styles already in the processed set are skipped. Chart
 * styles of kind 3 also receive entries from the shared defaults map.
 */
package app.document;

import app.core.NodeSet;

public final class ShapeSyncer
{
  public StyleSource source;
  public NodeSet<Style> processed = new NodeSet<Style>();
  public static IntKeyedMap defaults = new IntKeyedMap();

  static
  {
    defaults.put(3060, 0);
    defaults.put(3110, new DefaultValue());
    defaults.put(3130, new DefaultValue());
    defaults.put(3120, new DefaultValue());
    defaults.put(3140, new DefaultValue());
    defaults.put(3200, new DefaultValue());
    defaults.put(3210, new DefaultValue());
    defaults.put(3150, new DefaultValue());
    defaults.put(3160, new DefaultValue());
  }

  public static Style copyShape(Style p)
  {
    Style result = Style.create(p.kind);
    result.props = p.getProps(0);
    result.geometry = p.getGeometry(0);
    if (p.kind == 3)
    {
      ChartNode chart = (ChartNode) result;
      ChartNode srcChart = (ChartNode) p;
      // The copy's style map starts from the defaults and then receives the source's extra map, so
      // entries from both are present.
      IntKeyedMap map = new IntKeyedMap();
      defaults.copyTo(map, null);
      srcChart.getExtraMap().copyTo(map, null);
      chart.styleMap = map;
      chart.extraStyles = srcChart.getExtraStyles();
    }
    return result;
  }

  public final void syncProperties(Style p)
  {
    if (processed.map.containsKey(p))
      return;
    int i = p.getKind();
    // A style that is at its default kind returns here without being added to processed.
    if (i == p.defaultKind)
      return; 
    if (i == 12287)
    {
      if (p.kind == 3)
      {
        ChartNode x = (ChartNode) p;
        // Defaults are merged unless the node's default kind is 11 and its style map is still
        // empty.
        if (x.defaultKind != 11 || x.styleMap.getCount() != 0)
          x.styleMap.mergeFrom(defaults, -1);
      }
    }
    else
    {
      // The parent is synced before it is copied, so the copy already carries everything the
      // parent inherits in turn.
      Style p1 = source.lookup(i, 12287);
      if (!processed.map.containsKey(p1))
        syncProperties(p1);
      Style p2 = ShapeSyncer.copyShape(p1);
      ColorUtil.copy(p2.geometry, p.geometry);
      p.props.mergeFrom(p2.props, 50);
      p.geometry.mergeFrom(p2.geometry, 1000);
      if (p.kind == 3)
      {
        ChartNode x = (ChartNode) p;
        ChartNode x1 = (ChartNode) p2;
        x.styleMap.mergeFrom(x1.styleMap, -1);
        x.extraStyles.mergeFrom(x1.extraStyles, -1);
      }
    }
    processed.add(p);
  }

  public ShapeSyncer(StyleSource source)
  {
    this.source = source;
  }
}
