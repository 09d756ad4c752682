/*
 * Keeps one winning declaration per property name across several style sets, then writes the
 * winners into a SymbolTable. updateEntries is called once per set with that set's origin and
 * specificity, and drawEntries then copies each winner, its index within its own set and a flag
 * for origin 2.
 */
package app.document;

import app.core.LinkedMap;
import java.util.Iterator;

public final class PriorityRenderQueue {
   public LinkedMap<PriorityEntry> entries;

   public PriorityRenderQueue(int kind) {
      if (kind != 1) {
         this.entries = new LinkedMap<>(0);
         return;
      }
      this.entries = new LinkedMap<>(0);
   }

   public void drawEntries(SymbolTable table) {
      Iterator iterator = ((LinkedMap.Values) this.entries.values()).iterator();

      while (iterator.hasNext()) {
         PriorityEntry entry = (PriorityEntry) iterator.next();
         table.add(entry.declaration);
         String name = entry.declaration.getName();
         int order = entry.order;
         table.compact();
         table.table.put(name, order);

         if (entry.origin == 2) {
            table.addFlag(name);
         }
      }
   }

   /**
    * An existing entry is replaced when the new rank is higher, or equal with specificity not
    * lower, so with equal rank and specificity the later call wins.
    */
   public void updateEntries(CssStyleSet styles, int origin, EntryComparator specificity) {
      for (Declaration declaration : styles) {
         PriorityEntry entry = this.entries.get(declaration.getName());
         boolean replace = false;
         if (entry == null) {
            entry = new PriorityEntry();
            this.entries.put(declaration.getName(), entry, true);
            replace = true;
         } else {
            int current = rank(entry.origin, entry.declaration.important);
            int candidate = rank(origin, declaration.important);
            if (candidate > current || candidate == current && specificity.compareTo(entry.specificity) >= 0) {
               replace = true;
            }
         }

         if (replace) {
            entry.declaration = declaration;
            entry.origin = origin;
            entry.specificity = specificity;
            entry.order = styles.indexOf(declaration.getName());
         }
      }
   }

   // Higher weight wins; the important flag reverses the order of the origins.
   public static int rank(int origin, boolean important) {
      // Origin 0 normal scores 30 and beats origin 2 normal at 10, but origin 2 important scores
      // 60, the highest; any other origin scores 0.
      if (origin != 0) {
         if (origin != 1) {
            return origin != 2 ? 0 : (important ? 60 : 10);
         } else {
            return important ? 50 : 20;
         }
      } else {
         return important ? 40 : 30;
      }
   }
}
