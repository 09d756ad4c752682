/*
 * Reads a diagram dataModel element into a DiagramData: its point list, connection list,
 * whole-diagram and background properties, and extension list. Element and attribute names are
 * matched by their index in tagNames, so each switch case number is a position in that list.
 * parseDataModel runs the outer loop and builds the lists, while readPoint, an instance method
 * that shares the same ParseContext, reads one point with its text, shape properties and
 * presentation attributes. Elements that no case handles are passed to skipUnknown and then
 * stepped over with next.
 */
package app.document;

import java.util.ArrayList;

import app.core.KeywordIndex;
import app.core.MessageFormatter;
import app.core.NumberUtils;
import app.core.StringUtil;
import common.CollectionUtils;

public final class SmartArtDataParser extends XmlPartBase
{
  public ParseContext reader;
  /**
   * Order matters: case labels refer to positions here, for example 0 is "ptLst", 15 "pt", 16
   * "AlternateContent", and 22 to 49 are the prSet attributes, so inserting or removing a name
   * renumbers every later case.
   */
  public static final KeywordIndex tagNames = new KeywordIndex("ptLst",
      "cxnLst", "whole", "bg", "extLst", "noFill", "solidFill", "gradFill",
      "blipFill", "pattFill", "grpFill", "effectLst", "effectDag", "ln", "cxn",
      "pt", "AlternateContent", "Choice", "Fallback", "spPr", "t", "prSet",
      "presAssocID", "presName", "presStyleLbl", "presStyleIdx",
      "presStyleCnt", "loTypeId", "loCatId", "qsTypeId", "qsCatId", "csTypeId",
      "csCatId", "coherent3DOff", "phldrT", "phldr", "custAng",
      "custFlipVert", "custFlipHor", "custSzX", "custSzY", "custScaleX",
      "custScaleY", "custT", "custLinFactX", "custLinFactY",
      "custLinFactNeighborX", "custLinFactNeighborY", "custRadScaleRad",
      "custRadScaleInc", "presLayoutVars", "style");

