/*
 * Builds a two-way table between integer ids and the display names of all charsets the Java
 * runtime reports, and answers lookups from it in both directions. getFontForCode wraps a known id
 * in a CharsetFont, getIdByName reads the reverse map, and getFonts returns an empty map.
 */
package app.core;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class CharsetRegistry extends CharsetRegistryBase {
    public final Map<Integer, String> idToName;
    public final Map<String, Integer> nameToId;

    @Override
    public final TraceMarker getFontForCode(final int code) {
        if (this.idToName.containsKey(code)) {
            final String canonicalName = this.idToName.get(code);
            // Unknown ids return null; a known id puts its stored display name into all four name
            // fields of the descriptor.
            return new CharsetFont(new CharsetFontDescriptor(code, canonicalName, canonicalName, canonicalName, canonicalName, 1252));
        }
        return null;
    }

    @Override
    public final Integer getIdByName(final String name) {
        return this.nameToId.get(name);
    }

    public CharsetRegistry() {
        this.idToName = new HashMap<Integer, String>();
        // Name lookups ignore case, so if two display names differ only by case, the later one's
        // id replaces the earlier one.
        this.nameToId = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
        // Runtime charsets get ids starting at 65536.
        int id = 65536;
        // availableCharsets is sorted by canonical name, so ids follow that order: the first
        // charset gets 65536 and the second 65537.
        for (final Charset charset : Charset.availableCharsets().values()) {
            final String name = charset.displayName();
            this.idToName.put(id, name);
            this.nameToId.put(name, id);
            ++id;
        }
    }

    @Override
    public final Map<Integer, TraceMarker> getFonts() {
        return Collections.emptyMap();
    }
}
