/*
 * Resolves bidirectional embedding levels for a paragraph and turns it into display-ordered runs
 * of text, each with one level. resolveLevels rewrites text through mirrorTable, reorders
 * characters by their order value and composes pairs. It then sets the base level, applies the
 * embedding and override codes, resolves categories per segment of equal level, raises levels and
 * cuts the result into runs. getRuns calls it, then flags numeric runs, adjusts their levels,
 * merges runs that share level and strength, and reverses groups when the base parity and isRtl
 * differ. It returns the list and clears runs.
 */
package app.core;

import app.document.DocumentCallback;

import java.util.ArrayList;
import java.util.Collections;

public final class BidiParagraph {
   /**
    * Replaced by resolveLevels with the rewritten, composed text, so every later index refers to
    * that form.
    */
   public String text;
   /**
    * -1 picks the base level from the first strong character; any other value is used directly as
    * the level.
    */
   public int direction;
   public ArrayList<TextRun> runs;
   public BidiCallback callback;
   public GlyphSpan[] chars;
   /**
    * With direction -1 this becomes 1 only if a type 1 or 2 character comes before any type 0;
    * otherwise it keeps its value.
    */
   public byte level;
   /**
    * Both flags come from the text before rewriting and only gate the passes that rewrite
    * categories 2 and 8.
    */
   public boolean hasRtlChars;
   public boolean hasBoundaryChars;

   /**
    * Appends the mirrorTable replacement of inputChar, expanding each replacement character
    * recursively. The character is kept as is when it has no entry, or when isRtl is set and its
    * flag is nonzero. A chain in the table must not lead back to a character being expanded, or
    * the recursion does not end.
    */
   public static void appendMirrored(boolean isRtl, char inputChar, StringBuilder output) {
      String counterpart = CharUtil.lookup(BidiCharTypes.mirrorTable, inputChar);
      if (counterpart == null || isRtl && BidiCharTypes.flagOf(inputChar) != 0) {
         output.append(inputChar);
      } else {
         for (int i = 0; i < counterpart.length(); i++) {
            appendMirrored(isRtl, counterpart.charAt(i), output);
         }
      }
   }

   /**
    * Even levels give 0 and odd ones 1; e.g. 4 gives 0 and 3 gives 1.
    */
   public static int levelParity(int level) {
      return (level & 1) == 0 ? 0 : 1;
   }

