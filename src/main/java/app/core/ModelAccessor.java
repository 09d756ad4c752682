/*
 * Base accessor that keeps one untyped target, with concrete helpers that each cast target to the
 * type they need: ObservableModel, FontFace, FontProfile, StyledElement, EntryMap, a list of
 * Refreshable, or GlyphMap. Which helpers work therefore depends on the constructor used, and a
 * helper whose cast does not match throws ClassCastException. Subclasses supply the many abstract
 * getters and setters, and the font helpers rely on two of them: isCharSupported and getErrorCode.
 */
package app.core;

import app.document.DocEntry;
import app.document.ModelEvent;
import app.document.ObservableModel;
import app.document.PropSetter;
import app.document.PropertyBag;
import app.document.StyleSheet;
import app.document.StyledElement;

import java.util.ArrayList;

public abstract class ModelAccessor {

    public Object target;

    /**
     * Null input gives null; otherwise a new map gets each entry's key and value in the order
     * entries() yields them.
     */
    public static EntryMap<DocEntry> cloneEntries(EntryMap<DocEntry> src) {
        EntryMap<DocEntry> copy = null;
        if (src != null) {
            copy = new EntryMap<>(0);
            for (DocEntry item : (Iterable<DocEntry>) (Iterable) (EntryMap.EntryView) src.entries()) {
                copy.put(item.key, item.value(), false);
            }
        }

        return copy;
    }

    /**
     * Target must be an ObservableModel. When it has no listener nothing happens; otherwise the
     * event carries id, the subclass's error code and info.
     */
    public void notifyListener(int id, String info) {
        Object tgt = target;
        if (((ObservableModel) tgt).listener != null) {
            ((ObservableModel) tgt).listener.onEvent(new ModelEvent(id, getErrorCode(), info));
        }
    }

    /**
     * Converts font units to thousandths of an em and rounds; with 2048 units per em, a width of
     * 1024 gives 500. The double arithmetic keeps em * 1000 from overflowing int.
     */
    public int toMillis(int em) {
        return NumberUtils.roundToInt(em * 1000.0 / ((FontFace) target).unitsPerEm);
    }

    /**
     * Only the low 8 bits of charCode are used, so 0x141 is looked up as 0x41. Codes with no
     * WinAnsi mapping, or whose glyph the subclass rejects, give width 0; otherwise the width
     * comes from the target FontFace's glyph map in font units.
     */
    public int getCharWidth(int charCode) {
        IntLookup winAnsi = WinAnsiEncoding.encodingMap;
        int code = (byte) charCode & 0xFF;
        boolean mapped = winAnsi.get(code) != Integer.MIN_VALUE;
        if (!mapped) {
            return 0;
        }
        int glyphIndex = WinAnsiEncoding.encodingMap.get(code);
        if (glyphIndex == Integer.MIN_VALUE) {
            glyphIndex = 63;
        }
        if (isCharSupported(glyphIndex) == false) {
            return 0;
        }
        return ((FontFace) target).glyphMap.get(glyphIndex).width;
    }

    public Bounds getBounds() {
        return ((FontProfile) target).bounds;
    }

