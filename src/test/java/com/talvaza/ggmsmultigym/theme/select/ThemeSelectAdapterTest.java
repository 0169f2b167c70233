/*
 * Checks ThemeSelectAdapter inside a plain Activity. The first test checks that the sTheme stored
 * in appSession marks its row, and that a tap on a row's image both reports id and name to the
 * callback and stores the id. The second checks that a layout pass after scrolling keeps the
 * scrolled position. The lists are measured and laid out by hand, so the checks run without a
 * frame from the looper.
 */
package com.talvaza.ggmsmultigym.theme.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.lifetime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectAdapterTest {

    @Test
    public void marksTheStoredThemeAndStoresATappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commit() writes the value before the adapter is created and reads it; apply() might not
        // have finished yet.
        activity.getSharedPreferences("appSession", Context.MODE_PRIVATE).edit().putString("sTheme", "2").commit();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FrameLayout root = new FrameLayout(activity);
        // The 1000 by 3000 size lets all four rows be attached, so getChildAt(i) is the row for
        // theme i.
        root.addView(list, 1000, 3000);
        activity.setContentView(root);
        final List<String> picked = new ArrayList<>();
        List<ThemeItem> themes = Arrays.asList(new ThemeItem("0", "Default", R.drawable.t_default_1),
                new ThemeItem("1", "Black", R.drawable.t_black_1), new ThemeItem("2", "Red", R.drawable.t_red_1),
                new ThemeItem("3", "Green", R.drawable.t_green_1));
        list.setAdapter(new ThemeSelectAdapter(activity, themes, (id, name) -> picked.add(id + name), list));
        list.measure(1000, 3000);
        list.layout(0, 0, 1000, 3000);

        // Row 0 (id "0") is unmarked and row 2 (id "2", the stored theme) shows its select mark.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.rl_select).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.rl_select).getVisibility());

        list.getChildAt(1).findViewById(R.id.iv_theme).performClick();
        // The callback receives the id and the name; the lambda joins them, so a tap on Black
        // records "1Black".
        assertEquals(Arrays.asList("1Black"), picked);
        // The tap writes the new id to sTheme as well, replacing "2".
        assertEquals("1", activity.getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("sTheme", ""));
    }

    @Test
    public void rowsBoundByScrollingLeaveTheListWhereTheUserScrolled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("appSession", Context.MODE_PRIVATE).edit().putString("sTheme", "0").commit();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layout = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(layout);
        List<ThemeItem> themes = Arrays.asList(new ThemeItem("0", "Default", R.drawable.t_default_1),
                new ThemeItem("1", "Black", R.drawable.t_black_1), new ThemeItem("2", "Red", R.drawable.t_red_1),
                new ThemeItem("3", "Green", R.drawable.t_green_1));
        list.setAdapter(new ThemeSelectAdapter(activity, themes, (id, name) -> { }, list));
        // Both dimensions are fixed at exactly 200 px, so only one or two rows fit and the rest
        // lie off screen.
        int width = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        list.measure(width, width);
        list.layout(0, 0, 200, 200);

        // Scrolling 400 px to the right moves past the first rows; the later layout pass must not
        // rebind back to position 0.
        list.scrollBy(400, 0);
        // The next layout pass, whatever asks for it.
        list.requestLayout();
        list.measure(width, width);
        list.layout(0, 0, 200, 200);
        // A first visible position above 0 shows the layout pass kept the scroll.
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
    }
}