   public final void resolveLevels(boolean isRtl) {
      StringBuilder logicalBuffer = new StringBuilder();
      StringBuilder reorderingBuffer = new StringBuilder();
      this.hasRtlChars = false;
      this.hasBoundaryChars = false;

      for (int idx = 0; idx < this.text.length(); idx++) {
         int charType = BidiCharTypes.typeOf(this.text.charAt(idx));
         this.hasRtlChars |= charType == 2 || charType == 6;
         this.hasBoundaryChars |= charType == 8;
         reorderingBuffer.setLength(0);
         appendMirrored(isRtl, this.text.charAt(idx), reorderingBuffer);

         for (int j = 0; j < reorderingBuffer.length(); j++) {
            char reorderedChar = reorderingBuffer.charAt(j);
            int currentOrder = BidiCharTypes.orderOf(reorderedChar);
            int insertPosition = logicalBuffer.length();
            // A character with nonzero order moves back past preceding characters of greater order
            // and stops at an order 0 one. E.g. buffer orders [0, 5] plus an incoming 3 give [0,
            // 3, 5]; equal orders keep their arrival order.
            if (currentOrder != 0) {
               while (insertPosition > 0) {
                  if (BidiCharTypes.orderOf(logicalBuffer.charAt(insertPosition - 1)) > currentOrder) {
                     --insertPosition;
                     continue;
                  }
                  break;
               }
            }

            if (logicalBuffer.length() == insertPosition) {
               logicalBuffer.append(reorderedChar);
            } else {
               logicalBuffer.insert(insertPosition, reorderedChar);
            }
         }
      }

      char[] reordered = logicalBuffer.toString().toCharArray();
      String composed;
      if (reordered.length == 0) {
         composed = "";
      } else {
         char[] ligatureBuffer = new char[reordered.length];
         ligatureBuffer[0] = reordered[0];
         char previousChar = reordered[0];
         // A leading character with nonzero order starts at 256, so it blocks composition with any
         // following character whose order is 256 or less.
         int prevOrder = BidiCharTypes.orderOf(previousChar) == 0 ? 0 : 256;
         int writePos = 1;
         int starterPos = 0;
         int readPos = 1;

         while (readPos < reordered.length) {
            char currentChar = reordered[readPos];
            int currentOrder = BidiCharTypes.orderOf(currentChar);
            // Packs both 16-bit chars into one key with the previous one in the high half; e.g.
            // 0x0041 then 0x0301 gives 0x00410301.
            int pairKey = previousChar << 16 | currentChar;
            char composedChar = BidiCharTypes.pairTable.lookup(pairKey);
            if (CharClassifier.isIgnorable(composedChar)) {
               composedChar = '\uffff';
            }

            // Composes when the table gives a usable character and the current one is not blocked,
            // meaning the last kept order is lower or zero. The result overwrites the starter, and
            // the current character is dropped.
            if (BidiCharTypes.flagOf(composedChar) == 0 && composedChar != '\uffff' && (prevOrder < currentOrder || prevOrder == 0)) {
               ligatureBuffer[starterPos] = composedChar;
               previousChar = composedChar;
            } else {
               // An order 0 character becomes the new starter that later characters may compose
               // with.
               if (currentOrder == 0) {
                  starterPos = writePos;
                  previousChar = currentChar;
               }

               ligatureBuffer[writePos++] = currentChar;
               prevOrder = currentOrder;
            }

            ++readPos;
         }

         composed = new String(ligatureBuffer, 0, writePos);
      }

      this.text = composed;
      if (this.direction == -1) {
         for (int i = 0; i < this.text.length(); i++) {
            int type = BidiCharTypes.typeOf(this.text.charAt(i));
            if (type == 1 || type == 2) {
               this.level = 1;
               break;
            }

            if (type == 0) {
               break;
            }
         }
      } else {
         this.level = (byte)this.direction;
      }

      this.chars = new GlyphSpan[this.text.length()];
      int baseLevel = this.level;
      // overrideStack and levelStack are pushed and popped together. depth is the overrideStack
      // size. Override 0 means none, 1 forces category 1 and 2 forces category 0.
      int[] overrideStack = IntArrays.EMPTY;
      ByteStack levelStack = new ByteStack();
      int depth = 0;
      int override = 0;

      // Explicit embeddings and overrides (LRE, RLE, LRO, RLO, PDF)
      for (int ix = 0; ix < this.text.length(); ix++) {
         char character = this.text.charAt(ix);
         GlyphSpan span = new GlyphSpan();
         int category = span.category = BidiCharTypes.typeOf(character);
         span.symbol = character;
         this.chars[ix] = span;
         // U+202B and U+202E open the next odd level, U+202A and U+202D the next even one, and
         // U+202C closes the last one. Other characters take the current level; category 9 ones
         // skip the override.
         if (character != '\u202b' && character != '\u202e') {
            if (character != '\u202a' && character != '\u202d') {
               if (character == '\u202c' || category == 9) {
                  if (character == '\u202c') {
                     span.level = baseLevel & 0xFF;
                     int top = levelStack.size;
                     if (top > 0) {
                        top--;
                        baseLevel = levelStack.get(top);
                        // Removing the top index leaves removeIndex equal to newSize, so nothing
                        // shifts; only the size shrinks and the vacated slot is cleared.
                        int removeIndex = levelStack.size - 1;
                        CharUtil.checkRange(removeIndex, 0, removeIndex, "index");
                        int newSize = levelStack.size - 1;
                        levelStack.size = newSize;
                        if (removeIndex < newSize) {
                           byte[] items = levelStack.items;
                           ArrayUtil.copy(items, removeIndex + 1, items, removeIndex, newSize - removeIndex);
                        }

                        levelStack.items[levelStack.size] = 0;
                        if (depth == 0) {
                           throw new IllegalStateException("The stack is empty.");
                        }

                        override = overrideStack[--depth];
                        overrideStack[depth] = 0;
                     }
                  } else if (category == 9) {
                     span.level = baseLevel & 0xFF;
                  }
               } else {
                  span.level = baseLevel & 0xFF;
                  if (override == 2) {
                     span.category = 0;
                  } else if (override == 1) {
                     span.category = 1;
                  }
               }
            } else if ((span.level = baseLevel & 0xFF) < 59) {
               levelStack.push((byte)baseLevel);
               if (depth == overrideStack.length) {
                  int[] grown = new int[overrideStack.length == 0 ? 4 : overrideStack.length * 2];
                  ArrayUtil.copy(overrideStack, 0, grown, 0, depth);
                  overrideStack = grown;
               }

               overrideStack[depth++] = override;
               // Next even level: 0 gives 2, 1 gives 2 and 2 gives 4.
               baseLevel = (byte)((byte)(baseLevel | 1) + 1);
               if (character == '\u202a') {
                  override = 0;
               } else {
                  override = 2;
               }
            }
         } else if ((span.level = baseLevel & 0xFF) < 60) {
            levelStack.push((byte)baseLevel);
            if (depth == overrideStack.length) {
               int[] grown = new int[overrideStack.length == 0 ? 4 : overrideStack.length * 2];
               ArrayUtil.copy(overrideStack, 0, grown, 0, depth);
               overrideStack = grown;
            }

            overrideStack[depth++] = override;
            // Next odd level: 0 gives 1, 1 gives 3 and 2 gives 3.
            baseLevel++;
            baseLevel = (byte)((byte)baseLevel | 1);
            if (character == '\u202b') {
               override = 0;
            } else {
               override = 1;
            }
         }
      }

      int prevLevel = this.level & 0xFF;

      int end;
      for (int start = 0; start < this.text.length(); start = end) {
         int segmentLevel = this.chars[start].level;
         // sos and eos are the parity of the higher of this segment's level and its neighbour's,
         // with the paragraph level at either edge. E.g. levels 0 0 1 1 0 at base 0 give the
         // middle segment sos 1 and eos 1.
         int sos = levelParity(Math.max(prevLevel, segmentLevel));
         int j = start + 1;

         for (end = j; end < this.text.length() && this.chars[end].level == segmentLevel; end++) {
         }

         int eos = end < this.text.length() ? this.chars[end].level : this.level & 0xFF;
         eos = levelParity(Math.max(eos, segmentLevel));
         int charType;
         // Each category 8 character copies the category before it, or sos at the segment start.
         if (this.hasBoundaryChars) {
            charType = sos;

            for (int a = start; a < end; a++) {
               if (this.chars[a].category == 8) {
                  this.chars[a].category = charType;
               } else {
                  charType = this.chars[a].category;
               }
            }
         }

         // Tracks the last category 0, 1 or 2 character: a category 3 after a 2 becomes 6 until a
         // 0 or 1 resets the tracking.
         charType = 3;

         for (int a = start; a < end; a++) {
            if (this.chars[a].category != 0 && this.chars[a].category != 1) {
               if (this.chars[a].category == 2) {
                  charType = 6;
               } else if (this.chars[a].category == 3) {
                  this.chars[a].category = charType;
               }
            } else {
               charType = 3;
            }
         }

         int a;
         if (this.hasRtlChars) {
            for (a = start; a < end; a++) {
               if (this.chars[a].category == 2) {
                  this.chars[a].category = 1;
               }
            }
         }

         // The loop starts after start and stops before end - 1 so both neighbours exist. A single
         // 4 or 7 between two 3s becomes 3, and a 7 between two 6s becomes 6.
         for (a = j; a < end - 1; a++) {
            if (this.chars[a].category == 4 || this.chars[a].category == 7) {
               charType = this.chars[a - 1].category;
               int nextType = this.chars[a + 1].category;
               if (charType == 3 && nextType == 3) {
                  this.chars[a].category = 3;
               } else if (this.chars[a].category == 7 && charType == 6 && nextType == 6) {
                  this.chars[a].category = 6;
               }
            }
         }

         // A run of category 5 becomes 3 when the character before or after it is 3. sos and eos
         // are only 0 or 1, so at a segment edge only the inner side can decide.
         for (a = start; a < end; a++) {
            if (this.chars[a].category == 5) {
               int runEnd = this.findRunEnd(a, end, this.isolateTypes);
               charType = a == start ? sos : this.chars[a - 1].category;
               if (charType != 3) {
                  charType = runEnd == end ? eos : this.chars[runEnd].category;
               }

               if (charType == 3) {
                  while (a < runEnd) {
                     this.chars[a].category = 3;
                     a++;
                  }
               }

               a = runEnd;
            }
         }

         // Any 4, 5 and 7 still left become 13 and join the runs resolved below.
         for (a = start; a < end; a++) {
            charType = this.chars[a].category;
            if (charType == 4 || charType == 5 || charType == 7) {
               this.chars[a].category = 13;
            }
         }

         // A category 3 takes 0 after the last category 0, or from the start when sos is 0, and
         // stays 3 after a category 1.
         charType = sos == 0 ? 0 : 3;

         for (a = start; a < end; a++) {
            if (this.chars[a].category == 1) {
               charType = 3;
            } else if (this.chars[a].category == 0) {
               charType = 0;
            } else if (this.chars[a].category == 3) {
               this.chars[a].category = charType;
            }
         }

         // A run of categories 10 to 13 takes the category on both sides when they match, counting
         // 3 and 6 as 1, and otherwise the segment level's parity. E.g. 1 [13 13] 3 fills with 1,
         // while 0 [13] 1 in a level 2 segment gets 0.
         for (a = start; a < end; a++) {
            charType = this.chars[a].category;
            if (charType == 12 || charType == 13 || charType == 10 || charType == 11) {
               int runEnd = this.findRunEnd(a, end, this.embeddingTypes);
               charType = a == start ? sos : this.chars[a - 1].category;
               if (charType == 6 || charType == 3) {
                  charType = 1;
               }

               int following = runEnd == end ? eos : this.chars[runEnd].category;
               if (following == 6 || following == 3) {
                  following = 1;
               }

               if (charType != following) {
                  charType = levelParity(segmentLevel);
               }

               for (int fill = a; fill < runEnd; fill++) {
                  this.chars[fill].category = charType;
               }

               a = runEnd;
            }
         }

         // In an even segment, category 1 goes up 1 and categories 3 and 6 go up 2; in an odd one,
         // categories 0, 3 and 6 go up 1. E.g. a 3 at level 0 ends at 2.
         if ((segmentLevel & 1) == 0) {
            for (a = start; a < end; a++) {
               if (this.chars[a].category == 1) {
                  this.chars[a].level = this.chars[a].level + 1;
               } else if (this.chars[a].category == 6 || this.chars[a].category == 3) {
                  this.chars[a].level = this.chars[a].level + 2;
               }
            }
         } else {
            for (a = start; a < end; a++) {
               if (this.chars[a].category == 0 || this.chars[a].category == 6 || this.chars[a].category == 3) {
                  this.chars[a].level = this.chars[a].level + 1;
               }
            }
         }

         // Uses the level before raising, so the next sos ignores these increments.
         prevLevel = segmentLevel;
      }

      // With a callback set, each category 3 or 6 character takes the level of the nearest earlier
      // other character, or the paragraph level at the start. The callback must be a
      // DocumentCallback or the cast throws.
      if (this.callback != null) {
         GlyphSpan[] spans = this.chars;
         DocumentCallback docCallback = (DocumentCallback)this.callback;
         int lastLevel = this.level & 0xFF;

         for (GlyphSpan span : spans) {
            if (span.category == 3 || span.category == 6) {
               span.level = lastLevel;
            } else {
               lastLevel = span.level;
            }
         }
      }

      StringBuilder builder = new StringBuilder();
      this.runs = new ArrayList<>();
      int runLevel = -1;

      for (int idx = 0; idx < this.chars.length; idx++) {
         // Skips the seven directional mark and embedding characters, which carry no text.
         if ("\u200f\u202b\u202e\u200e\u202a\u202d\u202c".indexOf(this.chars[idx].symbol) == -1) {
            if (this.chars[idx].level != runLevel || runLevel == -1) {
               if (runLevel != -1) {
                  this.runs.add(new TextRun(builder.toString(), runLevel));
               }

               builder.setLength(0);
               runLevel = this.chars[idx].level;
            }

            builder.append(this.chars[idx].symbol);
         }
      }

      // A final run is always added, so empty text, or text of only those control characters,
      // yields one empty run at level -1.
      this.runs.add(new TextRun(builder.toString(), runLevel));
   }

