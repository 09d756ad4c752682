/*
 * Builds lookup tables once, at class load, that pair short chart attribute keywords with integer
 * codes, and keeps each table in a public static field. Every table comes from
 * EnumTableFactory.create with a name array and a code array matched by position, so a name's code
 * is the entry at that name's index. A few static helpers convert between names and codes for the
 * time unit, tick mark, layout mode and data label position tables. Each helper passes a fixed
 * second argument to the table's lookup or nameOf call.
 */
package app.document;

import app.core.EnumTable;

public final class ChartEnumTables
{

  /**
   * Each field is set exactly once, in the static initializer below.
   */
  public static EnumTable stackMode;
  public static EnumTable radarStyle;
  public static EnumTable lineStyle;
  public static EnumTable shape;
  public static EnumTable areaType;
  public static EnumTable scaleMode;
  public static EnumTable tickLblPos;
  public static EnumTable tickMark;
  public static EnumTable timeUnit;
  public static EnumTable trendType;
  public static EnumTable dataLabelSource;
  public static EnumTable position;
  public static EnumTable orientationType;
  public static EnumTable labelSide;
  public static EnumTable barDirection;
  public static EnumTable alignment;
  public static EnumTable chartType;
  public static EnumTable labelDisplay;
  public static EnumTable grouping;
  public static EnumTable listMode;
  public static EnumTable sideAlign;
  public static EnumTable dispUnits;
  public static EnumTable crossBetween;
  public static EnumTable crosses;
  public static EnumTable dataLabelPos;
  public static EnumTable dispBlanksAs;
  public static EnumTable direction;
  public static EnumTable errBarType;
  public static EnumTable errValType;
  public static EnumTable textAlign;
  public static EnumTable layoutMode;
  public static EnumTable layoutTarget;
  public static EnumTable legendPos;
  public static EnumTable markerSymbol;
  public static EnumTable orientation;
  public static EnumTable pieType;
  public static EnumTable rangeMode;

