/*
 * Field node whose writer is a NodeFormulaWriter over itself and whose keyword categories come
 * from SdtKeywords.lookup.
 */
package app.document;

import app.core.FormulaWriter;
import app.core.KeywordIndex;
import java.util.Objects;

public class SdtRunBase extends BaseFormulaNode implements ContentSource
{
    @Override public final FormulaWriter createWriter()
    {
        KeywordIndex keywords = SdtKeywords.KEYWORDS;
        // Throws NullPointerException when the document has no settings, before any writer is
        // made.
        Objects.requireNonNull(this.getStartNode().getDocument().getSettings());
        return new NodeFormulaWriter(this);
    }

    @Override
    @Deprecated public int keywordCategory(String keyword)
    {
        return SdtKeywords.lookup(keyword);
    }
}
