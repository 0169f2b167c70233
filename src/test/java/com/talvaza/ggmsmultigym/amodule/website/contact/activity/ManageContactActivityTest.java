/*
 * Drives the contact screen under Robolectric, signed in as admin, and checks what it shows and
 * saves. Each test starts the activity through App.start and waits with App.waitFor until the
 * asynchronous loads have filled the views. It then compares views, toasts and dialogs with the
 * web_contact rows that App.store() holds under the block_name keys ADDRESS, PHONE_NUMBERS and
 * EMAIL_ADDRESS. A failure is forced by putting an endpoint name and a status code into
 * GymBackend.failing before the call that should fail.
 */
package com.talvaza.ggmsmultigym.amodule.website.contact.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvaza.ggmsmultigym.testing.App;
import com.talvaza.lifetime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gymstub.GymBackend;

@RunWith(RobolectricTestRunner.class)
public class ManageContactActivityTest {

    private ManageContactActivity screen;

    @Before
    public void setUp() {
        App.backend();
        App.signIn("admin", "admin123");
        // Cleared so that a toast left from an earlier test cannot satisfy the waits that only
        // check getLatestToast for non-null.
        ShadowToast.reset();
    }

    /** Opens the screen as the website dashboard does and waits for the three blocks. */
    private void open() {
        screen = App.start(ManageContactActivity.class);
        // Waits on mainll and on the phone and email contents together, because the blocks arrive
        // separately and mainll being visible does not mean the other two are filled.
        App.waitFor(() -> screen.findViewById(R.id.mainll).getVisibility() == View.VISIBLE
                && !text(R.id.tv_content_phone).isEmpty() && !text(R.id.tv_content_email).isEmpty());
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void edit(int icon, String title, String detail) {
        // The edit icon opens the shared edit form for that block, so the fields are typed into
        // only after it has loaded that block's values.
        screen.findViewById(icon).performClick();
        ((EditText) screen.findViewById(R.id.et_title)).setText(title);
        ((EditText) screen.findViewById(R.id.et_detail)).setText(detail);
        screen.findViewById(R.id.btn_update).performClick();
    }

    @Test
    public void showsTheThreeBlocks() {
        open();
        assertEquals("ADDRESS", text(R.id.tv_titleblock_address));
        assertEquals("Lifetime Central", text(R.id.tv_title_address));
        assertEquals("12 MG Road, Camp, Pune", text(R.id.tv_content_address));
        assertEquals("PHONE_NUMBERS", text(R.id.tv_titleblock_phone));
        assertEquals("Call us", text(R.id.tv_title_phone));
        assertEquals("02012345678, 9876500001", text(R.id.tv_content_phone));
        assertEquals("EMAIL_ADDRESS", text(R.id.tv_titleblock_email));
        assertEquals("Write to us", text(R.id.tv_title_email));
        assertEquals("central@example.com", text(R.id.tv_content_email));
        assertEquals("Showing", text(R.id.tv_status_email));
    }

    @Test
    public void anEditedBlockIsSavedAndShown() {
        open();
        screen.findViewById(R.id.iv_edit_phone).performClick();
        assertEquals("Edit Phone Number", text(R.id.tv_field));
        assertEquals("Call us", text(R.id.et_title));
        // Editing one block hides the other cards; the save below must bring the address card
        // back.
        assertEquals(View.GONE, screen.findViewById(R.id.cv_address).getVisibility());

        // The title has outer spaces, so the stored and shown title must come out trimmed, while
        // the detail keeps its inner spaces.
        edit(R.id.iv_edit_phone, " Call & visit ", "020 5550 1234");
        App.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Contact details updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Call & visit", App.store().find("web_contact", "block_name", "PHONE_NUMBERS").get("title"));
        assertEquals("020 5550 1234", App.store().find("web_contact", "block_name", "PHONE_NUMBERS").get("content"));
        assertEquals("Call & visit", text(R.id.tv_title_phone));
        assertEquals("020 5550 1234", text(R.id.tv_content_phone));
        // A successful save closes the edit form.
        assertEquals(View.GONE, screen.findViewById(R.id.editlayout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cv_address).getVisibility());
        // Only the edited block's row changes; the address row keeps its seeded title.
        assertEquals("Lifetime Central", App.store().find("web_contact", "block_name", "ADDRESS").get("title"));
    }

    @Test
    public void anEmptyTitleOrDetailIsRefused() {
        open();
        // Counted before any save, so the equality below proves that neither refused save opened a
        // progress dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A title made only of spaces is refused like an empty one.
        edit(R.id.iv_edit_address, "  ", "Somewhere");
        assertEquals("Title is empty", ShadowToast.getTextOfLatestToast());
        edit(R.id.iv_edit_address, "Office", "");
        assertEquals("Detail is empty", ShadowToast.getTextOfLatestToast());
        // no "Updating..." dialog: nothing was sent
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("Lifetime Central", App.store().find("web_contact", "block_name", "ADDRESS").get("title"));
        // After a refusal the form stays open so the values can be corrected.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.editlayout).getVisibility());
    }

    @Test
    public void aBlockTheServerLacksShowsItsMessage() {
        // Removed before the screen starts, so the email block's load is answered with the
        // server's message instead of data.
        App.store().delete("web_contact", "block_name", "EMAIL_ADDRESS");
        screen = App.start(ManageContactActivity.class);
        // The three blocks answer in any order; only the address answer shows mainll.
        App.waitFor(() -> ShadowToast.getLatestToast() != null && !text(R.id.tv_content_phone).isEmpty()
                && !text(R.id.tv_content_address).isEmpty());
        assertEquals("No such contact block", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mainll).getVisibility());
        // No data came for the email block, so its title stays blank.
        assertEquals("", text(R.id.tv_title_email));
    }

    @Test
    public void anAddressThatCannotBeLoadedSaysSo() {
        // Failing this endpoint with status 500 before the screen starts makes the address load
        // fail. The same endpoint is failed below for every save, so it serves both the load and
        // the saves.
        GymBackend.failing.put("edit_contactdetails.php", 500);
        screen = App.start(ManageContactActivity.class);
        App.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        // The loading progress must also be dismissed on the failure path.
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void aSaveThatFailsSaysSo() {
        open();
        GymBackend.failing.put("edit_contactdetails.php", 500);
        for (int icon : new int[]{R.id.iv_edit_address, R.id.iv_edit_phone, R.id.iv_edit_email}) {
            // Reset for each icon so that each wait sees only the toast from this save.
            ShadowToast.reset();
            edit(icon, "Office", "Somewhere");
            App.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.progressDialog.isShowing());
        }
        // None of the three failed saves reached the stored address.
        assertEquals("Lifetime Central", App.store().find("web_contact", "block_name", "ADDRESS").get("title"));
    }
}
