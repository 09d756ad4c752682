/*
 * Abstract base for writers whose subclasses supply header, section, box, field, image and size
 * handling, while this class holds the shared helpers. It reads length-prefixed string tables from
 * a binary reader. It writes an offset slot framed by subclass ids and the subclass buffer. It
 * emits ruby runs as OOXML elements and maps CSS declarations onto property-bag keys for cells and
 * paragraphs. It also implements a splash callback that reports itself disabled and can post a
 * launch event to an analytics helper.
 */
package app.document;

import android.content.Context;

import java.util.HashMap;

import app.core.BinaryReader;
import app.core.BinaryWriter;
import app.core.Border;
import app.core.CharStringOperator;
import app.core.ColorValue;
import app.core.KeywordTable;
import app.core.LanguageCodes;
import app.core.MathUtils;
import app.core.MessageFormatter;
import app.core.NameTable;
import app.core.NumberUtils;
import app.core.Rectangle;
import app.core.StringUtil;
import stark.common.core.splash.SplashCallback;
import stark.common.core.util.UmengUtil;

public abstract class RtfWriterBase implements SplashCallback {
    /**
     * Always returns false, so this callback reports itself as disabled.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * The settings argument is ignored.
     */
    public RtfWriterBase(int documentSettings) {
    }

    public abstract void writeHeader(FontTable fontTable);

    public abstract void writeSection(SectionBody sectionBody);

    public abstract void writeBox(LeafBox box);

    public abstract boolean writeFormula(Formula formula, boolean lastRun);

    public abstract void readElement(ElementData element);

    public abstract int getLastId();

    public abstract int getNextId();

    public void readText(BinaryReader reader, boolean flag) {
        // The length prefix is a signed 16-bit value when flag is set, and otherwise an unsigned
        // byte from 0 to 255. That many characters are decoded and passed to handleText together
        // with the same reader.
        var len = (flag ? (int) reader.readInt16() : ((int) reader.readByte() & 0xff));
        var buffer = TextDecoder.readChars(reader, flag, len);
        handleText(new String(buffer), reader);
    }

    public abstract void handleText(String text, BinaryReader reader);

    public void readStringTable(BinaryReader reader, int offset, int length) {
        // A zero length returns before any seek. Entries are then read until total is reached or
        // the stream passes offset plus length, whichever comes first.
        if (length == 0)
            return;
        reader.stream.seek(offset);
        // The count is read unsigned, so the 0xFFFF marker compares equal to 65535.
        int count = reader.readInt16() & 0xffff;
        int index = 0;
        int total = 1;
        boolean extended;
        // 0xFFFF marks the extended form: the real count follows and lengths are 16-bit
        if (count == 65535)
            extended = true;
        else
            extended = false;
        if (extended)
            count = reader.readInt16();
        // total stays 1 only when count is 0 and this size is positive; in every other case it
        // equals count. Example: count 0 and size 4 read exactly one entry.
        short extraSize = reader.readInt16();
        if (count != 0 || extraSize <= 0)
            total = count;
        int end = offset + length;
        for (; index < total && reader.stream.getPosition() < end; index++)
            readText(reader, extended);
    }

    public abstract void writeBuffer(BinaryWriter stream);

    public abstract void applyStyleSheet(PropertyBag propertyBag, CssStyleSet dictionary);

    public abstract void applyBoxStyle(LeafBox box);

    // returns the number of bytes written
    public int writeOffsetSlot(BinaryWriter writer, boolean flag) {
        // Returns 0 without writing when the next id is 0 and flag is false. Otherwise it writes a
        // 0xFFFF marker, then the next id in 32 bits when flag is set or 16 bits when not, then
        // the last id in 16 bits, then the subclass buffer. Example: flag false with a 10-byte
        // buffer returns 16.
        int nextId = getNextId();
        if (nextId == 0 && !flag)
            return 0;
        long start = writer.getStream().getPosition();
        writer.writeInt16((short) -1);
        if (flag)
            writer.writeInt32(nextId);
        else
            writer.writeInt16((short) nextId);

        writer.writeInt16((short) getLastId());
        writeBuffer(writer);

        return (int) (writer.getStream().getPosition() - start);
    }

