/*
 * Drives the member profile screen under Robolectric against the stub backend, reaching it the way
 * a user does: sign in, open the total member list, tap "view profile" on a row, and start the
 * profile with the Intent that tap produced. Each test then reads views, list rows, toasts,
 * started Intents or written files to check what the screen shows or saves. Tests that change
 * store rows do so before open, because the profile reads the backend when it starts. The helpers
 * share no state; each takes the started profile or list it works on.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.testing.App;
import com.talvaza.ggmsmultigym.testing.ShadowPdfDocument;
import com.talvaza.lifetime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewMemberProfileTest {

    /**
     * Runs before every test, so each one begins against the backend App.backend sets up; per-test
     * store edits come after it.
     */
    @Before
    public void setUp() {
        App.backend();
    }

    /**
     * Signs in as staff, opens the total member list as the dashboard does, taps "view profile" on the row at the
     * position and starts the profile with the Intent that tap started.
     */
    private static ViewMemberProfile open(int position) {
        // The list and the profile read the session saved at sign-in, so signing in must come
        // before anything else here.
        App.signIn("admin", "admin123");
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences("appSession", 0);
        // Stores selectedorgId as the literal "all&org_ids=" followed by the session's
        // access_gymid, or by nothing if that key is absent. commit writes synchronously, so the
        // value is in place before the list starts and reads it.
        sp.edit().putString("selectedorgId", "all&org_ids=" + sp.getString("access_gymid", "")).commit();
        MemberManagment list = App.start(MemberManagment.class,
                new Intent(app, MemberManagment.class).putExtra("type", "total"));
        RecyclerView rows = list.findViewById(R.id.rv_manageMember);
        // Scrolling inside the wait brings rows far down the list, such as position 8, into
        // layout. findViewHolderForAdapterPosition returns null until the row is bound.
        App.waitFor(() -> {
            rows.scrollToPosition(position);
            return rows.findViewHolderForAdapterPosition(position) != null;
        });
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_viewprofile).performClick();
        // getNextStartedActivity consumes the Intent the click started, so the profile gets
        // exactly the extras the list row put on it.
        return App.start(ViewMemberProfile.class, shadowOf(list).getNextStartedActivity());
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(ViewMemberProfile profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** The text of the view with the id in each row of the list. */
    private static List<String> texts(RecyclerView list, int id) {
        // Reads only the rows attached as children, in layout order. This covers every row only
        // while the whole list fits on screen, as the short plan and invoice lists do here.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The member's folder the profile saves documents under. */
    private static File memberFolder(ViewMemberProfile profile, String sub) {
        // Builds the path from the app's external files dir plus the fixed folder of the first
        // member. sub is "PDF" or "Image", matching where printing and downloading write.
        return new File(profile.getExternalFilesDir(null), "Lifetime/Member Documents/Asha Verma(MId-C1001)/" + sub);
    }

    /** Waits for the document image to be loaded from the backend. */
    private static void waitForDocument(ViewMemberProfile profile) {
        ImageView doc = profile.findViewById(R.id.iv_doc1);
        // A BitmapDrawable in the document view is taken as the sign that the image has arrived.
        // Printing and downloading both act on that shown image.
        App.waitFor(() -> doc.getDrawable() instanceof BitmapDrawable);
    }

    /** The files this process holds open, by the links in /proc/self/fd. */
    private static List<Path> openFiles() throws Exception {
        // Linux only: each entry in /proc/self/fd is a symlink to the file that descriptor holds.
        // A descriptor closed between listing and reading throws and is skipped. The list also
        // includes the directory stream's own descriptor.
        List<Path> out = new ArrayList<>();
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    out.add(Files.readSymbolicLink(fd));
                } catch (java.io.IOException closedMeanwhile) {
                }
            }
        }
        return out;
    }

    @Test
    public void showsTheMembersDetailsAndPhoto() {
        ViewMemberProfile profile = open(0);
        assertEquals("C1001", text(profile, R.id.tv_mid));
        assertEquals("Asha Verma", text(profile, R.id.tw_uName));
        assertEquals("9800000001", text(profile, R.id.tw_uMobile));
        assertEquals("asha@example.com", text(profile, R.id.tw_uEmail));
        assertEquals("Female", text(profile, R.id.tw_uGender));
        assertEquals("Apr 11, 1992", text(profile, R.id.tw_uDOB));
        // A non-VIP member hides the star.
        assertEquals(View.GONE, profile.findViewById(R.id.iv_star).getVisibility());
        ImageView photo = profile.findViewById(R.id.userimg);
        // m1.png is 128 px square; the fallback pictures are 96 px
        App.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(128, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void listsGymPlansWithTotalAndDueThenThePtPlans() {
        ViewMemberProfile profile = open(0);
        RecyclerView plans = profile.findViewById(R.id.rv_myplan);
        // Waits for both gym-plan rows before reading them, because the plans load after the
        // screen starts.
        App.waitFor(() -> plans.getChildCount() == 2);
        assertEquals(asList("Standard 3 Months", "Standard 3 Months"), texts(plans, R.id.tv_planName));
        // INV101: 3000 with tax inside; INV127: 2500 + 450 tax on top + 500 enrolment - 200 discount, both paid
        assertEquals(asList("Total: 3000", "Total: 3250"), texts(plans, R.id.tv_planTotal));
        assertEquals(asList("Due: 0", "Due: 0"), texts(plans, R.id.tv_planDue));

        // The PT radio button reloads the same RecyclerView with add-on plans and changes the
        // header text.
        profile.findViewById(R.id.rb_pt).performClick();
        App.waitFor(() -> plans.getChildCount() == 1);
        assertEquals("Add On Plan Details", text(profile, R.id.planDetail_header));
        assertEquals(asList("Personal Training 1 Month"), texts(plans, R.id.tv_planName));
        assertEquals(asList("Total: 4000"), texts(plans, R.id.tv_planTotal));
        assertEquals(asList("Due: 1000"), texts(plans, R.id.tv_planDue));
    }

    @Test
    public void anOverpaymentUpToTwoShowsNoDueAndMoreIsKept() {
        // Paying 3002 against a total of 3000 leaves an overpayment of 2, which still shows as
        // "Due: 0". Paying 3255 against 3250 leaves 5 over, which shows as "Due: -5".
        App.store().find("payments", "invoice_no", "INV101").put("amount", "3002");
        App.store().find("payments", "invoice_no", "INV127").put("amount", "3255");
        ViewMemberProfile profile = open(0);
        RecyclerView plans = profile.findViewById(R.id.rv_myplan);
        App.waitFor(() -> plans.getChildCount() == 2);
        assertEquals(asList("Due: 0", "Due: -5"), texts(plans, R.id.tv_planDue));
    }

    @Test
    public void listsTheInvoices() {
        ViewMemberProfile profile = open(0);
        RecyclerView invoices = profile.findViewById(R.id.rv_invoice);
        App.waitFor(() -> invoices.getChildCount() == 2);
        // The bill section becomes visible once invoices exist.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.llbill).getVisibility());
        assertEquals(asList("INV101", "INV127"), texts(invoices, R.id.tv_invoiceNo));
        assertEquals(asList("Paid: 3000", "Paid: 3250"), texts(invoices, R.id.tv_paidAmount));
        assertEquals(asList("Print", "Print"), texts(invoices, R.id.btn_invoiceAction));

        invoices.getChildAt(0).findViewById(R.id.btn_invoiceAction).performClick();
        // peek leaves the Intent queued, so the getNextStartedActivity call below still finds it.
        App.waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(MemberInvoice.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // The Print tap hands the invoice number to MemberInvoice through the "mbill" preferences,
        // not through the Intent.
        assertEquals("INV101", profile.getSharedPreferences("mbill", 0).getString("m_invoice_no", ""));
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void printingADocumentWritesAPdfAndSharesIt() throws Exception {
        ViewMemberProfile profile = open(0);
        waitForDocument(profile);
        profile.findViewById(R.id.iv_printdoc1).performClick();

        File pdf = new File(memberFolder(profile, "PDF"), "Doc1.pdf");
        // A PDF file starts with the ASCII bytes "%PDF".
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "US-ASCII"));
        // toRealPath resolves symlinks so the path matches the targets read from /proc. The
        // assertion holds only if the writer closed its stream before returning.
        assertFalse(openFiles().contains(pdf.toPath().toRealPath()));
        assertEquals("PDF Generated Successfully", ShadowToast.getTextOfLatestToast());
        // The share Intent carries a FileProvider content Uri for the PDF, not a file path.
        Intent share = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.talvaza.lifetime.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Doc1.pdf"));
    }

    @Test
    public void downloadingADocumentSavesTheOneShownUnderTheMembersFolder() throws Exception {
        ViewMemberProfile profile = open(0);
        waitForDocument(profile);
        // Clearing earlier toasts lets the wait below fire only on the download's own toast.
        ShadowToast.reset();
        profile.findViewById(R.id.iv_download_doc_one).performClick();

        App.waitFor(() -> ShadowToast.getLatestToast() != null);
        File saved = new File(memberFolder(profile, "Image"), "1-id1.jpg");
        assertEquals("Downloaded at: " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        // The saved file keeps the backend file's name, and its bytes must equal the stub's copy,
        // read relative to the working directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/upload/doc/1-id1.jpg").toPath()),
                Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aDownloadThatFailsSaysSo() {
        // Flagged as uploaded, but the backend has no such file: the download gets a 404.
        App.store().find("members", "id", "2").put("id1", "1");
        // Row 1 is the member whose store row was just changed.
        ViewMemberProfile profile = open(1);
        ShadowToast.reset();
        profile.findViewById(R.id.iv_download_doc_one).performClick();
        App.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberWithoutDocumentsShowsTheNoDocumentsText() {
        ViewMemberProfile profile = open(1);
        assertEquals("Rohan Mehta", text(profile, R.id.tw_uName));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_nodoc).getVisibility());
        // With no documents, the document strip is hidden and the "no documents" text is shown
        // instead.
        assertEquals(View.GONE, profile.findViewById(R.id.horizontalScroll).getVisibility());
    }

    @Test
    public void aVipMemberShowsTheStarAndLoadsNoPlans() {
        // Row 8 is a VIP member.
        ViewMemberProfile profile = open(8);
        assertEquals("Pooja Shah", text(profile, R.id.tw_uName));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_star).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.ll_vipProfile).getVisibility());
        // No adapter means the plan list was never filled, which shows that plans are not loaded
        // for this member.
        assertNull(((RecyclerView) profile.findViewById(R.id.rv_myplan)).getAdapter());
    }
}
