/*
 * Sets a ScaleState's value to the amount and clamps its limit to that amount when the limit is
 * larger in magnitude.
 */
package app.document;

public final class ScaleLimitAction extends AdjustAction
{
  public ScaleState target;

  public ScaleLimitAction(float scale, ScaleState target)
  {
    super(scale, target);
    this.target = target;
  }

  @Override
  public final void apply()
  {
    target.value = amount;
    // For example, a limit of -5 and an amount of 3 give 5 > 3, so the limit becomes 3.
    if (Math.abs(target.limit) > Math.abs(amount))
    {
      target.setLimit(amount);
      target.limited = true;
    }
  }
}