    public abstract void beginGroup();

    public abstract void endGroup();

    public void writeRubyRun(DocxWriter runWriter, LeafBox box) {
        // Attribute 885 must hold the RubyInfo. The box style is applied before any XML is
        // emitted.
        RubyInfo ruby = (RubyInfo) box.attributes.get(885);
        applyBoxStyle(box);
        XmlOutput xml = runWriter.getXmlWriter();
        xml.startElement("w:ruby");
        xml.startElement("w:rubyPr");
        int alignment = ruby.alignment;
        NameTable names = OoxmlNames.table;
        // Alignments 1 to 5 map to distributeLetter, distributeSpace, left, right and
        // rightVertical, and any other value gives center.
        xml.writeAttribute("w:rubyAlign",
                alignment != 1
                ? alignment != 2 ? alignment != 3 ? alignment != 4 ? alignment != 5 ? "center" : "rightVertical" : "right" : "left" : "distributeSpace"
                : "distributeLetter");
        xml.writeIntAttribute("w:hps", ruby.fontSize);
        xml.writeIntAttribute("w:hpsRaise", ruby.raise);
        xml.writeIntAttribute("w:hpsBaseText", ruby.baseFontSize);
        xml.writeAttribute("w:lid", LanguageCodes.toTag(ruby.languageId, runWriter.getContext()));
        // This closes w:rubyPr. After it, w:rt holds the ruby text and w:rubyBase holds the base
        // text, both written through writeRuns.
        xml.endElement(false);
        xml.startElement("w:rt");
        writeRuns(runWriter, ruby.rubyText);
        xml.endElement(false);
        xml.startElement("w:rubyBase");
        writeRuns(runWriter, ruby.baseText);
        xml.endElement(false);
        xml.endElement(false);
        // The link is written only after w:ruby has closed, taken from the box attributes.
        writeLink(box.attributes);
    }

    public abstract void writeMeta(MetaInfo meta);

    public abstract void writeElement(PropertyBag propertyBag, ElementNode element);

    public abstract void writeShape(Shape shape);

    public abstract void flushBuffer();

    public abstract boolean hasPending();

    public abstract boolean hasMore();

    public abstract RunWriter createRunWriter(TextRun run);

    public void writeRuns(DocxWriter runWriter, NodeList runs) {
        // Each entry becomes a RunBox on the writer's document, carrying the entry's node and
        // format, and is passed to writeBox.
        for (RunEntry run : (Iterable<RunEntry>) (Iterable) runs)
            writeBox(new RunBox(runWriter.getDocument(), run.node, run.format));
    }

    public void applyCellStyle(PropertyBag propertyBag, CssStyleSet stylesheet) {
        // Properties are applied in this order: borders, fonts, paragraph properties, background,
        // character alignment. The subclass's applyStyleSheet runs last, so its values replace any
        // set earlier for the same keys.
        CssBorderReader.read(stylesheet, propertyBag);
        CssFontReader.read(stylesheet, false, propertyBag);

        applyParagraphProps(propertyBag, stylesheet);

        boolean backcolorSet;
        ColorValue backcolor = null;
        var backColorProp = stylesheet.declarations.find("background-color");

        if (backColorProp != null) {
            backColorProp.value.resolve();
            var styleConst = backColorProp.value.get();
            // Only a value of type 2 is treated as a color. Other types, or a missing declaration,
            // leave the shading untouched.
            backcolorSet = (styleConst.type == 2);
            if (backcolorSet) {
                var valueConst = (ColorConst) styleConst;
                backcolor = valueConst.color;
            }
        } else {
            backcolorSet = false;
        }

        var shade = propertyBag.getShading();
        if (backcolorSet) {
            shade.prepareChange();
            shade.texture = 0;
            shade.prepareChange();
            shade.backgroundColor = backcolor;
        }

        applyCharacterAlignment(propertyBag);
        applyStyleSheet(propertyBag, stylesheet);
    }

