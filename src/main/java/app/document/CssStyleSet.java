/*
 * Holds CSS declarations keyed by property name, each with priority flags. Offers typed getters,
 * shorthand expansion, CSS text output and value equality. Most constructors build a fresh
 * DeclarationCollection and mark it read-only; the one taking a collection uses it as given. Typed
 * getters return the first value only when the declaration has the expected type code, and
 * otherwise fall back to "", null or the most negative finite double. resolveFontFamily walks the
 * font-family entries, maps generic names to concrete faces and returns the first one the
 * paragraph context or the document's font resolver can find.
 */
package app.document;

import app.core.Color;
import app.core.FontFace;
import app.core.KeywordIndex;
import app.core.MessageFormatter;
import app.core.OrderedMap;
import common.StringBuilderOps;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**Style set parsed from CSS.*/
public final class CssStyleSet implements Iterable<Declaration>
{
    /**
     * Empty read-only set, used for EMPTY.
     */
    public CssStyleSet()
    {
        (this.declarations = new DeclarationCollection()).readOnly = true;
    }

    /**Create a style set from the specified CSS declaration.*/
    public CssStyleSet(Declaration declaration)
    {
        DeclarationCollection collection = this.declarations = new DeclarationCollection();
        collection.init();
        // The single declaration is stored under its own name.
        collection.entries.put(declaration.getName(), declaration, true);
        this.declarations.readOnly = true;
    }

    public CssStyleSet(Iterable<Declaration> declarations)
    {
        DeclarationCollection collection = this.declarations = new DeclarationCollection();
        collection.addAll(declarations);
        collection.readOnly = true;
    }

    public CssStyleSet(Declaration... decls)
    {
        DeclarationCollection collection = this.declarations = new DeclarationCollection();
        collection.init();
        Declaration[] items = decls;

        for (Declaration item : items)
        {
            collection.add(item);
        }

        this.declarations.readOnly = true;
    }

    public CssStyleSet(DeclarationCollection declarations)
    {
        // The given collection is used directly and its readOnly flag is left as it is.
        this.declarations = declarations;
    }

    public final Declaration getDeclaration(String name)
    {
        return this.declarations.get(name);
    }

    public final int getPriority(String name)
    {
        // Priority flags per name; getSpacingInfo treats bit 0 as the inherited marker.
        return this.declarations.getFlags(name);
    }

    public final int getCount()
    {
        return this.declarations.getCount();
    }

    /**Returns this set, or a rebuilt one when a shorthand property has a present longhand and no required longhand missing.*/
    public final CssStyleSet resolveInheritance()
    {
        // Example: for a shorthand whose longhands are A (required) and B, a set holding only A
        // matches, but a set holding only B does not, because the missing required A resets
        // matches and ends the inner loop.
        ArrayList<ShorthandProperty> shorthands = ShorthandProperties.ALL;
        boolean anyMatches = false;
        for (ShorthandProperty shorthand : shorthands)
        {
            boolean matches = false;
            for (LonghandInfo longhand : shorthand.getLonghands())
            {
                if (this.getDeclaration(longhand.property.name) != null)
                {
                    matches = true;
                }
                else if (longhand.isRequired)
                {
                    matches = false;
                    break;
                }
            }

            if (matches)
            {
                anyMatches = true;
                break;
            }
        }

        if (!anyMatches)
            return this;

        SymbolTable table = new SymbolTable(this);
        // Every shorthand is applied to the table, not only the one that matched.
        for (ShorthandProperty shorthand : shorthands)
        {
            shorthand.apply(table);
        }

        return table.snapshot();
    }

    public final String toCssString()
    {
        // Declarations are re-keyed by name into a map ordered by CssPropertyOrder, so the output
        // order does not depend on insertion order.
        CssPropertyOrder order = new CssPropertyOrder();
        OrderedMap sorted = new OrderedMap();
        sorted.comparator = order;
        Iterator<Declaration> source = this.declarations.iterator();
        Declaration declaration;

        while (source.hasNext())
        {
            declaration = source.next();
            sorted.put(declaration.getName(), declaration);
        }

        StringBuilder builder = new StringBuilder();

        // Example: declarations a and b, with b marked important, give "a:<value>; b:<value>
        // !important". The "; " goes only between entries, never before the first.
        for (Iterator entries = sorted.iterator(); entries.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) entries.next();
            if (builder.length() > 0)
                builder.append("; ");

            declaration = (Declaration) entry.getValue();
            String text = declaration.getName();
            if (text != null)
                builder.append(text);

            builder.append(":");
            GraphicsContext value = declaration.value;
            // An inherit value is written as the escaped inherit keyword instead of the value's
            // own text.
            if (value.isInherit)
            {
                text = CssTextUtil.escape(StyleConst.INHERIT.text);
                if (text != null)
                    builder.append(text);
            }
            else
            {
                value.appendTo(builder);
            }

            if (declaration.important)
                builder.append(" !important");
        }

