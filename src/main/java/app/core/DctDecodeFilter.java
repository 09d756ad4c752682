/*
 * Names the /DCTDecode stream filter and returns null for its decode parameters.
 */
package app.core;

public final class DctDecodeFilter extends StreamFilter {
    public DctDecodeFilter() {
    }

    @Override
    public String getFilterName() {
        return "/DCTDecode";
    }

    @Override
    public String getDecodeParams() {
        return null;
    }
}