    public static void applyParagraphProps(PropertyBag propertyBag, CssStyleSet stylesheet) {
        // Padding sides map as top to 3, right to 2, bottom to 0 and left to 1.
        applyPaddingSide("padding-top", 3, propertyBag, stylesheet);
        applyPaddingSide("padding-right", 2, propertyBag, stylesheet);
        applyPaddingSide("padding-bottom", 0, propertyBag, stylesheet);
        applyPaddingSide("padding-left", 1, propertyBag, stylesheet);
        var styleConst = findProperty(stylesheet, "page-break-inside");
        if (styleConst != null) {
            // Any value other than avoid still writes false, so a present declaration always sets
            // 1040.
            boolean flag = (styleConst.isSameAs(StyleConst.AVOID));
            var store = (PropertyStore) propertyBag.store;
            store.setValue(1040, flag);
        }
        styleConst = findProperty(stylesheet, "page-break-before");
        if (styleConst != null) {
            // Only always sets 1060 to true; any other present value writes false.
            boolean flag = styleConst.isSameAs(StyleConst.ALWAYS);
            var store = (PropertyStore) propertyBag.store;
            store.setValue(1060, flag);
        }
        styleConst = findProperty(stylesheet, "page-break-after");
        if (styleConst != null) {
            // This checks for avoid rather than always, and any other present value writes false
            // to 1050.
            boolean flag = styleConst.isSameAs(StyleConst.AVOID);
            var store = (PropertyStore) propertyBag.store;
            store.setValue(1050, flag);
        }
        styleConst = findProperty(stylesheet, "orphans");
        // Only numeric values (type 3) count. Orphans and widows both write key 1470, and widows
        // is applied second. Example: orphans 2 with widows 0 leaves false.
        if (styleConst != null && styleConst.type == 3) {
            boolean flag = (styleConst.getNumber() > 0d);
            var store = (PropertyStore) propertyBag.store;
            store.setValue(1470, flag);
        }
        styleConst = findProperty(stylesheet, "widows");
        if (styleConst != null && styleConst.type == 3) {
            var widows = styleConst.getNumber() > 0d;
            var store = (PropertyStore) propertyBag.store;
            store.setValue(1470, widows);
        }
        styleConst = findProperty(stylesheet, "writing-mode");
        if (styleConst != null && styleConst.type == 0) {
            var text = ((TextNode2) styleConst).text;
            KeywordTable keywords = CssValues.keywords;
            // tb-rl, compared ignoring case, stores 5; any other text stores 0.
            var direction = StringUtil.equalsIgnoreCase(text, "tb-rl");
            var num = direction ? 5 : 0;

            ((PropertyStore) propertyBag.store).setValue(1480, num);
        }

        // text-indent applies only when the bag has no indent yet and the length is not NaN.
        if (!propertyBag.hasIndent()) {
            var num4 = stylesheet.getLength("text-indent");
            if (!NumberUtils.isNaN(num4))
                propertyBag.setIndent(num4);
        }
        styleConst = findProperty(stylesheet, "vertical-align");
        if (styleConst != null && styleConst.type == 0) {
            var text = ((TextNode2) styleConst).text;
            var alignment = CssValues.verticalAlign.indexOf(MessageFormatter.normalize(text));
            int num3;
            // Keyword indexes 3, 4 and 5 map to 1, 0 and 3. Every other index, including unknown
            // text, maps to 2.
            switch (alignment) {
                case 3:
                    num3 = 1;
                    break;
                case 4:
                    num3 = 0;
                    break;
                case 5:
                    num3 = 3;
                    break;
                default:
                    num3 = 2;
                    break;
            }

            var store = (PropertyStore) propertyBag.store;
            store.setValue(1510, num3);
        }
        var content = stylesheet.getText("-aw-element-wrap");
        if (StringUtil.hasText(content)) {
            var value = MessageFormatter.normalize(content);
            var value3 = TextMatcher.keywords.indexOf(value);
            // Keyword indexes 36, 37 and 38 map to 2, 0 and 1; anything else maps to 3.
            int num3 = switch (value3) {
                case 36 -> 2;
                case 37 -> 0;
                case 38 -> 1;
                default -> 3;
            };
            ((PropertyStore) propertyBag.store).setValue(1340, num3);
        }
        content = stylesheet.getText("-aw-element-anchor-vertical");
        if (StringUtil.hasText(content)) {
            var value = MessageFormatter.normalize(content);
            var num3 = 0;
            var value2 = TextMatcher.keywords.indexOf(value);
            // Keyword 20 writes 1 and keyword 27 writes 2 to 1330. For other text num3 stays 0, so
            // nothing is written.
            if (value2 != 20) {
                if (value2 == 27) {
                    num3 = 1;
                    value2 = 2;
                } else {
                    value2 = 0;
                }
            } else {
                num3 = 1;
                value2 = 1;
            }

            if (num3 != 0)
                ((PropertyStore) propertyBag.store).setValue(1330, value2);
        }
        content = stylesheet.getText("-aw-element-anchor-horizontal");
        if (StringUtil.hasText(content)) {
            int num3;
            var value = MessageFormatter.normalize(content);
            var value4 = TextMatcher.keywords.indexOf(value);
            // Keyword 20 maps to 1, 21 maps to 2, and anything else maps to 0.
            switch (value4) {
                case 20:
                    num3 = 1;
                    break;
                case 21:
                    num3 = 2;
                    break;
                default:
                    num3 = 0;
                    break;
            }

            ((PropertyStore) propertyBag.store).setValue(1320, num3);
        }
        content = stylesheet.getText("-aw-height-rule");
        if (StringUtil.hasText(content)) {
            int num3;
            var value = MessageFormatter.normalize(content);
            var value4 = TextMatcher.keywords.indexOf(value);
            // Keyword 39 gives rule 0, 40 gives rule 1, and anything else gives rule 2. Rule 2
            // also sets the stored height value to zero.
            switch (value4) {
                case 39:
                    num3 = 0;
                    break;
                case 40:
                    num3 = 1;
                    break;
                default:
                    num3 = 2;
                    break;
            }

            var heightRule = (HeightRule) propertyBag.getAttribute(1430);
            heightRule.prepareChange();
            heightRule.rule = num3;
            if (num3 == 2)
                heightRule.value = 0;
        }
        // Only the normalized text locked writes true to 1520; nothing here ever writes false.
        if ("locked".equals(MessageFormatter.normalize(stylesheet.getText("-aw-element-anchor-lock"))))
            ((PropertyStore) propertyBag.store).setValue(1520, Boolean.TRUE);
        // A length that parses goes to 1302. Otherwise a keyword picks a position code for 1300,
        // and unknown keywords give 0.
        var num5 = stylesheet.getLength("-aw-element-top");
        if (!NumberUtils.isNaN(num5))
            PropertyHelper.setLength(num5, (PropertyStore) propertyBag.store, 1302);
        else {
            content = stylesheet.getText("-aw-element-top");
            if (StringUtil.hasText(content)) {
                int position;
                switch (TextMatcher.keywords.indexOf(MessageFormatter.normalize(content))) {
                    case 2:
                        position = 2;
                        break;
                    case 30:
                        position = 1;
                        break;
                    case 32:
                        position = 3;
                        break;
                    case 41:
                        position = 4;
                        break;
                    case 42:
                        position = 5;
                        break;
                    default:
                        position = 0;
                        break;
                }
                ((PropertyStore) propertyBag.store).setValue(1300, position);
            }

        }

        num5 = stylesheet.getLength("-aw-element-left");
        // The left edge follows the same pattern: a length goes to 1292 and a keyword to 1290.
        // Here keyword 1 maps to 3.
        if (!NumberUtils.isNaN(num5))
            PropertyHelper.setLength(num5, (PropertyStore) propertyBag.store, 1292);
        else {
            content = stylesheet.getText("-aw-element-left");
            if (StringUtil.hasText(content)) {
                int position;
                switch (TextMatcher.keywords.indexOf(MessageFormatter.normalize(content))) {
                    case 1:
                        position = 3;
                        break;
                    case 2:
                        position = 2;
                        break;
                    case 41:
                        position = 4;
                        break;
                    case 42:
                        position = 5;
                        break;
                    default:
                        position = 0;
                        break;
                }
                ((PropertyStore) propertyBag.store).setValue(1290, position);
            }
        }

        num5 = stylesheet.getLength("-aw-frame-width");
        // Frame sizes and spacings are clamped at zero, so -5 becomes 0. The height is not stored
        // under a property key; it goes into HeightRule after MathUtils.toTwips.
        if (!NumberUtils.isNaN(num5))
            PropertyHelper.setLength(Math.max(0.0, num5), (PropertyStore) propertyBag.store, 1310);
        num5 = stylesheet.getLength("-aw-frame-height");
        if (!NumberUtils.isNaN(num5)) {
            var num6 = Math.max(0.0, num5);
            var heightRule2 = (HeightRule) propertyBag.getAttribute(1430);
            heightRule2.setHeight(MathUtils.toTwips(num6));
        }
        num5 = stylesheet.getLength("-aw-element-frame-hspace");
        if (!NumberUtils.isNaN(num5))
            PropertyHelper.setLength(Math.max(0.0, num5), (PropertyStore) propertyBag.store, 1500);
        num5 = stylesheet.getLength("-aw-element-frame-vspace");
        if (!NumberUtils.isNaN(num5))
            PropertyHelper.setLength(Math.max(0.0, num5), (PropertyStore) propertyBag.store, 1490);
    }

