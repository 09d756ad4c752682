/*
 * Static helpers used during document conversion: code-point script classification, style-index
 * and header/footer story mappings, quoting, colour blending and style-index warnings. The static
 * block fills shared tables once, when the class loads. processDocument is the main path: it
 * returns early unless its guard is armed and the licence check fails, then calls insertMarker on
 * the first body and on non-compact headers/footers, removeEmptyRun plus an image insertion on
 * compact ones, and finally addTrailingNotice. addTrailingNotice reorders each section's
 * headers/footers, then cuts the document after a paragraph count and appends a notice paragraph.
 * The marker and the notice runs get the same three property values.
 */
package app.document;

import app.core.ByteSink;
import app.core.ByteWriter;
import app.core.CharUtil;
import app.core.Codecs;
import app.core.Color;
import app.core.ColorConversion;
import app.core.GenericList;
import app.core.MathUtils;
import app.core.MessageFormatter;
import app.core.NumberUtils;
import app.core.ResourceEntry;
import app.core.ResourceList;
import app.core.ResourceLoader;
import app.core.ResourceRegistry;
import app.core.StreamUtils;
import common.CollectionUtils;
import common.StringBuilderOps;
import java.util.Objects;

public final class DocumentHelper {
    /**
     * Shared zero-length arrays. noInts is the order-key table read by addTrailingNotice, noChars
     * is the character set passed by isQuoted, and noBytes is the value processDocument compares a
     * shape's data against.
     */
    public static int[] noInts;

    public static byte[] noBytes;

    public static char[] noChars;

    /**
     * Stays 0 until the first processDocument call sets it. That call changes nothing else and
     * returns, so only later calls can modify a document.
     */
    private static long guard;

    /**
     * keyA and keyB are used only in processDocument's licensed check, where they are combined
     * with LicenseState.token.
     */
    private static long keyA;
    private static long keyB;

    /**
     * Each slot packs a width and height through MathUtils. Slots 7 and 13 hold the same pair
     * swapped (17 by 11 against 11 by 17), and slots 13 and 15 hold identical values.
     */
    public static long[] paperSizes;

    static {
        double sqrt2 = 2.0;
        // MathUtils.prepare runs before any fromMillimeters or fromInches call below.
        MathUtils.prepare(sqrt2);
        noInts = new int[]{};
        noBytes = new byte[]{};
        noChars = new char[]{};
        guard = 0L;
        keyA = 29273535023874148L;
        keyB = 7163086397114115428L;
        // Sizes given in millimetres or inches; the last slot stays 0
        paperSizes = new long[18];
        paperSizes[0] = MathUtils.fromMillimeters(297.0, 420.0);
        paperSizes[1] = MathUtils.fromMillimeters(210.0, 297.0);
        paperSizes[2] = MathUtils.fromMillimeters(148.0, 210.0);
        paperSizes[3] = MathUtils.fromMillimeters(250.0, 353.0);
        paperSizes[4] = MathUtils.fromMillimeters(176.0, 250.0);
        paperSizes[5] = MathUtils.fromInches(7.25, 10.5);
        paperSizes[6] = MathUtils.fromInches(8.5, 13.0);
        paperSizes[7] = MathUtils.fromInches(17.0, 11.0);
        paperSizes[8] = MathUtils.fromInches(8.5, 14.0);
        paperSizes[9] = MathUtils.fromInches(8.5, 11.0);
        paperSizes[10] = MathUtils.fromMillimeters(110.0, 220.0);
        paperSizes[11] = MathUtils.fromInches(8.47, 10.83);
        paperSizes[12] = MathUtils.fromInches(5.5, 8.5);
        paperSizes[13] = MathUtils.fromInches(11.0, 17.0);
        paperSizes[14] = MathUtils.fromInches(10.0, 14.0);
        paperSizes[15] = MathUtils.fromInches(11.0, 17.0);
        paperSizes[16] = MathUtils.fromInches(4.125, 9.5);
    }

