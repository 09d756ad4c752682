/*
 * Pairs field begin and end markers with the control runs that follow them and calls onMatched for
 * each accepted match. Begin and end nodes accepted by matchesVisitor are pushed on the pending
 * stack as they are visited; a control run then pops a matching end and begin from the top of that
 * stack and checks flags, skip state and levels. During onMatched the node, sibling and context
 * fields describe the match, and getResolved builds a handler for it once and caches it. Sized
 * runs get a fresh pending stack, and the enclosing state is saved on entry and restored on exit.
 */
package app.document;

import app.core.ArrayUtil;
import app.core.NodeStack;
import java.util.ArrayList;

/**
 * Base visitor that matches field begin/end pairs around control runs.
 */
public abstract class ShapeTraversal extends NodeVisitor
{
    // Field start matched for the current control run.
    public FieldBegin node;

    // The field end associated with the current node, if any.
    public FieldEnd sibling;

    // The control run being matched.
    public ControlRunNode context;

    // The resolved layout node, if one has been built.
    public BaseFormulaNode resolved;

    // State saved while traversing into a new sized run.
    public FieldBegin savedNode;
    public FieldEnd savedSibling;
    public ControlRunNode savedContext;
    public BaseFormulaNode savedResolved;
    /**
     * Markers wait on this stack until a control run consumes them; only the top is ever
     * inspected.
     */
    public NodeStack<FormulaNode> pending = new NodeStack<FormulaNode>();
    public NodeStack<FormulaNode> savedPending = new NodeStack<FormulaNode>();
    /**
     * Allowed codes for a begin marker; ignored when matchAll is set.
     */
    public int levels[];
    public boolean matchAll;

    /**
     * Both walker callbacks forward the walker's current node into the owning traversal.
     */
    public static final class Dispatcher extends LayoutWalker
    {
        public ShapeTraversal owner;

        public Dispatcher(LayoutResult context, ShapeTraversal owner)
        {
            super(context);
            this.owner = owner;
        }

        @Override
        public final void onStart()
        {
            owner.dispatch(current());
        }

        @Override
        public final void onEnd()
        {
            owner.dispatch(current());
        }
    }

    /**
     * A new Dispatcher is created for each call, so walker state does not carry over between runs.
     */
    public final void runVisitor(LayoutResult context)
    {
        Dispatcher walker;

        walker = new Dispatcher(context, this);
        walker.run();
    }

    @Override
    public int visitControlRun(ControlRunNode context)
    {
        boolean skipped;
        boolean matched;
        FieldBegin start;
        FieldEnd finish;
        int index;

        // Runs that the visitor does not accept leave the pending stack untouched.
        if (!context.matchesVisitor(this))
        {
            return 0;
        }
        // The end marker must be on top of the begin marker, so it is popped first; a skipped end
        // is dropped and the run is matched without one.
        finish = (FieldEnd)popMatching(23);
        if (finish != null)
        {
            if (finish.isSkipped())
            {
                finish = null;
            }
        }
        start = (FieldBegin)popMatching(22);
        // Without a begin marker the run is ignored, and an end popped just before is discarded
        // with it.
        if (start == null)
        {
            return 0;
        }
        matched = false;
        skipped = start.isSkipped();
        if (!skipped)
        {
            skipped = context.isSkipped();
            if (!skipped)
            {
                // Flag 0 must agree between the begin marker and the run, and also with the end
                // marker when one is present.
                matched = start.getFlag(0) == context.getFlag(0);
                if (matched)
                {
                    if (finish != null)
                    {
                        matched = start.getFlag(0) == finish.getFlag(0);
                    }
                    if (matched)
                    {
                        if (matchAll)
                        {
                            matched = true;
                        }
                        else
                        {
                            // Unless matchAll is set, the begin marker's codes must be found among
                            // the configured levels.
                            index = ArrayUtil.indexOf
                                (levels, start.codes, 0, levels.length);
                            matched = index != -1;
                        }
                    }
                }
            }
        }
        if (!matched)
        {
            return 0;
        }
        // The match fields are set only for the duration of onMatched and cleared afterwards, with
        // resolved cleared too so the next match builds a new handler.
        node = start;
        sibling = finish;
        this.context = context;
        onMatched();
        node = null;
        sibling = null;
        this.context = null;
        resolved = null;
        return 0;
    }

    public final FormulaNode popMatching(int type)
    {
        FormulaNode item;
        int actual;

        // Only the top item is examined; if it has another type the stack is left as it was and
        // null is returned.
        if (pending.size() > 0)
        {
            item = pending.peek();
            if (item != null)
            {
                actual = item.getNodeType();
                if (actual == type)
                {
                    item = pending.pop();
                    return item;
                }
            }
        }
        return null;
    }

    public final void dispatch(FormulaNode node)
    {
        try
        {
            node.accept(this);
        }
        catch (Exception cause)
        {
            // Any exception from a visit is rethrown wrapped in a RuntimeException with the
            // original as its cause.
            throw new RuntimeException(cause);
        }
    }

    public final void dispatchAll(ArrayList<FormulaNode> nodes)
    {
        for (FormulaNode node : nodes)
        {
            dispatch(node);
        }
    }

    public final BaseFormulaNode getResolved()
    {
        // The handler is built at most once per match from the current node, sibling and context.
        if (resolved == null)
        {
            resolved = LayoutUtils.createHandler(node, sibling, context);
        }
        return resolved;
    }

    /**
     * Called once for each accepted match while node, sibling and context are set.
     */
    public abstract void onMatched();

    public final boolean hasPending()
    {
        return pending.size() > 0;
    }

    @Override
    public int visitFieldEnd(FieldEnd node)
    {
        if (node.matchesVisitor(this))
        {
            pending.push(node);
        }
        return 0;
    }

    @Override
    public int visitFieldBegin(FieldBegin node)
    {
        if (node.matchesVisitor(this))
        {
            pending.push(node);
        }
        return 0;
    }

    /**
     * The current match fields and pending stack are saved and a fresh stack is used, so markers
     * inside the sized run cannot pair with markers outside it.
     */
    @Override
    public int enterSizedRun(SizedRunNode node)
    {
        savedNode = this.node;
        savedSibling = this.sibling;
        savedContext = this.context;
        savedResolved = this.resolved;
        savedPending = this.pending;
        this.node = null;
        this.sibling = null;
        this.context = null;
        this.resolved = null;
        this.pending = new NodeStack<FormulaNode>();
        return 0;
    }

    /**
     * Restores exactly the state saved by enterSizedRun, including the outer pending stack.
     */
    @Override
    public int exitSizedRun(SizedRunNode node)
    {
        this.node = savedNode;
        this.sibling = savedSibling;
        this.context = savedContext;
        this.resolved = savedResolved;
        this.pending = savedPending;
        return 0;
    }

    public ShapeTraversal(int... options)
    {
        super(0, null);
        this.levels = options;
        // Passing no options, or null, matches every level.
        this.matchAll = options == null || options.length == 0;
        return;
    }

    public static ArrayList<BaseFormulaNode> collectNodes
        (FormulaNode node, boolean matchAll, int... options)
    {
        CollectingTraversal collector;

        // A single node is dispatched into a new collector, and the collector's own list is
        // returned.
        collector = new CollectingTraversal(matchAll, options);
        collector.dispatch(node);
        return collector.nodes;
    }
 }
