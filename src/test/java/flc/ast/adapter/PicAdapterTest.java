/*
 * Puts a PicAdapter inside a RecyclerView in a bare Robolectric activity and checks one image row.
 * It checks the name, size and date the row shows, and that the selector only appears after
 * editMode is turned on and the rows are bound again.
 */
package flc.ast.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtaza.picselect.constants.MediaType;
import com.valtaza.picselect.entity.SelectMediaEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import flc.ast.AppHost;
import glxx.lwglq.okdfs.R;

@RunWith(RobolectricTestRunner.class)
public class PicAdapterTest {

    @Test
    public void rowShowsNameSizeDateAndTheSelectorOnlyInEditMode() {
        AppHost.prepare(true);
        File file = AppHost.file("DCIM/beach.jpg", new byte[2048]);
        // The modification time is fixed so the expected date can be formatted from the same
        // instant; both sides use the JVM's default time zone.
        file.setLastModified(1700000000000L);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        PicAdapter adapter = new PicAdapter();
        list.setAdapter(adapter);
        adapter.setList(List.of(new SelectMediaEntity(file.getPath(), "", "beach.jpg", 2048, MediaType.Type.IMAGE)));

        View row = list.getChildAt(0);
        assertEquals("beach.jpg", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // The 2048 bytes given to the entity show as 2048 / 1024 = 2 kilobytes with three
        // decimals.
        assertEquals("2.000KB", ((TextView) row.findViewById(R.id.tvSize)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(1700000000000L)),
                ((TextView) row.findViewById(R.id.tvCreateTime)).getText().toString());
        // Outside edit mode, the row shows neither the selector nor ivIcon.
        assertEquals(View.GONE, row.findViewById(R.id.ivSelector).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ivIcon).getVisibility());

        // editMode is a plain field that is read when rows bind, so nothing changes until
        // notifyDataSetChanged. The row is then looked up again because the rebind may hand back
        // another view.
        adapter.editMode = true;
        adapter.getItem(0).setChecked(true);
        adapter.notifyDataSetChanged();
        row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivSelector).getVisibility());
        assertEquals(true, row.findViewById(R.id.ivSelector).isSelected());
        // In edit mode the selector takes the place of the per-row ivEdit button.
        assertEquals(View.GONE, row.findViewById(R.id.ivEdit).getVisibility());
    }
}