    public static void applyPaddingSide(String sideProperty, int sideIndex, PropertyBag propertyBag,
            CssStyleSet stylesheet) {
        var styleConst = findProperty(stylesheet, sideProperty);
        // Returns without any change when the side property is absent.
        if (styleConst == null)
            return;

        var num = CssValues.toPoints(styleConst);
        // A toPoints result equal to the lowest double is skipped; any other result sets the side
        // width.
        if (!NumberUtils.areEqual(num, -1.7976931348623157E+308))
            propertyBag.getPadding().getSide(sideIndex).setWidth(num, false);
    }

    public static void applyCharacterAlignment(PropertyBag propertyBag) {
        var alignmentInfo = propertyBag.getAlignmentInfo();
        // Alignments 1 to 6 are shifted down by one and stored in 1280, so 3 becomes 2. Values
        // outside that range write nothing.
        var num = alignmentInfo.alignment - 1;
        if (num >= 0 && num < 6) {
            var value = num + 0;
            if (value < 0 || value > 9)
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
            ((PropertyStore) propertyBag.store).setValue(1280, value);
        }
    }

    public static StyleConst findProperty(CssStyleSet stylesheet, String key) {
        // The declaration is resolved before its value is returned. Returns null when the key is
        // absent.
        var declaration = stylesheet.declarations.find(key);
        if (declaration == null)
            return null;
        declaration.value.resolve();
        return declaration.value.get();
    }