    /**
     * Maps an integer code to a fraction between 0 and 1. Several codes share a result: 5 and 20
     * through 23 give 0.25, 8 and 14 through 18 give 0.5, 10 and 19 give 0.7, 6 and 25 give 0.3,
     * and 24 and 43 both give 0.35. Codes 0 and 65535 both give 0.0.
     */
    public static double toFraction(int arg) {
        double result;
        switch (arg) {
            case 0:
                result = 0.0;
                break;
            case 1:
                result = 1.0;
                break;
            case 2:
                result = 0.05;
                break;
            case 3:
                // This is the float value 0.1f widened to double, not the double literal 0.1, so
                // it compares unequal to 0.1.
                result = 0.10000000149011612;
                break;
            case 4:
                result = 0.2;
                break;
            case 5:
            case 20:
            case 21:
            case 22:
            case 23:
                result = 0.25;
                break;
            case 6:
            case 25:
                result = 0.3;
                break;
            case 7:
                result = 0.4;
                break;
            case 8:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                result = 0.5;
                break;
            case 9:
                result = 0.6;
                break;
            case 10:
            case 19:
                result = 0.7;
                break;
            case 11:
                result = 0.75;
                break;
            case 12:
                result = 0.8;
                break;
            case 13:
                result = 0.9;
                break;
            case 24:
                result = 0.35;
                break;
            case 65535:
                result = 0.0;
                break;
            case 35:
                result = 0.025;
                break;
            case 36:
                result = 0.075;
                break;
            case 37:
                result = 0.125;
                break;
            case 38:
                result = 0.15;
                break;
            case 39:
                result = 0.175;
                break;
            case 40:
                result = 0.225;
                break;
            case 41:
                result = 0.275;
                break;
            case 42:
                result = 0.325;
                break;
            case 43:
                result = 0.35;
                break;
            case 44:
                result = 0.375;
                break;
            case 45:
                result = 0.425;
                break;
            case 46:
                result = 0.45;
                break;
            case 47:
                result = 0.475;
                break;
            case 48:
                result = 0.525;
                break;
            case 49:
                result = 0.55;
                break;
            case 50:
                result = 0.575;
                break;
            case 51:
                result = 0.625;
                break;
            case 52:
                result = 0.65;
                break;
            case 53:
                result = 0.675;
                break;
            case 54:
                result = 0.725;
                break;
            case 55:
                result = 0.775;
                break;
            case 56:
                result = 0.825;
                break;
            case 57:
                result = 0.85;
                break;
            case 58:
                result = 0.875;
                break;
            case 59:
                result = 0.925;
                break;
            case 60:
                result = 0.95;
                break;
            case 61:
                result = 0.975;
                break;
            default:
                // Any code not listed above, such as 26 through 34, 62 and higher other than
                // 65535, or any negative value, ends here with an IllegalStateException.
                throw new IllegalStateException(Codecs.strings()
                        .decode(new byte[]{}));
        }
        return result;
    }

    /**
     * Returns classifyScript's result when it is non-zero. Otherwise the reader's attribute 400
     * decides. If it is absent the result is 0, 2 also gives 0, 1 triggers the code-point test
     * below, and any other value is returned unchanged.
     */
    public static int resolveScriptFlag(int codePoint, ElementReader reader) {
        int script = classifyScript(codePoint);
        if (script != 0) {
            return script;
        }
        Object langProp = reader.attributes.get(400);
        if (langProp == null) {
            // script is 0 here, so a missing attribute gives 0.
            return script;
        }
        int lang = (Integer) langProp;
        // With attribute value 1, code points outside 160..255 always return 1. Only 128..159 and
        // values above 255 get this far, because classifyScript already claimed 0..127.
        if (lang == 1) {
            int pending = reader.getLocaleId();
            boolean isEmphasis = false;
            if (codePoint >= 160 && codePoint <= 255) {
                boolean cyrillicRange = codePoint == 161 || codePoint == 164 || codePoint == 170 ||
                        codePoint == 173 || codePoint == 215 || codePoint == 247 ||
                        codePoint == 252 || codePoint == 167 || codePoint == 168;
                boolean diacriticRange = codePoint == 224 || codePoint == 225 || codePoint == 236 ||
                        codePoint == 237 || codePoint == 242 || codePoint == 243 ||
                        codePoint == 249 || codePoint == 250;
                // Example: 176 is in 175..180, so it is listed and isEmphasis becomes false. 200
                // is in none of the ranges, so isEmphasis becomes true and the method returns 0.
                boolean listed = cyrillicRange || diacriticRange ||
                        (codePoint >= 175 && codePoint <= 180) ||
                        (codePoint >= 182 && codePoint <= 186) ||
                        (codePoint >= 188 && codePoint <= 191) ||
                        (codePoint >= 232 && codePoint <= 234);
                isEmphasis = !listed;
                // The second test runs only when the reader's locale id is neither exempt nor
                // 1024. It turns listed values such as 224 or 233 back into emphasis, so 224
                // returns 1 for an exempt locale and 0 otherwise.
                if (!(LanguageCodes.isExempt(pending) || pending == 1024)) {
                    boolean specialRange = codePoint == 224 || codePoint == 225 || codePoint == 236 ||
                            codePoint == 237 || codePoint == 242 || codePoint == 243 ||
                            codePoint == 249 || codePoint == 250 || codePoint == 252 ||
                            (codePoint >= 232 && codePoint <= 234);
                    if (specialRange) {
                        isEmphasis = true;
                    }
                }
            }
            if (!isEmphasis) {
                return 1;
            }
            return 0;
        }
        if (lang == 2) {
            return 0;
        }
        return lang;
    }

