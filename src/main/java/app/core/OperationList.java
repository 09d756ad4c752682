/*
 * Keeps operation steps in the inherited list and also, for step types 1, 2, 8 and 16, in a
 * separate list per type. append files a step by type and then adds it through addEntry; accept
 * wraps the inherited traversal between visitor.visit and visitor.end.
 */
package app.core;

import java.util.ArrayList;

public final class OperationList extends TypedList<OperationStep> {
    public int entryCount;
    public int entryLimit;
    public ArrayList<OperationStep> typed1;
    public ArrayList<OperationStep> typed2;
    public ArrayList<OperationStep> typed8;
    public ArrayList<OperationStep> typed16;

    public final int append(final OperationStep item) {
        // Steps of any other type go into no typed list but still reach addEntry, whose result is
        // returned.
        switch (item.type) {
            case 1: {
                common.StringBuilderOps.add(this.typed1, item);
                break;
            }
            case 2: {
                common.StringBuilderOps.add(this.typed2, item);
                break;
            }
            case 8: {
                common.StringBuilderOps.add(this.typed8, item);
                break;
            }
            case 16: {
                common.StringBuilderOps.add(this.typed16, item);
                break;
            }
        }
        return addEntry(item);
    }

    @Override
    public final void accept(final OperationVisitor visitor) {
        visitor.visit(this);
        super.accept(visitor);
        visitor.end();
    }

    public OperationList() {
        this.typed1 = new ArrayList<OperationStep>();
        this.typed2 = new ArrayList<OperationStep>();
        this.typed8 = new ArrayList<OperationStep>();
        this.typed16 = new ArrayList<OperationStep>();
    }

    /**
     * entryCount and entryLimit are stored and also set the initial capacities of typed8 and
     * typed16.
     */
    public OperationList(final int capacity1, final int capacity2, final int entryCount, final int entryLimit) {
        this.typed1 = new ArrayList<OperationStep>(capacity1);
        this.typed2 = new ArrayList<OperationStep>(capacity2);
        this.typed8 = new ArrayList<OperationStep>(entryCount);
        this.typed16 = new ArrayList<OperationStep>(entryLimit);
        this.entryCount = entryCount;
        this.entryLimit = entryLimit;
    }

    public final OperationStep[] asArray() {
        // Only the type-1 steps are returned, in insertion order.
        return this.typed1.toArray(new OperationStep[0]);
    }

    public final int addAllOperations(final OperationStep[] array) {
        // Returns the result of the last append, or -1 when the array is empty.
        int append = -1;
        if (array.length > 0) {
            for (int i = 0; i < array.length; ++i) {
                append = this.append(array[i]);
            }
        }
        return append;
    }
}
