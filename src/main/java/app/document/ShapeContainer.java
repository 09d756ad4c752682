/*
 * Top-level shape view that hands view and renderer creation to its host's registry; it is not
 * clickable, has no parent view and does no layout setup. The host must be set, as the constructor
 * does, before createView or createRenderer runs.
 */
package app.document;

public final class ShapeContainer extends ShapeViewBase {
    public DocumentHost host;

    @Override // app.document.ShapeViewBase
    public final boolean isClickable() {
        return false;
    }

    @Override // app.document.ShapeViewBase
    public final void setupLayout(LayoutNode layoutNode) {
    }

    @Override // app.document.ShapeViewBase
    public final ShapeView createView(FieldBegin fieldBegin) {
        return this.host.getRegistry().createView(fieldBegin);
    }

    @Override // app.document.ShapeViewBase
    public final ParentView getParentView() {
        return null;
    }

    public ShapeContainer(DocumentHost documentHost, ViewContext viewContext) {
        super(viewContext);
        this.host = documentHost;
    }

    @Override // app.document.ShapeViewBase
    public final ShapeRenderer createRenderer(RenderContext renderContext) {
        return ((ViewFactory) this.host.getRegistry().factory).makeRenderer(renderContext);
    }
}
