// Stand-in for com.valtaza.more (the maker's private "more/settings" library, not published):
// the About screen, a plain screen with the app's name and version.
package com.valtaza.more.about;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefAboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("About");
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setTextSize(22);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        TextView versionView = new TextView(this);
        versionView.setText("Version " + (version == null ? "unknown" : version));
        column.addView(name);
        column.addView(versionView);
        setContentView(column);
    }
}
