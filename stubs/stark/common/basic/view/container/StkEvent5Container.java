// Stand-in for an ad slot of the maker's stark SDK (private, not published): an empty
// RelativeLayout; no ads are shown.
package stark.common.basic.view.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class StkEvent5Container extends RelativeLayout {

    public StkEvent5Container(Context context) {
        super(context);
    }

    public StkEvent5Container(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
