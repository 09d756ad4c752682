// Stand-in for BaseWebviewActivity of the maker's private stark SDK (not published): in-app web
// pages (privacy policy, terms of use, feedback). Plain stand-in: no web content, the screen shows
// the page's title.
package stark.common.basic.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class BaseWebviewActivity extends Activity {

    public static final String EXTRA_TITLE = "title";

    public static void openAssetPrivacy(Context context) {
        open(context, "Privacy policy");
    }

    public static void openAssetTerms(Context context) {
        open(context, "Terms of use");
    }

    public static void openFeedback(Context context) {
        open(context, "Feedback");
    }

    private static void open(Context context, String title) {
        Intent intent = new Intent(context, BaseWebviewActivity.class).putExtra(EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);
        TextView titleView = new TextView(this);
        titleView.setTextSize(22);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setText(title);
        setContentView(titleView);
    }
}
