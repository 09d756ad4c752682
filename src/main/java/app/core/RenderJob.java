/*
 * Bundles a page shape, a target, a render state and a timestamp, so that render can later pass
 * them to PageRenderer.render with fixed options.
 */
package app.core;

import app.document.RenderOptions;
import app.document.PageSizes;
import app.document.FrameContext;

public final class RenderJob {
    public long timestamp;
    public Object page;
    public Object target;
    public Object state;
    public boolean visible;

    /**
     * The state is a fresh RenderState whose time comes from the timestamp and whose originY is
     * the page's y.
     */
    public RenderJob(long timestamp, Rectangle page, RenderTarget target) {
        this.timestamp = 0L;
        this.timestamp = timestamp;
        this.page = page;
        this.target = target;

        this.state = new RenderState();

        {
            float f = Float.intBitsToFloat((int)timestamp);
            ((RenderState)this.state).time = common.CollectionUtils.toTime(timestamp);
        }

        ((RenderState)this.state).originY = page.y;
    }
    public void render(InputBuffer vp, int i) {
        // Page size comes from PageSizes.byIndex(i); the other options are fixed at enabled,
        // resolution 72 and no clipping.
        RenderOptions options = new RenderOptions(PageSizes.byIndex(i));

        options.enabled = true;
        options.setResolution(72.0F);
        options.clip = false;

        PageRenderer.render((Shape)this.page, this.timestamp, vp, options, (FrameContext)this.target, (Theme)this.state);
    }
    public RenderJob(Shape shape, long time, boolean visible, FrameContext context, Theme state) {
        this.page = shape;
        this.timestamp = time;
        this.visible = visible;
        this.target = context;
        this.state = state;
    }
}
