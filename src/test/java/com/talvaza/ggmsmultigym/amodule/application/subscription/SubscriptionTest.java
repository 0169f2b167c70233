/*
 * Robolectric tests for the Subscription screen. They pick an organisation through the
 * "appSession" preferences, start the screen and wait for its opening dialog to close. Then they
 * drive a pack purchase: the pay button writes a pending row to the backend's "subscriptions"
 * table and opens a contact dialog, and submitting that dialog runs Checkout. Checkout's outcome,
 * switched by Checkout.setPaidForTests, decides the row's status, the account's SMS credit and the
 * message carried back to MainActivity. The helpers must run in the order open, pay or paySms,
 * then confirm, because each one waits on the dialog or activity the step before it produces.
 */
package com.talvaza.ggmsmultigym.amodule.application.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.razorpay.Checkout;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.testing.App;
import com.talvaza.lifetime.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import gymstub.GymBackend;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Before
    public void setUp() {
        App.backend();
        App.signIn("admin", "admin123");
    }

    @After
    public void tearDown() {
        // Checkout's paid flag is static, so it is reset here; otherwise a paid test would turn
        // the next test's checkout into a success.
        Checkout.setPaidForTests(false);
    }

    /** Subscription for the selected organisation, once it has loaded the organisations' country. */
    private Subscription open(String selectedOrgId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("appSession", Context.MODE_PRIVATE).edit()
                .putString("selectedorgId", selectedOrgId).commit();
        Subscription screen = App.start(Subscription.class);
        // The screen must show a dialog when it starts. If it shows none, getLatestDialog returns
        // null and this wait throws.
        App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    private void setText(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Pays with the screen's button and waits for the contact dialog. */
    private Dialog pay(Subscription screen, int button) {
        screen.findViewById(button).performClick();
        // The progress dialog shown while the purchase is posted is also the latest dialog, so the
        // wait runs until the latest dialog is the one that has the mobile field.
        App.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mobile) != null);
        return ShadowDialog.getLatestDialog();
    }

    private Dialog paySms(Subscription screen) {
        setText(screen.getWindow().getDecorView(), R.id.et_smscount, "3000");
        return pay(screen, R.id.smschoose);
    }

    private List<Map<String, String>> purchases() {
        return App.store().rows("subscriptions");
    }

    /** Confirms the contact details and waits for the dashboard the payment's report returns to. */
    private Intent confirm(Subscription screen, Dialog contact) {
        contact.findViewById(R.id.submit).performClick();
        // Peeking leaves the intent queued; getNextStartedActivity then consumes it, so later
        // checks start from an empty queue.
        App.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void smsCountOf3000OrMoreShowsItsPrice() {
        Subscription screen = open("1");
        View button = screen.findViewById(R.id.smschoose);
        setText(screen.getWindow().getDecorView(), R.id.et_smscount, "2999");
        // 2999 is one below the threshold and hides the button, while 3000 shows it with that
        // pack's price.
        assertEquals(View.GONE, button.getVisibility());
        setText(screen.getWindow().getDecorView(), R.id.et_smscount, "3000");
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Pay Rs 540.0", ((Button) button).getText().toString());
    }

    @Test
    public void unpaidSmsCheckoutIsReportedFailedAndTheDashboardSaysSo() {
        Subscription screen = open("1");
        Dialog contact = paySms(screen);
        // The row is written before checkout. The same map is read again after confirming, so it
        // has to reflect the store's later status change.
        Map<String, String> row = purchases().get(0);
        assertEquals("pending", row.get("status"));
        assertEquals("sms", row.get("subs_id"));
        assertEquals("3000", row.get("n_sms"));
        assertEquals("540.0", row.get("amount"));
        assertEquals("1", row.get("org_id"));

        // A five-digit number is rejected. The dialog stays open and the error is set on the field
        // instead of being shown as a toast.
        setText(contact.getWindow().getDecorView(), R.id.mobile, "98111");
        contact.findViewById(R.id.submit).performClick();
        assertTrue(contact.isShowing());
        assertEquals("Invalid Mobile Number", ((EditText) contact.findViewById(R.id.mobile)).getError().toString());

        setText(contact.getWindow().getDecorView(), R.id.mobile, "9811111111");
        Intent back = confirm(screen, contact);
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        assertEquals("failed", row.get("status"));
        // On failure the credit stays at 5000; the paid test expects 8000, which is 5000 plus the
        // 3000 bought.
        assertEquals("5000", App.store().account().get("sms_credit"));

        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The returned intent carries the report that MainActivity shows as an alert when it
        // starts.
        App.start(MainActivity.class, back);
        AlertDialog said = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Payment failed, no messages were added", shadowOf(said).getMessage().toString());
        App.settle();
    }

    @Test
    public void paidSmsCheckoutAddsTheCredits() {
        Checkout.setPaidForTests(true);
        Subscription screen = open("1");
        Intent back = confirm(screen, paySms(screen));
        assertEquals("Payment Success", ShadowToast.getTextOfLatestToast());
        assertEquals("success", purchases().get(0).get("status"));
        assertEquals("8000", App.store().account().get("sms_credit"));
        assertEquals("Payment successful, 3000 SMS messages added to your credits", back.getStringExtra("msg"));
    }

    @Test
    public void whatsAppPackPaysItsOwnPrice() {
        Subscription screen = open("1");
        // Ticking the WhatsApp box switches the purchase to the "mms" pack; picking rb_25k selects
        // the 25000-message pack at 1799.
        screen.findViewById(R.id.chk_whatsapp).performClick();
        screen.findViewById(R.id.rb_25k).performClick();
        pay(screen, R.id.whatsappchoose);
        Map<String, String> row = purchases().get(0);
        assertEquals("mms", row.get("subs_id"));
        assertEquals("1799", row.get("amount"));
        assertEquals("25000", row.get("n_sms"));
    }

    @Test
    public void eachPackPaysItsOwnPriceAfterTheOther() {
        Subscription screen = open("1");
        // Each pay adds a new row and the close button dismisses the dialog without paying, so
        // rows 0, 1 and 2 are the SMS, WhatsApp and SMS purchases in that order.
        paySms(screen).findViewById(R.id.close_Button).performClick();
        screen.findViewById(R.id.chk_whatsapp).performClick();
        pay(screen, R.id.whatsappchoose).findViewById(R.id.close_Button).performClick();
        // Without a radio choice the WhatsApp pack is 10000 messages at 799.
        assertEquals("799", purchases().get(1).get("amount"));
        assertEquals("10000", purchases().get(1).get("n_sms"));
        screen.findViewById(R.id.chk_sms).performClick();
        pay(screen, R.id.smschoose);
        // Switching back to SMS must price 3000 messages at 540.0 again, not reuse the WhatsApp
        // amount.
        assertEquals("540.0", purchases().get(2).get("amount"));
        assertEquals("3000", purchases().get(2).get("n_sms"));
    }

    @Test
    public void aFailedRequestClosesItsDialogAndSaysSo() {
        Subscription screen = open("1");
        // The backend answers this endpoint with HTTP 403, so the purchase request fails before
        // any row is written.
        GymBackend.failing.put("sms_subscription.php", 403);
        setText(screen.getWindow().getDecorView(), R.id.et_smscount, "3000");
        screen.findViewById(R.id.smschoose).performClick();
        // The progress dialog is captured right after the click, so the wait watches that dialog
        // and not a later one.
        Dialog progress = ShadowDialog.getLatestDialog();
        App.waitFor(() -> !progress.isShowing());
        assertEquals("Something went wrong!!", ShadowToast.getTextOfLatestToast());
        assertTrue(purchases().isEmpty());
    }

    @Test
    public void allGymsSelectedRefusesToPay() {
        // The "all" selection with its org_ids list stands for every gym at once, and neither pay
        // button accepts it.
        Subscription screen = open("all&org_ids=,1,2,");
        setText(screen.getWindow().getDecorView(), R.id.et_smscount, "3000");
        screen.findViewById(R.id.smschoose).performClick();
        assertEquals("Pleases select an organisation", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        screen.findViewById(R.id.whatsappchoose).performClick();
        assertEquals("Pleases select an organisation", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the opening one, now closed, so no contact dialog was opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void organisationOutsideIndiaIsToldWeWillContactIt() {
        // Subscription takes the country of the account's last organisation.
        App.store().find("orgs", "id", "2").put("country", "Nepal");
        Subscription screen = open("1");
        Dialog contact = paySms(screen);
        // This submit, for an organisation outside India, answers with an alert instead of
        // starting checkout.
        contact.findViewById(R.id.submit).performClick();
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your subscription request has been placed successfully, we will contact you shortly.",
                shadowOf(answer).getMessage().toString());
        // Accepting the alert only finishes the screen. The row stays pending and no dashboard is
        // started.
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(screen::isFinishing);
        assertEquals("pending", purchases().get(0).get("status"));
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }
}
