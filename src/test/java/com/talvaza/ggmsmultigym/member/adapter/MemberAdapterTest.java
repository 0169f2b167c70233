/*
 * Exercises the actions on a member row of the MemberManagment list: SMS, gift days, freeze and
 * unfreeze, invoices and payments, ID card, call and chat, photo and profile, and the permission
 * check. open signs in, writes the gym selection into appSession, starts the list with a type
 * extra and keeps the first row's view in row. click then taps a view in that row with toasts
 * cleared, and dialog, title and progress read back the latest dialogs Robolectric recorded.
 * Results are checked on the views, on the intents started and on the rows App.store() holds, with
 * expiry dates built through Store.today.
 */
package com.talvaza.ggmsmultigym.member.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddPayment;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.FullScreenActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberInvoice;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberManagment;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.ViewMemberProfile;
import com.talvaza.ggmsmultigym.testing.App;
import com.talvaza.lifetime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import gymstub.GymBackend;
import gymstub.Store;

/** The actions of a member row, from MemberManagment's list, on the backend stand-in. Row 0 is Asha Verma (id 1). */
@RunWith(RobolectricTestRunner.class)
public class MemberAdapterTest {

    private MemberManagment screen;
    /**
     * The item view that click taps on; it is reassigned whenever a test moves to another row or
     * the list rebinds.
     */
    private View row;

    @Before
    public void setUp() {
        App.backend();
    }

    /** Signs in, starts the member list of the type as the dashboard does, and waits for its first row. */
    private void open(String user, String password, String type) {
        App.signIn(user, password);
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("appSession", 0);
        // commit writes synchronously, so the value is stored before the activity starts on the
        // next line. The value selects all gyms and appends the signed-in user's access_gymid, or
        // nothing after the equals sign if that key is missing.
        session.edit().putString("selectedorgId", "all&org_ids=" + session.getString("access_gymid", "")).commit();
        screen = App.start(MemberManagment.class, new Intent().putExtra("type", type));
        RecyclerView list = screen.findViewById(R.id.rv_manageMember);
        // The list fills asynchronously, and position 0 has a view holder only once it has been
        // bound.
        App.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        row = list.findViewHolderForAdapterPosition(0).itemView;
    }

    private void click(int id) {
        // Clearing toasts first means the test reads only what this tap produced.
        ShadowToast.reset();
        row.findViewById(id).performClick();
        App.waitFor(() -> true);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The title of the latest alert the app showed ("" for none). */
    private static String title() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string both when no alert was shown and when the latest alert has no
        // title, so the startsWith checks never meet null.
        return alert == null || shadowOf(alert).getTitle() == null ? "" : shadowOf(alert).getTitle().toString();
    }

    private static Map<String, String> asha() {
        return App.store().find("members", "id", "1");
    }

    /** Picks the day in the latest date picker. */
    private static void pick(String day) {
        DatePickerDialog picker = (DatePickerDialog) dialog();
        String[] ymd = day.split("-");
        // DatePicker months are zero-based, so the month from the day string is lowered by one;
        // for example 03 becomes 2.
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        // Pressing the positive button is what hands the chosen date to the dialog's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> true);
    }

    /** Opens the row's freeze or unfreeze dialog, picks the date and sends it. */
    private void sendFreezeDialog(int action, String date) {
        click(action);
        Dialog dialog = dialog();
        // The date field opens a date picker, which pick answers. The send button belongs to the
        // freeze dialog itself, so it is tapped through the saved dialog reference.
        dialog.findViewById(R.id.tv_freezeDate).performClick();
        pick(date);
        dialog.findViewById(R.id.btn_Freeze).performClick();
    }

