/*
 * A kind with an int value. The value is read both as a single code (1 default, 2 and 3 fixed, 6
 * auto, 7 none) and as bit flags that addFlags and setFlag combine. A static helper moves a width
 * property to a side-specific name, and another method binds a GL texture.
 */
package app.core;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.document.CandidateEntry;
import app.document.CellWidth;
import app.document.StyleConst;
import app.document.StyleProperty;
import app.document.SymbolTable;
import common.CollectionUtils;

public class TypedValue {

    public int kind;
    public int value;


    /**
     * True for values 2 through 6, and false for others such as 1 or 7.
     */
    public boolean isSizeable() {
        if (isFixed() == false) {
            int LValue = value;
            boolean LB = LValue == 4 || LValue == 5;

            if (LB == false) {
                if (!isAuto()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Flags are ORed in, so calls build up: starting from 0, types 1 and then 3 leave value 3,
     * which isFixed then reports as fixed.
     */
    public void applyCellWidth(CellWidth cellWidth) {
        int LType = cellWidth.type;
        switch (LType) {
            case 1:
                addFlags(1);
                break;
            case 2:
                addFlags(4);
                break;
            case 3:
                addFlags(2);
                break;
            default:
                throw new IllegalStateException("Unexpected cell width type.");
        }
    }

    @Override
    public String toString() {
        // Only kind 2 prints its value; the other kinds use Object's default text.
        int LKind = kind;
        switch (LKind) {
            case 2:
                return Integer.toString(value);

            default:
                return super.toString();
        }
    }

    /**
     * Maps 3 to "B", 4 to "U" and 2 or 5 to "A"; any other value gives an empty suffix.
     */
    public String getUnitSuffix() {
        String result = "";

        int LValue = value;
        switch (LValue) {
            case 3:
                result = "B";
                break;
            case 4:
                result = "U";
                break;
            case 2:
            case 5:
                result = "A";
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * When the width property is absent nothing changes.
     */
    public static void copyPropertyToLogicalSide(SymbolTable st, String widthPropName, String logicalSide) {
        CandidateEntry widthSymEntry = st.properties.find(widthPropName);
        if (widthSymEntry == null) return;

        CandidateEntry dirSymEnt = st.properties.find("direction");
        boolean rtl = dirSymEnt != null && dirSymEnt.value.matches(StyleConst.RTL);

        CandidateEntry writeSymEnt = st.properties.find("writing-mode");
        boolean vertical = writeSymEnt != null &&
                (writeSymEnt.value.matches(StyleConst.VERTICAL_RL) ||
                 writeSymEnt.value.matches(StyleConst.VERTICAL_LR));

        // Right-to-left text picks bottom when vertical and right otherwise, and left-to-right
        // text picks top or left; a missing direction or writing-mode counts as left-to-right and
        // horizontal.
        String physicalSide;
        if (rtl) {
            physicalSide = vertical ? "bottom" : "right";
        } else {
            physicalSide = vertical ? "top" : "left";
        }

        // The new name is built by the helper from logicalSide, a hyphen and the chosen side.
        String logPropName = androidx.constraintlayout.solver.widgets.analyzer.b_2.a(logicalSide, "-", physicalSide);

        if (st.getEntry(logPropName) == null) {
            // copy the value under the side-specific property name
            st.put(new StyleProperty(logPropName,
                    widthSymEntry.value));
            // The index is read before compact, and the new entry is then moved to that position
            // so it takes the width property's place; an existing side-specific property is kept
            // as it is.
            int widthPropIndex = st.properties.indexOf(widthPropName);
            st.compact();
            st.properties.moveTo(logPropName, widthPropIndex);
        }

        // The width entry is dropped whether or not a copy was made.
        st.discard(widthSymEntry.handle());
    }

    public void addFlags(int newFlags) {
        value |= newFlags;
    }

    public boolean isAuto() {
        boolean result = value == 6;
        return result;
    }

    public boolean isNone() {
        boolean result = value == 7;
        return result;
    }

    public boolean isFixed() {
        int LValue = value;
        boolean result = LValue == 2 || LValue == 3;
        return result;
    }

    public boolean isNotFixed() {
        boolean result = !isFixed();
        return result;
    }

    public boolean isDefault() {
        boolean result = value == 1 || isAuto();
        return result;
    }

    /**
     * CollectionUtils.applyFlag sets flag when set is true and clears it otherwise.
     */
    public void setFlag(int flag, boolean set) {
        value = CollectionUtils.applyFlag(value, flag, set);
    }

    /**
     * The byte argument is ignored, and both fields start at zero.
     */
    public TypedValue(byte b) {
        kind = 0;
        value = 0;
    }

    public TypedValue(int value, int kind) {
        this.kind = kind;
        // Every branch stores value unchanged, whatever the kind.
        switch (kind) {
            case 2:
                this.value = value;
                break;
            case 3:
                this.value = value;
                break;
            case 4:
                this.value = value;
                break;
            case 7:
                this.value = value;
                break;
            default:
                this.value = value;
                break;
        }
    }

    public TypedValue(int kind) {
        this((byte) 0);
        // kinds other than 4 and 6 keep the defaults of the byte constructor
        switch (kind) {
            case 4:
                this.kind = kind;
                value = 20516;
                break;
            case 6:
                this.kind = kind;
                value = 0;
                break;
            default:
                break;
        }
    }

    public void bindTexture(int textureId) {
        // Binds to the external OES target, so it needs a current GL context on the calling
        // thread.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
    }
}