  /**
   * Names and codes pair by index, so a table's two arrays must keep the same length and matching
   * order; inserting a name without its code shifts every later pairing.
   */
  static
  {
    EnumTableFactory.create(new String[] {"default", "landscape", "portrait"},
        new int[] {0, 1, 2});
    position = EnumTableFactory.create(new String[] {"b", "l", "r", "t"},
        new int[] {0, 1, 2, 3});
    barDirection = EnumTableFactory.create(new String[] {"bar", "col"},
        new int[] {0, 1});
    grouping = EnumTableFactory.create(new String[] {"clustered",
        "percentStacked", "stacked", "standard"}, new int[] {0, 1, 2, 3});
    stackMode = EnumTableFactory.create(new String[] {"stack", "stackScale",
        "stretch"}, new int[] {0, 1, 2});
    radarStyle = EnumTableFactory.create(new String[] {"filled", "marker",
        "standard"}, new int[] {0, 1, 2});
    orientationType = EnumTableFactory.create(new String[] {"col", "row"},
        new int[] {0, 1});
    // Codes here start at 2 rather than 0, so "billions" maps to 2 and "percentage" to 11.
    dispUnits = EnumTableFactory.create(new String[] {"billions",
        "hundredMillions", "hundreds", "hundredThousands", "millions",
        "tenMillions", "tenThousands", "thousands", "trillions", "percentage"},
        new int[] {2, 3, 4, 5, 6, 7, 8, 9, 10, 11});
    crossBetween = EnumTableFactory.create(new String[] {"between", "midCat"},
        new int[] {0, 1});
    crosses = EnumTableFactory.create(new String[] {"autoZero", "max", "min"},
        new int[] {0, 1, 2});
    // Codes start at 1, for example "b" is 1 and "t" is 9, so no name here maps to 0.
    dataLabelPos = EnumTableFactory.create(new String[] {"b", "bestFit", "ctr",
        "inBase", "inEnd", "l", "outEnd", "r", "t"},
        new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9});
    dispBlanksAs = EnumTableFactory.create(new String[] {"gap", "span", "zero"},
        new int[] {0, 1, 2});
    direction = EnumTableFactory.create(new String[] {"x", "y"},
        new int[] {0, 1});
    errBarType = EnumTableFactory.create(new String[] {"both", "minus", "plus"},
        new int[] {0, 1, 2});
    errValType = EnumTableFactory.create(new String[] {"cust", "fixedVal",
        "percentage", "stdDev", "stdErr"}, new int[] {0, 1, 2, 3, 4});
    textAlign = EnumTableFactory.create(new String[] {"ctr", "l", "r"},
        new int[] {1, 2, 3});
    layoutMode = EnumTableFactory.create(new String[] {"edge", "factor"},
        new int[] {0, 1});
    layoutTarget = EnumTableFactory.create(new String[] {"inner", "outer"},
        new int[] {0, 1});
    // As in textAlign above, codes start at 1, so "b" is 1 and "tr" is 5.
    legendPos = EnumTableFactory.create(new String[] {"b", "l", "r", "t", "tr"},
        new int[] {1, 2, 3, 4, 5});
    // The eleven symbols take codes 1 to 11 in list order, from "circle" as 1 to "x" as 11.
    markerSymbol = EnumTableFactory.create(new String[] {"circle", "dash",
        "diamond", "dot", "none", "picture", "plus", "square", "star",
        "triangle", "x"}, new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11});
    pieType = EnumTableFactory.create(new String[] {"bar", "pie"},
        new int[] {0, 1});
    lineStyle = EnumTableFactory.create(new String[] {"line", "lineMarker",
        "marker", "none", "smooth", "smoothMarker"},
        new int[] {0, 1, 2, 3, 4, 5});
    areaType = EnumTableFactory.create(new String[] {"area", "w"},
        new int[] {0, 1});
    shape = EnumTableFactory.create(new String[] {"box", "cone", "coneToMax",
        "cylinder", "pyramid", "pyramidToMax"}, new int[] {0, 1, 2, 3, 4, 5});
    scaleMode = EnumTableFactory.create(new String[] {"auto", "cust",
        "percent", "pos", "val"}, new int[] {0, 1, 2, 3, 4});
    orientation = EnumTableFactory.create(new String[] {"maxMin", "minMax"},
        new int[] {0, 1});
    tickLblPos = EnumTableFactory.create(new String[] {"high", "low", "nextTo",
        "none"}, new int[] {0, 1, 2, 3});
    // Codes are not in name order: "none" is paired with 3 and "out" with 2, while "cross" and
    // "in" get 0 and 1.
    tickMark = EnumTableFactory.create(new String[] {"cross", "in", "none",
        "out"}, new int[] {0, 1, 3, 2});
    // Codes start at 1: "days" is 1, "months" 2 and "years" 3.
    timeUnit = EnumTableFactory.create(new String[] {"days", "months", "years"},
        new int[] {1, 2, 3});
    trendType = EnumTableFactory.create(new String[] {"exp", "linear", "log",
        "movingAvg", "poly", "power"}, new int[] {0, 1, 2, 3, 4, 5});
    // Names here follow code order rather than alphabetical order, with "val" first as 0 and "cat"
    // last as 4.
    dataLabelSource = EnumTableFactory.create(new String[] {"val", "x", "y",
        "size", "cat"}, new int[] {0, 1, 2, 3, 4});
    labelSide = EnumTableFactory.create(new String[] {"l", "t", "r", "b"},
        new int[] {0, 1, 2, 3});
    alignment = EnumTableFactory.create(new String[] {"min", "ctr", "max"},
        new int[] {0, 1, 2});
    chartType = EnumTableFactory.create(new String[] {"boxWhisker",
        "clusteredColumn", "funnel", "paretoLine", "regionMap", "sunburst",
        "treemap", "waterfall"}, new int[] {0, 1, 2, 3, 4, 5, 6, 7});
    labelDisplay = EnumTableFactory.create(new String[] {"none",
        "bestFitOnly", "showAll"}, new int[] {0, 1, 2});
    listMode = EnumTableFactory.create(new String[] {"none", "banner",
        "overlapping"}, new int[] {0, 1, 2});
    sideAlign = EnumTableFactory.create(new String[] {"l", "r"},
        new int[] {0, 1});
    rangeMode = EnumTableFactory.create(new String[] {"inclusive", "exclusive"},
        new int[] {0, 1});
  }

  /**
   * Converts a code back to its name and passes an empty string as the second nameOf argument;
   * code 2, for example, corresponds to "months".
   */
  public static String timeUnitName(int code)
  {
    return timeUnit.nameOf(code, "");
  }

  /**
   * Works like timeUnitName but for data label positions, where code 5 corresponds to "inEnd".
   */
  public static String dataLabelPosName(int code)
  {
    return dataLabelPos.nameOf(code, "");
  }

  public static int timeUnitCode(String name)
  {
    // The second argument 1 is the code of "days" in this table.
    return timeUnit.lookup(name, 1);
  }

  public static int tickMarkCode(String name)
  {
    // The second argument 3 is the code this table gives "none".
    return tickMark.lookup(name, 3);
  }

  public static int layoutModeCode(String name)
  {
    // The second argument 1 is the code of "factor" in this table.
    return layoutMode.lookup(name, 1);
  }

  public static int dataLabelPosCode(String name)
  {
    // The second argument 0 is not among this table's codes, which run from 1 to 9.
    return dataLabelPos.lookup(name, 0);
  }

}
