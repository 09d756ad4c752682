/*
 * Pass-through stream filter that returns its input unchanged, writes nothing and reports null for
 * both filter name and parameters.
 */
package app.core;

public final class NoOpFilter extends PdfFilter {

    public NoOpFilter() {
        super(0);
    }

    @Override
    public final InputBuffer filter(InputBuffer p) {
        return p;
    }

    @Override
    public final void write(PdfOutput p) {
    }

    @Override
    public final String getFilterName() {
        return null;
    }

    @Override
    public final String getParams() {
        return null;
    }
}
