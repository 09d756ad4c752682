/*
 * Field-code node that checks argument prefixes and maps control-word switches to categories.
 * hasValidPrefix first climbs from the start node, passing over ancestors of type 17 or 18. It
 * succeeds only when the first other ancestor has type 1 and the prefix value holds a separator
 * that is not a colon.
 */
package app.document;

import app.core.KeywordIndex;
import app.core.StringUtil;

/**Control word.*/
public class ControlWordNode extends BaseFormulaNode implements ContentSource
{
    public final boolean hasValidPrefix(FieldArgument prefix)
    {
        boolean found;
        FormulaNode node = this.getStartNode();
        // Example: a start node under a type 18 node under a type 1 node gives found true. Any
        // other ancestor type, or running out of ancestors, gives false.
        while (true)
        {
            node = node.getAncestor(0);
            if (node != null)
            {
                int type = node.getNodeType();
                if (type == 1)
                {
                    found = true;
                    break;
                }

                if (type == 17 || type == 18)
                    continue;
            }

            found = false;
            break;
        }

        if (found)
        {
            String value = prefix.value;
            int separator;
            // A null value, a value with no separator (findSeparator gives -1), or a colon at the
            // separator position all return false.
            if (value != null && (separator = StringUtil.findSeparator(value)) != -1
                && value.charAt(separator) != ':')
                return true;
        }

        return false;
    }

    @Override @Deprecated
    public int keywordCategory(String value)
    {
        byte category;

        // "\b" and "\i" give category 1, "\f", "\r", "\t" and "\y" give 2, and any other string
        // gives 0.
        switch (CONTROL_WORDS.indexOf(value))
        {
            case 0:
                category = 1;
                break;

            case 1:
                category = 1;
                break;

            case 2:
                category = 2;
                break;

            case 3:
                category = 2;
                break;

            case 4:
                category = 2;
                break;

            case 5:
                category = 2;
                break;

            default:
                category = 0;
        }

        return category;
    }

    public static final KeywordIndex CONTROL_WORDS = new KeywordIndex("\\b", "\\i", "\\f", "\\r", "\\t", "\\y");
}