  public static DiagramData parseDataModel(ParseContext ctx)
  {
    XmlCursor xml = ctx.xml;
    // Any current element not named dataModel yields null.
    if (!"dataModel".equals(xml.getName()))
      return null;
    // parser.reader is ctx, so parser.reader.xml and xml refer to the same cursor throughout this
    // method.
    SmartArtDataParser parser = new SmartArtDataParser(ctx);
    DiagramData data = new DiagramData();
    while (xml.isElement("dataModel", 0))
    {
      switch (tagNames.indexOf(xml.getName()))
      {
        case 0 :
          // Points from pt and AlternateContent children are gathered in document order and stored
          // as an array, so an empty ptLst gives a zero-length array.
          ArrayList<DiagramPoint> ptList = new ArrayList<DiagramPoint>();
          while (parser.reader.xml.isElement("ptLst", 0))
          {
            DiagramPoint point;
            switch (tagNames.indexOf(parser.reader.xml.getName()))
            {
              case 15 :
                point = new DiagramPoint();
                parser.readPoint(point);
                ptList.add(point);
                break;
              case 16 :
                // AlternateContent: the Choice point is read into this point,
                // the Fallback point into its fallback
                point = new DiagramPoint();
                // The AlternateContent element's own attributes go into the point's attribute map
                // before its children are read.
                while (parser.reader.xml.hasNextAttribute(false))
                {
                  // A prefixed attribute is keyed as prefix:name, so prefix a with name b gives
                  // "a:b"; an unprefixed name is used as it is.
                  String attrName = StringUtil
                      .isNotEmpty(parser.reader.xml.getPrefix())
                          ? MessageFormatter.format("{0}:{1}",
                              parser.reader.xml.getPrefix(),
                              parser.reader.xml.getName())
                          : parser.reader.xml.getName();
                  CollectionUtils.put(point.getAttributes(), attrName,
                      parser.reader.xml.getValue());
                }
                parser.reader.xml.endAttributes();
                while (parser.reader.xml.isElement("AlternateContent", 0))
                {
                  switch (tagNames.indexOf(parser.reader.xml.getName()))
                  {
                    // Choice attributes are kept in their own map, apart from the AlternateContent
                    // attributes.
                    case 17 :
                      while (parser.reader.xml.hasNextAttribute(false))
                      {
                        String attrName = StringUtil
                            .isNotEmpty(parser.reader.xml.getPrefix())
                                ? MessageFormatter.format("{0}:{1}",
                                    parser.reader.xml.getPrefix(),
                                    parser.reader.xml.getName())
                                : parser.reader.xml.getName();
                        CollectionUtils.put(point.getChoiceAttributes(),
                            attrName, parser.reader.xml.getValue());
                      }
                      parser.reader.xml.endAttributes();
                      while (parser.reader.xml.isElement("Choice", 0))
                      {
                        switch (tagNames.indexOf(parser.reader.xml.getName()))
                        {
                          case 15 :
                            parser.readPoint(point);
                            break;
                          default :
                            SmartArtDataParser.skipUnknown(parser.reader.xml);
                            parser.reader.xml.next();
                            break;
                        }
                      }
                      break;
                    case 18 :
                      // A new fallback point is created for each Fallback element, even one that
                      // holds no pt.
                      point.fallback = new DiagramPoint();
                      while (parser.reader.xml.isElement("Fallback", 0))
                      {
                        switch (tagNames.indexOf(parser.reader.xml.getName()))
                        {
                          case 15 :
                            parser.readPoint(point.fallback);
                            break;
                          default :
                            SmartArtDataParser.skipUnknown(parser.reader.xml);
                            parser.reader.xml.next();
                            break;
                        }
                      }
                      break;
                    default :
                      SmartArtDataParser.skipUnknown(parser.reader.xml);
                      parser.reader.xml.next();
                      break;
                  }
                }
                // The point is added once per AlternateContent, whatever its children held.
                ptList.add(point);
                break;
              default :
                SmartArtDataParser.skipUnknown(parser.reader.xml);
                parser.reader.xml.next();
                break;
            }
          }
          // Each ptLst assigns data.points anew, so with two ptLst elements the later one's points
          // are kept.
          data.points = ptList.toArray(new DiagramPoint[0]);
          break;
        case 1 :
          ArrayList<Connection> cxnList = new ArrayList<Connection>();
          while (parser.reader.xml.isElement("cxnLst", 0))
          {
            switch (tagNames.indexOf(parser.reader.xml.getName()))
            {
              case 14 :
                Connection conn = new Connection();
                // modelId, srcId and destId default to an empty string when absent, while
                // parTransId and sibTransId default to "0"; all of them go through IdUtil.parseId.
                conn.modelId = IdUtil.parseId(parser.reader.xml.getAttr(
                    "modelId", ""));
                // A missing type attribute is read as "parOf", which is looked up in
                // connectionTypes with 0 as the second argument.
                String t = parser.reader.xml.getAttr("type", "parOf");
                conn.type = IdUtil.connectionTypes.lookup(t, 0);
                conn.srcId = IdUtil
                    .parseId(parser.reader.xml.getAttr("srcId", ""));
                conn.destId = IdUtil
                    .parseId(parser.reader.xml.getAttr("destId", ""));
                conn.srcOrd = parser.reader.xml.getIntAttr("srcOrd", 0);
                conn.destOrd = parser.reader.xml.getIntAttr("destOrd", 0);
                conn.parTransId = IdUtil.parseId(parser.reader.xml.getAttr(
                    "parTransId", "0"));
                conn.sibTransId = IdUtil.parseId(parser.reader.xml.getAttr(
                    "sibTransId", "0"));
                conn.presId = parser.reader.xml.getAttr("presId", "");
                cxnList.add(conn);
                break;
              default :
                SmartArtDataParser.skipUnknown(parser.reader.xml);
                parser.reader.xml.next();
                break;
            }
          }
          data.connections = cxnList.toArray(new Connection[0]);
          break;
        case 2 :
          // Within whole, effectLst and effectDag both add an effect and differ only in the third
          // argument to EffectFactory.create, false or true; ln is parsed by LineParser into the
          // fill field.
          OutputWriter wholeProps = new OutputWriter(9);
          while (parser.reader.xml.isElement("whole", 0))
          {
            switch (tagNames.indexOf(parser.reader.xml.getName()))
            {
              case 11 :
                wholeProps.addEffect(EffectFactory.create(parser.reader, false,
                    false));
                break;
              case 12 :
                wholeProps.addEffect(EffectFactory.create(parser.reader, false,
                    true));
                break;
              case 13 :
                wholeProps.fill = LineParser.parse(parser.reader);
                break;
              default :
                SmartArtDataParser.skipUnknown(parser.reader.xml);
                parser.reader.xml.next();
                break;
            }
          }
          data.whole = wholeProps;
          break;
        case 3 :
          OutputWriter backgroundProps = new OutputWriter(13);
          while (parser.reader.xml.isElement("bg", 0))
          {
            switch (tagNames.indexOf(parser.reader.xml.getName()))
            {
              // Cases 5 to 10 are noFill, solidFill, gradFill, blipFill, pattFill and grpFill, all
              // parsed by FillParser, and a later fill element replaces an earlier one.
              case 5 :
              case 6 :
              case 7 :
              case 8 :
              case 9 :
              case 10 :
                backgroundProps.fill = FillParser.parse(parser.reader);
                break;
              case 11 :
                backgroundProps.addEffect(EffectFactory.create(parser.reader,
                    false, false));
                break;
              case 12 :
                backgroundProps.addEffect(EffectFactory.create(parser.reader,
                    false, true));
                break;
              default :
                SmartArtDataParser.skipUnknown(parser.reader.xml);
                parser.reader.xml.next();
                break;
            }
          }
          data.background = backgroundProps;
          break;
        case 4 :
          // The extension list is parsed from the same context that holds the cursor.
          data.extLst = ExtListParser.parse(ctx);
          break;
        default :
          SmartArtDataParser.skipUnknown(xml);
          xml.next();
          break;
      }
    }
    return data;
  }