    public abstract void writeField(FieldNode fieldBox);

    public abstract FieldInfo createField(FieldNode fieldBox, CharStringOperator buffer);

    public abstract void writeFieldBody(FieldNode fieldBox, FieldWriter writer);

    public void reportLaunchEvent(Context context, String launchEvent) {
        // Sends the analytics event ID_AD_Launch with the given text stored under the key state.
        HashMap<String, String> map = new HashMap<>();
        map.put("state", launchEvent);
        UmengUtil.umEvent(context, "ID_AD_Launch", map);
    }

    public abstract SectionInfo getCurrentSection();

    public abstract void writeShapeImage(ImageBox imageBox, boolean isBehindText, String name, int rotation, Rectangle bounds,
            Border border);

    public abstract void writeImageBytes(ImageBox imageBox, byte[] data, Rectangle bounds, boolean isMetafile);

    public abstract int getIndexOf(LineBox box);

    public abstract int getCurrentNumber();

    public abstract int getRunLength(TextRun run);

    public abstract int getParaLength(ParagraphBox paragraph);

    public abstract int getRunWidth(TextRun run);

    public abstract int getBoxWidth(LeafBox box);

    public abstract int getFieldLength(FieldInfo field);

    public abstract int getSizeOf(SectionBox section);

    public abstract int getFieldOffset(FieldNode fieldBox);

    public abstract int getFieldEnd(FieldInfo field);

    public abstract int getFormulaSize(Formula formula);

    public abstract int getStartOf(SpanBox box);

    public abstract int getEndOf(SpanBox box);

    public abstract void writeBorderPair(EdgeBorder top, EdgeBorder bottom, BorderSettings style);

    public abstract void writeLink(ParsedUri uri);

    public abstract void setSize(double width, double height);
}
