/*
 * Clicks the buttons of DeleteDialog and RenameDialog in a bare activity and records what reaches
 * the listener each dialog was given.
 */
package flc.ast.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import glxx.lwglq.okdfs.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void deleteConfirmReachesTheListenerAndCancelDoesNot() {
        List<String> calls = new ArrayList<>();
        DeleteDialog dialog = new DeleteDialog(activity);
        dialog.setListener(() -> calls.add("confirm"));
        dialog.show();
        // The same dialog is reached here through ShadowDialog and below through the instance
        // itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(calls.isEmpty());
        assertFalse(dialog.isShowing());

        // A dialog that cancel dismissed can be shown again and still calls its listener on
        // confirm.
        dialog.show();
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals(List.of("confirm"), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void renameHandsOnTheTypedNameAndRefusesAnEmptyOne() {
        List<String> names = new ArrayList<>();
        RenameDialog dialog = new RenameDialog(activity);
        dialog.setListener(names::add);
        dialog.show();
        // With the name field still empty, confirm is refused: the dialog stays open, a hint toast
        // appears, and the listener gets nothing.
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertTrue(names.isEmpty());
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.please_input_new_name_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.etName)).setText("holiday");
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals(List.of("holiday"), names);
        assertFalse(dialog.isShowing());
    }
}
