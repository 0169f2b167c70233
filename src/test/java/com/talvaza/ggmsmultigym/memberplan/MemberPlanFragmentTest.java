/*
 * Drives UserHome end to end against the test backend. Each test resets the backend's rows, signs
 * the member in through Login and starts UserHome with the Intent Login produced. It then clicks
 * the plan-type radios, the batch sheet and the class buttons, and checks both the rows shown on
 * screen and the rows the backend holds. Requests are real and are answered off the main thread,
 * so every check that depends on an answer comes after App.waitFor, which pumps the main looper
 * until its condition holds.
 */
package com.talvaza.ggmsmultigym.memberplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.talvaza.ggmsmultigym.testing.App;
import com.talvaza.ggmsmultigym.umodule.activity.UserHome;
import com.talvaza.ggmsmultigym.window.Login;
import com.talvaza.lifetime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import gymstub.GymBackend;
import gymstub.Store;

/** The member's plan tab in UserHome, as asha (org 1, Morning batch) sees it after signing in. */
@RunWith(RobolectricTestRunner.class)
public class MemberPlanFragmentTest {

    /**
     * Runs before every test so each one starts from the backend's data files; otherwise a batch,
     * request or invoice date changed by an earlier test would carry into the next.
     */
    @Before
    public void setUp() {
        App.backend();
    }

    /**
     * Waits until at least one plan name is bound. Callers then see the loaded plan list rather
     * than a RecyclerView that is still empty.
     */
    private static UserHome home() {
        UserHome home = App.start(UserHome.class, App.signIn("asha", "asha123"));
        App.waitFor(() -> rows(home.findViewById(R.id.rv_myplan), R.id.tv_planName).size() > 0);
        return home;
    }

    /** The text of the view with that id in each row of the list. */
    private static List<String> rows(View list, int id) {
        // Only children currently attached to the RecyclerView are read, so rows scrolled out of
        // view are not counted. Rows without the id are skipped, which lets the same list be read
        // whether it binds plan rows or class rows.
        List<String> out = new ArrayList<>();
        RecyclerView rv = (RecyclerView) list;
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(id);
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }

    /**
     * The class tab binds a different row layout from the plan tabs, so the wait accepts the name
     * either as a plan name or as a class title.
     */
    private static void showPlans(Activity home, int radio, String firstName) {
        home.findViewById(radio).performClick();
        App.waitFor(() -> rows(home.findViewById(R.id.rv_myplan), R.id.tv_planName).contains(firstName)
                || rows(home.findViewById(R.id.rv_myplan), R.id.tv_class_title).contains(firstName));
    }

    @Test
    public void memberSeesGymPlansWithDuesThePtPlansAndTheClasses() {
        UserHome home = home();
        // The slider shows the gym's banners (p_banner "1"), the first with its heading, not the stock pictures.
        SliderLayout slider = home.findViewById(R.id.top_slider);
        // While the slider holds no slides yet, its current-slide lookup throws
        // ArithmeticException; the catch treats that as not ready instead of failing the wait.
        App.waitFor(() -> {
            try {
                return slider.getCurrentSlider() != null;
            } catch (ArithmeticException noSlidesYet) {
                return false;
            }
        });
        // The banner heading travels in the slide's bundle under desc_extra, so it is read there
        // rather than from a view.
        assertEquals("New batches every morning", slider.getCurrentSlider().getBundle().getString("desc_extra"));
        View plans = home.findViewById(R.id.rv_myplan);
        // Index 1 is the second bound row, which the next checks treat as the older plan.
        assertEquals(2, rows(plans, R.id.tv_planName).size());
        // The older plan: tax not included, so 2500 + tax 450 + fee 500 - discount 200, all paid.
        assertEquals("Total: 3250", rows(plans, R.id.tv_planTotal).get(1));
        assertEquals("Due: 0", rows(plans, R.id.tv_planDue).get(1));

        // Switching tabs rebinds the same rv_myplan, so the plans reference taken earlier now
        // reads the PT rows; row 0 is the PT plan with 1000 still due.
        showPlans(home, R.id.rb_pt, "Personal Training 1 Month");
        assertEquals("Due: 1000", rows(plans, R.id.tv_planDue).get(0));

        showPlans(home, R.id.rb_class, "Zumba Blast");
        // Spin Class is over; Morning Yoga (a range still running) shows asha's own pending request.
        assertEquals(List.of("Morning Yoga", "Zumba Blast", "HIIT Express"), rows(plans, R.id.tv_class_title));
        // On a class row the request button's text carries the state, here pending for the first
        // class.
        assertEquals("pending", rows(plans, R.id.btn_class_request).get(0));
    }