    @Test
    public void smsWithATemplateIsSentAndAnEmptyOneRefused() {
        open("admin", "admin123", "total");
        click(R.id.ll_sendsms);
        Dialog sms = dialog();
        Spinner types = sms.findViewById(R.id.sp_smstype);
        App.waitFor(() -> types.getAdapter() != null);

        // Sent before a template is chosen, the message is still blank and is refused.
        sms.findViewById(R.id.btn_sendSms).performClick();
        assertEquals("Message is empty", ShadowToast.getTextOfLatestToast());

        // Choosing position 4 fills the message asynchronously from a template with the member's
        // name inserted.
        types.setSelection(4);
        App.waitFor(() -> text(sms.findViewById(R.id.et_message)).length() > 0);
        assertEquals("Dear Asha Verma, Your membership fee is due. Please pay at the front desk. Lifetime.",
                text(sms.findViewById(R.id.et_message)));
        sms.findViewById(R.id.btn_sendSms).performClick();
        App.waitFor(() -> "Message sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Sending one message must leave the account's used count at 1201, and the log row must
        // carry the member's mobile number.
        assertEquals("1201", App.store().account().get("sms_used"));
        assertEquals("9800000001", App.store().rows("sms_log").get(0).get("mobile_no"));
    }

    @Test
    public void giftDaysMoveTheEndDate() {
        open("admin", "admin123", "total");
        click(R.id.ll_giftdays);
        Dialog gift = dialog();
        // Tapping add with no number entered is refused with a toast.
        gift.findViewById(R.id.btn_addDays).performClick();
        assertEquals("Add Number of days", ShadowToast.getTextOfLatestToast());

        ((EditText) gift.findViewById(R.id.et_days)).setText("10");
        gift.findViewById(R.id.btn_addDays).performClick();
        App.waitFor(() -> !"Add Number of days".equals(ShadowToast.getTextOfLatestToast()));
        // Adding 10 days moves the expiry from Store.today(70) to Store.today(80); 70 is also the
        // number of days the freeze reports as left.
        assertEquals(Store.today(80), asha().get("expiry_date"));
        assertEquals("10 days added. New expiry date: " + Store.today(80), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freezeWithinThePlanThenUnfreeze() {
        open("admin", "admin123", "live");
        sendFreezeDialog(R.id.ll_freeze, Store.today(0));
        App.waitFor(() -> title().startsWith("Days Left"));
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Days Left- 70", title());
        // While frozen, the stored expiry holds the fixed value this freeze writes in place of a
        // real end date.
        assertEquals("3000-01-01", asha().get("expiry_date"));

        // Dismissing the answer refreshes the list; the row's end date then reads Freezed and the
        // unfreeze action appears.
        answer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RecyclerView list = screen.findViewById(R.id.rv_manageMember);
        App.waitFor(() -> list.getChildCount() > 0 && text(list.getChildAt(0).findViewById(R.id.end_date)).equals("Freezed"));
        // Read again because the refresh rebinds the list, so the earlier row view may no longer
        // be the one shown.
        row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_unfreeze).getVisibility());

        // Unfreezing five days later counts the 70 days left from the unfreeze date: Store.today(5
        // + 70) = Store.today(75).
        sendFreezeDialog(R.id.ll_unfreeze, Store.today(5));
        App.waitFor(() -> title().startsWith("New Expiry"));
        assertEquals("New Expiry Date- " + Store.today(75), title());
        assertEquals(Store.today(75), asha().get("expiry_date"));
    }

    @Test
    public void printSheetListsTheInvoicesAndAddMoneyOpensAPayment() {
        open("admin", "admin123", "total");
        click(R.id.ll_print);
        RecyclerView invoices = dialog().findViewById(R.id.rv_printMember);
        App.waitFor(() -> invoices.getChildCount() > 0);
        // The member has three invoices, and the first row shows the invoice number with its plan
        // and a due amount of 1000.
        assertEquals(3, invoices.getAdapter().getItemCount());
        assertEquals("INV128 (Personal Training 1 Month)",
                ((TextView) invoices.getChildAt(0).findViewById(R.id.tv_invNo)).getText().toString());
        assertEquals("1000", text(invoices.getChildAt(0).findViewById(R.id.tv_invDue)));
        // The action button on a printed invoice opens MemberInvoice.
        invoices.getChildAt(0).findViewById(R.id.btn_invAction).performClick();
        App.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MemberInvoice.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Add Money reuses the same list dialog, but the row button reads Add Money and starts
        // AddPayment with the invoice number in addPayInv.
        click(R.id.ll_addmoney);
        RecyclerView payable = dialog().findViewById(R.id.rv_printMember);
        App.waitFor(() -> payable.getChildCount() > 0);
        assertEquals("Add Money", text(payable.getChildAt(0).findViewById(R.id.btn_invAction)));
        payable.getChildAt(0).findViewById(R.id.btn_invAction).performClick();
        Intent payment = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddPayment.class.getName(), payment.getComponent().getClassName());
        assertEquals("INV128", payment.getStringExtra("addPayInv"));
    }

