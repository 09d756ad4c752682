/*
 * Gathers the visible text runs and line boxes of one block node and offers helpers for subclasses
 * that lay them out. The constructor fills runs and rows once; the instance helpers read those
 * lists and the root's style, while the static helpers work on single line boxes and their owner
 * chains. rangeOf combines isLastOfRun with neighbouring line boxes to give the horizontal range a
 * line may use.
 */
package app.document;

import app.core.IntRect;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base builder that gathers the shown text runs and the line boxes of a block node.
 */
public abstract class TextLineBuilder
{
    public BlockNode root;
    /**
     * Only runs for which isShown returns true, leading runs first and then trailing runs.
     */
    public ArrayList<TextRun> runs;
    /**
     * Line boxes from the root's first line up to its last index, as returned by collectLines.
     */
    public ArrayList<LineBox> rows;

    public TextLineBuilder(BlockNode node)
    {
        ArrayList<TextRun> all;

        root = node;
        all = new ArrayList<TextRun>();
        collectRuns(all, root.getLeadingRuns(false));
        collectRuns(all, root.getTrailingRuns(false));
        this.runs = all;
        this.rows = root.collectLines
            ((LineBox)root.firstLine, root.getLastIndex());
        return;
    }

    public abstract void layout();

    public final boolean isPlaceholder()
    {
        boolean result;
        Style style;

        style = root.getStyle();
        result = style.isBidi();
        return result;
    }

    public final int borderWidth(LineBox box)
    {
        int result;
        Border border;

        // Returns 0 whenever the root style reports bidi; otherwise missing borders count as 0 and
        // present ones add their widths.
        if (isPlaceholder())
        {
            result = 0;
        }
        else
        {
            result = 0;
            border = box.leftBorder;
            if (border != null)
            {
                result += border.width();
            }
            border = box.rightBorder;
            if (border != null)
            {
                result += border.width();
            }
        }
        return result;
    }

    public final int maxRunHeight(IntRect rect)
    {
        int result;
        Iterator<TextRun> scan;
        TextRun item;
        boolean inside;

        result = 0;
        for (scan = this.runs.iterator(); scan.hasNext(); )
        {
            item = scan.next();
            // Only runs whose box lies inside the rectangle count; with no such run the result is
            // 0.
            inside = rect.contains(item.getBox(true).rect);
            if (inside)
            {
                result = Math.max(result, item.getMetrics().getHeight());
            }
        }
        return result;
    }

    public static void collectRuns(ArrayList<TextRun> out, NodeList nodes)
    {
        Iterator<TextRun> walker;
        TextRun run;
        boolean shown;

        // A null list adds nothing; otherwise hidden runs are skipped and the rest are appended in
        // list order.
        if (nodes != null)
        {
            for (walker = ((Iterable<TextRun>)(Iterable)nodes).iterator(); walker.hasNext(); )
            {
                run = walker.next();
                shown = run.isShown();
                if (shown)
                {
                    out.add(run);
                }
            }
        }
        return;
    }

    public static boolean isSimple(LineBox row)
    {
        boolean integral;
        Style style;
        DocContext inner;
        Settings settings;

        // A line is simple when it has no left border, or its style reports bidi, or the layout
        // mode in its settings is anything other than 1.
        integral = row.leftBorder == null;
        if (!integral)
        {
            style = row.getStyle();
            integral = style.isBidi();
            if (!integral)
            {
                inner = (DocContext)row.context;
                settings = (Settings)inner.settings;
                integral = settings.layoutMode != 1;
            }
        }
        return integral;
    }

    public static boolean isLastOfRun(LineBox row)
    {
        boolean same;
        LineBox item;

        // Walks following lines while they share this line's owner and continue the run, stopping
        // at the first that does not.
        for (item = (LineBox)row.next; item != null; item = (LineBox)item.next)
        {
            same = item.owner == row.owner;
            if (!same)
            {
                break;
            }
            same = item.continuesRun();
            if (!same)
            {
                break;
            }
        }
        // True when the walk ran off the end or reached a line of another owner; false when it
        // stopped on a same-owner line that does not continue the run.
        same = item == null;
        if (!same)
        {
            same = item.owner != row.owner;
        }
        return same;
    }

    public static IntRect rangeOf(LineBox row, int bottom)
    {
        IntRect result;
        LineBox head;
        LineBox prev;
        boolean multiple;
        BlockNode block;
        int right;
        int left;

        head = row.owner;
        prev = (LineBox)row.previous;
        // The range starts at the right edge of the previous line only when it has the same owner;
        // otherwise it starts at 0.
        multiple = prev != null
            && prev.owner == head;
        left = 0;
        if (multiple)
        {
            left = prev.getRight();
        }
        // The last line of a run extends to the right edge of its parent block, any other line
        // only to its own right edge.
        multiple = isLastOfRun(row);
        if (multiple)
        {
            block = (BlockNode)row.getParentBlock();
            right = block.getRight();
        }
        else
        {
            right = row.getRight();
        }
        // For example a previous right of 120, block right 500, top 40 and bottom 70 give a
        // rectangle at x 120, y 40, width 380 and height 30.
        result = new IntRect(left, row.top, right - left, bottom - row.top);
        return result;
    }

    public static TreeNode chooseStart(TreeNode initial, TreeNode fallback)
    {
        TreeNode result;
        TextCore other;
        boolean matches;

        matches = InlineElement.class.isInstance(initial);
        other = null;
        result = initial;
        if (matches)
        {
            other = (InlineElement)initial;
        }
        if (other != null)
        {
            // An inline element whose node is floating is replaced by the fallback; any other
            // initial node is returned as is.
            matches = LayoutFlags.test(((LayoutNode)other.node).isFloating());
            if (matches)
            {
                result = fallback;
            }
        }
        return result;
    }
}
