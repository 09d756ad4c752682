/*
 * Special-character tree node with type code 24 that carries an enabled flag and reaches visitors
 * through visitControlRun.
 */
package app.document;

public class ControlRunNode extends SpecialCharNode
{
    public ControlRunNode(NodeOwner parent, ParsedUri cursor, int type, boolean isValue)
    {
        super(parent, '\u0015', cursor, type);
        this.enabled = isValue;
    }

    @Override
    public boolean appliesTo(NodeVisitor visitor)
    {
        // shouldContinue turns the visitor's result into the flag that tells traversal whether to
        // go on.
        return FormulaNode.shouldContinue(visitor.visitControlRun(this));
    }

    @Override
    public int getNodeType()
    {
        return 24;
    }

    public boolean enabled;
}