        String result = builder.toString();

        return result;
    }

    @Override
    public final boolean equals(Object value)
    {
        if (StringBuilderOps.referenceEquals(null, value))
            return false;

        if (StringBuilderOps.referenceEquals(this, value))
            return true;

        boolean equal;
        // Only an exact CssStyleSet class counts, so a differing runtime class is never equal.
        if (value.getClass() != CssStyleSet.class)
        {
            equal = false;
        }
        else
        {
            CssStyleSet other = (CssStyleSet) value;
            // With equal counts, checking from this side that every name has an equal value and
            // equal priority in the other set is enough to decide equality.
            if (this.declarations.getCount() != other.declarations.getCount())
            {
                equal = false;
            }
            else
            {
                compare:
                {
                    Iterator<Declaration> items = this.declarations.iterator();
                    Declaration item;

                    // Running out of items means every declaration matched, giving true; two empty
                    // sets are therefore equal. Leaving the loop through its condition means a
                    // mismatch, giving false.
                    do
                    {
                        if (!items.hasNext())
                        {
                            equal = true;
                            break compare;
                        }

                        item = items.next();
                    }
                    while (item.valueEquals(other.getDeclaration(item.getName()))
                           && this.getPriority(item.getName()) == other.getPriority(item.getName()));

                    equal = false;
                }
            }
        }

        return equal;
    }

    @Override
    public final int hashCode()
    {
        int hash = 0;
        for (Declaration declaration : this.declarations)
        {
            // Each declaration's hash and then its priority are folded in by multiplying by 397
            // and XORing; an empty set hashes to 0.
            hash = hash * 397 ^ declaration.hashCode();
            hash = hash * 397 ^ this.getPriority(declaration.getName());
        }

        return hash;
    }

    @Override
    public final Iterator<Declaration> iterator()
    {
        return this.declarations.iterator();
    }

    /**Gets the specified color property value.*/
    public final Color getColor(String name)
    {
        Declaration declaration = this.declarations.get(name);
        // Type code 2 marks a color; any other type, or a missing name, gives null.
        return declaration != null && declaration.isOfType(2)
               ? ((CssColorValue) declaration.value.getFirst()).value : null;
    }

    /**Gets the specified double property value.*/
    public final double getDoubleValue(String name)
    {
        Declaration declaration = this.declarations.get(name);
        // Requires type code 5. A missing or differently typed declaration returns the most
        // negative finite double, which callers compare against to detect absence.
        return declaration != null && declaration.isOfType(5)
               ? ((CssDoubleValue) declaration.value.getFirst()).value : -1.7976931348623157E308D;
    }

    /**Gets the specified float property value.*/
    public final double getFloatValue(String name)
    {
        Declaration declaration = this.declarations.get(name);
        // Requires type code 3, with the same most-negative fallback as getDoubleValue.
        return declaration != null && declaration.isOfType(3)
               ? ((CssFloatValue) declaration.value.getFirst()).value : -1.7976931348623157E308D;
    }

    /**Gets the specified keyword property value.*/
    public final String getKeywordValue(String name)
    {
        Declaration declaration = this.declarations.get(name);
        // Requires type code 6 and returns "" otherwise.
        return declaration != null && declaration.isOfType(6)
               ? ((CssKeywordValue) declaration.value.getFirst()).value : "";
    }

    public final String getStringValue(String name)
    {
        Declaration declaration = this.declarations.get(name);
        // Requires type code 1 and returns "" otherwise.
        return declaration != null && declaration.isOfType(1)
               ? ((CssStringValue) declaration.value.getFirst()).value : "";
    }

    /**Gets the specified text property value.*/
    public final String getTextValue(String name)
    {
        Declaration declaration = this.declarations.get(name);
        // Requires type code 0 and returns "" otherwise.
        return declaration != null && declaration.isOfType(0)
               ? ((TextNode2) declaration.value.getFirst()).text : "";
    }

    /**Gets the specified property value as a LengthValue.*/
    public final LengthValue getSpacingInfo(String name)
    {
        Declaration declaration = this.getDeclaration(name);
        // The whole value list is converted to points, and a missing name gives 0.
        double length = declaration != null ? CssValues.listToPoints(declaration.value) : 0.0D;
        // The LengthValue flag is true only when the declaration exists and priority bit 0 is
        // clear. Example: priority 1 gives false, priority 0 gives true.
        boolean inherited = declaration == null || (this.getPriority(name) & 1) != 0;

        return new LengthValue(length, !inherited);
    }

    /**Gets the specified numeric property value.*/
    public final double getNumeric(String name)
    {
        Declaration declaration = this.getDeclaration(name);
        double result;
        // Unlike getSpacingInfo, a missing name gives the most negative finite double instead of
        // 0.
        if (declaration != null)
            result = CssValues.listToPoints(declaration.value);
        else
            result = -1.7976931348623157E308D;

        return result;
    }

    public final String resolveFontFamily(EmptyTarget paraCtx)
    {
        Declaration declaration = this.getDeclaration("font-family");
        // Returns "" when there is no font-family or its value is not a FontFamilyValue.
        if (declaration == null)
            return "";

        if (!(declaration.value instanceof FontFamilyValue))
            return "";

        String family = "";

        for (int index = 0; index < declaration.value.getCount(); ++index)
        {
            StyleConst node = declaration.value.get(index);

            String text;
            // Type 0 entries are names that go through the generic-family mapping, type 1 entries
            // are quoted strings used as written, and other entries are skipped.
            switch (node.type)
            {
                case 0:
                    text = ((TextNode2) node).text;
                    family = text;
                    String mapped;

                    // The lookup is case-insensitive. serif maps to Times New Roman, sans-serif
                    // and fantasy to Arial, cursive to Comic Sans MS, and monospace to Courier
                    // New; any other name is kept.
                    switch (genericFamilies.indexOf(MessageFormatter.toLower(text)))
                    {
                        case 0:
                            mapped = "Times New Roman";
                            break;

                        case 1:
                            mapped = "Arial";
                            break;

                        case 2:
                            mapped = "Comic Sans MS";
                            break;

                        case 3:
                            mapped = "Arial";
                            break;

                        case 4:
                            mapped = "Courier New";
                            break;

                        default:
                            mapped = family;
                    }

                    family = mapped;
                    break;

                case 1:
                    family = ((CssStringValue) node).value;
                    break;

                default:
                    continue;
            }

            FontFace font = paraCtx.findFont(family, 0);
            String resolved;
            // A face found by the paragraph context returns the face's own name, while a face
            // found through the resolver returns the family string as it stands.
            if (font != null)
            {
                resolved = font.name;
            }
            else
            {
                // With no resolver, only the paragraph context can resolve a family. Exact,
                // substitute and fallback lookups are tried in that order.
                if (paraCtx.document.fontResolver != null)
                {
                    FontSpec spec = paraCtx.getFontSpec(family);
                    font = paraCtx.document.fontResolver.findExact(family, 0, spec);
                    if (font == null)
                        font = paraCtx.document.fontResolver.findSubstitute(family, 0, spec);

                    if (font == null)
                        font = paraCtx.document.fontResolver.findFallback(family, 0, spec);
                }

                if (font != null)
                    resolved = family;
                else
                    resolved = null;
            }

            // Example: for "Foo, serif" where Foo is unknown, the loop moves on, serif becomes
            // Times New Roman, and that is returned if found.
            if (resolved != null)
                return resolved;
        }

        // When nothing resolves, this is the last family tried, or "" when no entry had type 0 or
        // 1.
        return family;
    }

    public DeclarationCollection declarations;
    public static CssStyleSet EMPTY = new CssStyleSet();
    /**
     * The keyword order fixes the switch cases in resolveFontFamily.
     */
    public static final KeywordIndex genericFamilies = new KeywordIndex("serif", "sans-serif", "cursive", "fantasy", "monospace");
}
