/*
 * Robolectric tests for the website dashboard WDashboard. They cover its navigation drawer of
 * foldable groups, the foldable panels on the screen, back navigation and logout. Each test starts
 * from a signed-in admin session and a fresh dashboard. The started helper consumes the next
 * started intent, so after each tap it reports only what that tap launched, or null if it launched
 * nothing.
 */
package com.talvaza.ggmsmultigym.amodule.website.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.website.brand.activity.AddBrandActivity;
import com.talvaza.ggmsmultigym.amodule.website.brand.activity.ManageBrandActivity;
import com.talvaza.ggmsmultigym.amodule.website.category.activity.AddCategoryActivity;
import com.talvaza.ggmsmultigym.amodule.website.category.activity.ManageCatActivity;
import com.talvaza.ggmsmultigym.amodule.website.contact.activity.ManageContactActivity;
import com.talvaza.ggmsmultigym.amodule.website.gallery.activity.AddGalleryActivity;
import com.talvaza.ggmsmultigym.amodule.website.gallery.activity.ManageGalleryActivity;
import com.talvaza.ggmsmultigym.amodule.website.plan.activity.AddPlanActivity;
import com.talvaza.ggmsmultigym.amodule.website.plan.activity.ManagePlanActivity;
import com.talvaza.ggmsmultigym.amodule.website.product.activity.AddProductActivity;
import com.talvaza.ggmsmultigym.amodule.website.product.activity.ManageProductActivity;
import com.talvaza.ggmsmultigym.amodule.website.slider.activity.AddSliderActivity;
import com.talvaza.ggmsmultigym.amodule.website.slider.activity.ManageSliderActivity;
import com.talvaza.ggmsmultigym.amodule.website.team.activity.AddTeamActivity;
import com.talvaza.ggmsmultigym.amodule.website.team.activity.ManageTeamActivity;
import com.talvaza.ggmsmultigym.amodule.website.wabout.ManageAboutActivity;
import com.talvaza.ggmsmultigym.amodule.website.wheader.ManageHeaderActivity;
import com.talvaza.ggmsmultigym.amodule.website.wuser.activity.AddUserActivity;
import com.talvaza.ggmsmultigym.amodule.website.wuser.activity.ManageUserActivity;
import com.talvaza.ggmsmultigym.testing.App;
import com.talvaza.ggmsmultigym.window.Login;
import com.talvaza.lifetime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WDashboardTest {

    private WDashboard dash;

    /** Signs in as staff and opens the website dashboard as MainActivity's drawer entry does (it is gated). */
    @Before
    public void setUp() {
        // Starting WDashboard directly needs the signed-in session that signIn leaves in the
        // preferences.
        App.backend();
        App.signIn("admin", "admin123");
        dash = App.start(WDashboard.class);
    }

    /** The activity the last tap started. */
    private Class<?> started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A null result means the tap started nothing; the dashboard and logout-cancel checks rely
        // on this.
        return next == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // The component's class name is turned into a Class so it can be compared with class
            // literals. An unknown name fails the test as an AssertionError.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void drawerGroupsUnfoldAndItsItemsOpenTheScreensTheyName() {
        Menu menu = ((NavigationView) dash.findViewById(R.id.web_navigation_view)).getMenu();
        // All 31 items exist in the menu, but the rows inside groups start hidden.
        assertEquals(31, menu.size());
        assertFalse(menu.findItem(R.id.plan).isVisible());
        assertFalse(menu.findItem(R.id.addproduct).isVisible());
        assertFalse(menu.findItem(R.id.m_contactdetail).isVisible());

        // each group's own arrow turns up as it unfolds (the code finds the arrows by position)
        int[] groups = {R.id.master, R.id.plan, R.id.category, R.id.brand, R.id.product, R.id.gallery, R.id.CMS,
                R.id.hDetails, R.id.slider, R.id.about, R.id.team, R.id.contactdetail};
        for (int group : groups) {
            // The arrow in each group's action view reports Expand while folded and Collapse once
            // unfolded.
            assertEquals("Expand", menu.findItem(group).getActionView().getContentDescription());
            menu.performIdentifierAction(group, 0);
            assertEquals("Collapse", menu.findItem(group).getActionView().getContentDescription());
        }
        Object[][] routes = {
                {R.id.addplan, AddPlanActivity.class}, {R.id.manageplan, ManagePlanActivity.class},
                {R.id.addcategory, AddCategoryActivity.class}, {R.id.managecategory, ManageCatActivity.class},
                {R.id.addbrand, AddBrandActivity.class}, {R.id.managebrand, ManageBrandActivity.class},
                {R.id.addproduct, AddProductActivity.class}, {R.id.manageproduct, ManageProductActivity.class},
                {R.id.addgallery, AddGalleryActivity.class}, {R.id.managegallery, ManageGalleryActivity.class},
                {R.id.mHDetails, ManageHeaderActivity.class}, {R.id.add_slider, AddSliderActivity.class},
                {R.id.manage_slider, ManageSliderActivity.class}, {R.id.manage_about, ManageAboutActivity.class},
                {R.id.add_team, AddTeamActivity.class}, {R.id.manage_team, ManageTeamActivity.class},
                {R.id.m_contactdetail, ManageContactActivity.class}};
        // Every group is unfolded by now, so each item must be visible. Tapping it must start
        // exactly the activity it names.
        for (Object[] route : routes) {
            assertTrue(menu.findItem((Integer) route[0]).isVisible());
            menu.performIdentifierAction((Integer) route[0], 0);
            assertEquals(route[1], started(dash));
        }

        // folding Master folds its groups' rows too, and their arrows turn down
        menu.performIdentifierAction(R.id.master, 0);
        assertFalse(menu.findItem(R.id.plan).isVisible());
        assertFalse(menu.findItem(R.id.addplan).isVisible());
        assertEquals("Expand", menu.findItem(R.id.plan).getActionView().getContentDescription());

        // The dashboard item starts nothing because this screen is already the dashboard. The
        // application item returns to MainActivity and finishes this screen.
        menu.performIdentifierAction(R.id.nav_dashboard, 0);
        assertNull(started(dash));
        menu.performIdentifierAction(R.id.nav_application, 0);
        assertEquals(MainActivity.class, started(dash));
        assertTrue(dash.isFinishing());
    }

    @Test
    public void panelsUnfoldOneAtATimeAndTheirRowsOpenTheScreensTheyName() {
        // One-element steps only unfold a panel. Two-element steps must start the named activity.
        // The order matters, because each row must be shown, with every ancestor visible, before
        // it is tapped.
        Object[][] steps = {
                {R.id.masterll}, {R.id.tv_user}, {R.id.tv_adduser, AddUserActivity.class},
                {R.id.tv_manageuser, ManageUserActivity.class},
                {R.id.tv_plan}, {R.id.tv_addplan, AddPlanActivity.class}, {R.id.tv_manageplan, ManagePlanActivity.class},
                {R.id.tv_cat}, {R.id.tv_addcat, AddCategoryActivity.class}, {R.id.tv_managecat, ManageCatActivity.class},
                {R.id.tv_brand}, {R.id.tv_addbrand, AddBrandActivity.class},
                {R.id.tv_managebrand, ManageBrandActivity.class},
                {R.id.tv_product}, {R.id.tv_addproduct, AddProductActivity.class},
                {R.id.tv_manageproduct, ManageProductActivity.class},
                {R.id.tv_gallery}, {R.id.tv_addgallery, AddGalleryActivity.class},
                {R.id.tv_managegallery, ManageGalleryActivity.class},
                {R.id.tv_cms}, {R.id.tv_header}, {R.id.tv_manageHDetails, ManageHeaderActivity.class},
                {R.id.tv_slider}, {R.id.tv_addslider, AddSliderActivity.class},
                {R.id.tv_manageslider, ManageSliderActivity.class},
                {R.id.tv_about}, {R.id.tv_manageabout, ManageAboutActivity.class},
                {R.id.tv_ourteam}, {R.id.tv_addteam, AddTeamActivity.class}, {R.id.tv_manageteam, ManageTeamActivity.class},
                {R.id.tv_contact}, {R.id.tv_managecontact, ManageContactActivity.class}};
        for (Object[] step : steps) {
            assertTrue(dash.findViewById((Integer) step[0]).isShown());
            dash.findViewById((Integer) step[0]).performClick();
            if (step.length > 1) assertEquals(step[1], started(dash));
        }
        // opening a panel closed its sibling: only the contact rows of the CMS panel are left out
        assertFalse(dash.findViewById(R.id.tv_manageteam).isShown());
        // Opening the CMS and contact panels closed the Master panel.
        assertFalse(dash.findViewById(R.id.llmaster_content).isShown());
        // Reopening Master closes CMS again and shows Master's rows once more.
        dash.findViewById(R.id.masterll).performClick();
        assertFalse(dash.findViewById(R.id.llcms_content).isShown());
        assertTrue(dash.findViewById(R.id.tv_managebrand).isShown());
    }

    private boolean bold(int label) {
        Typeface shown = ((TextView) dash.findViewById(label)).getTypeface();
        // A missing typeface counts as not bold. Only the plain BOLD style matches, not
        // BOLD_ITALIC.
        return shown != null && shown.getStyle() == Typeface.BOLD;
    }

    @Test
    public void aSubPanelClosedByItsSiblingIsNoLongerBold() {
        // each tap opens a panel and closes the one opened before it
        int[] taps = {R.id.tv_plan, R.id.tv_user, R.id.tv_plan, R.id.tv_cat, R.id.tv_brand, R.id.tv_user};
        // Master is opened first so its sub-panel labels can be tapped. taps[0] is opened before
        // the loop so each step has a previous panel to compare with.
        dash.findViewById(R.id.masterll).performClick();
        dash.findViewById(taps[0]).performClick();
        // Going plan, user, then plan again checks that a panel reopened after being closed turns
        // bold again.
        for (int i = 1; i < taps.length; i++) {
            dash.findViewById(taps[i]).performClick();
            assertTrue(bold(taps[i]));
            assertFalse(bold(taps[i - 1]));
        }
    }

    @Test
    public void backReturnsToTheDashboards() {
        // Back from the website dashboard returns to MainActivity. Back from the contact and
        // header screens returns to WDashboard, and each screen finishes.
        dash.onBackPressed();
        assertEquals(MainActivity.class, started(dash));
        assertTrue(dash.isFinishing());

        Activity contact = App.start(ManageContactActivity.class);
        contact.onBackPressed();
        assertEquals(WDashboard.class, started(contact));
        assertTrue(contact.isFinishing());

        Activity header = App.start(ManageHeaderActivity.class);
        header.onBackPressed();
        assertEquals(WDashboard.class, started(header));
        assertTrue(header.isFinishing());
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndOpensLogin() {
        // the dashboard's cached figures, as MainActivity keeps them
        dash.getSharedPreferences("appDash", 0).edit().putString("dlive_member", "12").commit();
        dash.findViewById(R.id.wtoolbar_logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling leaves the session and starts nothing. Idling the main looper runs any work
        // the dialog click posted before the checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(dash));
        assertFalse(dash.getSharedPreferences("appSession", 0).getAll().isEmpty());

        dash.findViewById(R.id.wtoolbar_logout).performClick();
        // Confirming opens Login with show set to "login", empties both preference files and
        // finishes the dashboard.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(Login.class, classOf(next));
        assertEquals("login", next.getStringExtra("show"));
        assertTrue(dash.getSharedPreferences("appSession", 0).getAll().isEmpty());
        assertTrue(dash.getSharedPreferences("appDash", 0).getAll().isEmpty());
        assertTrue(dash.isFinishing());
    }
}
