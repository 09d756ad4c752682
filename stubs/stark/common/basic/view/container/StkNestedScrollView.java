// Stand-in for the nested scroll view of the maker's stark SDK (private, not published): a plain
// ScrollView.
package stark.common.basic.view.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class StkNestedScrollView extends ScrollView {

    public StkNestedScrollView(Context context) {
        super(context);
    }

    public StkNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