    public static boolean isValidStyleIndex(int styleId) {
        // Only the upper bound is checked, so any negative index also counts as valid.
        return styleId < 4093;
    }

    /**
     * Maps header/footer story types 6 through 11 to indices 0 through 5, that is story minus 6.
     * headerIndexToStory is its exact inverse, and both throw for anything outside those six
     * values.
     */
    public static int storyToHeaderIndex(int story) {
        switch (story) {
            case 6: return 0;
            case 7: return 1;
            case 8: return 2;
            case 9: return 3;
            case 10: return 4;
            case 11: return 5;
            default:
                throw new IllegalStateException("This story is not a header or footer story.");
        }
    }

    public static int headerIndexToStory(int storyType) {
        switch (storyType) {
            case 0: return 6;
            case 1: return 7;
            case 2: return 8;
            case 3: return 9;
            case 4: return 10;
            case 5: return 11;
            default:
                throw new IllegalStateException("Unknown header or footer type.");
        }
    }

    // Maps the index 12287 to 4095; other values pass through
    public static int compactStyleIndex(int styleIndex) {
        // compactStyleIndex and expandStyleIndex round-trip every value except 4095 itself:
        // compacting 4095 leaves it as 4095, and expanding that gives 12287.
        return styleIndex == 12287 ? 4095 : styleIndex;
    }

    // Maps the index 4095 back to 12287; other values pass through
    public static int expandStyleIndex(int styleIndex) {
        return styleIndex == 4095 ? 12287 : styleIndex;
    }

    public static boolean isQuoted(String text) {
        // A string qualifies only if it has at least two characters and indexOfAny, searching one
        // character against noChars, reports a match at position 0 and another at the last
        // position. Null or empty text gives false without calling indexOfAny.
        boolean hasOpenQuote = true;
        if (MessageFormatter.isNullOrEmpty(text) || text.length() < 2 || MessageFormatter.indexOfAny(text, noChars, 0, 1) != 0) {
            hasOpenQuote = false;
        } else if (MessageFormatter.indexOfAny(text, noChars, text.length() - 1, 1) != text.length() - 1) {
            hasOpenQuote = false;
        }
        return hasOpenQuote;
    }

    public static String quote(String text) {
        // Each backslash is doubled before the text is wrapped in double quotes. Embedded double
        // quotes are not escaped. Example: a\b becomes "a\\b". Null text throws on replace.
        return MessageFormatter.format("\"{0}\"", text.replace("\\", "\\\\"));
    }