    @Test
    public void invoicesFollowThePlanType() {
        UserHome home = home();
        // Two invoices are bound while gym plans are shown; after the PT radio only INV128 is
        // left. That wait is itself the check and fails by timing out.
        App.waitFor(() -> rows(home.findViewById(R.id.rv_invoice), R.id.tv_invoiceNo).size() == 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llbill).getVisibility());
        assertTrue(rows(home.findViewById(R.id.rv_invoice), R.id.tv_invoiceNo).contains("INV127"));

        showPlans(home, R.id.rb_pt, "Personal Training 1 Month");
        App.waitFor(() -> rows(home.findViewById(R.id.rv_invoice), R.id.tv_invoiceNo).equals(List.of("INV128")));
    }

    /** Gives org 1's Evening batch a start time this many minutes from now (the cut-off is 2 hours), opens the sheet. */
    private static UserHome openBatchSheet(Map<String, String> batch, int minutesFromNow) throws InterruptedException {
        // The app compares times of day as on one date, so the test keeps clear of midnight.
        while (LocalTime.now().isAfter(LocalTime.of(23, 54)) || LocalTime.now().isBefore(LocalTime.of(0, 6))) {
            // Sleeps in 10-second steps while the clock is within six minutes of midnight, so the
            // start time written below falls on the same date as now.
            Thread.sleep(10_000);
        }
        // Writes the batch's start as HH:mm, the first five characters of LocalTime's text. At
        // 10:00 an offset of 125 gives "12:05", five minutes outside the 2-hour cut-off; 115 gives
        // "11:55", five minutes inside it. The row must be changed before home() so that UserHome
        // loads the new time.
        batch.put("from_time", LocalTime.now().plusMinutes(minutesFromNow).toString().substring(0, 5));
        UserHome home = home();
        // The batch card must be visible before tv_name can be read as the member's current batch.
        App.waitFor(() -> home.findViewById(R.id.cv_batch).getVisibility() == View.VISIBLE);
        assertEquals("Morning", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        home.findViewById(R.id.tv_change).performClick();
        // The sheet is the latest dialog. The wait needs both that it exists and that its list has
        // bound all three batches, so that pickBatch can find any of them by name.
        App.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && rows(ShadowDialog.getLatestDialog().findViewById(R.id.rv_batchlist), R.id.tv_batch_name).size() == 3);
        return home;
    }

    private static void pickBatch(String name) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_batchlist);
        // The row is found by its position among the bound names. A name that is not bound gives
        // index -1, getChildAt returns null, and the click throws instead of passing quietly.
        list.getChildAt(rows(list, R.id.tv_batch_name).indexOf(name)).findViewById(R.id.btn_batch_select).performClick();
    }

    @Test
    public void batchChangeBeforeTheCutOffMovesTheMember() throws InterruptedException {
        // A start 125 minutes away is outside the 2-hour cut-off, so the change goes through.
        // UserHome then finishes and starts itself again, which is why the test waits for
        // isFinishing and reads the next started activity.
        UserHome home = openBatchSheet(App.store().find("batches", "id", "2"), 125);
        pickBatch("Evening");
        App.waitFor(home::isFinishing);
        assertEquals("Batch changed to Evening", ShadowToast.getTextOfLatestToast());
        assertEquals("Evening", App.store().find("members", "id", "1").get("batch"));
        assertEquals(UserHome.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void batchChangeAfterTheCutOffOrWithoutATimeIsRefused() throws InterruptedException {
        // A start 115 minutes away falls inside the cut-off. The refusal toast shows at once on
        // the click, so no wait is needed before reading it.
        openBatchSheet(App.store().find("batches", "id", "2"), 115);
        pickBatch("Evening");
        assertEquals("You can only request in for this batch before 2 hours of start timing of the batch on the same date.",
                ShadowToast.getTextOfLatestToast());
        pickBatch("Weekend");
        assertEquals("Batch not available right now, Batch start time not updated by the administrator.",
                ShadowToast.getTextOfLatestToast());
        // Neither refusal sent a request, so the member's row still names Morning.
        assertEquals("Morning", App.store().find("members", "id", "1").get("batch"));
    }

    @Test
    public void batchChangeTheServerFailsSaysSo() throws InterruptedException {
        openBatchSheet(App.store().find("batches", "id", "2"), 125);
        // GymBackend.failing maps a script name to the HTTP status it answers with. It is set only
        // after the sheet has loaded, so only the batch-change request fails.
        GymBackend.failing.put("member_batch.php", 500);
        pickBatch("Evening");
        App.waitFor(() -> "Batch not changed! Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Morning", App.store().find("members", "id", "1").get("batch"));
    }

    @Test
    public void batchChangeMinutesBeforeAStartWhoseCutOffFallsTheDayBeforeIsRefused() throws InterruptedException {
        // A cut-off of 23 hours puts the cut-off of a batch starting 10 minutes from now on the day before.
        App.store().find("batch_settings", "org_id", "1").put("batch_change", "23");
        // With the 23-hour cut-off, a start at 10:10 when it is now 10:00 has its cut-off at 11:10
        // the day before, already passed, so the change is refused.
        openBatchSheet(App.store().find("batches", "id", "2"), 10);
        pickBatch("Evening");
        assertEquals("You can only request in for this batch before 23 hours of start timing of the batch on the same date.",
                ShadowToast.getTextOfLatestToast());
        assertEquals("Morning", App.store().find("members", "id", "1").get("batch"));
    }

    @Test
    public void batchWhoseStartTimeIsBlankIsRefusedWithAMessage() throws InterruptedException {
        // Weekend's start time is blanked before the sheet loads. The refusal must match the one
        // shown when the batch has no start time.
        App.store().find("batches", "id", "3").put("from_time", "");
        openBatchSheet(App.store().find("batches", "id", "2"), 125);
        pickBatch("Weekend");
        assertEquals("Batch not available right now, Batch start time not updated by the administrator.",
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * There is no assertion: the test fails only if answers delivered after the activity is gone
     * throw on the main looper or keep it from settling.
     */
    @Test
    public void answersAfterTheHomeIsClosedAreDropped() {
        Intent next = App.signIn("asha", "asha123");
        // The home goes (back pressed, or the phone turned) while the stand-in, held here, has not answered yet.
        synchronized (App.store()) {
            // The monitor is held until destroy returns, so any backend work that takes the same
            // monitor answers only after the activity is destroyed.
            Robolectric.buildActivity(UserHome.class, next).setup().pause().stop().destroy();
        }
        // Pumps the looper until the backend has been quiet for half a second, so the held answers
        // are delivered to the destroyed activity within this test.
        App.settle();
    }

    @Test
    public void classJoinRequestIsSentAndShowsAsPending() {
        UserHome home = home();
        showPlans(home, R.id.rb_class, "Zumba Blast");
        RecyclerView list = home.findViewById(R.id.rv_myplan);
        // Child 1 is the second class row, Zumba Blast in the order checked in the first test; its
        // button opens a confirm dialog.
        list.getChildAt(1).findViewById(R.id.btn_class_request).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> "pending".equals(rows(list, R.id.btn_class_request).get(1)));
        assertEquals("Class request sent successfully", ShadowToast.getTextOfLatestToast());
        // Exactly one request row is stored, so a single tap on the confirm dialog sends a single
        // request.
        assertEquals(1, App.store().where("class_requests", "class_id", "2").size());
    }

    @Test
    public void classJoinTheServerFailsSaysSo() {
        UserHome home = home();
        showPlans(home, R.id.rb_class, "Zumba Blast");
        // The failure is set after the class list has loaded, so only the join request fails.
        GymBackend.failing.put("scheduling.php", 500);
        ((RecyclerView) home.findViewById(R.id.rv_myplan)).getChildAt(1).findViewById(R.id.btn_class_request).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> "Class request not sent! Try Again".equals(ShadowToast.getTextOfLatestToast()));
        // A failed join leaves no request row behind.
        assertEquals(0, App.store().where("class_requests", "class_id", "2").size());
    }

    @Test
    public void endedPlanSignsTheMemberOutWhenAutoLogoutIsOn() {
        // Sign-in runs before the invoice date is changed, so Login itself still sees a live plan;
        // only UserHome sees the plan as ended.
        Intent next = App.signIn("asha", "asha123");
        // Store.today with an offset of -1 puts the plan's end one day before today.
        App.store().find("invoices", "invoice_no", "INV101").put("end_date", Store.today(-1));
        UserHome home = App.start(UserHome.class, next);
        App.waitFor(home::isFinishing);
        assertEquals("Your membership plan is expired!", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("show"));
        // Signing out clears userId from the userappSession preferences, so the next launch starts
        // at Login.
        assertNull(home.getSharedPreferences("userappSession", Context.MODE_PRIVATE).getString("userId", null));
    }

    @Test
    public void planEndingTodayKeepsTheMemberIn() {
        // An end date of today, offset 0, still counts as a live plan: the end day is included.
        App.store().find("invoices", "invoice_no", "INV101").put("end_date", Store.today(0));
        // home() waits until the plans are loaded, so by the time isFinishing is read, UserHome
        // has already acted on the invoice.
        UserHome home = home();
        assertFalse(home.isFinishing());
        assertNotNull(home.getSharedPreferences("userappSession", Context.MODE_PRIVATE).getString("userId", null));
    }
}
