/*
 * Builds one shared table of default attribute values, keyed by integer, in a static initializer
 * that runs when the class is first used. The static getProperty and the instance accessors read
 * from that table, and getDefaults returns the table itself rather than another object. Values are
 * filled in blocks of neighbouring keys. Each key gets a boolean, number, string, color, evaluator
 * or null.
 */
package app.document;

import app.core.Color;
import app.core.MathUtils;

public class DefaultStyle extends AttributeSetter {
	/**
	 * Assigned in the static block before any value is set on it, and holds every default listed
	 * there.
	 */
	public static DefaultStyle instance;
	
	/**
	 * Calling this static method first initializes the class, so the table is already filled when
	 * the lookup runs.
	 */
	public static Object getProperty(int index) {
		return instance.get(index);
	}
	
	/**
	 * Key 4097 is set from the int literal 3, which is boxed to Integer, so the cast holds and the
	 * default index is 3. A non-Integer value under that key would make the cast throw, and a null
	 * value would make the unboxing throw.
	 */
	public final int getIndex() {
		return (Integer) get(4097);
	}
	
	/**
	 * With the defaults set below this is false, since 4097 holds 3.
	 */
	public final boolean isIndexZero() {
		return getIndex() == 0;
	}
	
	/**
	 * Returns the shared table whichever DefaultStyle it is called on, so every instance reports
	 * the same defaults object.
	 */
	@Override
	public final AttributeSetter getDefaults() {
		return instance;
	}
	