    /**
     * Returns 3 for 0..127, 1 for East Asian characters, 2 for the ranges tested below, and 0 for
     * everything else. ASCII is tested first, so CharUtil.isEastAsian never sees it and no ASCII
     * value can return 1 or 2.
     */
    public static int classifyScript(int codePoint) {
        if (codePoint >= 0 && codePoint <= 127) {
            return 3;
        }
        if (codePoint <= 65535 && CharUtil.isEastAsian((char) codePoint)) {
            return 1;
        }
        // Above the Basic Multilingual Plane, only the five listed blocks count as East Asian.
        // These are 131072..183983 with gaps, plus 194560..195103.
        if (codePoint > 65535) {
            if ((codePoint >= 131072 && codePoint <= 173791) ||
                    (codePoint >= 173824 && codePoint <= 177983) ||
                    (codePoint >= 177984 && codePoint <= 178207) ||
                    (codePoint >= 178208 && codePoint <= 183983) ||
                    (codePoint >= 194560 && codePoint <= 195103)) {
                return 1;
            }
        }
        // For code points up to 65535, this check and the final one together make 1424 through
        // 3711 return 2.
        if (codePoint >= 1424 && codePoint <= 3583) {
            return 2;
        }
        if (codePoint >= 64285 && codePoint <= 64335) {
            return 2;
        }
        // These two ranges, together with 64285..64335, make 64285 through 65023 and 65136 through
        // 65279 return 2.
        if ((codePoint >= 64336 && codePoint <= 65023) ||
                (codePoint >= 65136 && codePoint <= 65279)) {
            return 2;
        }
        return ((char) codePoint >= 3584 && (char) codePoint <= 3711) ? 2 : 0;
    }

    // The first call only arms the guard; later calls mark the document
    // whenever the licence state does not match the expected token.
    public static void processDocument(Document doc) {
        if (doc == null || guard == 0L) {
            guard = 29273535023874148L;
            return;
        }
        // The first message is formatted with "2022" as its argument. It and the three strings
        // below are passed later to insertMarker, addTrailingNotice and ResourceLoader.open.
        String msg2022 = MessageFormatter.format(
                Codecs.strings().decode(new byte[]{}),
                "2022"
        );
        String markerPlaceholder = Codecs.strings().decode(new byte[]{});
        String drawBoxName = Codecs.strings().decode(new byte[]{});
        String drawBoxExt = Codecs.strings().decode(new byte[]{});

        // The document is left unchanged only when the status is LICENSED and the token XOR keyA
        // equals keyB. Otherwise every step below runs.
        if (LicenseState.getStatus() == LicenseStatus.LICENSED && (LicenseState.token ^ keyA) == keyB) {
            return;
        }

        Document drawBoxDoc = doc;
        // ensureMinimum is called before getFirstSection().getBody() is dereferenced for the first
        // marker.
        doc.ensureMinimum();
        DocumentHelper.insertMarker(drawBoxDoc.getFirstSection().getBody(), msg2022);

        ResourceList<ResourceEntry> resP = ResourceRegistry.ENTRIES;
        // The resource is read fully into memory once and reused for every image below. The
        // finally block closes the sink even when readAll throws.
        ByteSink sink = ResourceLoader.open(drawBoxExt, Document.class);
        byte[] drawBoxData;
        try {
            drawBoxData = StreamUtils.readAll(sink);
        } finally {
            sink.close();
        }

        SectionCollection sectionIt1 = doc.getSections();
        Objects.requireNonNull(sectionIt1);
        NodeIterator sectionIt = new NodeIterator<>(sectionIt1);
        while (sectionIt.hasNext()) {
            Section section = (Section) sectionIt.next();
            // Types 1 and 3 are added when missing, so the inner loop below also visits them.
            if (section.getHeadersFooters().getByType(1) == null) {
                section.getHeadersFooters().add(new SizedRunNode(doc, 1));
            }
            if (section.getHeadersFooters().getByType(3) == null) {
                section.getHeadersFooters().add(new SizedRunNode(doc, 3));
            }

            HeaderFooterCollection paraIt1 = section.getHeadersFooters();
            Objects.requireNonNull(paraIt1);
            NodeIterator paraIt = new NodeIterator<>(paraIt1);
            while (paraIt.hasNext()) {
                SizedRunNode para = (SizedRunNode) paraIt.next();
                // Non-compact headers/footers only get the marker text. Compact ones go on to get
                // an image.
                if (!para.isCompact()) {
                    insertMarker(para, markerPlaceholder);
                    continue;
                }
                Document paraContent = para.getDocument();
                if (paraContent == null) continue;
                // A document whose only section has an empty body is skipped.
                if (paraContent.firstChild == paraContent.lastChild &&
                        paraContent.getFirstSection().getBody().isEmpty()) {
                    continue;
                }
                // Only the first shape is examined, and only when it is text-anchored. Its data is
                // hashed, and the comparison below uses that hash.
                if (para.getShapes().getCount() > 0 && para.getShapes().get(0).isTextAnchored()) {
                    LayoutHelper layoutHelper = para.getShapes().get(0).getLayoutHelper();
                    byte[] setFlags = layoutHelper.getData();
                    byte[] extracted = CollectionUtils.hash(3, setFlags, setFlags.length);
                    // Skip when the existing shape already carries the expected data
                    if (ByteWriter.contentEquals(extracted, noBytes)) {
                        continue;
                    }
                }
                // Ensures the header/footer ends with a paragraph, so getFirstParagraph below has
                // a target.
                DocumentHelper.removeEmptyRun(para);

                DocumentBuilder writer = new DocumentBuilder(paraContent);
                writer.moveTo(para.getFirstParagraph(), 0);
                Integer type = 2;
                byte[] imageData = drawBoxData;
                // The image is inserted at offset 0 of the first paragraph. Attributes 913 and 911
                // are both set to 2, and the opacity of 0.85 and transparency of 0.15 add up to
                // 1.0.
                Shape shape = writer.insertImage(imageData, 0, 0.0d, 0, 0.0d, -1.0d, -1.0d, 3);
                shape.attributes.set(913, type);
                Integer type2 = 2;
                shape.attributes.set(911, type2);
                shape.getLayoutHelper().owner.getFill().setOpacity(0.85);
                shape.getLayoutHelper().owner.getFill().setTransparency(0.15);
            }
        }

        // The trailing notice is added once, after all sections have been processed.
        DocumentHelper.addTrailingNotice(doc, drawBoxName);
    }

