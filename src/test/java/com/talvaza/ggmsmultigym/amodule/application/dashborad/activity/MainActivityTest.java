/*
 * Robolectric tests that sign in through App, start MainActivity and check what it shows, writes
 * and starts. Expected figures are computed from the backend's Store rows, so they follow whatever
 * data it holds. Helpers find tiles by label among the grid's attached children, read the prefs
 * files the app writes, drive the drawer and pop the next started activity. Some tests make a
 * backend script fail, or edit prefs or store rows, before starting the screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.dashborad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberManagment;
import com.talvaza.ggmsmultigym.amodule.application.report.balancesheet.PLReport;
import com.talvaza.ggmsmultigym.amodule.application.usermgt.activity.UserManagment;
import com.talvaza.ggmsmultigym.testing.App;
import com.talvaza.ggmsmultigym.window.Login;
import com.talvaza.lifetime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import gymstub.AccountApi;
import gymstub.GymBackend;
import gymstub.Store;

/**
 * Runs each test in Robolectric's simulated Android, with real layouts and with shadows that
 * record dialogs, toasts and started activities.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Grants WRITE_EXTERNAL_STORAGE through the application shadow, so every test starts with
        // it held.
        App.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * These are the same files the app uses, so tests can read what it stored and seed values
     * before starting it.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Starts the dashboard with the intent and waits for its tiles. */
    private static MainActivity dashboard(Intent intent) {
        MainActivity main = App.start(MainActivity.class, intent);
        // The "Live Members" tile appearing is taken as the sign that the tiles have loaded.
        App.waitFor(() -> tile(main, "Live Members") != null);
        return main;
    }

    private static View tile(MainActivity main, String title) {
        RecyclerView grid = main.findViewById(R.id.rv_dash);
        // Only attached children are searched, so a tile scrolled out of view is not found and
        // null comes back.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.tv_dash_title)).getText().toString().equals(title)) return tile;
        }
        return null;
    }

    private static String figure(MainActivity main, String title) {
        // Throws NullPointerException when no tile has that title.
        return ((TextView) tile(main, title).findViewById(R.id.tv_dash_value)).getText().toString();
    }

    /**
     * Runs the menu item's action as a tap would, without opening the drawer.
     */
    private static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
    }

    private static String started(MainActivity main) {
        // Each call consumes one started intent, so a second call sees the next one, or null.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signInShowsTheFiguresTheStandInComputed() {
        MainActivity main = dashboard(App.signIn("admin", "admin123"));
        List<Map<String, String>> members = App.store().rows("members");
        // Each expectation applies the same predicate to the same rows, for example
        // AccountApi::live for live members.
        assertEquals(String.valueOf(members.stream().filter(AccountApi::live).count()), figure(main, "Live Members"));
        assertEquals(String.valueOf(members.size()), figure(main, "Total Members"));
        assertEquals(String.valueOf(members.stream().filter(AccountApi::expired).count()), figure(main, "Expired Members"));
        // Collection is the sum of every payment amount, formatted by Store.amount so the two
        // texts compare equal.
        assertEquals(Store.amount(App.store().rows("payments").stream().mapToDouble(p -> Store.num(p.get("amount"))).sum()),
                figure(main, "Total Collection"));
    }

    @Test
    public void whileThePlanHasEndedDrawerRoutesAndTilesOpenNothing() {
        // The gymExpiry stored at sign-in is left as is, and the test expects the dashboard to
        // treat that plan as ended.
        App.signIn("admin", "admin123");
        // A plain intent with no extras.
        MainActivity main = dashboard(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        drawer(main, R.id.nav_usermgt);
        assertEquals("Plan Expired", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.header)).getText().toString());
        tile(main, "Live Members").performClick();
        // The tile tap started no activity.
        assertNull(started(main));
    }

    @Test
    public void withARunningPlanTilesAndDrawerRoutesOpenTheirScreens() {
        App.signIn("admin", "admin123");
        // The test's own running plan: nothing in the app or the stand-in sells one.
        prefs("appSession").edit().putString("gymExpiry", LocalDate.now().plusDays(30).toString()).commit();
        MainActivity main = dashboard(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        // Each tile opens its own screen with its own extras: this one opens MemberManagment with
        // type "expired47".
        tile(main, "Expiring (4-7 Days)").performClick();
        Intent members = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberManagment.class.getName(), members.getComponent().getClassName());
        assertEquals("expired47", members.getStringExtra("type"));

        // Collection opens PLReport with type "7days" and range "This Week".
        tile(main, "Collection (1-7 Days)").performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(PLReport.class.getName(), report.getComponent().getClassName());
        assertEquals("7days", report.getStringExtra("type"));
        assertEquals("This Week", report.getStringExtra("range"));

        drawer(main, R.id.nav_usermgt);
        assertEquals(UserManagment.class.getName(), started(main));
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        MainActivity main = dashboard(App.signIn("admin", "admin123"));
        // Taps logout, then confirms through the dialog's positive button.
        main.findViewById(R.id.toolbar_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(main::isFinishing);
        // Logout empties both appSession and appDash.
        assertTrue(prefs("appSession").getAll().isEmpty());
        assertTrue(prefs("appDash").getAll().isEmpty());
        assertEquals(Login.class.getName(), started(main));
    }

    @Test
    public void aChangedPasswordEndsTheSessionThere() {
        Intent next = App.signIn("admin", "admin123");
        // Changes the password in the store after sign-in; the first load must then end the
        // session with the toast and return to Login.
        App.store().find("users", "username", "admin").put("password", "changed1");
        MainActivity main = App.start(MainActivity.class, next);
        App.waitFor(main::isFinishing);
        assertEquals("Session Expired, Please login again.", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs("appSession").getAll().isEmpty());
        assertEquals(Login.class.getName(), started(main));
    }

    @Test
    public void theGymSwitcherStoresThePickAndReloadsForIt() {
        MainActivity main = dashboard(App.signIn("admin", "admin123"));
        main.findViewById(R.id.fabButton).performClick();
        RecyclerView gyms = ShadowDialog.getLatestDialog().findViewById(R.id.rv_library);
        // The gym list loads asynchronously, so the test waits until position 2 is bound before
        // tapping it.
        App.waitFor(() -> gyms.findViewHolderForAdapterPosition(2) != null);
        gyms.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The pick is stored under selectedorgId and gymName.
        assertEquals("2", prefs("appSession").getString("selectedorgId", ""));
        assertEquals("Lifetime North", prefs("appSession").getString("gymName", ""));

        Intent reload = shadowOf(main).getNextStartedActivity();
        assertEquals("splesh", reload.getStringExtra("act"));
        MainActivity again = dashboard(reload);
        // After the reload, Total Members counts only members whose org_id is "2".
        assertEquals(String.valueOf(App.store().where("members", "org_id", "2").size()), figure(again, "Total Members"));
    }

    @Test
    public void aFailedPermissionRefreshStillLoadsTheDashboard() {
        Intent next = App.signIn("admin", "admin123");
        // Registers status 403 for user_permission.php in GymBackend.failing; the dashboard must
        // still load its tiles.
        GymBackend.failing.put("user_permission.php", 403);
        MainActivity main = dashboard(next);
        assertEquals(String.valueOf(App.store().rows("members").size()), figure(main, "Total Members"));
    }

    @Test
    public void aFailedDashboardStopsTheSpinnerAndSaysSo() {
        Intent next = App.signIn("admin", "admin123");
        GymBackend.failing.put("dashboard.php", 500);
        MainActivity main = App.start(MainActivity.class, next);
        // No tiles arrive, so the test waits for the toast instead.
        App.waitFor(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the spinner is hidden and the dashboard container is shown.
        assertEquals(View.GONE, main.findViewById(R.id.pbar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lldash).getVisibility());
    }

    @Test
    public void eachLaunchSetsTheSameAlarmItCancels() throws InterruptedException {
        App.signIn("admin", "admin123");
        MainActivity first = App.start(MainActivity.class);
        // operation is the PendingIntent of the alarm the first launch scheduled.
        PendingIntent alarm = shadowOf(first.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        // More than a second passes, so the two launches happen at different clock times.
        Thread.sleep(1100);
        MainActivity second = App.start(MainActivity.class);
        // The second launch schedules an equal PendingIntent, so relaunching does not produce a
        // different alarm.
        assertEquals(alarm, shadowOf(second.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation);
        App.settle();
    }

    @Test
    public void theGymSwitcherOpensAgainAfterBackClosedIt() {
        MainActivity main = dashboard(App.signIn("admin", "admin123"));
        main.findViewById(R.id.fabButton).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // cancel closes the sheet as Back does.
        sheet.cancel();
        App.waitFor(() -> !sheet.isShowing());
        main.findViewById(R.id.fabButton).performClick();
        // A new sheet instance opens, not the cancelled one.
        assertNotSame(sheet, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        App.settle();
    }

    @Test
    public void themePickerOkWithoutATapKeepsTheStoredTheme() {
        App.signIn("admin", "admin123");
        // Seeds a running plan and the stored theme "2".
        prefs("appSession").edit().putString("gymExpiry", LocalDate.now().plusDays(30).toString()).putString("sTheme", "2").commit();
        MainActivity main = App.start(MainActivity.class);
        drawer(main, R.id.nav_selecttheme);
        // OK is pressed without choosing a theme, and the stored "2" must remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("2", prefs("appSession").getString("sTheme", ""));
        App.settle();
    }
}