   public final ArrayList<TextRun> getRuns(boolean isRtl) {
      // Always resolves with true; isRtl only decides the reversal below.
      this.resolveLevels(true);

      // Types come from typeOf on the run text, not from the resolved categories. E.g. "12.5" is
      // numeric, "-3" is numeric and signed, and "12a" is neither.
      for (TextRun run : this.runs) {
         boolean hasDigits = false;
         boolean hasOther = false;
         boolean hasSign = false;

         for (int i = 0; i < run.text.length(); i++) {
            char ch = run.text.charAt(i);
            int type = BidiCharTypes.typeOf(ch);
            if (type == 3 || type == 6) {
               hasDigits = true;
            } else if (ch != '+' && ch != '-' && ch != '/') {
               if (ch != ',' && ch != '.' && ch != ':' && ch != '\u060c') {
                  hasOther = true;
               }
            } else {
               hasSign = true;
            }
         }

         run.numeric = hasDigits && !hasOther;
         run.signed = hasSign;
      }

      for (int i = 0; i < this.runs.size(); i++) {
         TextRun run = this.runs.get(i);
         if (run.numeric) {
            // Moves a numeric run to the higher of its minimum with each neighbour; e.g. levels 1,
            // 2, 1 give the middle run 1. A lone run has no neighbours and keeps its level.
            int before = i > 0 ? Math.min(this.runs.get(i - 1).level, run.level) : -1;
            int after = i + 1 < this.runs.size() ? Math.min(this.runs.get(i + 1).level, run.level) : -1;
            int max = Math.max(before, after);
            if (max >= 0 && max != run.level) {
               TextRun updated = new TextRun(run.text, max);
               updated.numeric = run.numeric;
               updated.signed = run.signed;
               this.runs.set(i, updated);
            }
         }
      }

      if (this.runs.size() > 1) {
         ArrayList<TextRun> newRuns = new ArrayList<>(this.runs.size());
         int currentLevel = this.runs.get(0).level;
         int currentStrong = this.runs.get(0).isStrong() ? 1 : 0;
         int index = 0;
         int count = 0;

         // Runs to size inclusive, using level -1 as a sentinel to flush the last group. A group
         // of one is kept as is; a larger group becomes a new TextRun built from the joined text
         // and level only, without the numeric and signed flags.
         for (int i = 0; i <= this.runs.size(); i++) {
            int level = i < this.runs.size() ? this.runs.get(i).level : -1;
            int strong = i < this.runs.size() && this.runs.get(i).isStrong() ? 1 : 0;
            if (level != currentLevel || strong != currentStrong) {
               if (count == 1) {
                  newRuns.add(this.runs.get(index));
               } else {
                  StringBuilder builder = new StringBuilder();

                  for (int j = index; j < index + count; j++) {
                     String text = this.runs.get(j).text;
                     if (text != null) {
                        builder.append(text);
                     }
                  }

                  newRuns.add(new TextRun(builder.toString(), currentLevel));
               }

               index = i;
               currentLevel = level;
               currentStrong = strong;
               count = 0;
            }

            count++;
         }

         this.runs = newRuns;
      }

      int minLevel = this.runs.get(0).level;

      for (int i = 1; i < this.runs.size(); i++) {
         minLevel = Math.min(minLevel, this.runs.get(i).level);
      }

      // Reverses only when the lowest level's parity differs from isRtl.
      boolean needsReverse = minLevel % 2 == 1 != isRtl && this.runs.size() > 1;
      if (needsReverse && this.runs.size() > 1) {
         ArrayList<TextRun> reordered = new ArrayList<>(this.runs.size());
         boolean currentRtl = this.runs.get(0).isRtl();
         int start = 0;
         int count = 0;

         // Each group of runs with equal isRtl is copied backwards, then the whole list is
         // reversed, so groups swap order while each keeps its own. E.g. A B (rtl) C (ltr) becomes
         // C A B.
         for (int i = 0; i <= this.runs.size(); i++) {
            boolean run = i < this.runs.size() ? this.runs.get(i).isRtl() : !currentRtl;
            if (run != currentRtl) {
               for (int j = start + count - 1; j >= start; j--) {
                  reordered.add(this.runs.get(j));
                  reordered.size();
               }

               start = i;
               currentRtl = run;
               count = 1;
            } else {
               count++;
            }
         }

         Collections.reverse(reordered);
         this.runs = reordered;
      }

      ArrayList<TextRun> result = this.runs;
      // Cleared so the caller owns the list; a second call re-resolves the already rewritten text.
      this.runs = null;
      return result;
   }

   /**
    * Returns the first index from start whose category is not in runTypes, or segmentEnd; e.g.
    * categories 5 5 0 scanned from 0 with {5} give 2.
    */
   public final int findRunEnd(int start, int segmentEnd, int[] runTypes) {
      int pos = start - 1;

      while (++pos < segmentEnd) {
         int category = this.chars[pos].category;
         boolean matches = false;

         for (int i = 0; i < runTypes.length && !matches; i++) {
            if (category == runTypes[i]) {
               matches = true;
            }
         }

         if (!matches) {
            return pos;
         }
      }

      return segmentEnd;
   }

   public int[] embeddingTypes = new int[]{10, 11, 12, 13};
   public int[] isolateTypes = new int[]{5};
   public String label = "";

   public BidiParagraph(String text, int direction, BidiCallback callback) {
      this.text = text;
      this.direction = direction;
      this.callback = callback;
   }
}