    // Returns false when a paragraph already ends the node (looking through nested tags)
    public static boolean isEmptyRun(BoxContainer b_container) {
        // Walks down through last children. A node of type 8 gives false, a type 28 tag is
        // descended into, and anything else or no child gives true. It can also change the tree:
        // when a tag's last child is a type 5 box whose first row has a single marked cell, a new
        // Paragraph is appended inside the tag before the walk moves on.
        BoxContainer node = b_container;
        while (true) {
            FormulaNode formulaNode = node.getLastChild();
            if (formulaNode == null) {
                return true;
            }
            int mark = formulaNode.getNodeType();
            if (mark == 8) {
                return false;
            }
            if (mark != 28) {
                return true;
            }
            StructuredTag paraMark = (StructuredTag) formulaNode;
            FormulaNode tagChild = paraMark.getLastChild();
            if (tagChild != null && tagChild.getNodeType() == 5) {
                CompoundShape box = (CompoundShape) tagChild;
                if (box.getRows().getCount() > 0 && box.getFirstRow().getCells().getCount() == 1 && box.getFirstRow().getFirstCell().format.isMarked()) {
                    paraMark.insert(new Paragraph(paraMark.getOwner()), paraMark.lastChild, true);
                }
            }
            node = (BoxContainer) formulaNode;
        }
    }

    /**
     * Despite its name, this adds rather than removes. When isEmptyRun reports true, it appends a
     * new Paragraph owned by the same owner as the container's last child. Afterwards the
     * container ends in a paragraph.
     */
    public static void removeEmptyRun(BoxContainer b_container) {
        if (!isEmptyRun(b_container)) {
            return;
        }
        Paragraph newRun = new Paragraph(b_container.getOwner());
        b_container.insert(newRun, b_container.lastChild, true);
    }