    /**
     * The range includes both ends, and each width is followed by a space, so 65 to 66 yields
     * "[w65 w66 ]". When firstChar is greater than lastChar the result is "[]".
     */
    public String describeWidths(int firstChar, int lastChar) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int i = firstChar; i <= lastChar; ++i) {
            sb.append(toMillis(getCharWidth(i)));
            sb.append(" ");
        }
        sb.append("]");
        return sb.toString();
    }

    public void setStringProperty(String s) {
        // When StringUtil.hasText accepts s, it is stored under property 898; otherwise that
        // property is removed.
        if (StringUtil.hasText(s)) {
            ((StyledElement) target).properties.put(898, s);
        } else {
            ((StyledElement) target).removeProperty(898);
        }
    }

    public boolean hasEntries() {
        // The cast only checks the type, so a target of another type throws instead of returning;
        // a null target gives false.
        boolean result = (EntryMap) target != null;
        return result;
    }

    public void refreshAll() {
        // Target must be the list made by the int constructor, and each entry is refreshed in list
        // order.
        for (Refreshable cmd : (ArrayList<Refreshable>) target) {
            cmd.refresh();
        }
    }

    public Document getDocument() {
        Document doc = (Document) ((GlyphMap) target).owner;
        return doc;
    }

    /**
     * Returns a new map, so adding or removing entries on the result leaves target's map
     * unchanged.
     */
    public EntryMap<DocEntry> getEntries() {
        EntryMap<DocEntry> entries = (EntryMap<DocEntry>) target;
        EntryMap<DocEntry> result = cloneEntries(entries);
        return result;
    }

    public ModelAccessor(ObservableModel target) { this.target = target; }
    public ModelAccessor(FontProfile target) { this.target = target; }
    public ModelAccessor(FontFace target) { this.target = target; }

    /**
     * Kinds 4, 5 and 7 leave target null; every other kind gets an empty list for refreshAll.
     */
    public ModelAccessor(int kind) {
        if (kind != 4 && kind != 5 && kind != 7) {
            target = new ArrayList<>();
        }
    }

    public ModelAccessor(GlyphMap target) { this.target = target; }

    public abstract double getAngle();
    public abstract double getAlpha();
    public abstract double getOpacity();
    public abstract AffineMatrix getTransform();
    public abstract PropertyBag getPaintStyle();
    public abstract int getFontSize();
    public abstract int getCharSpacing();
    public abstract int getWordSpacing();
    public abstract int getStartIndex();
    public abstract int getLineCount();
    public abstract int getRowCount();
    public abstract int getColumnCount();
    public abstract double getLeftMargin();
    public abstract double getTopMargin();
    public abstract String getLabel();
    public abstract String getTitle();
    public abstract String getCaption();
    public abstract StyleSheet getStyleSheet();
    public abstract int getSize();
    public abstract double getWidth();
    public abstract double getHeight();
    public abstract int getDepth();
    public abstract double getRotation();
    public abstract int getPageIndex();
    public abstract PropSetter getBorder();
    public abstract int getErrorCode();
    public abstract double getX();
    public abstract double getY();
    public abstract double getZ();

    public abstract boolean isBold();
    public abstract boolean isItalic();
    public abstract boolean isUnderline();
    public abstract boolean isCharSupported(int code);
    public abstract boolean isEditable();
    public abstract boolean isSelectable();
    public abstract boolean isSelected();
    public abstract boolean isVisible();
    public abstract boolean isHidden();
    public abstract boolean isPrinted();
    public abstract boolean isLocked();
    public abstract boolean isAutoSize();

    public abstract void setFillColor(Token color);
    public abstract void setStrokeColor(Token color);
    public abstract void setOpacityValue(double opacity);
    public abstract void setRotationValue(double angle);
    public abstract void setScale(double xScale, boolean autoSize);
    public abstract void setOffset(double offset, boolean relative);
    public abstract void setColumnCount(int columns);
    public abstract void setLeftMargin(double leftInches);
    public abstract void setTopMargin(double topInches);
    public abstract void setCharSpacing(double spacing);
    public abstract void setBold(boolean on);
    public abstract void setItalic(boolean on);
    public abstract void setFontSize(int size);
    public abstract void setEnabled(boolean enable);
    public abstract void setPageIndex(int pageIndex);
    public abstract void setWidth(double width);
    public abstract void setHeight(double height);
    public abstract void setDepth(int depth);
    public abstract void setTitle(String title);
    public abstract void setStartIndex(int index);
    public abstract void setWordSpacing(int spacing);
    public abstract void setLineCount(int count);
    public abstract void setText(String text);
    public abstract void setRowCount(int count);

    public abstract void setRange(int start, int range);
    public abstract void setDashes(int arg1, int[] arg2);
}
