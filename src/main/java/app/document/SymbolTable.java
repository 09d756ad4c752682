/*
 * Wraps a Store of declarations keyed by name and shares it copy-on-write. snapshot marks the
 * store shared and hands it to a CssStyleSet. Every method that writes calls compact first, which
 * swaps a shared store for a fresh copy of its dictionary and hash index, so a snapshot keeps its
 * contents. Writes use either insert plus setFlags or prepareWrite plus dict.put.
 */
package app.document;

import app.core.HashIndex;
import app.core.MessageFormatter;
import app.core.StringMap;
import java.util.Iterator;
import java.util.Objects;

public final class SymbolTable implements Iterable<Declaration> {
    public Store table;

    /**
     * Erases the name from the dictionary, then unlinks it from the hash index chain. It walks
     * bucket hashOf % buckets.length, comparing first the stored hash and then the key. It returns
     * early when there is no index or no buckets.
     */
    public final void removeKey(final String name) {
        MessageFormatter.matches(name, MessageFormatter.normalizeKey(name));
        this.compact();
        final Store table = this.table;
        MessageFormatter.matches(name, MessageFormatter.normalizeKey(name));
        table.prepareWrite();
        table.dict.erase(name);
        final HashIndex hash = table.hash;
        if (hash == null || hash.buckets == null) {
            return;
        }
        final int hashOf = hash.hashOf(name);
        final int bucket = hashOf % hash.buckets.length;
        int previous = -1;
        int i = hash.buckets[bucket];
        while (i >= 0) {
            if (hash.hashes[i] == hashOf) {
                if (hash.keysEqual(hash.keys.get(i), name)) {
                    // A match at the chain head moves the bucket to the next entry; otherwise the
                    // predecessor is linked past it.
                    if (previous < 0) {
                        hash.buckets[bucket] = hash.next[i];
                    }
                    else {
                        hash.next[previous] = hash.next[i];
                    }
                    // A hash of -1 marks the slot free, and compact's scans skip it by requiring
                    // hashes >= 0. The slot is then pushed onto the free list.
                    hash.hashes[i] = -1;
                    hash.next[i] = hash.freeHead;
                    hash.keys.set(i, null);
                    hash.values[i] = 0;
                    hash.freeHead = i;
                    // count grows with each freed slot, so compact treats capacity - count as the
                    // number of live entries.
                    ++hash.count;
                    ++hash.version;
                    return;
                }
            }
            previous = i;
            i = hash.next[i];
        }
    }

    // Copies a store that is shared with a snapshot before it is written to.
    public final void compact() {
        // Does nothing unless the store is shared. Otherwise it copies the hash index and then the
        // dictionary into a new, unshared Store, leaving the old store to the snapshot.
        final Store table = this.table;
        if (!table.shared) {
            return;
        }
        final HashIndex hash = table.hash;
        HashIndex hashCopy;
        copyHash: {
            if (hash != null) {
                // Live entry count; when it is zero the index copy stays null.
                final int size = hash.capacity - hash.count;
                if (size > 0) {
                    hashCopy = new HashIndex(size);
                    final int version = hash.version;
                    int current = -1;
                    // The version is captured before the scan. If the source changes meanwhile,
                    // the loop exits and IllegalStateException is thrown.
                    while (version == hash.version) {
                        boolean found;
                        // Advances to the next slot with a non-negative hash; running past
                        // capacity ends the scan.
                        while (true) {
                            ++current;
                            if (current >= hash.capacity) {
                                current = -1;
                                found = false;
                                break;
                            }
                            if (hash.hashes[current] >= 0) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            break copyHash;
                        }
                        if (current == -1) {
                            throw new IllegalStateException("An enumeration should be started before accessing current key or value.");
                        }
                        final String key = hash.keys.get(current);
                        if (current == -1) {
                            throw new IllegalStateException("An enumeration should be started before accessing current key or value.");
                        }
                        hashCopy.put(key, hash.values[current], true);
                    }
                    throw new IllegalStateException("The dictionary has been changed, the enumeration can not proceed.");
                }
            }
            hashCopy = null;
        }
        final StringMap dict = table.dict;
        // The size only presizes the copy; a null dictionary then fails in requireNonNull.
        final int size = dict != null ? dict.size() : 0;
        final StringMap dictCopy = new StringMap<>(size);
        Objects.requireNonNull(dict, "dictionary");
        final int version = dict.version;
        int current = -1;
        while (version == dict.version) {
            boolean found;
            while (true) {
                ++current;
                if (current >= dict.capacity) {
                    current = -1;
                    found = false;
                    break;
                }
                if (dict.hashes[current] >= 0) {
                    found = true;
                    break;
                }
            }
            if (found) {
                if (current == -1) {
                    throw new IllegalStateException("An enumeration should be started before accessing current key or value.");
                }
                final String key = (String) dict.keys.get(current);
                if (current == -1) {
                    throw new IllegalStateException("An enumeration should be started before accessing current key or value.");
                }
                dictCopy.put(key, dict.values.get(current), true);
                continue;
            }
            // Reached once every live dictionary slot has been copied.
            this.table = new Store(dictCopy, hashCopy);
            return;
        }
        throw new IllegalStateException("The dictionary has been changed, the enumeration can not proceed.");
    }

