/*
 * Tests the profit and loss report's filter label, collection and expense totals, profit, row
 * lists and paging. Every expected figure is computed from store rows through rows and sum, using
 * the same date predicate as the filter under test, so results do not depend on the run date. A
 * filter is applied by menu preset, by the date dialog, or by Intent extras. loaded then waits for
 * the expense list to become visible, taken as the sign that a reload finished, and compares
 * everything. Store edits and backend failures are set before App.start, because the report loads
 * on start.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.balancesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talvaza.ggmsmultigym.testing.App;
import com.talvaza.lifetime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import gymstub.GymBackend;
import gymstub.Store;

@RunWith(RobolectricTestRunner.class)
public class PLReportTest {

    /**
     * Fixed once when the class loads, so every predicate in a run uses the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();

    @Before
    public void setUp() {
        App.backend();
        App.signIn("admin", "admin123");
    }

    @Test
    public void opensOnTheDefaultFilterWithTheRowsBothTotalsAndTheProfit() {
        PLReport report = App.start(PLReport.class);
        loaded(report, "Total", d -> true);
        RecyclerView rows = report.findViewById(R.id.rv_collection);
        App.waitFor(() -> rows.getChildCount() > 0);
        // The first row is the newest payment; its name is looked up in members through member_id.
        Map<String, String> newest = rows("payments", d -> true).get(0);
        View first = rows.getChildAt(0);
        assertEquals(newest.get("invoice_no"), text(first, R.id.tv_invoice));
        assertEquals(App.store().find("members", "id", newest.get("member_id")).get("member_name"), text(first, R.id.tv_name));
        assertEquals(newest.get("amount"), text(first, R.id.tv_amt));
        assertEquals(label(LocalDate.parse(newest.get("date"))), text(first, R.id.tv_date));
    }

    @Test
    public void eachMenuPresetReloadsWithItsFigures() {
        PLReport report = App.start(PLReport.class);
        loaded(report, "Total", d -> true);
        preset(report, R.id.menu_today, "Today", d -> d.equals(TODAY));
        // A week is seven days including today: TODAY minus 6 through TODAY.
        preset(report, R.id.menu_week, "This Week", d -> !d.isBefore(TODAY.minusDays(6)));
        // Compares the first of each month, so only the month and year need to match.
        preset(report, R.id.menu_month, "This Month", d -> d.withDayOfMonth(1).equals(TODAY.withDayOfMonth(1)));
        preset(report, R.id.menu_year, "This Year", d -> d.getYear() == TODAY.getYear());
        preset(report, R.id.menu_all, "Total", d -> true);
    }

    @Test
    public void aDayAndARangeFromTheDialogReloadWithTheirFigures() {
        PLReport report = App.start(PLReport.class);
        loaded(report, "Total", d -> true);

        LocalDate day = TODAY.minusDays(5);
        Dialog dialog = openDialog(report);
        dialog.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so March (3) is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the picker to close so the chosen day is written to the dialog before OK is
        // pressed.
        App.waitFor(() -> !picker.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        loaded(report, label(day), d -> d.equals(day));

        LocalDate from = TODAY.minusDays(20), to = TODAY.minusDays(2);
        dialog = openDialog(report);
        dialog.findViewById(R.id.rb_daterange).performClick();
        range(dialog, from, to);
        assertFalse(dialog.isShowing());
        // The range label joins both ends with " To ", and both bounds are inclusive.
        loaded(report, label(from) + " To " + label(to), d -> !d.isBefore(from) && !d.isAfter(to));
    }

    @Test
    public void theDialogRefusesAnEmptyDateEqualDatesAndAStartAfterTheEnd() {
        PLReport report = App.start(PLReport.class);
        loaded(report, "Total", d -> true);
        Dialog dialog = openDialog(report);
        // OK with no date chosen is refused with a toast.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Select Date", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.rb_daterange).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Select Date From", ShadowToast.getTextOfLatestToast());
        // The same day as both start and end is refused.
        range(dialog, TODAY.minusDays(3), TODAY.minusDays(3));
        assertEquals("Start date and End date should not be same!!!", ShadowToast.getTextOfLatestToast());
        // A start one day after the end is refused.
        range(dialog, TODAY.minusDays(2), TODAY.minusDays(3));
        assertEquals("Start date should be before end date!!!", ShadowToast.getTextOfLatestToast());

        // After the refusals the dialog stays open and the report keeps its "Total" figures.
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, report.findViewById(R.id.rv_expense).getVisibility());
        assertEquals("Total", text(report.getWindow().getDecorView(), R.id.tv_filterType));
    }

    @Test
    public void theExpenseTabShowsTheExpenseRows() {
        PLReport report = App.start(PLReport.class);
        loaded(report, "Total", d -> true);
        TabLayout tabs = report.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        assertEquals(View.GONE, report.findViewById(R.id.llCollection).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.llExpense).getVisibility());

        List<Map<String, String>> expenses = rows("expenses", d -> true);
        RecyclerView rows = report.findViewById(R.id.rv_expense);
        assertEquals(expenses.size(), rows.getAdapter().getItemCount());
        // Scrolls to each position, because only attached rows have a view holder to read.
        for (int i = 0; i < expenses.size(); i++) {
            int at = i;
            rows.scrollToPosition(at);
            App.waitFor(() -> rows.findViewHolderForAdapterPosition(at) != null);
            View row = rows.findViewHolderForAdapterPosition(at).itemView;
            assertEquals(expenses.get(at).get("name"), text(row, R.id.tv_desc));
            assertEquals(expenses.get(at).get("amount"), text(row, R.id.tv_amt));
        }

        tabs.getTabAt(0).select();
        assertEquals(View.VISIBLE, report.findViewById(R.id.llCollection).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.llExpense).getVisibility());
    }

    @Test
    public void scrollingALongListLoadsTheNextPageUntilTheEnd() {
        PLReport report = App.start(PLReport.class);
        loaded(report, "Total", d -> true);
        RecyclerView rows = report.findViewById(R.id.rv_collection);
        App.waitFor(() -> rows.getChildCount() > 0);
        int all = App.store().rows("payments").size();

        // Position 19 is the last row of the first 20-row page. Reaching it asks for more rows
        // until the adapter holds every payment.
        rows.scrollToPosition(19);
        App.waitFor(() -> rows.getAdapter().getItemCount() == all);
        ShadowToast.reset();
        // Scrolling to the end once everything is loaded yields the "Loading data completed" toast
        // and adds no duplicate rows.
        rows.scrollToPosition(all - 1);
        App.waitFor(() -> "Loading data completed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(all, rows.getAdapter().getItemCount());
    }

    @Test
    public void aCollectionTotalWithPaiseShowsWithTheProfit() {
        // A paise amount makes the collection total fractional. The label shows it through
        // Store.amount, while profit truncates each total to int. For example, collection 3000.5
        // and expense 1200.0 give a profit of "1800".
        App.store().find("payments", "invoice_no", "INV101").put("amount", "3000.50");
        View screen = App.start(PLReport.class).getWindow().getDecorView();
        App.waitFor(() -> screen.findViewById(R.id.rv_expense).getVisibility() == View.VISIBLE);
        double collection = sum("payments", d -> true);
        assertEquals("Collection : " + Store.amount(collection), text(screen, R.id.tv_collection));
        assertEquals(String.valueOf((int) collection - (int) sum("expenses", d -> true)), text(screen, R.id.tv_profit));
    }

    @Test
    public void aFailedCollectionRequestStillShowsTheExpensesAndProfit() {
        // Makes coll_range.php answer 403. The screen still shows the expense, a collection of 0,
        // a profit of minus the expense, and hides the progress bar.
        GymBackend.failing.put("coll_range.php", 403);
        View screen = App.start(PLReport.class).getWindow().getDecorView();
        int expense = (int) sum("expenses", d -> true);
        App.waitFor(() -> text(screen, R.id.tv_expense).equals("Expense : " + expense));
        assertEquals("Collection : 0", text(screen, R.id.tv_collection));
        assertEquals(String.valueOf(-expense), text(screen, R.id.tv_profit));
        assertEquals(View.GONE, screen.findViewById(R.id.pbar).getVisibility());
    }

    @Test
    public void openedWithTypeAndRangeItStartsOnThatFilter() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PLReport.class)
                .putExtra("type", "7days").putExtra("range", "This Week");
        loaded(App.start(PLReport.class, intent), "This Week", d -> !d.isBefore(TODAY.minusDays(6)));
    }

    private static void preset(PLReport report, int item, String label, Predicate<LocalDate> in) {
        shadowOf(report).clickMenuItem(item);
        loaded(report, label, in);
    }

    /** Waits for a full reload and checks the label, both totals, the profit and page 1's rows. */
    private static void loaded(PLReport report, String label, Predicate<LocalDate> in) {
        View screen = report.getWindow().getDecorView();
        App.waitFor(() -> screen.findViewById(R.id.rv_expense).getVisibility() == View.VISIBLE);
        // Here collection is rounded while expense is truncated. For example, 12000.5 becomes
        // 12001, and with an expense of 2000 the profit shown is 10001.
        long collection = Math.round(sum("payments", in));
        int expense = (int) sum("expenses", in);
        assertEquals(label, text(screen, R.id.tv_filterType));
        assertEquals("Collection : " + collection, text(screen, R.id.tv_collection));
        assertEquals("Expense : " + expense, text(screen, R.id.tv_expense));
        assertEquals(String.valueOf(collection - expense), text(screen, R.id.tv_profit));
        RecyclerView rows = report.findViewById(R.id.rv_collection);
        // Only the first page of at most 20 rows is loaded after a reload.
        assertEquals(Math.min(20, rows("payments", in).size()), rows.getAdapter().getItemCount());
    }

    private static Dialog openDialog(PLReport report) {
        report.findViewById(R.id.fabdate).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the range as the pickers write it (yyyy-MM-dd) and presses OK. */
    private static void range(Dialog dialog, LocalDate from, LocalDate to) {
        ((TextView) dialog.findViewById(R.id.tv_fromdate)).setText(from.toString());
        ((TextView) dialog.findViewById(R.id.tv_todate)).setText(to.toString());
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** The table's rows (every organisation) inside the filter, newest first, as the report lists them. */
    private static List<Map<String, String>> rows(String table, Predicate<LocalDate> in) {
        // Sorts by the yyyy-MM-dd date string, which orders chronologically, then by numeric id,
        // and reverses the whole order. The result is newest date first, and within one date id 10
        // comes before id 9.
        return App.store().rows(table).stream().filter(r -> in.test(LocalDate.parse(r.get("date"))))
                .sorted(Comparator.comparing((Map<String, String> r) -> r.get("date"))
                        .thenComparing(r -> Integer.parseInt(r.get("id"))).reversed())
                .collect(Collectors.toList());
    }

    private static double sum(String table, Predicate<LocalDate> in) {
        // Parses every amount as a double, so amounts with paise add up exactly as stored.
        return rows(table, in).stream().mapToDouble(r -> Double.parseDouble(r.get("amount"))).sum();
    }

    private static String label(LocalDate day) {
        // Uses the default locale and a zero-padded day, matching the report's date labels.
        return day.format(DateTimeFormatter.ofPattern("MMM dd, yyyy"));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
