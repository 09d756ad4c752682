/*
 * Moves a rectangle so its y becomes y + offset - height, keeping x and size. y 10, height 4,
 * offset 20 gives 26.
 */
package app.document;

import app.core.CharUtil;
import app.core.ECMultiplier;
import app.core.Rectangle;

public final class VerticalShift extends ECMultiplier {
	@Override
	public final Rectangle adjust(Rectangle box, float offset) {
      float attachedY = box.y;
      attachedY = offset - box.height + attachedY;
      return new Rectangle(CharUtil.pack(box.x, attachedY), box.getSize());
	}

	public VerticalShift() {
		super(6);
	}
}
