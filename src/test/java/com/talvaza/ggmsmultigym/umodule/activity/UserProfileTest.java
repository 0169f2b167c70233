/*
 * Drives UserProfile the way the member reaches it: sign in, start UserHome, click its profile
 * menu item, then start the Intent that click produced. The tests cover the profile fields, a
 * password change, freeze requests made through a dialog sheet with date pickers, and the ID card
 * dialog that saves a JPEG under the app's external files and shares it. Server failures are
 * forced through GymBackend.failing by script name. Results are checked both on screen, through
 * toasts and dialogs, and in the backend's rows.
 */
package com.talvaza.ggmsmultigym.umodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.testing.App;
import com.talvaza.lifetime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;

import gymstub.GymBackend;

/** The member's profile, opened from UserHome's menu after asha signs in. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Before
    public void setUp() {
        App.backend();
    }

    private static UserProfile profile() {
        UserHome home = App.start(UserHome.class, App.signIn("asha", "asha123"));
        // Under Robolectric the menu click only records the Intent; App.start then builds
        // UserProfile from it.
        shadowOf(home).clickMenuItem(R.id.m_profile);
        return App.start(UserProfile.class, shadowOf(home).getNextStartedActivity());
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void profileShowsTheMembersDetails() {
        UserProfile profile = profile();
        assertEquals("Asha Verma", text(profile.findViewById(R.id.u_name)));
        // The member id shows as the org's prefix followed by C1001; the prefix is read from the
        // org row rather than written into the test.
        assertEquals(App.store().find("orgs", "id", "1").get("prefix") + "C1001", text(profile.findViewById(R.id.tv_umID)));
        assertEquals("asha@example.com", text(profile.findViewById(R.id.tv_uemail)));
        assertEquals("Engineer", text(profile.findViewById(R.id.tv_udesignation)));
        assertEquals("9700000001", text(profile.findViewById(R.id.tv_uemerContact)));
        assertEquals(View.GONE, profile.findViewById(R.id.iv_star).getVisibility());
    }

    private static void changePassword(UserProfile profile, String password, String again) {
        ((TextView) profile.findViewById(R.id.et_newpwd)).setText(password);
        ((TextView) profile.findViewById(R.id.et_cnfpwd)).setText(again);
        profile.findViewById(R.id.btn_changepwd).performClick();
    }

    @Test
    public void passwordChangeRefusesAMismatchAndTheNewOneSignsIn() {
        UserProfile profile = profile();
        changePassword(profile, "fresh123", "fresh124");
        // The mismatch is refused before any request is made, so the toast can be read at once.
        assertEquals("Password do not match", ShadowToast.getTextOfLatestToast());

        changePassword(profile, "fresh123", "fresh123");
        App.waitFor(() -> "Password updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // signIn returns null when Login refuses, so the old password no longer signs in.
        assertNull(App.signIn("asha", "asha123"));
        assertEquals(UserHome.class.getName(), App.signIn("asha", "fresh123").getComponent().getClassName());
    }

    @Test
    public void passwordChangeTheServerRefusesSaysSoAndClosesItsWait() {
        UserProfile profile = profile();
        GymBackend.failing.put("update_password.php", 403);
        changePassword(profile, "fresh123", "fresh123");
        App.waitFor(() -> "Password not updated! Try Again".equals(ShadowToast.getTextOfLatestToast()));
        // progressDialog is reachable from this package; the refusal must close it, not leave it
        // showing.
        assertFalse(profile.progressDialog.isShowing());
        // The stored password is still the original, so the refused change wrote nothing.
        assertEquals("asha123", App.store().find("members", "id", "1").get("password"));
    }

    /** Opens the freeze-request sheet from the menu and waits for the member's history. */
    private static Dialog freezeSheet(UserProfile profile, int rows) {
        shadowOf(profile).clickMenuItem(R.id.m_freezreq);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The wait counts history rows: one from the data files, and two after a request is added.
        App.waitFor(() -> ((RecyclerView) sheet.findViewById(R.id.rv_freezhistory)).getChildCount() == rows);
        return sheet;
    }

    private static void pickDate(TextView field, LocalDate date) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so LocalDate's month is reduced by one; March 3
        // becomes updateDate(year, 2, 3).
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field must show the date as LocalDate prints it, e.g. 2024-03-03 style yyyy-MM-dd,
        // before the next step reads it.
        App.waitFor(() -> text(field).equals(date.toString()));
    }

    @Test
    public void freezeRequestIsAddedShowsAsPendingAndIsCancelled() {
        UserProfile profile = profile();
        Dialog sheet = freezeSheet(profile, 1);
        // The form to add a request shows while the member has no pending request.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_addfreeze).getVisibility());
        LocalDate start = LocalDate.now().plusDays(3);
        pickDate(sheet.findViewById(R.id.tv_fromdate), start);
        pickDate(sheet.findViewById(R.id.tv_todate), start.plusDays(7));
        sheet.findViewById(R.id.button_ok).performClick();
        App.waitFor(() -> "Freeze request sent".equals(ShadowToast.getTextOfLatestToast()));
        // The request is found by its pending status, and its stored end date is the second date
        // picked.
        assertEquals(start.plusDays(7).toString(), App.store().find("freeze_requests", "status", "pending").get("f_end_date"));

        // The sheet is reopened to load the history again. The new pending row is child 0, and the
        // form stays hidden while that request is pending.
        sheet = freezeSheet(profile, 2);
        View row = ((RecyclerView) sheet.findViewById(R.id.rv_freezhistory)).getChildAt(0);
        assertEquals("pending", text(row.findViewById(R.id.tv_freeze_status)));
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_addfreeze).getVisibility());
        row.findViewById(R.id.btn_freeze_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> "Freeze request cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling leaves no pending row in the backend.
        assertNull(App.store().find("freeze_requests", "status", "pending"));
        // Reopened on the same screen, the sheet offers the form for a new request.
        assertEquals(View.VISIBLE, freezeSheet(profile, 1).findViewById(R.id.ll_addfreeze).getVisibility());
    }

    @Test
    public void freezeRequestTheServerFailsSaysSo() {
        UserProfile profile = profile();
        Dialog sheet = freezeSheet(profile, 1);
        LocalDate start = LocalDate.now().plusDays(3);
        pickDate(sheet.findViewById(R.id.tv_fromdate), start);
        pickDate(sheet.findViewById(R.id.tv_todate), start.plusDays(7));
        GymBackend.failing.put("freeze_request.php", 500);
        sheet.findViewById(R.id.button_ok).performClick();
        App.waitFor(() -> "Freeze request not sent! Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(App.store().find("freeze_requests", "status", "pending"));
    }

    @Test
    public void freezeRequestWithoutDatesOrWithEqualDatesIsRefused() {
        UserProfile profile = profile();
        Dialog sheet = freezeSheet(profile, 1);
        // With no from date the request is refused, and the to-date picker will not open until a
        // from date is set.
        sheet.findViewById(R.id.button_ok).performClick();
        assertEquals("Select Date From", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.tv_todate).performClick();
        assertEquals("Start date not selected!!!", ShadowToast.getTextOfLatestToast());

        String day = LocalDate.now().plusDays(3).toString();
        ((TextView) sheet.findViewById(R.id.tv_fromdate)).setText(day);
        ((TextView) sheet.findViewById(R.id.tv_todate)).setText(day);
        sheet.findViewById(R.id.button_ok).performClick();
        assertEquals("Start date and End date should not be same!", ShadowToast.getTextOfLatestToast());
        // Only the one row from the data files remains, so no refused attempt reached the backend.
        assertEquals(1, App.store().where("freeze_requests", "member_id", "1").size());
    }

    @Test
    public void idCardIsSharedAsAFile() {
        UserProfile profile = profile();
        profile.findViewById(R.id.tv_card).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        // The card is filled by requests for the gym and for the plan, so both texts must be
        // loaded before the card is read.
        App.waitFor(() -> !text(card.findViewById(R.id.tv_gymname)).isEmpty() && !text(card.findViewById(R.id.tv_mem_plan)).isEmpty());
        assertEquals("Asha Verma(ID-C1001)", text(card.findViewById(R.id.tv_mem_name)));
        assertEquals("Standard 3 Months", text(card.findViewById(R.id.tv_mem_plan)));

        card.findViewById(R.id.button_ok).performClick();
        // The OK button saves the card and starts an ACTION_SEND whose stream Uri ends with the
        // file's name.
        Intent share = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("Asha Verma_ID_Card.jpg", file.getLastPathSegment());
        // The file lies under Lifetime/ID Card in the app's external files folder and is not
        // empty.
        assertTrue(new File(profile.getExternalFilesDir(null), "Lifetime/ID Card/Asha Verma_ID_Card.jpg").length() > 0);
    }

    /** Opens the ID card and returns its wait for the gym's details. */
    private static ProgressDialog idCardWait(UserProfile profile) {
        profile.findViewById(R.id.tv_card).performClick();
        // The card dialog is shown as well, so the wait need not be the latest dialog; all shown
        // dialogs are searched.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) return (ProgressDialog) dialog;
        }
        throw new AssertionError("no wait shown");
    }

    @Test
    public void idCardWhoseGymCannotLoadClosesItsWait() {
        UserProfile profile = profile();
        GymBackend.failing.put("view_org.php", 403);
        ProgressDialog wait = idCardWait(profile);
        App.waitFor(() -> !wait.isShowing());
        // settle keeps any late answer from filling the card after the check, or from reaching the
        // next test.
        App.settle();
        assertEquals("", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_gymname)));
    }

    @Test
    public void idCardOfAGymNotFoundShowsTheMember() {
        UserProfile profile = profile();
        // Changing the org's id means the lookup for org 1 finds nothing; the card still shows the
        // member's own details.
        App.store().find("orgs", "id", "1").put("id", "9");
        ProgressDialog wait = idCardWait(profile);
        Dialog card = ShadowDialog.getLatestDialog();
        App.waitFor(() -> !wait.isShowing() && !text(card.findViewById(R.id.tv_mem_plan)).isEmpty());
        App.settle();
        assertEquals("", text(card.findViewById(R.id.tv_gymname)));
        assertEquals("Asha Verma(ID-C1001)", text(card.findViewById(R.id.tv_mem_name)));
    }

    @Test
    public void idCardWithNoAppToShareItSaysSo() {
        UserProfile profile = profile();
        // With activity checking on, an Intent that no activity resolves makes startActivity fail,
        // so sharing has no target and the app shows its toast.
        shadowOf(profile.getApplication()).checkActivities(true);
        profile.findViewById(R.id.tv_card).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        App.waitFor(() -> !text(card.findViewById(R.id.tv_gymname)).isEmpty() && !text(card.findViewById(R.id.tv_mem_plan)).isEmpty());
        card.findViewById(R.id.button_ok).performClick();
        assertEquals("No app found to share the ID card", ShadowToast.getTextOfLatestToast());
    }
}
