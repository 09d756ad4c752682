/*
 * Launches the home activity the way the app starts and prints its visible view tree depth-first.
 * Each line shows a view's class, its resource id name, its on-screen bounds and any text,
 * indented two spaces per level of nesting.
 */
package flc.ast;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the default test run): starts the launcher activity
 * as the host would and prints its view tree.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppHost.prepare(true);
        HomeActivity home = AppHost.launch();
        print(home.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // The return comes before the child loop, so a hidden view takes its whole subtree out of
        // the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                // a framework view without a named id
            }
        }
        Rect bounds = new Rect();
        // The bounds are the part of the view visible in window coordinates; toShortString prints
        // them as [left,top][right,bottom].
        view.getGlobalVisibleRect(bounds);
        line.append(' ').append(bounds.toShortString());
        // Only non-empty text is quoted, so empty labels add nothing to the line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
