/*
 * Robolectric tests of the "mine" page and the setting page behind it. Before each test, home is
 * launched with access granted and its ivMine icon is tapped, which yields the MineActivity under
 * test. One test checks that each row starts its page and that back finishes the page. The other
 * checks that the setting switch keeps its state across separate SettingActivity instances and
 * that the terms row opens its web page.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaza.more.about.DefAboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import flc.ast.AppHost;
import flc.ast.HomeActivity;
import glxx.lwglq.okdfs.R;
import stark.common.basic.base.BaseWebviewActivity;

@RunWith(RobolectricTestRunner.class)
public class MineSettingTest {
    private MineActivity mine;

    @Before
    public void openMine() {
        AppHost.prepare(true);
        HomeActivity home = AppHost.launch();
        AppHost.tap(home.findViewById(R.id.ivMine));
        mine = AppHost.next(home, MineActivity.class);
    }

    @Test
    public void mineRowsOpenTheirPagesAndBackCloses() {
        AppHost.tap(mine.findViewById(R.id.rlPolicy));
        // The privacy, feedback and terms rows all open BaseWebviewActivity, so the title text is
        // what tells their pages apart.
        assertEquals("Privacy policy", pageTitle(AppHost.next(mine, BaseWebviewActivity.class)));
        AppHost.tap(mine.findViewById(R.id.rlFeedback));
        assertEquals("Feedback", pageTitle(AppHost.next(mine, BaseWebviewActivity.class)));
        AppHost.tap(mine.findViewById(R.id.rlAbout));
        AppHost.next(mine, DefAboutActivity.class);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rlSetting).getVisibility());
        AppHost.tap(mine.findViewById(R.id.rlSetting));
        AppHost.next(mine, SettingActivity.class);
        AppHost.tap(mine.findViewById(R.id.ivBack));
        // Back finishes the mine page itself rather than starting another screen.
        assertTrue(mine.isFinishing());
    }

    @Test
    public void settingSwitchIsStoredAndTermsOpen() {
        AppHost.tap(mine.findViewById(R.id.rlSetting));
        SettingActivity setting = AppHost.next(mine, SettingActivity.class);
        View onOff = setting.findViewById(R.id.ivSwitch);
        // After a fresh prepare the switch starts selected.
        assertTrue(onOff.isSelected());
        AppHost.tap(onOff);
        assertFalse(onOff.isSelected());

        AppHost.tap(mine.findViewById(R.id.rlSetting));
        // A new SettingActivity reads the switch back as off, so the tap stored the state rather
        // than only changing the first instance's view. Tapping it again restores "on" for later
        // runs.
        SettingActivity again = AppHost.next(mine, SettingActivity.class);
        assertFalse(again.findViewById(R.id.ivSwitch).isSelected());
        AppHost.tap(again.findViewById(R.id.ivSwitch));
        assertTrue(again.findViewById(R.id.ivSwitch).isSelected());

        AppHost.tap(again.findViewById(R.id.rlUseDeal));
        assertEquals("Terms of use", pageTitle(AppHost.next(again, BaseWebviewActivity.class)));
        AppHost.tap(again.findViewById(R.id.ivBack));
        assertTrue(again.isFinishing());
    }

    /**
     * Follows the first child down from the content root until it reaches a TextView. The title
     * must therefore sit on that first-child chain: a leaf that is not a TextView would fail the
     * ViewGroup cast.
     */
    private static String pageTitle(Activity page) {
        View view = page.findViewById(android.R.id.content);
        while (!(view instanceof TextView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return ((TextView) view).getText().toString();
    }
}
