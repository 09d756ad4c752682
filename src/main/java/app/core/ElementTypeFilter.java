/*
 * A TypeFilter built with kind 7 that matches only the value 6.
 */
package app.core;

public final class ElementTypeFilter extends TypeFilter {
    public ElementTypeFilter(int paramInt, Target paramTarget) {
        super(paramInt, paramTarget, 7);
    }

    @Override
    public boolean matches(int paramInt) {
        return (paramInt == 6);
    }
}
