/*
 * Checks the ManageDiet screen: its rows and meal slots, its PDF and picture attachments, deleting
 * a diet, and a user without edit or delete rights. Every test starts the backend and signs in,
 * then reads expected values from App.store(). Rows are reached through the row helper, which
 * scrolls a position into view and waits for its holder. The row and text helpers are
 * package-visible because AssignDietTest imports them.
 */
package com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.FullScreenActivity;
import com.talvaza.ggmsmultigym.diet.list.DietEntry;
import com.talvaza.ggmsmultigym.helper.WebUrlActivity;
import com.talvaza.ggmsmultigym.testing.App;
import com.talvaza.lifetime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ManageDietTest {

    /**
     * The eight meal-slot layouts and their food TextViews, in slot order. Slot n uses index n - 1
     * in both arrays.
     */
    private static final int[] SLOTS = {R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5, R.id.ll6, R.id.ll7, R.id.ll8};
    private static final int[] FOODS = {R.id.tv_food1, R.id.tv_food2, R.id.tv_food3, R.id.tv_food4, R.id.tv_food5,
            R.id.tv_food6, R.id.tv_food7, R.id.tv_food8};

    @Before
    public void setUp() {
        App.backend();
    }

    @Test
    public void listsTheDietsWithTheirMealsAnImageAndAPdf() {
        App.signIn("admin", "admin123");
        ManageDiet screen = App.start(ManageDiet.class);
        RecyclerView list = screen.findViewById(R.id.rv_diet);
        App.waitFor(() -> list.getAdapter().getItemCount() == App.store().rows("diets").size());
        // Attachment URLs are built from the session's userGymUrl, so the expected links follow
        // whatever gym URL sign-in stored.
        String files = screen.getSharedPreferences("appSession", 0).getString("userGymUrl", "") + "/upload/diet/";

        // Newest first: Diabetic Care (no file), Muscle Gain (PDF), Weight Loss (picture).
        for (int at = 0; at < 3; at++) {
            View row = row(list, at);
            Map<String, String> diet = App.store().find("diets", "category", text(row, R.id.tv_dietcat));
            // Diet ids run 3, 2, 1 down the list, which pins the newest-first order.
            assertEquals(new String[]{"3", "2", "1"}[at], diet.get("id"));
            for (int slot = 1; slot <= 8; slot++) {
                Map<String, String> meal = meal(diet.get("id"), slot);
                // A slot with no diet_meals row must be hidden (GONE). A slot that has one must be
                // visible and show that meal's food.
                assertEquals(meal == null ? View.GONE : View.VISIBLE, row.findViewById(SLOTS[slot - 1]).getVisibility());
                if (meal != null) assertEquals(meal.get("food"), text(row, FOODS[slot - 1]));
            }
            assertEquals(View.VISIBLE, row.findViewById(R.id.iv_edit).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.iv_delete).getVisibility());
        }
        assertEquals("Low carb, high protein", text(row(list, 2), R.id.tv_desc));

        View pdf = row(list, 1);
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.llDietPic).getVisibility());
        // A PDF attachment opens WebUrlActivity and passes the file URL in the "pdf" extra.
        pdf.findViewById(R.id.ivDiet).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebUrlActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(files + "muscle_gain.pdf", opened.getStringExtra("pdf"));
        // The WebView can't show the PDF: the screen hands it to the device's viewer.
        WebUrlActivity viewer = App.start(WebUrlActivity.class, opened);
        // This fires the WebView's download listener as a PDF link would. The viewer is expected
        // to answer with an ACTION_VIEW intent carrying the same URL and type.
        shadowOf((WebView) viewer.findViewById(R.id.wv_url)).getDownloadListener()
                .onDownloadStart(files + "muscle_gain.pdf", "", "", "application/pdf", 0);
        Intent handed = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handed.getAction());
        assertEquals(files + "muscle_gain.pdf", handed.getDataString());
        assertEquals("application/pdf", handed.getType());

        View picture = row(list, 2);
        // Unlike the PDF row, the picture row's attachment layout is waited for rather than
        // asserted at once.
        App.waitFor(() -> picture.findViewById(R.id.llDietPic).getVisibility() == View.VISIBLE);
        picture.findViewById(R.id.ivDiet).performClick();
        opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(files + "weight_loss.png", opened.getStringExtra("img"));

        picture.findViewById(R.id.iv_edit).performClick();
        opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddDiet.class.getName(), opened.getComponent().getClassName());
        // Edit passes the whole DietEntry as a serializable extra, and row 2 must carry diet id 1.
        assertEquals("1", ((DietEntry) opened.getSerializableExtra("dietData")).getDietId());
    }

    @Test
    public void deletingADietAfterTheConfirmRemovesIt() {
        App.signIn("admin", "admin123");
        ManageDiet screen = App.start(ManageDiet.class);
        RecyclerView list = screen.findViewById(R.id.rv_diet);
        App.waitFor(() -> list.getAdapter().getItemCount() == 3);

        row(list, 0).findViewById(R.id.iv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must leave diet 3 in the store, which is checked before the real
        // delete.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.waitFor(() -> !confirm.isShowing());
        assertNotNull(App.store().find("diets", "id", "3"));

        row(list, 0).findViewById(R.id.iv_delete).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm message quotes the category of the row being deleted.
        assertEquals("Do you want to Delete 'Diabetic Care' ?", ((TextView) again.findViewById(android.R.id.message)).getText().toString());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertNull(App.store().find("diets", "id", "3"));
        assertEquals("Diet deleted Successfully", ShadowToast.getTextOfLatestToast());
        // After diet 3 is removed, the next-newest diet moves up to position 0.
        assertEquals("Muscle Gain", text(row(list, 0), R.id.tv_dietcat));
    }

    @Test
    public void aUserWithoutTheEditAndDeletePermissionsSeesNoActions() {
        App.signIn("desk", "desk123");
        ManageDiet screen = App.start(ManageDiet.class);
        RecyclerView list = screen.findViewById(R.id.rv_diet);
        App.waitFor(() -> list.getAdapter().getItemCount() == 3);
        View row = row(list, 0);
        // For this user the whole action layout is hidden, and the date layout still shows.
        assertEquals(View.GONE, row.findViewById(R.id.llaction).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.llDate).getVisibility());
    }

    /**
     * Returns the diet_meals row for that diet and slot, or null when the slot is empty. Slots are
     * stored as strings, so the number is converted before comparing.
     */
    private static Map<String, String> meal(String dietId, int slot) {
        return App.store().where("diet_meals", "diet_id", dietId).stream()
                .filter(m -> m.get("slot").equals(String.valueOf(slot))).findFirst().orElse(null);
    }

    /** The list's row at a position, scrolled into view. */
    static View row(RecyclerView list, int at) {
        // Off-screen positions have no view holder, so the row is scrolled into view and the
        // helper waits for its holder before returning its view.
        list.scrollToPosition(at);
        App.waitFor(() -> list.findViewHolderForAdapterPosition(at) != null);
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    static String text(View parent, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
