/*
 * Checks the media picker against its static SelectConfig. The config asks for images with at
 * least one and at most two picks, and its callback appends each delivered list to results. The
 * test builds the picker, waits for its pager to load, and taps three grid cells. It then confirms
 * that the callback fires exactly once with two of the seeded paths, that the picker finishes, and
 * that the callback is cleared afterwards.
 */
package com.valtaza.picselect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valtaza.picselect.config.SelectConfig;
import com.valtaza.picselect.entity.SelectMediaEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import flc.ast.AppHost;
import glxx.lwglq.okdfs.R;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectActivityTest {

    @Test
    public void callerGetsTheTwoPickedPhotosOnceAndTheLimitHolds() throws InterruptedException {
        AppHost.prepare(true);
        List<String> paths = new ArrayList<>();
        for (String name : new String[]{"one.jpg", "two.jpg", "three.jpg"}) {
            paths.add(AppHost.file("DCIM/" + name, new byte[100]).getPath());
        }
        List<List<SelectMediaEntity>> results = new ArrayList<>();
        // SelectConfig.get() returns the config the picker reads, so the fields must be set before
        // the activity is built.
        SelectConfig config = SelectConfig.get();
        config.mediaType = 1;
        config.minCount = 1;
        config.maxCount = 2;
        config.callback = results::add;
        PictureSelectActivity picker = Robolectric.buildActivity(PictureSelectActivity.class).setup().get();
        ViewPager pager = picker.findViewById(R.id.viewPager);
        // The media load in the background, and the pager has no adapter until they are ready.
        AppHost.waitFor(() -> pager.getAdapter() != null);

        // The grid sits somewhere inside the pager's page views, so it is found by searching the
        // view tree.
        RecyclerView grid = findGrid(pager);
        assertEquals(3, grid.getChildCount());
        // Next with nothing picked is below minCount 1, so no callback happens.
        AppHost.tap(picker.findViewById(R.id.tvGoNext));
        assertTrue(results.isEmpty());
        for (int i = 0; i < 3; i++) {
            AppHost.tap(grid.getChildAt(i));
        }
        // The third tap goes past maxCount 2 and only shows the limit toast.
        assertEquals("You can select up to 2 items", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.bottomRecyclerView).getVisibility());

        Thread.sleep(600); // the screen's own tap guard reads the wall clock
        AppHost.tap(picker.findViewById(R.id.tvGoNext));
        // Exactly one callback, holding the two accepted picks.
        assertEquals(1, results.size());
        List<String> picked = new ArrayList<>();
        for (SelectMediaEntity entity : results.get(0)) {
            picked.add(entity.getPath());
        }
        assertEquals(2, picked.size());
        assertTrue(paths.containsAll(picked));
        assertTrue(picker.isFinishing());
        // The picker clears the shared callback after delivering.
        assertEquals(null, SelectConfig.get().callback);
    }

    /**
     * Depth-first, children in index order; returns the first RecyclerView met, the view itself
     * included, or null if the tree has none.
     */
    private static RecyclerView findGrid(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
