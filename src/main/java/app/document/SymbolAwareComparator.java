package app.document;

import app.core.IntIntMap;
import common.StringBuilderOps;
import java.util.Comparator;

/**
 * Orders strings character by character using weights. The 32 listed punctuation characters rank 0
 * to 31 by list position. Letters and digits rank above all of them, by lowercase code, so case is
 * ignored. Any other character weighs 0. When one string is a prefix of the other, the shorter
 * sorts first, and null sorts before any string.
 */
public final class SymbolAwareComparator implements Comparator {
	  public static Comparator<String> INSTANCE = new SymbolAwareComparator();
	  public static IntIntMap symbolTable;
	  
	  static {
	    // Punctuation characters, ranked by their position in this list
	    int[] symbolCodes = new int[] { 
	        0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 
	        0x28, 0x29, 0x2a, 0x2c, 0x2e, 0x2f, 0x3a, 0x3b, 
	        0x3f, 0x40, 0x5b, 0x5c, 0x27, 0x2d, 0x5d, 0x5e, 
	        0x5f, 0x60, 0x7b, 0x7c, 0x7d, 0x7e,
	        0x2b, 0x3c, 0x3d, 0x3e };
	    symbolTable = new IntIntMap();
	    // Each put uses the table's current size as the rank, giving 0 to 31 because all 32 codes
	    // are distinct.
	    for (int i = 0; i < 0x20; i++) {
	      symbolTable.put(symbolCodes[i], 
	          symbolTable.size(), true);
	    } 
	  }
	  
	  @Override
	  public final int compare(Object first, Object second) {
	    String o1 = (String) first;
	    String o2 = (String) second;
	    if (StringBuilderOps.stringsEqual(o1, o2))
	      return 0;
	    if (o1 == null)
	      return -1;
	    if (o2 == null)
	      return 1;
	    // Compare char by char
	    int l1 = o1.length();
	    int l2 = o2.length();
	    // i and j always advance together, so they index the same position in both strings.
	    for (int i = 0, j = 0; i < l1 && j < l2; i++, j++) {
	      int i1 = weightOf(o1.charAt(i));
	      int i2 = weightOf(o2.charAt(j));
	      if (i1 != i2) 
	        return i1 - i2;
	    } 
	     
	    // All compared characters matched by weight, so the shorter string comes first; "ab"
	    // before "abc".
	    return l1 - l2; 
	  }
	  
	  public static int weightOf(char c) {
	    if (Character.isLetterOrDigit(c)) 
	      return Character.toLowerCase(c) - 48 + symbolTable.size(); 
	    int code = symbolTable.get(c);
	    if (IntIntMap.isMissing(code)) 
	      code = 0; 
	    return code;
	  }
	}
