/*
 * Holds static lookup tables that are filled once when the class loads: byte-order-mark byte
 * arrays, a table turning one set of integer codes into code page numbers, a set of supported code
 * page numbers, and a map from mark arrays to code pages. getCodePageOrDefault reads the
 * translation table with a fallback. getMacCodePage picks a code page from a fixed chain of
 * comparisons and uses no table. All fields are public and static, so every caller sees the same
 * instances.
 */
package app.core;

import common.CollectionUtils;
import java.util.HashMap;

public final class CodePageTable {
	/**
	 * These arrays are declared above the static block because static initializers run in textual
	 * order, and they must exist when the block adds them to bomCodePages.
	 */
	public static byte[] UTF7_BOM = new byte[]{0x2b,  0x2f,  0x76,  0x38,  0x2d};
	public static byte[] UTF8_BOM = new byte[]{(byte) 0xef,  (byte) 0xbb,  (byte) 0xbf};
	public static byte[] UTF16LE_BOM = new byte[]{(byte) 0xff,  (byte) 0xfe};
	public static byte[] UTF16BE_BOM = new byte[]{(byte) 0xfe,  (byte) 0xff};
	public static byte[] UTF32LE_BOM = new byte[]{(byte) 0xff,  (byte) 0xfe,  0,  0};
	public static byte[] UTF32BE_BOM = new byte[]{0,  0,  (byte) 0xfe,  (byte) 0xff};
	/**
	 * This is created at its declaration, before the static block fills it, and
	 * getCodePageOrDefault reads it. Keys are not contiguous: for example, 81 and 83 have entries
	 * but 82 does not.
	 */
	public static GenericList<Integer> macCodePageMap = new GenericList<>();
	/**
	 * This stays null until the static block assigns it and fills it with code page numbers.
	 */
	public static ValueSet<Integer> supportedCodePages;
	/**
	 * Keys are arrays, and Java arrays hash and compare by identity, so a lookup finds an entry
	 * only when given the very array object stored here, such as UTF8_BOM itself, not an equal
	 * copy.
	 */
	public static HashMap<byte[], Integer> bomCodePages;