    // =========================================================================
    // Add Trailing Notice
    // =========================================================================
    public static void addTrailingNotice(Document doc, String text) {
        // Reorder each section's headers and footers by the noInts table
        SectionCollection sections = doc.getSections();
        Objects.requireNonNull(sections);
        NodeIterator sectionsIt1 = new NodeIterator<>(sections);
        while (sectionsIt1.hasNext()) {
            Section research = (Section) sectionsIt1.next();
            GenericList acquire = new GenericList<>();
            HeaderFooterCollection children = research.getHeadersFooters();
            Objects.requireNonNull(children);
            NodeIterator childrenIt1 = new NodeIterator<>(children);
            while (childrenIt1.hasNext()) {
                SizedRunNode captured = (SizedRunNode) childrenIt1.next();
                // Each child is removed from the section while being collected, keyed by the
                // noInts entry at its size. getSize must therefore be a valid index into that
                // table.
                acquire.add(noInts[captured.getSize()], captured);
                captured.remove();
            }
            // Re-add children sorted by their order key
            for (int si = 0; si < acquire.count; si++) {
                // Inserting each entry before the body puts all headers/footers ahead of the body,
                // in the list's order.
                research.insertBefore((SizedRunNode) acquire.getValue(si), research.getBody());
            }
        }

        int targetPara = 198; // number of paragraphs kept before the notice
        NodeCollection paras = new NodeCollection<>(doc, 8, true);
        Paragraph lastBeforePageBreak = null;
        int boundaryEligible = 0; // count of paragraphs seen so far
        int pendingBreaks = 0;    // balance of opening (22) and closing (24) nodes
        NodeIterator paraIt1 = new NodeIterator<>(paras);
        while (paraIt1.hasNext()) {
            Paragraph candidate = (Paragraph) paraIt1.next();
            // Only paragraphs whose parent is of type 3 or 7 can become the cut point, and only
            // their child nodes of type 22 and 24 change the balance. Paragraphs under other
            // parents still raise the count.
            if (candidate.getParentNode().getNodeType() == 3 || candidate.getParentNode().getNodeType() == 7) {
                NodeIterator postings1 = new NodeIterator<>(candidate);
                while (postings1.hasNext()) {
                    int postingType = ((FormulaNode) postings1.next()).getNodeType();
                    if (postingType == 22) {
                        pendingBreaks++;
                    } else if (postingType == 24) {
                        pendingBreaks--;
                    }
                }
                lastBeforePageBreak = candidate;
            }
            boundaryEligible++;
            // The cut happens at the first paragraph past 198 (the 199th) where a candidate exists
            // and the 22/24 balance is zero. With 198 or fewer paragraphs nothing is removed and
            // no notice is added.
            if (boundaryEligible > targetPara && lastBeforePageBreak != null && pendingBreaks == 0) {
                if (lastBeforePageBreak.getAncestor(0).getNodeType() == 4) {
                    // Skipping keeps the same candidate, so the cut waits for a later candidate
                    // that is not under a type 4 ancestor.
                    continue;
                }
                // The candidate's end-mark formatting is cleared, then everything after it up to
                // the document's last child is removed.
                RangeTools.setFormat(lastBeforePageBreak.getEndMark().format, null);
                RangeTools.removeAfter(lastBeforePageBreak, false, doc.lastChild, false, 1);

                TextBox insertAnchor = new TextBox(doc, text, new TextStyle2());
                // These are the same property values insertMarker gives its marker: 160 set to
                // accent colour, 60 set to true and 190 set to 24.
                insertAnchor.properties.set(160, Color.ACCENT);
                insertAnchor.properties.set(60, BoolExpr.TRUE);
                insertAnchor.properties.set(190, 24);

                Paragraph paragraph = new Paragraph(doc, new ElementSink(), new TextStyle2());
                paragraph.insert(insertAnchor, paragraph.lastChild, true);

                BoxContainer wrapper = doc.getLastSection().getBody();
                wrapper.insert(paragraph, wrapper.lastChild, true);
                // The break stops the scan, so at most one notice is ever appended.
                break;
            }
        }
    }

