/*
 * Reprocesses row spans for a cell range at the end node of the root field. A null, removed or
 * empty range stops it early.
 */
package app.document;

import app.core.MergeTable;

public final class TableSpanFixer extends NodeFixerBase
{
    @Override public final void fixRowSpans()
    {
        if (this.cellRange == null)
            return;

        if (this.cellRange.isRemoved() || this.cellRange.isEmpty())
            return;

        boolean isKindSeven = ((BaseFormulaNode) this.root).getKind() == 7;
        MergeTable mergeTable = MergeSettings.DEFAULT;

        int kind = ((BaseFormulaNode) this.root).getKind();
        boolean isSpanKind = kind == 35
                             || kind == 95;

        // The second flag is true unless the root kind is 35 or 95, and the third is true unless
        // the kind is 7.
        SpanOptions options = new SpanOptions(this.cellRange,
                isSpanKind ^ true,
                isKindSeven ^ true);
        BlockNode block = null;
        // Runs only when start and end sit in different parents and the end's parent has type 8. A
        // shallow copy with the same properties is then placed next to that block before
        // processing.
        if (((BaseFormulaNode) this.root).getStartNode().getParent() != ((BaseFormulaNode) this.root).getEndNode().getParent() && ((BaseFormulaNode) this.root).getEndNode().getParent().getNodeType() == 8)
        {
            block = (BlockNode) ((BaseFormulaNode) this.root).getEndNode().getParent();

            BlockNode copy = (BlockNode) block.cloneNode(false);
            copy.setProperties(block.properties, null, null);
            block.getParent().insertNode(copy, block, false);
        }

        SpanProcessor.process(this.cellRange, ((BaseFormulaNode) this.root).getEndNode(), options, null, false, 23);
        if (block != null)
        {
            // After processing, the end node's current parent gives its properties and leading and
            // trailing data to the saved block, and is then removed.
            BlockNode current = (BlockNode) ((BaseFormulaNode) this.root).getEndNode().getParent();
            block.setProperties(current.properties, null, null);
            block.leadingData = current.leadingData;
            block.trailingData = current.trailingData;
            current.remove();
        }
    }

    public TableSpanFixer(BaseFormulaNode root, LayoutResult cellRange)
    {
        super(root, true);
        this.cellRange = cellRange;
    }

    public LayoutResult cellRange;
}
