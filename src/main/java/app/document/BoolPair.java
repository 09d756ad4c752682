/*
 * Holds two flags telling whether an x value exceeds a width and a y value exceeds a height.
 */
package app.document;

import app.core.CharUtil;

public final class BoolPair
{
  public boolean exceedsX;
  public boolean exceedsY;

  public BoolPair(int mode)
  {
    // Only mode 1 sets flags, giving exceedsY true; any other mode leaves both false.
    if (mode != 1)
      return;
    exceedsX = false;
    exceedsY = true;
  }

  public BoolPair(boolean x, boolean y)
  {
    exceedsX = x;
    exceedsY = y;
  }

  public static BoolPair fromBits(long bits, int width, int height)
  {
    // The low 32 bits of bits are reinterpreted as float bits to get the x value.
    boolean exceedsX = Float.intBitsToFloat((int) bits) > width;
    boolean exceedsY = CharUtil.highInt(bits) > height;
    return new BoolPair(exceedsX, exceedsY);
  }
}
