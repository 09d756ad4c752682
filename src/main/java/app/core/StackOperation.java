/*
 * A stack instruction whose opcode selects a rotation of the top values, negation, equality or
 * logical AND, each on the context's integer stack.
 */
package app.core;

public final class StackOperation extends Operation {
    public final int opcode; // 操作码，用于区分不同的栈操作

    // 构造函数，初始化操作码
    public StackOperation(int opcode) {
        this.opcode = opcode;
    }

    // 执行操作
    @Override
    public final void execute(ExecutionContext executionContext) {
        switch (opcode) {
            case 0: // 循环移位操作
                // Pops the count first, then the length; an out-of-range length returns with both
                // already popped.
                int repeatCount = executionContext.pop();
                int seqLength = executionContext.pop();
                if (seqLength < 0 || seqLength > executionContext.stack.count) {
                    return;
                }
                int[] seq = new int[seqLength];
                for (int i = 0; i < seqLength; i++) {
                    seq[i] = executionContext.pop();
                }
                // Values return starting at seq[count - 1], stepping by the count's sign; for a,
                // b, c with c on top and count 2, the stack ends b, a, c.
                int index = repeatCount - 1;
                for (int j = 0; j < seqLength; j++) {
                    executionContext.stack.push(seq[Math.floorMod(index, seqLength)]);
                    index += repeatCount > 0 ? 1 : -1;
                }
                break;
            case 1: // 取负操作
                int value = -executionContext.pop();
                executionContext.stack.push(value);
                break;
            case 2: // 相等比较操作
                value = executionContext.pop();
                boolean result = executionContext.pop() == value;
                executionContext.stack.push(result ? 1 : 0);
                break;
            default: // 逻辑与操作
                // Both values are popped before the test, so two always leave the stack even when
                // the first is zero.
                boolean firstValue = executionContext.pop() != 0;
                boolean secondValue = executionContext.pop() != 0;
                executionContext.stack.push(firstValue && secondValue ? 1 : 0);
                break;
        }
    }
}