    // =========================================================================
    // Blend Colors
    // =========================================================================
    public static Color blendColors(Color arg1, Color arg2, double arg3) {
        // arg3 is the weight of arg1: 0 returns arg2 and 1 returns arg1, without any conversion.
        if (arg3 == 0.0) {
            return arg2;
        }
        if (arg3 == 1.0) {
            return arg1;
        }
        // For two grays, the result has alpha 0xFF and equal red, green and blue. These come from
        // the value computed from arg3, arg2's gray level and arg1's gray level scaled by arg3.
        if (arg1.isGray() && arg2.isGray()) {
            double val1 = arg1.getGrayLevel() * arg3;
            int g = (int) androidx.constraintlayout.motion.utils.a_2.a(1.0, arg3, arg2.getGrayLevel(), val1);
            return new Color(0xFF, g, g, g);
        }

        Color result;
        if (arg3 == 0.0) {
            result = arg2;
        } else if (arg3 == 1.0) {
            result = arg1;
        } else {
            // Only the first three components are combined, and the results are written back into
            // weights2. They are then converted to RGB through the TO_RGB matrix.
            double[] weights = ColorConversion.toComponents(arg1);
            double[] weights2 = ColorConversion.toComponents(arg2);
            for (int k = 0; k < 3; k++) {
                double scaled = weights[k] * arg3;
                weights2[k] = androidx.constraintlayout.motion.utils.a_2.a(1.0, arg3, weights2[k], scaled);
            }
            double[] finalWeights = NumberUtils.multiply(ColorConversion.TO_RGB, weights2);
            // Packing starts from 0xFF as alpha, and each value is shifted in as one byte. With
            // three values the result is 0xFF followed by three bytes in order.
            int packed = 0xFF;
            for (double w : finalWeights) {
                packed = (packed << 8) | StringBuilderOps.toByte(w);
            }
            result = new Color(packed);
        }
        return result;
    }

    // =========================================================================
    // Insert Marker
    // =========================================================================
    public static void insertMarker(Story bRun, String markerText) {
        Document subdoc = bRun.getDocument();
        // A document whose only section has an empty body gets no marker.
        if (subdoc.firstChild == subdoc.lastChild && subdoc.getFirstSection().getBody().isEmpty()) {
            return;
        }
        // When the first run of the first paragraph already has the marker text, nothing is added.
        // Repeated calls therefore insert the marker only once.
        if (bRun.getFirstParagraph() != null) {
            TextBox lastBox = bRun.getFirstParagraph().getFirstRun();
            if (lastBox != null && MessageFormatter.equalsText(lastBox.text, markerText)) {
                return;
            }
        }

        // Create marker paragraph and insert it before the story's first child
        TextBox marker = new TextBox(bRun.getOwner(), markerText, new TextStyle2());
        marker.properties.set(160, Color.ACCENT);
        marker.properties.set(60, BoolExpr.TRUE);
        marker.properties.set(190, 24);

        BoxContainer wrapRun = new Paragraph(bRun.getOwner(), new ElementSink(), new TextStyle2());
        wrapRun.insert(marker, wrapRun.lastChild, true);

        Paragraph needNewPg = bRun.getFirstParagraph();
        // Before the marker paragraph is placed ahead of it, attribute 1060 is set to false on the
        // old first paragraph's attached formatting target.
        if (needNewPg != null && needNewPg.getFormatting().isAttached()) {
            ((AttributeStore) needNewPg.getFormatting().target)
                    .setAttribute(1060, Boolean.FALSE);
        }
        // Inserting before firstChild makes the marker paragraph the story's new first child.
        bRun.insert(wrapRun, bRun.firstChild, false);
    }

    // =========================================================================
    // Check Style Index
    // =========================================================================
    public static boolean checkStyleIndex(StyleNode style, WarningCallback sink, int extra) {
        // Returns true for any index below 4093. Otherwise it returns false, and also reports a
        // warning with code 1 and the caller's extra value when a sink is given.
        if (isValidStyleIndex(style.index)) {
            return true;
        }
        if (sink != null) {
            String notification = MessageFormatter.format(
                    "Style '{0}' has style index unsupported by target format.",
                    style.name
            );
            sink.warning(new WarningInfo(1, extra, notification));
        }
        return false;
    }

    public static String stripQuotes(String input) {
        // Passes the double-quote character to MessageFormatter.trim.
        return MessageFormatter.trim(input, '"');
    }

}