    /**
     * An empty store returns CssStyleSet.EMPTY without being marked. Otherwise the store is marked
     * shared, so the next write copies it first.
     */
    public final CssStyleSet snapshot() {
        if (this.table.getCount() != 0) {
            final Store table = this.table;
            table.shared = true;
            return new CssStyleSet(table);
        }
        return CssStyleSet.EMPTY;
    }

    public SymbolTable() {
        this.table = new Store();
    }

    /**
     * The argument is cast to CssStyleSet. Each incoming declaration is inserted unless it is not
     * important while the existing one of the same name is. For example, an important existing
     * color survives a normal incoming color. Flags are reset to 0 for every name either way.
     */
    public final void mergeEntries(final Iterable<Declaration> iterable) {
        this.compact();
        for (final Declaration declaration : (CssStyleSet)iterable) {
            boolean b = declaration.important;
            if (!b) {
                final Declaration find = this.table.find(declaration.name());
                boolean b2;
                if (find != null && find.important) {
                    b2 = false;
                }
                else {
                    b2 = true;
                }
                b = b2;
            }
            if (b) {
                this.table.insert(declaration.name(), declaration);
            }
            this.table.setFlags(declaration.name(), 0);
        }
    }

    /**
     * Inserts without an importance check and clears the name's flags.
     */
    public final void add(final Declaration declaration) {
        this.compact();
        this.table.insert(declaration.name(), declaration);
        this.table.setFlags(declaration.name(), 0);
    }

    /**
     * Sets bit 0x1 in the name's flags and keeps the other bits.
     */
    public final void addFlag(final String s) {
        this.compact();
        final Store table = this.table;
        table.setFlags(s, table.flagsOf(s) | 0x1);
    }

    /**
     * Skips null declarations and names already present; compact runs only when a write follows.
     */
    public final void putIfAbsent(final Declaration declaration) {
        if (declaration != null && this.table.find(declaration.name()) == null) {
            this.compact();
            final Store table = this.table;
            table.prepareWrite();
            table.dict.put(declaration.name(), declaration, true);
        }
    }

    public final Declaration getEntry(final String s) {
        return this.table.find(s);
    }

    /**
     * Overwrites through dict.put and, unlike add, leaves the flags as they were.
     */
    public final void put(final Declaration declaration) {
        this.compact();
        final Store table = this.table;
        table.prepareWrite();
        table.dict.put(declaration.name(), declaration, true);
    }

    @Override
    public final Iterator<Declaration> iterator() {
        return this.table.iterator();
    }

    /**
     * Behaves like add for each declaration, with no importance check.
     */
    public final void putAll(final Iterable<Declaration> iterable) {
        this.compact();
        for (final Declaration declaration : iterable) {
            this.table.insert(declaration.name(), declaration);
            this.table.setFlags(declaration.name(), 0);
        }
    }

    /**
     * Adopts the set's store as is; compact copies it before a write only if its shared flag is
     * set.
     */
    public SymbolTable(final CssStyleSet set) {
        this.table = set.declarations;
    }
}