	static {
		// The table has to exist before the first set call, and every later line in this block
		// fills it.
		instance = new DefaultStyle();
		instance.set(4, 0);
		
		instance.set(119, false);
		instance.set(120, false);
		instance.set(121, false);
		instance.set(122, false);
		instance.set(123, false);
		instance.set(124, false);
		instance.set(125, false);
		instance.set(126, false);
		instance.set(127, false);
		
		// Plain int literals such as 0 are stored as boxed Integer values and booleans as Boolean.
		// A reader must cast each key to the wrapper type it was given here, as getIndex does.
		instance.set(128, 0);
		// Keys 129 and 131 get the same 7.2-point value, and 130 and 132 get half of it, 3.6
		// points. Each of these four keys is set only once.
		instance.set(129, MathUtils.fromPoints(7.2));
		instance.set(131, MathUtils.fromPoints(7.2));
		instance.set(130, MathUtils.fromPoints(3.6));
		instance.set(132, MathUtils.fromPoints(3.6));
		instance.set(133, 0);
		instance.set(134, 0);
		instance.set(135, 0);
		instance.set(136, 0);
		instance.set(137, 0);
		instance.set(138, 0);
		
		instance.set(187, true);
		instance.set(188, false);
		instance.set(189, false);
		instance.set(190, false);
		instance.set(191, false);
		instance.set(192, "");
		instance.set(193, "");
		instance.set(194, 1);
		instance.set(195, MathUtils.fromDouble(36.0));
		instance.set(196, MathUtils.fromDouble(1.0));
		// This family name is the only non-empty string default in the table. Every other string
		// key starts as the empty string.
		instance.set(197, "Arial");
		
		// Keys 240 through 255 are sixteen flags, and all of them default to false.
		instance.set(240, false);
		instance.set(241, false);
		instance.set(242, false);
		instance.set(243, false);
		instance.set(244, false);
		instance.set(245, false);
		instance.set(246, false);
		instance.set(247, false);
		instance.set(248, false);
		instance.set(249, false);
		instance.set(250, false);
		instance.set(251, false);
		instance.set(252, false);
		instance.set(253, false);
		instance.set(254, false);
		instance.set(255, false);
		instance.set(256, 0);
		instance.set(257, 0);
		instance.set(258, 0);
		instance.set(259, 0);
		instance.set(261, 0);
		instance.set(260, 0);
		instance.set(404, 0);
		instance.set(402, 0);
		instance.set(401, 0);
		instance.set(403, 0);
		instance.set(391, "");
		// Color defaults here reuse shared constants such as Color.BLACK. Keys 513 and 514 further
		// down build new Color objects instead.
		instance.set(263, Color.BLACK);
		instance.set(264, MathUtils.fromDouble(1.0));
		instance.set(265, 0);
		instance.set(266, 0);
		
		instance.set(316, false);
		instance.set(317, false);
		instance.set(318, false);
		instance.set(319, false);
		// These keys are given null as their default, so code reading them has to check before
		// dereferencing or unboxing the result.
		instance.set(325, null);
		instance.set(326, null);
		instance.set(327, 0);
		instance.set(328, 0);
		instance.set(329, 0);
		instance.set(330, 0);
		instance.set(331, 0);
		instance.set(332, 0);
		instance.set(333, 0);
		instance.set(334, 0);
		instance.set(335, 0);
		instance.set(336, 0);
		instance.set(337, null);
		instance.set(338, null);
		instance.set(339, 0);
		instance.set(340, 0);
		instance.set(341, null);
		instance.set(342, null);
		instance.set(343, null);
		instance.set(344, 0);
		
		// Keys 378 to 380 and 383 default to true, while most boolean defaults in the table are
		// false.
		instance.set(378, true);
		instance.set(379, true);
		instance.set(380, true);
		instance.set(381, false);
		instance.set(382, false);
		instance.set(383, true);
		instance.set(384, 0);
		instance.set(385, Color.WHITE);
		instance.set(386, MathUtils.fromDouble(1.0));
		instance.set(387, Color.WHITE);
		instance.set(388, MathUtils.fromDouble(1.0));
		instance.set(395, 0);
		instance.set(396, 0);
		instance.set(397, 0);
		instance.set(398, 0);
		instance.set(399, 0);
		instance.set(400, 0);
		instance.set(405, 0);
		instance.set(406, 0);
		instance.set(407, null);
		instance.set(408, 0);
		instance.set(409, 0);
		instance.set(410, 0);
		instance.set(411, 0);
		
		instance.set(441, false);
		instance.set(442, false);
		instance.set(443, true);
		instance.set(444, true);
		instance.set(445, true);
		instance.set(446, false);
		instance.set(447, false);
		// Color.TRANSPARENT is the only default color that is not black, white or one of the two
		// RGB grays.
		instance.set(448, Color.TRANSPARENT);
		instance.set(449, MathUtils.fromDouble(1.0));
		instance.set(450, Color.WHITE);
		instance.set(452, 0);
		instance.set(458, 0);
		instance.set(459, 9525);
		instance.set(461, 0);
		instance.set(462, 0);
		instance.set(463, null);
		instance.set(464, 0);
		instance.set(465, 0);
		instance.set(466, 1);
		instance.set(467, 1);
		instance.set(468, 1);
		instance.set(469, 1);
		instance.set(470, 2);
		instance.set(471, 2);
		
		instance.set(507, false);
		instance.set(508, true);
		instance.set(509, true);
		instance.set(510, true);
		instance.set(511, false);
		instance.set(505, false);
		instance.set(512, 0);
		// These two colors are new objects built from equal red, green and blue components, 128
		// and 203, unlike the shared constants used elsewhere.
		instance.set(513, new Color(128, 128, 128));
		instance.set(514, new Color(203, 203, 203));
		instance.set(516, MathUtils.fromDouble(1.0));
		instance.set(517, 25400);
		instance.set(518, 25400);
		instance.set(519, 0);
		instance.set(520, 0);
		instance.set(521, MathUtils.fromDouble(1.0));
		instance.set(522, 0);
		instance.set(523, 0);
		instance.set(524, MathUtils.fromDouble(1.0));
		instance.set(525, 0);
		instance.set(526, 0);
		instance.set(527, 256);
		instance.set(528, 0);
		instance.set(529, 0);
		
		instance.set(574, false);
		instance.set(575, false);
		instance.set(576, 1);
		instance.set(577, 0);
		instance.set(578, 0);
		instance.set(579, 65536);
		instance.set(580, 0);
		instance.set(581, 0);
		instance.set(582, 65536);
		instance.set(583, 0);
		instance.set(584, 0);
		instance.set(585, 256);
		instance.set(586, 32768);
		instance.set(587, 32768);
		
		instance.set(639, false);
		instance.set(640, 0);
		instance.set(641, 65536);
		instance.set(642, 5);
		instance.set(643, 12700);
		instance.set(644, 0);
		instance.set(645, 457200);
		instance.set(646, 0);
		instance.set(647, Color.BLACK);
		instance.set(648, Color.BLACK);
		
		instance.set(700, false);
		instance.set(701, false);
		instance.set(702, false);
		instance.set(703, true);
		instance.set(704, 0);
		instance.set(705, 0);
		instance.set(706, 100);
		instance.set(707, 0);
		instance.set(708, 0);
		instance.set(709, 0);
		instance.set(710, 0);
		instance.set(711, 0);
		instance.set(712, 0);
		instance.set(713, 0);
		instance.set(714, 30000);
		instance.set(715, 1250000);
		// This value is the negation of the 1250000 under key 715, just as key 719 holds the
		// negation of key 718's 32768.
		instance.set(716, -1250000);
		instance.set(717, 9000000);
		instance.set(718, 32768);
		instance.set(719, -32768);
		instance.set(720, -8847360);
		instance.set(721, 50);
		instance.set(722, 20000);
		instance.set(723, 50000);
		instance.set(724, 0);
		instance.set(725, 10000);
		instance.set(726, 38000);
		instance.set(727, -50000);
		instance.set(728, 0);
		instance.set(729, 10000);
		instance.set(730, 38000);
		
		instance.set(763, true);
		instance.set(764, false);
		instance.set(765, true);
		instance.set(766, true);
		instance.set(767, false);
		instance.set(771, 3);
		instance.set(772, 1);
		instance.set(773, 1);
		instance.set(774, 1);
		instance.set(777, 0);
		instance.set(778, 0);
		
		instance.set(826, false);
		instance.set(827, false);
		instance.set(828, false);
		instance.set(830, false);
		instance.set(832, 3);
		instance.set(833, MathUtils.fromInt(6));
		instance.set(834, 0);
		instance.set(835, 3);
		instance.set(836, MathUtils.fromInt(9));
		instance.set(837, 0);
		
		instance.set(889, false);
		instance.set(890, false);
		instance.set(891, true);
		instance.set(892, false);
		instance.set(893, false);
		instance.set(894, false);
		instance.set(895, false);
		instance.set(896, "");
		instance.set(897, "");
		instance.set(4157, "");
		instance.set(898, "");
		instance.set(899, null);
		instance.set(900, MathUtils.fromInt(9));
		instance.set(901, 0);
		instance.set(902, MathUtils.fromInt(9));
		instance.set(903, 0);
		instance.set(909, "");
		instance.set(910, "");
		instance.set(911, 0);
		instance.set(913, 0);
		instance.set(912, 2);
		instance.set(914, 2);
		instance.set(915, 1000);
		instance.set(916, 0);
		instance.set(919, "");
		
		instance.set(944, true);
		instance.set(945, false);
		instance.set(946, false);
		instance.set(947, false);
		instance.set(948, false);
		instance.set(950, true);
		instance.set(951, false);
		instance.set(952, false);
		instance.set(953, false);
		instance.set(954, false);
		instance.set(955, false);
		instance.set(956, false);
		instance.set(957, false);
		instance.set(958, false);
		instance.set(959, true);
		
		// Key 1280 is the only key in the table set to -1.
		instance.set(1280, -1);
		instance.set(1281, 0);
		instance.set(1284, null);
		instance.set(1285, MathUtils.fromDouble(1.0));
		instance.set(1286, MathUtils.fromDouble(1.0));
		instance.set(1287, 12);
		instance.set(1288, null);
		instance.set(1289, MathUtils.fromDouble(1.0));
		instance.set(1340, false);
		instance.set(1341, false);
		instance.set(1342, false);
		instance.set(1343, false);
		
		// Keys from 4096 upward form their own block. Key 4097 is the index read by getIndex.
		instance.set(4096, 0);
		instance.set(4097, 3);
		instance.set(4098, 0);
		instance.set(4099, false);
		instance.set(4125, 0);
		instance.set(4126, 0);
		instance.set(4127, 21600);
		instance.set(4128, 21600);
		instance.set(4102, null);
		instance.set(4103, "");
		instance.set(4104, "");
		// Each of keys 4106 to 4109 gets its own new AttributeEvaluator, so the four keys do not
		// share one object with each other. Every reader of the defaults still sees the same four
		// objects.
		instance.set(4106, new AttributeEvaluator());
		instance.set(4107, new AttributeEvaluator());
		instance.set(4108, new AttributeEvaluator());
		instance.set(4109, new AttributeEvaluator());
		instance.set(4111, null);
		instance.set(4110, null);
		instance.set(4112, null);
		instance.set(4113, "");
		instance.set(4114, "");
		instance.set(4115, "");
		instance.set(4116, false);
		instance.set(4117, false);
		instance.set(4118, 0);
		instance.set(4119, 0);
		instance.set(4120, "");
		instance.set(4121, 255);
		instance.set(4122, 255);
		instance.set(4124, 0);
		// Keys 4129 to 4132, and 4160 and 4161 further down, hold double literals boxed as Double.
		// Reading them with an Integer cast like the one in getIndex would throw.
		instance.set(4129, 0.0D);
		instance.set(4130, 0.0D);
		instance.set(4131, 0.0D);
		instance.set(4132, 0.0D);
		
		instance.set(1986, 0);
		instance.set(1987, 0);
		instance.set(1984, 0);
		instance.set(1985, 0);
		instance.set(1988, 1);
		instance.set(1989, 1);
		instance.set(4154, 0);
		instance.set(4155, 0);
		instance.set(1855, false);
		instance.set(4146, 0);
		instance.set(4143, 0);
		instance.set(4145, 0);
		instance.set(4144, 0);
		
		// Of the flags 1980 to 1983, only 1980 starts true, and every key from 1921 to 1928
		// defaults to null.
		instance.set(1927, null);
		instance.set(1981, false);
		instance.set(1921, null);
		instance.set(1983, false);
		instance.set(1922, null);
		instance.set(1980, true);
		instance.set(1926, null);
		instance.set(1982, false);
		instance.set(1928, null);
		instance.set(1923, null);
		instance.set(1924, null);
		instance.set(1925, null);
		
		instance.set(4160, 0.0D);
		instance.set(4161, 0.0D);
	}
}