  public SmartArtDataParser(ParseContext xml)
  {
    this.reader = xml;
  }

  /**
   * Reads the current pt element's attributes and then its children into point, which
   * parseDataModel supplies as a fresh point, an AlternateContent point or a fallback point.
   */
  public final void readPoint(DiagramPoint point)
  {
    point.modelId = IdUtil.parseId(reader.xml.getAttr("modelId", ""));
    // A missing type is read as "node", and 2 is passed as the second lookup argument.
    String t = reader.xml.getAttr("type", "node");
    point.type = IdUtil.nodeTypes.lookup(t, 2);
    // cxnId defaults to "0", whereas modelId defaults to an empty string before parsing.
    point.cxnId = IdUtil.parseId(reader.xml.getAttr("cxnId", "0"));
    while (reader.xml.isElement("pt", 0))
    {
      switch (tagNames.indexOf(reader.xml.getName()))
      {
        case 4 :
          point.extLst = ExtListParser.parse(reader);
          break;
        // Index 19 is spPr, whose content TextBodyParser reads into a new TextBodyProps built from
        // the reader's document.
        case 19 :
          point.textBody = new TextBodyProps(reader.getDocument());
          TextBodyParser.parse(reader, point.textBody);
          break;
        // Index 20 is t, and TextRunParser receives the element name "t" along with the target
        // block.
        case 20 :
          point.text = new TextBlock();
          TextRunParser.parse(reader, point.text, "t");
          break;
        case 21 :
          // prSet attributes are stored by slot in the PropertyBag, with attribute index k going
          // to slot k minus 22: presAssocID (22) lands in slot 0 and custRadScaleInc (49) in slot
          // 27.
          PropertyBag props = new PropertyBag(6);
          while (reader.xml.hasNextAttribute(false))
          {
            switch (tagNames.indexOf(reader.xml.getName()))
            {
              // Each attribute is converted by its kind: presAssocID goes through IdUtil.parseId,
              // counts, angle and sizes are read as ints, scale, linear factor and radial values
              // go through parsePercent, and the rest are taken with getValue or getText.
              case 22 :
                props.setter.set(0,
                    IdUtil.parseId(reader.xml.getValue()));
                break;
              case 23 :
                props.setter.set(1, reader.xml.getValue());
                break;
              case 24 :
                props.setter.set(2, reader.xml.getValue());
                break;
              case 25 :
                props.setter.set(3, reader.xml.getIntValue());
                break;
              case 26 :
                props.setter.set(4, reader.xml.getIntValue());
                break;
              case 27 :
                props.setter.set(5, reader.xml.getValue());
                break;
              case 28 :
                props.setter.set(6, reader.xml.getValue());
                break;
              case 29 :
                props.setter.set(7, reader.xml.getValue());
                break;
              case 30 :
                props.setter.set(8, reader.xml.getValue());
                break;
              case 31 :
                props.setter.set(9, reader.xml.getValue());
                break;
              case 32 :
                props.setter.set(10, reader.xml.getValue());
                break;
              case 33 :
                props.setter.set(11, reader.xml.getText());
                break;
              case 34 :
                props.setter.set(12, reader.xml.getValue());
                break;
              case 35 :
                props.setter.set(13, reader.xml.getText());
                break;
              case 36 :
                props.setter.set(14, reader.xml.getIntValue());
                break;
              case 37 :
                props.setter.set(15, reader.xml.getText());
                break;
              case 38 :
                props.setter.set(16, reader.xml.getText());
                break;
              case 39 :
                props.setter.set(17, reader.xml.getIntValue());
                break;
              case 40 :
                props.setter.set(18, reader.xml.getIntValue());
                break;
              // For example, a custScaleX value that parses to 0.5 is stored as 50000 in slot 19.
              case 41 :
                props.setter.set(19, parsePercent(reader.xml.getValue()));
                break;
              case 42 :
                props.setter.set(20, parsePercent(reader.xml.getValue()));
                break;
              case 43 :
                props.setter.set(21, reader.xml.getText());
                break;
              case 44 :
                props.setter.set(22, parsePercent(reader.xml.getValue()));
                break;
              case 45 :
                props.setter.set(23, parsePercent(reader.xml.getValue()));
                break;
              case 46 :
                props.setter.set(24, parsePercent(reader.xml.getValue()));
                break;
              case 47 :
                props.setter.set(25, parsePercent(reader.xml.getValue()));
                break;
              case 48 :
                props.setter.set(26, parsePercent(reader.xml.getValue()));
                break;
              case 49 :
                props.setter.set(27, parsePercent(reader.xml.getValue()));
                break;
              // There is no next call here, because the loop is driven by hasNextAttribute rather
              // than by element position.
              default :
                SmartArtDataParser.skipUnknown(reader.xml);
                break;
            }
          }
          // Attribute reading is closed with endAttributes before the child elements of prSet are
          // read.
          reader.xml.endAttributes();
          while (reader.xml.isElement("prSet", 0))
          {
            switch (tagNames.indexOf(reader.xml.getName()))
            {
              // presLayoutVars is parsed by ListParser into list, and style is parsed by
              // ColorParser, using the reader's theme, into color.
              case 50 :
                props.list = ListParser.parse(reader.xml);
                break;
              case 51 :
                props.color = ColorParser.parse(reader.xml, reader.theme);
                break;
              default :
                SmartArtDataParser.skipUnknown(reader.xml);
                reader.xml.next();
                break;
            }
          }
          // The bag is attached only after both its attributes and its children have been read.
          point.propertyBag = props;
          break;
        default :
          SmartArtDataParser.skipUnknown(reader.xml);
          reader.xml.next();
          break;
      }
    }
  }

  // Scales the parsed value by 100000 and rounds it to an int
  public final int parsePercent(String s)
  {
    // A value that parses to 1.5 gives 150000, and the theme is passed to NumberParser along with
    // the string.
    return NumberUtils.toInt(NumberParser.parseDouble(s, reader.theme) * 100000.0);
  }
}
