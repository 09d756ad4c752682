/*
 * Resolves a font family name and a set of style flags to one FontFace. findFace reads matchCache
 * and otherwise builds a FamilyMatch with matchFamily, which scans the entries held by loader,
 * keeps one entry per key and turns each into a face. The flags are then relaxed step by step
 * until a face is found. findFaceWithFallback retries with a reduced name and then with the static
 * alias table, and startLoading submits the loader's background task.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class FontMatcher {
    // Cache of font matching results.
    public FontMatchCache<FamilyMatch> matchCache = new FontMatchCache<>(false);
    public HashMap<FontKey, String> fallbackNames = new HashMap<>();
    // Font sources.
    public Iterable<FontSource> sources;
    /**
     * Loads typeface metadata from supplied sources on a background executor.
     */
    public BinaryWriter loader;
    // Fallback sources.
    public Iterable<FallbackSource> fallbackSources;
    // Table of font name aliases.
    public static AliasTable aliases;

    static {
        (aliases = new AliasTable((char)0)).add("Courier", "Courier New", true);
        // Each pair maps a name to the family that findFaceWithFallback tries in its place, e.g.
        // Times is retried as Times New Roman.
        aliases.add("David Transparent", "David", true);
        aliases.add("Fixed Miriam Transparent", "Miriam Fixed", true);
        aliases.add("KaiTi_GB2312", "KaiTi", true);
        aliases.add("Miriam Transparent", "Miriam", true);
        aliases.add("Rod Transparent", "Rod", true);
        aliases.add("Times", "Times New Roman", true);
        aliases.add("FangSong_GB2312", "FangSong", true);
        aliases.add("仿宋_GB2312", "FangSong", true);
    }

    /**
     * One ArrayIterable backs both sources and loader; fallbackSources is fixed to a
     * FontConfigFallbackSource followed by a DefaultFallbackSource.
     */
    public FontMatcher(FontSource[] fontSources) {
        ArrayIterable sourceArray = new ArrayIterable(fontSources);
        this.sources = sourceArray;
        this.loader = new BinaryWriter(sourceArray);
        FallbackSource[] arr = {new FontConfigFallbackSource(), new DefaultFallbackSource()};
        this.fallbackSources = new ArrayIterable(arr);
    }

    // Match a family name
    public final FamilyMatch matchFamily(String str) {
        // Entries whose family names contain the name are used first; only when there are none are
        // entries matched on their other names, so the two passes never mix.
        ArrayList<FontEntry> candidates = new ArrayList<>();

        // Collect entries matching by family name
        for (FontEntry entry : loader.getEntries()) {
            if (entry.familyNames.contains(str)) {
                candidates.add(entry);
                candidates.size();
            }
        }
        if (candidates.size() == 0) {
            for (FontEntry entry : loader.getEntries()) {
                if (entry.names.contains(str)) {
                    candidates.add(entry);
                    candidates.size();
                }
            }
        }

        // Reduce to a single best entry per key
        EmfIndexTable<FontEntry> uniqueTable = new EmfIndexTable<>(0);
        // When two candidates share a key, the heavier weight is kept: weights 400 then 700 keep
        // 700, and 700 then 400 also keep 700. At equal weight and boldness, an italic newcomer
        // loses to an upright entry; in every other tie the later entry replaces the earlier one.
        for (FontEntry current : candidates) {
            FontEntry existing = uniqueTable.get(current.key);
            if (existing == null) {
                uniqueTable.put(current.key, current, false);
            } else {
                // Prefer the heavier entry; on a tie prefer bold, then non-italic
                int k1 = current.key;
                int w1 = current.weight;
                int w2 = existing.weight;
                FontEntry chosen = current;
                if (w1 <= w2) {
                    if (w2 <= w1) {
                        boolean bold = current.bold;
                        if (!bold || existing.bold) {
                            if (!existing.bold || bold) {
                                boolean italic = current.italic;
                                if ((italic || !existing.italic) && !existing.italic && italic) {
                                    chosen = existing;
                                }
                            } else {
                                chosen = existing;
                            }
                        }
                    } else {
                        chosen = existing;
                    }
                }
                uniqueTable.put(k1, chosen, false);
            }
        }

        // Convert to FontFace list
        ArrayList<FontFace> faces = new ArrayList<>();
        // Each surviving entry becomes a face built from its path and index.
        for (FontEntry entry : uniqueTable.entries()) {
            FaceRecordBuilder builder = new FaceRecordBuilder();
            FontFace face = builder.with(entry.path, entry.index);
            faces.add(face);
            faces.size();
        }
        return new FamilyMatch(str, faces);
    }

    public final void startLoading() {
        BinaryWriter sourceIndex = this.loader;
        // The task is created only while both the directory and the table index are still null,
        // and storing it in tableIndex makes later calls do nothing. Under the task's lock the
        // runnable is submitted only if the executor is still open, and the executor is shut down
        // right after.
        if ((Collection)sourceIndex.directory == null && (LoadTask)sourceIndex.tableIndex == null) {
            LoadTask task = new LoadTask((Iterable)sourceIndex.currentTable);
            sourceIndex.tableIndex = task;
            synchronized (task) {
                if (!task.executor.isShutdown()) {
                    task.executor.execute(task.runnable);
                    task.executor.shutdown();
                }
            }
        }
    }

    public final FontFace findFirstFace() {
        FontFace face = null;
        // Tries each loaded entry's full name with no flags and stops at the first one that
        // resolves; returns null when there are no entries or none resolves.
        for (FontEntry entry : this.loader.getEntries()) {
            face = findFaceWithFallback(entry.fullName, 0);
            if (face != null) {
                break;
            }
        }
        return face;
    }

    public final FontFace findFace(String familyName, int flags) {
        // Names that StringUtil.hasText rejects return null before the cache is touched.
        if (!StringUtil.hasText(familyName)) return null;

        // Try to get family from cache
        FamilyMatch family = matchCache.get(familyName);
        if (family == null) {
            // A failure while matching returns null and caches nothing, so the next call tries the
            // match again.
            try {
                // Try to match the family
                family = matchFamily(familyName);
                matchCache.put(familyName, family, false);
            } catch (Exception e) {
                return null;
            }
        }

        // Each fallback below clears one bit from the original flags, not from the previous try:
        // flags 5 tries 5, then 1, 5, 5, 4 and finally 0.
        FontFace face = family.faceTable.get(flags);

        // Drop one flag bit at a time.
        if (face == null) face = family.faceTable.get(flags & ~4);
        if (face == null) face = family.faceTable.get(flags & ~8);
        if (face == null) face = family.faceTable.get(flags & ~2);
        if (face == null) face = family.faceTable.get(flags & ~1);
        // No flags.
        if (face == null) face = family.faceTable.get(0);
        // Any variant.
        if (face == null) {
            // The first face in faceTable's iteration order is returned, or null for a family with
            // no faces.
            Iterator iter = family.faceTable.entries().iterator();
            if (iter.hasNext()) face = (FontFace) iter.next();
        }

        return face;
    }

    public final FontFace findFaceWithFallback(String familyName, int flags) {
        if (!StringUtil.hasText(familyName)) return null;

        // Each stage runs the full findFace lookup, cache and flag relaxation included, so one
        // call can try up to three names.
        FontFace result = findFace(familyName, flags);
        if (result != null) return result;

        // Strip the name down to its base family and retry.
        String baseFamily = MessageFormatter.cutAt(MessageFormatter.substring(familyName, MessageFormatter.DEFAULT_OPTIONS), '@');
        // The base name comes from MessageFormatter.substring with default options, cut at '@';
        // when StringUtil.hasText rejects what is left, the lookup ends with null.
        if (!StringUtil.hasText(baseFamily)) return null;

        result = findFace(baseFamily, flags);
        if (result != null) return result;

        // Check alias and retry
        boolean alias = aliases.find(baseFamily) >= 0;
        // Only names in the alias table get a third try, with their mapped family, e.g. Courier as
        // Courier New; otherwise the null from the previous step is returned.
        if (alias) {
            String aliasName = aliases.get(baseFamily);
            result = findFace(aliasName, flags);
        }
        return result;
    }
}