	static {
		macCodePageMap.put(0, 1252);
		macCodePageMap.put(77, 10000);
		macCodePageMap.put(78, 10001);
		macCodePageMap.put(79, 10003);
		macCodePageMap.put(80, 10008);
		macCodePageMap.put(81, 10002);
		macCodePageMap.put(83, 10005);
		macCodePageMap.put(84, 10004);
		macCodePageMap.put(85, 10006);
		macCodePageMap.put(86, 10081);
		macCodePageMap.put(87, 10021);
		macCodePageMap.put(88, 10029);
		macCodePageMap.put(89, 10007);
		macCodePageMap.put(128, 932);
		macCodePageMap.put(129, 949);
		macCodePageMap.put(130, 1361);
		macCodePageMap.put(134, 936);
		macCodePageMap.put(136, 950);
		macCodePageMap.put(161, 1253);
		macCodePageMap.put(162, 1254);
		macCodePageMap.put(163, 1258);
		macCodePageMap.put(177, 1255);
		macCodePageMap.put(178, 1256);
		macCodePageMap.put(186, 1257);
		macCodePageMap.put(204, 1251);
		macCodePageMap.put(222, 874);
		macCodePageMap.put(238, 1250);
		macCodePageMap.put(254, 437);
		macCodePageMap.put(255, 850);
		macCodePageMap.put(65535, 1200);
		supportedCodePages = new ValueSet<>();
		supportedCodePages.add(37);
		supportedCodePages.add(437);
		supportedCodePages.add(500);
		supportedCodePages.add(708);
		supportedCodePages.add(720);
		supportedCodePages.add(737);
		supportedCodePages.add(775);
		supportedCodePages.add(850);
		supportedCodePages.add(852);
		supportedCodePages.add(855);
		supportedCodePages.add(857);
		supportedCodePages.add(858);
		supportedCodePages.add(860);
		supportedCodePages.add(861);
		supportedCodePages.add(862);
		supportedCodePages.add(863);
		supportedCodePages.add(864);
		supportedCodePages.add(865);
		supportedCodePages.add(866);
		supportedCodePages.add(869);
		supportedCodePages.add(870);
		supportedCodePages.add(874);
		supportedCodePages.add(875);
		supportedCodePages.add(1026);
		supportedCodePages.add(1047);
		supportedCodePages.add(1140);
		supportedCodePages.add(1141);
		supportedCodePages.add(1142);
		supportedCodePages.add(1143);
		supportedCodePages.add(1144);
		supportedCodePages.add(1145);
		supportedCodePages.add(1146);
		supportedCodePages.add(1147);
		supportedCodePages.add(1148);
		supportedCodePages.add(1149);
		supportedCodePages.add(1250);
		supportedCodePages.add(1251);
		supportedCodePages.add(1252);
		supportedCodePages.add(1253);
		supportedCodePages.add(1254);
		supportedCodePages.add(1255);
		supportedCodePages.add(1256);
		supportedCodePages.add(1257);
		supportedCodePages.add(1258);
		supportedCodePages.add(10000);
		supportedCodePages.add(10004);
		supportedCodePages.add(10005);
		supportedCodePages.add(10006);
		supportedCodePages.add(10007);
		supportedCodePages.add(10010);
		supportedCodePages.add(10017);
		supportedCodePages.add(10021);
		supportedCodePages.add(10029);
		supportedCodePages.add(10079);
		supportedCodePages.add(10081);
		supportedCodePages.add(10082);
		supportedCodePages.add(20105);
		supportedCodePages.add(20106);
		supportedCodePages.add(20107);
		supportedCodePages.add(20108);
		supportedCodePages.add(20127);
		supportedCodePages.add(20269);
		supportedCodePages.add(20273);
		supportedCodePages.add(20277);
		supportedCodePages.add(20278);
		supportedCodePages.add(20280);
		supportedCodePages.add(20284);
		supportedCodePages.add(20285);
		supportedCodePages.add(20290);
		supportedCodePages.add(20297);
		supportedCodePages.add(20420);
		supportedCodePages.add(20423);
		supportedCodePages.add(20424);
		supportedCodePages.add(20833);
		supportedCodePages.add(20838);
		supportedCodePages.add(20866);
		supportedCodePages.add(20871);
		supportedCodePages.add(20880);
		supportedCodePages.add(20905);
		supportedCodePages.add(20924);
		supportedCodePages.add(21025);
		supportedCodePages.add(21866);
		supportedCodePages.add(28591);
		supportedCodePages.add(28592);
		supportedCodePages.add(28593);
		supportedCodePages.add(28594);
		supportedCodePages.add(28595);
		supportedCodePages.add(28596);
		supportedCodePages.add(28597);
		supportedCodePages.add(28598);
		supportedCodePages.add(28599);
		supportedCodePages.add(28603);
		supportedCodePages.add(28605);
		supportedCodePages.add(29001);
		supportedCodePages.add(38598);
		// An initial capacity of 6 rounds up to a table of 8 with a resize threshold of 6, so the
		// six entries below fit without the HashMap resizing.
		bomCodePages = new HashMap<>(6);
		CollectionUtils.put(bomCodePages, UTF8_BOM, 65001);
		CollectionUtils.put(bomCodePages, UTF7_BOM, 65000);
		CollectionUtils.put(bomCodePages, UTF32LE_BOM, 12000);
		CollectionUtils.put(bomCodePages, UTF32BE_BOM, 12001);
		CollectionUtils.put(bomCodePages, UTF16LE_BOM, 1200);
		CollectionUtils.put(bomCodePages, UTF16BE_BOM, 1201);
	}

	/**
	 * A non-negative indexOfKey result is taken to mean the key is present, and only then is get
	 * called. For example, macCode 77 gives 10000, while 82 has no entry and yields defaultValue.
	 */
	public static int getCodePageOrDefault(int macCode, int defaultValue) {
		int result;
		if (macCodePageMap.indexOfKey(macCode) >= 0) {
			result = macCodePageMap.get(macCode);
		}
		else {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * The result comes only from comparisons on a0. For example, 13 and 1037 both give 1255, 1032
	 * gives 1253, 1049 gives 1251, and every other value, including 0, gives 1252.
	 */
	public static int getMacCodePage(int a0) {
		int result;
		if (a0 == 13) {
			result = 1255;
		}
		else if (a0 == 1032) {
			result = 1253;
		}
		else if (a0 == 1037) {
			result = 1255;
		}
		else if (a0 == 1049) {
			result = 1251;
		}
		else {
			result = 1252;
		}
		return result;
	}
}
