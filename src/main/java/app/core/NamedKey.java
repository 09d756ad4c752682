/*
 * Key made of a name and up to two enum values. Its name is composed at construction from the type
 * of primary, and equals and hashCode both use the composed name with the two enums, so equal keys
 * always hash alike.
 */
package app.core;

public class NamedKey implements HasName {

    public final Enum primary;
    public final Enum secondary;
    public final String name;


    @Override
    public final String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof NamedKey)) {
            return false;
        }

        NamedKey other = (NamedKey) obj;

        // A null secondary matches only a null secondary, and the same holds for primary below.
        if (secondary != null
                ? !secondary.equals(other.secondary)
                : other.secondary != null) {
            return false;
        }

        if (primary != null
                ? !primary.equals(other.primary)
                : other.primary != null) {
            return false;
        }

        // Name must not be null, since both equals and hashCode call it directly.
        if (!name.equals(other.name)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds name, secondary and primary in with factor 31; with name "A" and no enums this
        // gives 65 * 31 * 31 = 62465.
        int number = name.hashCode() * 31;

        if (secondary != null) {
            number += secondary.hashCode();
        }

        number = (number * 31) + ((primary != null) ? primary.hashCode() : 0);

        return number;
    }


    public NamedKey(String name, Enum primary, PaddingVariant secondary) {
        this.primary = primary;
        this.secondary = secondary;

        String result = name;

        // For a ModeVariant primary, the helper result for name and "/" is extended with the mode
        // name and, when secondary is set, "/" plus its padding name.
        if (primary instanceof ModeVariant) {
            result = androidx.appcompat.widget.b_2.a(name, "/")
                    .append(((ModeVariant) primary).mode.name)
                    .append(secondary != null ? "/" + secondary.padding.name : "")
                    .toString();
        } else if (primary instanceof KeyWrappers.PrimaryVariant) {
            // Both wrapper variants give the form name(inner), where inner is the wrapped key's
            // already composed name.
            StringBuilder builder = androidx.appcompat.widget.b_2.a(name, "(");
            NamedKey inner = ((KeyWrappers.PrimaryVariant) primary).key;
            result = androidx.constraintlayout.motion.widget.b_2.a(builder, inner.name, ")");
        } else if (primary instanceof KeyWrappers.SecondaryVariant) {
            StringBuilder builder = androidx.appcompat.widget.b_2.a(name, "(");
            NamedKey inner = ((KeyWrappers.SecondaryVariant) primary).key;
            result = androidx.constraintlayout.motion.widget.b_2.a(builder, inner.name, ")");
        }

        this.name = result;
    }
}
