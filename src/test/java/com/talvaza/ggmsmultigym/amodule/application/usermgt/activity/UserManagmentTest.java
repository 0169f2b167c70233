/*
 * Robolectric tests for user management, made up of the UserManagment list and the AddUser form.
 * The form loads four roles (entry 0 is a placeholder), and picking a role fills rv_permission
 * with one checkbox per permission that role grants. Submitting validates the fields, saves to the
 * backend's "users" table and starts UserManagment again. Saved permissions are a comma-wrapped
 * list: edited lists carry a "(" prefix, an untouched role list has none, and "Give all" stores
 * "allpermissions". The tests also cover edit mode, which fills the form from the saved user and
 * can start from the saved permissions, and they check how permissions decide which drawer items a
 * new user sees.
 */
package com.talvaza.ggmsmultigym.amodule.application.usermgt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.testing.App;
import com.talvaza.lifetime.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import gymstub.GymBackend;

@RunWith(RobolectricTestRunner.class)
public class UserManagmentTest {

    @Before
    public void setUp() {
        // Robolectric's Spinner.setSelection(int) calls the listener itself before the real selection does, so
        // AddUser's edit mode would see its role chosen twice; a device fires it once.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The property must be set before any activity is created; the backend and an admin
        // session come after it.
        App.backend();
        App.signIn("admin", "admin123");
    }