    @Test
    public void printOfAPtRowOpensItsBill() {
        open("admin", "admin123", "PT");
        click(R.id.ll_print);
        // On the PT list, print opens MemberInvoice without showing the invoice list dialog first.
        App.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MemberInvoice.class.getName(), next.getComponent().getClassName());
        // Started with the intent the row sent, the bill shows a total of 4000, 3000 paid and a
        // due amount of 4000 − 3000 = 1000.
        MemberInvoice bill = App.start(MemberInvoice.class, next);
        assertEquals("Invoice No: INV128", text(bill.findViewById(R.id.tv_billNo)));
        assertEquals("4000", text(bill.findViewById(R.id.tv_billTotal)));
        assertEquals("3000", text(bill.findViewById(R.id.tv_billPaid)));
        assertEquals("1000", text(bill.findViewById(R.id.tv_billDue)));
    }

    @Test
    public void idCardIsSavedAndShared() {
        open("admin", "admin123", "total");
        click(R.id.ll_issue_card);
        Dialog card = dialog();
        // The gym name is filled after a request, so OK is tapped only once it is there.
        App.waitFor(() -> text(card.findViewById(R.id.tv_gymname)).length() > 0);
        card.findViewById(R.id.button_ok).performClick();

        // The card image is written under the app's external files directory and then shared as a
        // JPEG through the app's FileProvider authority.
        File saved = new File(screen.getExternalFilesDir(null), "Lifetime/ID Card/Asha Verma_ID_Card.jpg");
        assertTrue(saved.length() > 0);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.talvaza.lifetime.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/ID Card/Asha Verma_ID_Card.jpg"));
    }

    @Test
    public void callAndWhatsAppHandTheNumberOn() {
        open("admin", "admin123", "total");
        click(R.id.llcall);
        // The call action hands the mobile number on as a tel: URI.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Uri.parse("tel:9800000001"), call.getData());

        click(R.id.ll_whatsapp);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        // The chat intent is aimed at a single package and carries the number in the phone query
        // parameter of its data URI.
        assertEquals("9800000001", chat.getData().getQueryParameter("phone"));
    }

    @Test
    public void photoOpensFullScreenAndProfileOpensTheMember() {
        open("admin", "admin123", "total");
        click(R.id.user_img);
        // Tapping the row photo opens a preview dialog, and tapping its image opens
        // FullScreenActivity with the photo URL in img.
        dialog().findViewById(R.id.iv_dia_member).performClick();
        Intent full = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getStringExtra("img").endsWith("/upload/m1.png"));

        click(R.id.ll_viewprofile);
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewMemberProfile.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the whole MemberData, whose member id is the code C1001
        // rather than the row id 1.
        assertEquals("C1001", ((MemberData) profile.getSerializableExtra("memberDataProfile")).getMemberId());
    }

    @Test
    public void aMissingPermissionIsRefused() {
        // desk lacks the print permission, so the tap is refused with a toast and no dialog is
        // opened.
        open("desk", "desk123", "total");
        click(R.id.ll_print);
        assertEquals("Permission Required!", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
    }

    /** The latest progress dialog the app showed. */
    private static Dialog progress() {
        // reduce keeps the last match, and get throws if no progress dialog was ever shown, which
        // fails the test.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get();
    }

    @Test
    public void refusedFreezeUnfreezeAndGymRequestsCloseTheirProgress() {
        // Storing the value a freeze writes makes row 0 load as frozen, so its unfreeze action is
        // offered without freezing first.
        asha().put("expiry_date", "3000-01-01");
        // All three requests fail with 403, and each of their paths must still dismiss its
        // progress dialog.
        GymBackend.failing.put("freeze_end.php", 403);
        GymBackend.failing.put("freeze_member.php", 403);
        GymBackend.failing.put("view_org.php", 403);
        open("admin", "admin123", "live");
        sendFreezeDialog(R.id.ll_unfreeze, Store.today(5));
        App.waitFor(() -> !progress().isShowing());
        // The refused unfreeze leaves the stored expiry as it was.
        assertEquals("3000-01-01", asha().get("expiry_date"));

        click(R.id.ll_issue_card);
        App.waitFor(() -> !progress().isShowing());

        RecyclerView list = screen.findViewById(R.id.rv_manageMember);
        // Row 1 may not be laid out yet, so the list is scrolled and the test waits for its holder
        // before tapping.
        list.scrollToPosition(1);
        App.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        row = list.findViewHolderForAdapterPosition(1).itemView;
        sendFreezeDialog(R.id.ll_freeze, Store.today(0));
        App.waitFor(() -> !progress().isShowing());
        // The refused freeze leaves member 2's expiry at Store.today(60).
        assertEquals(Store.today(60), App.store().find("members", "id", "2").get("expiry_date"));
    }

    @Test
    public void aGymNoLongerListedLeavesTheCardWithoutIt() {
        open("admin", "admin123", "total");
        // Gym 1 is removed after the list has loaded, so only the card's own gym lookup finds
        // nothing.
        App.store().rows("orgs").removeIf(o -> o.get("id").equals("1"));
        click(R.id.ll_issue_card);
        Dialog card = dialog();
        App.waitFor(() -> !progress().isShowing());
        App.settle();
        // With no matching gym the name stays blank, while the member line is still filled as
        // name(ID-code).
        assertEquals("", text(card.findViewById(R.id.tv_gymname)));
        assertEquals("Asha Verma(ID-C1001)", text(card.findViewById(R.id.tv_mem_name)));
    }

    @Test
    public void aNullTaxAmountCountsAsNone() {
        // The literal string null in tax_amount must be read as no tax, so the invoice is still
        // listed with the other two.
        App.store().find("invoices", "invoice_no", "INV101").put("tax_amount", "null");
        open("admin", "admin123", "total");
        click(R.id.ll_print);
        RecyclerView invoices = dialog().findViewById(R.id.rv_printMember);
        App.waitFor(() -> invoices.getChildCount() > 0);
        assertEquals(3, invoices.getAdapter().getItemCount());
    }

    @Test
    public void aRecycledRowShowsItsOwnMember() {
        // Blanking gym 1's prefix and moving member 2 to gym 2 give the two bound rows different
        // prefix states to tell apart.
        App.store().find("orgs", "id", "1").put("prefix", "");
        App.store().find("members", "id", "2").put("org_id", "2");
        open("admin", "admin123", "total");
        MemberAdapter adapter = (MemberAdapter) ((RecyclerView) screen.findViewById(R.id.rv_manageMember)).getAdapter();
        // A holder made outside the list and bound twice acts as a recycled row: each bind must
        // reset every view, not only the ones its own member changes.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(screen.findViewById(R.id.rv_manageMember), 0);
        // The member at position 9 has the edit action hidden, which the next bind must undo.
        adapter.bindViewHolder(holder, 9);
        assertEquals("Rahul Das", text(holder.itemView.findViewById(R.id.u_name)));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ll_editmember).getVisibility());

        // Rebinding the same holder to position 1 must bring back every action the previous member
        // hid and show LN as the gym prefix.
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.ll_unblockemember).getVisibility());
        for (int id : new int[] {R.id.ll_blockemember, R.id.ll_editmember, R.id.ll_deletemember, R.id.ll_sendsms,
                R.id.ll_whatsapp, R.id.ll_print, R.id.ll_addmoney, R.id.ll_giftdays, R.id.ll_addon, R.id.tv_gymPrefix}) {
            assertEquals(View.VISIBLE, holder.itemView.findViewById(id).getVisibility());
        }
        assertEquals("LN", text(holder.itemView.findViewById(R.id.tv_gymPrefix)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
