/*
 * Checks the picker grid adapter inside a laid-out 3-column RecyclerView: duration labels, taps,
 * long-press selection, check-mark art, select-all and clear, and emptying on null data. setUp
 * binds three videos and turns every listener callback into a short string in events, and take
 * drains them so each assertion sees only the calls since the last one. cell lays the grid out at
 * 900 by 1600 before each lookup, so the view holders show the adapter's latest state.
 */
package com.calmeren.picker.videoorphoto.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmeren.picker.videoorphoto.app.VMBGallery;
import com.calmeren.picker.videoorphoto.config.PictureSelectionConfig;
import com.calmeren.picker.videoorphoto.entity.LocalMedia;
import com.slow.motion.vmb.app.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerVideoImageGridAdapterTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private PickerVideoImageGridAdapter adapter;
    private RecyclerView grid;

    /** A 3-column grid of three videos (a 65 s, b 1 h 1 min 1 s, c), laid out, reporting into events. */
    private List<LocalMedia> setUp(PictureSelectionConfig config) {
        adapter = new PickerVideoImageGridAdapter(app, config);
        adapter.setOnPhotoSelectChangedListener(new PickerVideoImageGridAdapter.OnPhotoSelectChangedListener() {
            public void onTakePhoto() { events.add("photo"); }
            public void onChange(List<LocalMedia> s) { events.add("change " + names(s)); }
            public void onPictureClick(LocalMedia m, int p) { events.add("click " + p + m.getFileName()); }
            public void onItemChecked(int p, LocalMedia m, boolean c) { events.add("checked " + p + m.getFileName() + c); }
            public void onLongClick() { events.add("long"); }
        });
        grid = new RecyclerView(app);
        // Without an item animator, a changed item is rebound on the next layout with no animation
        // to wait for.
        grid.setItemAnimator(null);
        grid.setLayoutManager(new GridLayoutManager(app, 3));
        grid.setAdapter(adapter);
        List<LocalMedia> items = Arrays.asList(media("a", 65_000), media("b", 3_661_000), media("c", 0));
        adapter.bindImagesData(items);
        return items;
    }

    private static LocalMedia media(String name, long duration) {
        LocalMedia m = new LocalMedia();
        m.setPath("/v/" + name + ".mp4");
        m.setFileName(name);
        m.setDuration(duration);
        return m;
    }

    private static String names(List<LocalMedia> list) {
        StringBuilder b = new StringBuilder();
        for (LocalMedia m : list) b.append(m.getFileName());
        return b.toString();
    }

    /**
     * Lays out first so the holder exists; a position with no holder gives null and throws here.
     */
    private View cell(int i) {
        lay();
        return grid.findViewHolderForAdapterPosition(i).itemView;
    }

    private void lay() {
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 1600);
    }

    /** The check mark: "" hidden, "on" or "off" art. */
    private String mark(int i) {
        ImageView v = cell(i).findViewById(R.id.ivCheck);
        if (v.getVisibility() != View.VISIBLE) return "";
        // Compares the resource id Robolectric recorded for the drawable, so any art other than
        // picker_checked reads as off.
        return shadowOf(v.getDrawable()).getCreatedFromResId() == R.drawable.picker_checked ? "on" : "off";
    }

    /**
     * Returns the events since the last call and clears them.
     */
    private List<String> take() {
        List<String> out = new ArrayList<>(events);
        events.clear();
        return out;
    }

    @Test
    public void selectableGridTapLongPressToggleSelectAllAndClear() {
        setUp(VMBGallery.appVMBOfVideo(app, "/any", true));
        // 65 000 ms is 1 min 5 s, shown as 01:05; 3 661 000 ms is 3600 + 60 + 1 s, shown with an
        // hour part as 1:01:01.
        assertEquals("01:05", ((TextView) cell(0).findViewById(R.id.tvDuration)).getText().toString());
        assertEquals("1:01:01", ((TextView) cell(1).findViewById(R.id.tvDuration)).getText().toString());
        assertEquals("", mark(0));
        cell(0).performClick();
        assertEquals(Arrays.asList("click 0a"), take());

        // A long press is handled, reports long, checks the pressed item and reports the new
        // selection; from then on every cell shows a mark.
        assertTrue(cell(1).performLongClick());
        assertEquals(Arrays.asList("long", "checked 1btrue", "change b"), take());
        assertEquals("off on off", mark(0) + " " + mark(1) + " " + mark(2));
        cell(2).performClick();
        // In selecting mode a tap toggles the check instead of reporting a click; unchecking b
        // leaves only c.
        cell(1).performClick();
        assertEquals(Arrays.asList("checked 2ctrue", "change bc", "checked 1bfalse", "change c"), take());
        assertEquals("c", names(adapter.getSelectedImages()));
        assertEquals("off off on", mark(0) + " " + mark(1) + " " + mark(2));

        // True selects all three; false below empties the selection, hides every mark and ends
        // selecting mode.
        adapter.bindSelectImages(true);
        assertEquals("abc", names(adapter.getSelectedImages()));
        assertEquals("on on on", mark(0) + " " + mark(1) + " " + mark(2));
        adapter.bindSelectImages(false);
        assertTrue(adapter.getSelectedImages().isEmpty());
        assertEquals("", mark(0) + mark(1) + mark(2));
        // Selecting mode is over: a tap reports the video again.
        cell(2).performClick();
        assertEquals(Arrays.asList("click 2c"), take());
    }

    @Test
    public void deviceGridHasNoSelectionAndNullDataEmptiesIt() {
        // The no-folder config: a long press is not handled, select-all selects nothing and no
        // mark shows.
        setUp(VMBGallery.appVMBOfVideo(app));
        assertFalse(cell(1).performLongClick());
        adapter.bindSelectImages(true);
        assertTrue(adapter.getSelectedImages().isEmpty());
        assertEquals("", mark(0) + mark(1));
        cell(1).performClick();
        assertEquals(Arrays.asList("click 1b"), take());

        // Null data empties the adapter, and the laid-out grid has no children.
        adapter.bindImagesData(null);
        assertEquals(0, adapter.getItemCount());
        lay();
        assertEquals(0, grid.getChildCount());
    }
}