    @After
    public void tearDown() {
        // Clearing the property keeps Robolectric's default spinner behaviour for other test
        // classes.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void addingWithHandPickedPermissionsSavesThemAndListsTheUser() {
        AddUser form = openAdd(2); // Staff: ,home,live_mem,total_member,membership,add_member,edit_member,mail_sms,view_diet,
        // Clicking a label toggles a checkbox the role had ticked. Here Staff loses view_diet and
        // gains manage_user, which gives the expected set below.
        box(form, "Diets").performClick();
        box(form, "Manage Users").performClick();
        fill(form, "Neha Joshi", "9844444444", "neha@example.com", "neha", "neha123", "neha123");
        UserManagment list = submit(form);

        Map<String, String> row = App.store().find("users", "username", "neha");
        String permission = row.get("permission");
        // The "(," prefix is dropped by substring(2), and split discards the trailing empty string
        // left by the final comma. A set is compared, so order does not matter.
        assertTrue(permission, permission.startsWith("(,") && permission.endsWith(","));
        assertEquals(new HashSet<>(Arrays.asList("home", "live_mem", "total_member", "membership", "add_member",
                "edit_member", "mail_sms", "manage_user")), new HashSet<>(Arrays.asList(permission.substring(2).split(","))));
        assertEquals("staff", row.get("account_type"));
        RecyclerView users = list.findViewById(R.id.rv_users);
        // Four rows means the three existing users plus the new one, which comes last at position
        // 3.
        App.waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 4);
        // RecyclerView may not have laid out the last row, so it is scrolled into view and its
        // holder waited for.
        users.scrollToPosition(3);
        App.waitFor(() -> users.findViewHolderForAdapterPosition(3) != null);
        assertEquals("Neha Joshi", text(users.findViewHolderForAdapterPosition(3).itemView, R.id.tv_name));
    }

    @Test
    public void giveAllPermissionsSavesAllpermissions() {
        AddUser form = openAdd(3);
        form.findViewById(R.id.rb_giveall).performClick();
        // "Give all" hides the checkbox list, so no hand-picked permissions are read.
        assertEquals(View.GONE, form.findViewById(R.id.ll_permision).getVisibility());
        fill(form, "Neha Joshi", "9844444444", "neha@example.com", "neha", "neha123", "neha123");
        submit(form);
        assertEquals("allpermissions", App.store().find("users", "username", "neha").get("permission"));
    }

    @Test
    public void formRefusesMissingRoleThenEachMissingFieldThenMismatchAndNoPermissions() {
        AddUser form = openAdd(0);
        expect(form, "Please select a role!");
        pickRole(form, 3); // Trainer
        String[] values = {"Neha Joshi", "9844444444", "neha@example.com", "neha", "neha123", "neha124"};
        String[] messages = {"Please Enter Name", "Please Enter Phone number", "Please Enter Email",
                "Please Enter Username", "Please Enter Password", "Please Confirm Password", "Password does not match"};
        // With the first "filled" fields set and the rest blank, the message is for the first
        // blank field. For example, filled = 2 sets the name and phone, so it expects "Please
        // Enter Email". At filled = 6 every field is set but the confirmation is "neha124", so the
        // passwords mismatch.
        for (int filled = 0; filled <= 6; filled++) {
            String[] now = new String[6];
            for (int i = 0; i < 6; i++) now[i] = i < filled ? values[i] : "";
            fill(form, now[0], now[1], now[2], now[3], now[4], now[5]);
            expect(form, messages[filled]);
        }
        // These five labels are every permission Trainer ticks, so clicking them leaves none
        // checked.
        for (String label : new String[]{"Dashboard", "Workouts", "Assigned Workouts", "Attendance", "Self Attendance"}) {
            box(form, label).performClick();
        }
        fill(form, "Neha Joshi", "9844444444", "neha@example.com", "neha", "neha123", "neha123");
        expect(form, "Please give permissions");
        // None of the refused submits saved anything.
        assertNull(App.store().find("users", "username", "neha"));
    }

    @Test
    public void editingOpensTheFilledFormAndSavesWithoutAPasswordChange() {
        // Row 1 is opened and its saved role Staff (2) must be selected before the form is used.
        AddUser form = openEdit(1, 2);
        assertEquals("Edit User", form.getSupportActionBar().getTitle());
        assertEquals("Sunita Pawar", text(form, R.id.et_uName));
        assertEquals("9822222222", text(form, R.id.et_uPhone));
        assertEquals("desk@example.com", text(form, R.id.et_uEmail));
        assertEquals("desk", text(form, R.id.et_uUsername));
        assertEquals("1992-09-03", text(form, R.id.tv_DOB));
        // The password fields stay empty in edit mode. The save below keeps the stored "desk123".
        assertEquals("", text(form, R.id.et_uPwd));
        assertTrue(((RadioButton) form.findViewById(R.id.rb_female)).isChecked());
        assertTrue(((RadioButton) form.findViewById(R.id.rb_selfdata)).isChecked());
        // In edit mode the saved permissions are shown as selected ("self data"), and the give-all
        // choice is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.ll_radio_perm).getVisibility());

        ((EditText) form.findViewById(R.id.et_uPhone)).setText("9822299999");
        submit(form);
        Map<String, String> row = App.store().find("users", "username", "desk");
        assertEquals("9822299999", row.get("phone_no"));
        assertEquals("desk123", row.get("password"));
        // The permissions were not touched, so they stay as saved, with no "(" prefix.
        assertEquals(",home,live_mem,total_member,membership,add_member,edit_member,mail_sms,view_diet,", row.get("permission"));
    }

    @Test
    public void updatingPermissionsStartsFromTheSavedOnesNotTheRoles() {
        AddUser form = openEdit(2, 3); // coach: ,home,view_workout, (Trainer adds view_assworkout and attendance)
        // Ticking "update permissions" rebuilds the checkbox list from the user's saved
        // permissions, not from the Trainer role.
        form.findViewById(R.id.chk_update_per).performClick();
        App.waitFor(() -> ((RecyclerView) form.findViewById(R.id.rv_permission)).getChildCount() > 0);
        assertTrue(box(form, "Workouts").isChecked());
        assertFalse(box(form, "Assigned Workouts").isChecked());
        box(form, "Dashboard").performClick();
        submit(form);
        // Unticking Dashboard removes home from the saved ",home,view_workout,", and the edited
        // list gains the "(" prefix.
        assertEquals("(,view_workout,", App.store().find("users", "username", "coach").get("permission"));
    }

    @Test
    public void addedUserSignsInToADrawerOfOnlyItsPermissions() {
        AddUser form = openAdd(3); // Trainer: ,home,view_workout,view_assworkout,view_allattendance,self_attend,
        // Trainer gains manage_user and loses self_attend.
        box(form, "Manage Users").performClick();
        box(form, "Self Attendance").performClick();
        fill(form, "Neha Joshi", "9844444444", "neha@example.com", "neha", "neha123", "neha123");
        submit(form);

        // signIn returns the intent the login starts, which is then run as the new user's
        // dashboard.
        Intent dashboard = App.signIn("neha", "neha123");
        assertEquals(MainActivity.class.getName(), dashboard.getComponent().getClassName());
        MainActivity main = App.start(MainActivity.class, dashboard);
        Menu drawer = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        // Each visible item matches a saved permission. nav_usermgt comes from manage_user, added
        // above.
        for (int id : new int[]{R.id.nav_usermgt, R.id.nav_excercisemgt, R.id.nav_assignexcersice, R.id.nav_viewAttandance}) {
            assertTrue(main.getResources().getResourceEntryName(id), drawer.findItem(id).isVisible());
        }
        // nav_selfAtt is hidden because self_attend was removed. The rest were never granted to
        // Trainer.
        for (int id : new int[]{R.id.nav_selfAtt, R.id.nav_role, R.id.nav_membermgt, R.id.nav_memberadd,
                R.id.nav_subscription, R.id.nav_dietmgt, R.id.nav_planmgt}) {
            assertFalse(main.getResources().getResourceEntryName(id), drawer.findItem(id).isVisible());
        }
    }

    @Test
    public void switchingRolesStartsFromTheNewRolesPermissionsAlone() {
        AddUser form = openAdd(2); // Staff
        RecyclerView permissions = form.findViewById(R.id.rv_permission);
        // The Staff adapter is kept so the wait below can see when a new adapter replaces it after
        // the role changes.
        Object staff = permissions.getAdapter();
        ((Spinner) form.findViewById(R.id.sp_uType)).setSelection(3, false); // Trainer
        App.waitFor(() -> permissions.getAdapter() != staff);
        fill(form, "Neha Joshi", "9844444444", "neha@example.com", "neha", "neha123", "neha123");
        submit(form);
        String permission = App.store().find("users", "username", "neha").get("permission");
        // Only Trainer's five permissions are saved; none of the Staff list carries over.
        assertEquals(new HashSet<>(Arrays.asList("home", "view_workout", "view_assworkout", "view_allattendance",
                "self_attend")), new HashSet<>(Arrays.asList(permission.substring(2).split(","))));
    }

    @Test
    public void permissionsThatCannotLoadSaySo() {
        AddUser form = openAdd(0);
        // The failure is registered after openAdd(0) has loaded the roles, so only the permission
        // request for the chosen role fails.
        GymBackend.failing.put("permission.php", 403);
        ((Spinner) form.findViewById(R.id.sp_uType)).setSelection(2, false);
        App.waitFor(() -> "No Permission found! Try again".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed load no adapter is attached to the list.
        assertNull(((RecyclerView) form.findViewById(R.id.rv_permission)).getAdapter());
    }

    /** UserManagment's add action, then AddUser with the roles loaded and role n (0 = placeholder) chosen. */
    private static AddUser openAdd(int role) {
        UserManagment list = App.start(UserManagment.class);
        list.findViewById(R.id.btn_add_user).performClick();
        AddUser form = App.start(AddUser.class, shadowOf(list).getNextStartedActivity());
        Spinner roles = form.findViewById(R.id.sp_uType);
        // A count of 4 is the placeholder plus three roles loaded from the backend.
        App.waitFor(() -> roles.getCount() == 4);
        if (role > 0) pickRole(form, role);
        return form;
    }

    /** A tap on the user in list row n, then AddUser with the roles loaded and role n chosen. */
    private static AddUser openEdit(int row, int role) {
        UserManagment list = App.start(UserManagment.class);
        RecyclerView users = list.findViewById(R.id.rv_users);
        // Row n only exists once the list has loaded more than n children.
        App.waitFor(() -> users.getChildCount() > row);
        users.getChildAt(row).performClick();
        AddUser form = App.start(AddUser.class, shadowOf(list).getNextStartedActivity());
        Spinner roles = form.findViewById(R.id.sp_uType);
        // Edit mode selects the saved role by itself. The wait covers both that selection and the
        // permission list it loads.
        App.waitFor(() -> roles.getSelectedItemPosition() == role && ((RecyclerView) form.findViewById(R.id.rv_permission)).getAdapter() != null);
        return form;
    }

    private static void pickRole(AddUser form, int role) {
        ((Spinner) form.findViewById(R.id.sp_uType)).setSelection(role, false);
        // The wait needs both an adapter and at least one laid-out row, so checkbox lookups can
        // find labels.
        App.waitFor(() -> ((RecyclerView) form.findViewById(R.id.rv_permission)).getAdapter() != null && ((RecyclerView) form.findViewById(R.id.rv_permission)).getChildCount() > 0);
    }

    private static CheckBox box(Activity form, String label) {
        CheckBox found = find(form.findViewById(R.id.rv_permission), label);
        // A missing label fails the test with its name, instead of a NullPointerException at the
        // click.
        if (found == null) throw new AssertionError("no permission " + label);
        return found;
    }

    /**
     * Depth-first search for the first CheckBox whose text equals the label exactly. It only sees
     * rows the RecyclerView has laid out.
     */
    private static CheckBox find(View view, String label) {
        if (view instanceof CheckBox && ((CheckBox) view).getText().toString().equals(label)) return (CheckBox) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void fill(Activity form, String name, String phone, String email, String username, String pwd, String cnf) {
        int[] ids = {R.id.et_uName, R.id.et_uPhone, R.id.et_uEmail, R.id.et_uUsername, R.id.et_uPwd, R.id.et_ucnfPwd};
        String[] values = {name, phone, email, username, pwd, cnf};
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
    }

    private static void expect(Activity form, String message) {
        // The toast record is reset first, so an earlier toast with the same text cannot satisfy
        // the check.
        ShadowToast.reset();
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Submits and returns the UserManagment the save opened. */
    private static UserManagment submit(AddUser form) {
        form.findViewById(R.id.btn_submit).performClick();
        // A successful save finishes the form; the list it started is then run so the caller can
        // inspect it.
        App.waitFor(form::isFinishing);
        return App.start(UserManagment.class, shadowOf(form).getNextStartedActivity());
    }

    private static String text(Activity form, int id) {
        return text(form.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
