/*
 * Exercises ManageGym and its OrganizationDetail form through the screens themselves: adding,
 * validating, editing, changing the logo, a failed save, and the dashboard's gym switcher. Helpers
 * chain the flow: a list screen starts the form with an intent, form() starts it and waits for its
 * country and currency spinners, save() submits and follows the intent back to a fresh ManageGym,
 * and names() reads the names that list shows. Results are checked against App.store(), which
 * begins with two organisations.
 */
package com.talvaza.ggmsmultigym.amodule.application.gym.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.testing.App;
import com.talvaza.lifetime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import gymstub.GymBackend;

@RunWith(RobolectricTestRunner.class)
public class ManageGymTest {

    @Before
    public void setUp() {
        App.backend();
        App.signIn("admin", "admin123");
    }

    /** The names a loaded list of organisations shows. */
    private static List<String> names(RecyclerView list) {
        // This waits until every adapter item has been laid out as a child. Names are read from
        // children, so it suits only lists short enough to lay out whole.
        App.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_gym_name)).getText().toString());
        }
        return names;
    }

    private static List<String> names(ManageGym screen) {
        return names((RecyclerView) screen.findViewById(R.id.rv_gyms));
    }

    /** Starts the activity the screen started, as the app would. */
    private static <T extends Activity> T next(Activity screen, Class<T> type) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The class is checked first, so a wrong destination fails here rather than inside
        // App.start().
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return App.start(type, intent);
    }

    /** The form, once its country and currency lists have loaded. */
    private static OrganizationDetail form(Activity opener) {
        OrganizationDetail form = next(opener, OrganizationDetail.class);
        // Spinner selections and saved values depend on these lists, so the form is handed back
        // only after both adapters are set.
        App.waitFor(() -> spinner(form, R.id.sp_ucountry).getAdapter() != null
                && spinner(form, R.id.sp_ucurrency).getAdapter() != null);
        return form;
    }

    /** ManageGym's form for the index'th organisation. */
    private static OrganizationDetail edit(int index) {
        ManageGym list = App.start(ManageGym.class);
        // This is called for its wait alone: rows must be laid out before a child can be clicked.
        names(list);
        ((RecyclerView) list.findViewById(R.id.rv_gyms)).getChildAt(index).performClick();
        return form(list);
    }

    private static Spinner spinner(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /** Saves the form and opens the ManageGym it returns to. */
    private static ManageGym save(OrganizationDetail form) {
        form.findViewById(R.id.btn_submit).performClick();
        // The form finishes only after a successful save. The ManageGym it started is then taken
        // from its started-activity queue.
        App.waitFor(form::isFinishing);
        return next(form, ManageGym.class);
    }

    /**
     * These are the text fields in the order the form validates them.
     * formRefusesEachRequiredFieldInTurn fills them in this order to move past each message in
     * turn.
     */
    private static final int[] REQUIRED = {R.id.et_orgName, R.id.et_orgAddress, R.id.et_orgAddress2, R.id.et_orgPhone,
            R.id.et_orgOwnerNo, R.id.et_orgcity, R.id.et_orgstate};

    /** Adds "Lifetime East" through ManageGym's add action; returns the list the form returns to. */
    private static ManageGym addOrganisation() {
        ManageGym list = App.start(ManageGym.class);
        shadowOf(list).clickMenuItem(R.id.action_addorg);
        OrganizationDetail form = form(list);
        // values[i] goes into REQUIRED[i], so the two arrays must stay the same length and order.
        String[] values = {"Lifetime East", "Kharadi", "9 EON Road", "02098765432", "9800000000", "Pune", "Maharashtra"};
        for (int i = 0; i < REQUIRED.length; i++) field(form, REQUIRED[i]).setText(values[i]);
        // Choosing "no" for the auto message is what stores "No" in auto_msg.
        form.findViewById(R.id.rb_no).performClick();
        // The selections are by position. Reordering the country or currency list would change
        // what is saved and break the Nepal and NPR checks below.
        spinner(form, R.id.sp_ucountry).setSelection(4);
        spinner(form, R.id.sp_ucurrency).setSelection(7);
        return save(form);
    }

    @Test
    public void addingAnOrganisationSavesItAndListsIt() {
        ManageGym list = addOrganisation();
        Map<String, String> org = App.store().find("orgs", "name", "Lifetime East");
        assertEquals("Kharadi", org.get("address"));
        assertEquals("9 EON Road", org.get("address2"));
        assertEquals("Nepal", org.get("country"));
        assertEquals("NPR", org.get("currency"));
        assertEquals("No", org.get("auto_msg"));
        // The new organisation is listed after the two existing ones.
        assertEquals(Arrays.asList("Lifetime Central", "Lifetime North", "Lifetime East"), names(list));
    }

    @Test
    public void formRefusesEachRequiredFieldInTurn() {
        ManageGym list = App.start(ManageGym.class);
        shadowOf(list).clickMenuItem(R.id.action_addorg);
        OrganizationDetail form = form(list);
        String[] said = {"Enter Organization Name", "Enter Branch Name", "Enter Organization Address",
                "Enter Organization Phone", "Enter Organization Owner No.", "Enter City", "Enter State",
                "Please select Auto Message"};
        ViewGroup content = form.findViewById(android.R.id.content);
        // Each round submits and expects the next message in the list. Messages 0 to 6 correspond
        // to the REQUIRED fields, and the eighth asks for the auto message, which no round
        // chooses.
        for (int i = 0; i < said.length; i++) {
            form.findViewById(R.id.btn_submit).performClick();
            App.waitFor(() -> content.getChildCount() > 1);
            // A snackbar is added as the last child of the content view, which is why the wait
            // above looks for more than one child.
            View snackbar = content.getChildAt(content.getChildCount() - 1);
            TextView text = snackbar.findViewById(com.google.android.material.R.id.snackbar_text);
            assertEquals(said[i], text.getText().toString());
            // Let it time out first: a snackbar queued behind a showing one is held only weakly and a GC can lose it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // Filling field i with any text moves validation on to the next check. The last round
            // has no field left to fill.
            if (i < REQUIRED.length) field(form, REQUIRED[i]).setText("x");
        }
        // No round got past validation, so only the two original organisations are stored.
        assertEquals(2, App.store().rows("orgs").size());
    }

    @Test
    public void editingFillsTheFormAndSavesTheChange() {
        OrganizationDetail form = edit(0);
        assertEquals("Lifetime Central", field(form, R.id.et_orgName).getText().toString());
        assertEquals("Camp", field(form, R.id.et_orgAddress).getText().toString());
        assertEquals("12 MG Road", field(form, R.id.et_orgAddress2).getText().toString());
        assertEquals("Fees once paid are not refunded.", field(form, R.id.et_tnc).getText().toString().trim());
        // Editing must preload the radio button, the checkbox and both spinners from the stored
        // organisation, not only the text fields.
        assertTrue(((RadioButton) form.findViewById(R.id.rb_yes)).isChecked());
        assertTrue(((CheckBox) form.findViewById(R.id.chk_otpAdd)).isChecked());
        assertEquals("India", spinner(form, R.id.sp_ucountry).getSelectedItem());
        assertEquals("INR", spinner(form, R.id.sp_ucurrency).getSelectedItem());

        field(form, R.id.et_orgName).setText("Lifetime Camp");
        ManageGym list = save(form);
        assertEquals(Arrays.asList("Lifetime Camp", "Lifetime North"), names(list));
        Map<String, String> org = App.store().find("orgs", "id", "1");
        assertEquals("India", org.get("country"));
        // Saving without picking a logo must keep the stored logo name.
        assertEquals("logo1.png", org.get("logo"));
    }

    /** Picks a logo through the form's own picker: the gallery answers with a small PNG. */
    private static void pickLogo(OrganizationDetail form, byte[] png) {
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(image, new ByteArrayInputStream(png));
        // The permission is granted up front, so the form proceeds to its picker instead of asking
        // for access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.upload_orgLogo).performClick();
        // This chooses the first entry of the picker dialog. The test expects it to start a
        // chooser for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
    }

    @Test
    public void pickedLogoIsSentAndRemovingItSendsBlank() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/naimage.png"));
        OrganizationDetail form = edit(1);
        pickLogo(form, png);
        assertEquals(View.VISIBLE, form.findViewById(R.id.cancle_image).getVisibility());
        save(form);
        Map<String, String> org = App.store().find("orgs", "id", "2");
        assertEquals("logo2.png", org.get("logo"));
        byte[] sent = App.store().uploads.get("upload/logo/logo2.png");
        // The first four bytes sent must be the PNG signature, showing that an image file was
        // uploaded under logo2.png.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(sent, 4));

        form = edit(1);
        pickLogo(form, png);
        form.findViewById(R.id.cancle_image).performClick();
        save(form);
        // org was fetched before this second save. The check passes only once that map shows the
        // blank logo the cancel caused to be sent.
        assertEquals("", org.get("logo"));
    }

    @Test
    public void newOrganisationAppearsInTheDashboardsGymSwitcher() {
        addOrganisation();
        // Signing in again, and starting the dashboard with what it returns, puts the added
        // organisation into the dashboard's session.
        MainActivity dashboard = App.start(MainActivity.class, App.signIn("admin", "admin123"));
        dashboard.findViewById(R.id.fabButton).performClick();
        RecyclerView switcher = ShadowDialog.getLatestDialog().findViewById(R.id.rv_library);
        // The switcher lists "All Gyms" first, then every organisation including the new one.
        assertEquals(Arrays.asList("All Gyms", "Lifetime Central", "Lifetime North", "Lifetime East"), names(switcher));
    }

    @Test
    public void aSaveThatFailsClosesTheDialogAndSaysSo() {
        OrganizationDetail form = edit(0);
        // The test backend answers edit_org.php with HTTP 403 from here on, so the submit below
        // fails at the backend, not at validation.
        GymBackend.failing.put("edit_org.php", 403);
        form.findViewById(R.id.btn_submit).performClick();
        ViewGroup content = form.findViewById(android.R.id.content);
        App.waitFor(() -> content.getChildCount() > 1);
        TextView text = content.getChildAt(content.getChildCount() - 1).findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Something Went Wrong!!", text.getText().toString());
        // The latest dialog must be closed after the failure, and the stored name must be
        // unchanged.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Lifetime Central", App.store().find("orgs", "id", "1").get("name"));
    }
}
