/*
 * Checks MemberManagment's member lists, as drawn by MemberAdapter, against the rows and rules in
 * App.store() and AccountApi. Every test signs in with all of the user's organisations selected,
 * opens a list by its "type" extra, and waits for a load through awaitList(). awaitList()
 * recognises a new load by the adapter instance changing, so actions that reload the list record
 * the adapter first and then wait for a different one. Rows are read either by binding every
 * position through the adapter (texts) or by taking a laid-out holder (row). Further tests cover
 * paging, search, block, unblock and delete confirms, backend failures, and the header tiles.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.testing.App;
import com.talvaza.lifetime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import gymstub.AccountApi;
import gymstub.GymBackend;
import gymstub.MembersApi;
import gymstub.Store;

/** The member lists of MemberManagment, drawn by MemberAdapter, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberManagmentTest {

    private SharedPreferences session;

    @Before
    public void signIn() {
        App.backend();
        App.signIn("admin", "admin123");
        // What MainActivity's first start leaves for a user of several organisations: all of them.
        session = RuntimeEnvironment.getApplication().getSharedPreferences("appSession", Context.MODE_PRIVATE);
        // This selection is "all&org_ids=" followed by the session's access_gymid. It is what
        // makes add-member refuse to open until a single organisation is chosen.
        session.edit().putString("selectedorgId", "all&org_ids=" + session.getString("access_gymid", "")).commit();
    }

    /** Opens the list of the type as the drawer and the dashboard tiles do, and waits for its rows. */
    private static MemberManagment open(String type) {
        MemberManagment screen = App.start(MemberManagment.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberManagment.class).putExtra("type", type));
        awaitList(screen, null);
        return screen;
    }

    /** Waits until a load after the one that built the adapter `before` has put its rows on the list. */
    private static void awaitList(MemberManagment screen, RecyclerView.Adapter<?> before) {
        RecyclerView list = screen.findViewById(R.id.rv_manageMember);
        // The adapter must exist, must differ from before, and must have no layout pending. That
        // way the rows on screen come from the new load, not the previous one. Passing null
        // accepts the first adapter set.
        App.waitFor(() -> list.getAdapter() != null && list.getAdapter() != before && !list.isLayoutRequested());
    }

    /** The text of one view of each row of the list (or header), each row drawn by the list's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> texts(RecyclerView list, int viewId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a fresh holder of its own view type. This reads every
            // row, including ones never laid out, and works for the header list too.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            out.add(((TextView) row.itemView.findViewById(viewId)).getText().toString());
        }
        return out;
    }

    private static List<String> shown(MemberManagment screen) {
        return texts(screen.findViewById(R.id.rv_manageMember), R.id.u_name);
    }

    private static View row(MemberManagment screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rv_manageMember);
        // This returns only laid-out rows. A position off screen has no holder, and this call then
        // throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The stand-in's members that pass the test, by name, in its order. */
    private static List<String> members(Predicate<Map<String, String>> test) {
        return App.store().rows("members").stream().filter(test).map(m -> m.get("member_name"))
                .collect(Collectors.toList());
    }

    /** The members holding a PT or Group X plan, running or ended. */
    private static List<String> addons(String planType, boolean ended) {
        // An invoice counts as ended when its end_date is before today, so one ending today is
        // still running. Each matching invoice adds one name.
        return App.store().rows("invoices").stream().filter(i -> i.get("plan_type").equals(planType)
                        && Store.date(i.get("end_date")).isBefore(LocalDate.now()) == ended)
                .map(i -> App.store().find("members", "id", i.get("member_id")).get("member_name"))
                .collect(Collectors.toList());
    }

    /** Says yes to the confirm dialog the row action opened, and waits for the list it reloads. */
    private static void confirm(MemberManagment screen) {
        // The current adapter is captured before the click, so awaitList() waits for the list the
        // confirm reloads rather than the current one.
        RecyclerView.Adapter<?> before = ((RecyclerView) screen.findViewById(R.id.rv_manageMember)).getAdapter();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitList(screen, before);
    }

    @Test
    public void eachCategoryListsItsMembers() {
        Map<String, List<String>> expected = new LinkedHashMap<>();
        // The total and live lists show one page of 20 rows, so only the first 20 matching members
        // are expected. The other categories are compared whole.
        expected.put("total", members(m -> true).subList(0, 20));
        expected.put("live", members(AccountApi::live).subList(0, 20));
        expected.put("expired", members(AccountApi::expired));
        expected.put("vip", members(m -> !m.get("vip").isEmpty()));
        expected.put("block", members(AccountApi::blocked));
        expected.put("PT", addons("pt", false));
        expected.put("PTEXP", addons("pt", true));
        expected.put("groupx", addons("groupx", false));
        expected.put("groupxexp", addons("groupx", true));
        for (Map.Entry<String, List<String>> list : expected.entrySet()) {
            assertEquals(list.getKey(), list.getValue(), shown(open(list.getKey())));
        }
    }

    @Test
    public void eachDateWindowListsItsMembers() {
        Map<String, List<String>> expected = new LinkedHashMap<>();
        // The three windows cover days 0–2, 3–6 and 7–14 of AccountApi.endsWithin().
        expected.put("expired13", members(m -> AccountApi.endsWithin(m, 0, 2)));
        expected.put("expired47", members(m -> AccountApi.endsWithin(m, 3, 6)));
        expected.put("expired815", members(m -> AccountApi.endsWithin(m, 7, 14)));
        expected.put("dAmtReminder", members(AccountApi::dueReminder));
        // Birthday and anniversary lists leave out blocked members.
        expected.put("birthday", members(m -> !AccountApi.blocked(m) && AccountApi.today(m.get("dob"))));
        expected.put("anni", members(m -> !AccountApi.blocked(m) && AccountApi.today(m.get("marriage_anniversary"))));
        for (Map.Entry<String, List<String>> list : expected.entrySet()) {
            MemberManagment screen = open(list.getKey());
            assertEquals(list.getKey(), list.getValue(), shown(screen));
            // The reminder lists have a title of their own and no header tiles.
            boolean reminder = Arrays.asList("dAmtReminder", "birthday", "anni").contains(list.getKey());
            assertEquals(reminder ? View.GONE : View.VISIBLE, screen.findViewById(R.id.llHeader).getVisibility());
        }
        assertEquals("Birthdays", open("birthday").getSupportActionBar().getTitle());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        MemberManagment screen = open("total");
        for (int load = 0; load < 2; load++) {
            // The second time round the list has been reloaded: it pages from page 2 again.
            RecyclerView list = screen.findViewById(R.id.rv_manageMember);
            // Scrolling to the 20th row makes the screen append a progress row, which raises the
            // count to 21.
            list.scrollToPosition(19);
            App.waitFor(() -> list.getAdapter().getItemCount() == 21);
            // The screen waits 3 s, showing a progress row, before it asks for page 2.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Once page 2 arrives the list holds 26 rows, and they must be every member in the
            // store, in store order.
            App.waitFor(() -> list.getAdapter().getItemCount() == 26);
            assertEquals(members(m -> true), shown(screen));
            // Page 3 has no rows: the screen says the data is complete.
            ShadowToast.reset();
            list.scrollToPosition(25);
            App.waitFor(() -> list.getAdapter().getItemCount() == 27);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            App.waitFor(() -> "Loading Data Completed".equals(ShadowToast.getTextOfLatestToast()));
            // After the refresh the list is back to the first 20 rows, and the second pass checks
            // that paging starts from page 2 again.
            screen.refresh();
            App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        }
    }

    @Test
    public void searchFindsAMemberByNameWithinTheChosenScope() {
        MemberManagment screen = open("total");
        shadowOf(screen).clickMenuItem(R.id.menu_searchmember);
        // The fab_exp click sets the search scope. That scope is why a matching member whose plan
        // is running is left out of the result.
        screen.findViewById(R.id.fab_exp).performClick();
        EditText keyword = screen.findViewById(R.id.etsearch);
        keyword.setText("sa");
        keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitList(screen, ((RecyclerView) screen.findViewById(R.id.rv_manageMember)).getAdapter());
        // Ritu Saxena matches too, but her plan is running.
        assertEquals(Arrays.asList("Sanjay Gupta"), shown(screen));
    }

    @Test
    public void aSearchThatMatchesNobodySaysNoMemberFound() {
        MemberManagment screen = open("total");
        shadowOf(screen).clickMenuItem(R.id.menu_searchmember);
        EditText keyword = screen.findViewById(R.id.etsearch);
        keyword.setText("Nobody");
        keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An unmatched search must show tv_notfound and hide the progress bar.
        App.waitFor(() -> screen.findViewById(R.id.tv_notfound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.memberpbar).getVisibility());
    }

    @Test
    public void aSearchAnsweredWithNoRowsStopsTheProgress() {
        // With noneFoundMessage off, the search is expected to rebuild the list and keep llrv
        // visible, and the progress bar must still end hidden.
        MembersApi.noneFoundMessage = false;
        MemberManagment screen = open("total");
        shadowOf(screen).clickMenuItem(R.id.menu_searchmember);
        EditText keyword = screen.findViewById(R.id.etsearch);
        keyword.setText("Nobody");
        keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitList(screen, ((RecyclerView) screen.findViewById(R.id.rv_manageMember)).getAdapter());
        assertEquals(View.GONE, screen.findViewById(R.id.memberpbar).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llrv).getVisibility());
    }

    @Test
    public void aListTheBackendRefusesSaysNoMemberFound() {
        // view_member.php answers 403. The screen is started directly because open() would wait
        // for an adapter that this failure never sets.
        GymBackend.failing.put("view_member.php", 403);
        MemberManagment screen = App.start(MemberManagment.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberManagment.class).putExtra("type", "total"));
        App.waitFor(() -> screen.findViewById(R.id.tv_notfound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.memberpbar).getVisibility());
    }

    @Test
    public void anEmptySearchIsLeftAlone() {
        MemberManagment screen = open("total");
        shadowOf(screen).clickMenuItem(R.id.menu_searchmember);
        // The screen's members field is read before the search. assertSame below proves a keyword
        // of only spaces leaves it untouched.
        Object rows = screen.members;
        EditText keyword = screen.findViewById(R.id.etsearch);
        keyword.setText("  ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // No request: the list the screen holds is not replaced.
        assertSame(rows, screen.members);
    }

    @Test
    public void blockThenUnblockThroughTheirConfirmDialogs() {
        MemberManagment screen = open("total");
        Map<String, String> first = App.store().rows("members").get(0);
        row(screen, 0).findViewById(R.id.ll_blockemember).performClick();
        // The confirm message quotes the member's name.
        assertEquals("Do you want to Block '" + first.get("member_name") + "' ?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirm(screen);
        assertEquals("Member Blocked Successfully", ShadowToast.getTextOfLatestToast());
        // first is a store row, so after the confirm it must show trash set to "1".
        assertEquals("1", first.get("trash"));
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.ll_blockemember).getVisibility());

        // The member stays at row 0 after blocking. There the row swaps its block action for
        // unblock.
        row(screen, 0).findViewById(R.id.ll_unblockemember).performClick();
        confirm(screen);
        assertEquals("", first.get("trash"));
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.ll_blockemember).getVisibility());
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.ll_unblockemember).getVisibility());
    }

    @Test
    public void deleteThroughItsConfirmDialogDropsTheMember() {
        MemberManagment screen = open("total");
        String id = App.store().rows("members").get(0).get("id");
        row(screen, 0).findViewById(R.id.ll_deletemember).performClick();
        confirm(screen);
        assertNull(App.store().find("members", "id", id));
        // The reloaded first page is the first 20 of the members left.
        assertEquals(members(m -> true).subList(0, 20), shown(screen));
    }

    @Test
    public void aRefusedActionShowsTheBackendsMessage() {
        MemberManagment screen = open("total");
        // The member is marked blocked in the store only, so the row still offers block and the
        // request is refused.
        App.store().rows("members").get(0).put("trash", "1");
        row(screen, 0).findViewById(R.id.ll_blockemember).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // There is no reload here, so the test waits for the snackbar with the refusal text rather
        // than calling confirm().
        App.waitFor(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Member is already blocked",
                ((TextView) screen.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void addMemberNeedsOneOrganisation() {
        shadowOf(open("total")).clickMenuItem(R.id.menu_addMember);
        assertEquals("Pleases select an organisation to add a member", ShadowToast.getTextOfLatestToast());
        // With organisation 1 selected, the screen is opened again, and the same menu action must
        // start AddMember.
        session.edit().putString("selectedorgId", "1").commit();
        MemberManagment screen = open("total");
        shadowOf(screen).clickMenuItem(R.id.menu_addMember);
        assertEquals(AddMember.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headerTilesCountWhatTheDashboardReports() {
        RecyclerView header = open("total").findViewById(R.id.rv_mHeader);
        // The twelve tiles in header order are total, live, expired, the three windows, VIP,
        // blocked, and PT and Group X running and ended. Tile counts are not capped at one page.
        List<String> counts = Arrays.asList(members(m -> true), members(AccountApi::live),
                        members(AccountApi::expired), members(m -> AccountApi.endsWithin(m, 0, 2)),
                        members(m -> AccountApi.endsWithin(m, 3, 6)), members(m -> AccountApi.endsWithin(m, 7, 14)),
                        members(m -> !m.get("vip").isEmpty()), members(AccountApi::blocked), addons("pt", false),
                        addons("pt", true), addons("groupx", false), addons("groupx", true))
                .stream().map(names -> String.valueOf(names.size())).collect(Collectors.toList());
        assertEquals(counts, texts(header, R.id.tv_statCount));
    }

    @Test
    public void theNextArrowPagesTheHeaderThreeTilesAtATime() {
        MemberManagment screen = open("total");
        LinearLayoutManager tiles = (LinearLayoutManager) ((RecyclerView) screen.findViewById(R.id.rv_mHeader)).getLayoutManager();
        // From 0 to 3, then to 6 (VIP, Blocked, PT), then to 9 (the last three); from 9 the arrow does nothing.
        for (int first : new int[]{3, 6, 9, 9}) {
            screen.findViewById(R.id.iv_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(first, tiles.findFirstVisibleItemPosition());
            assertEquals(first + 2, tiles.findLastVisibleItemPosition());
        }
        RecyclerView.Adapter<?> before = ((RecyclerView) screen.findViewById(R.id.rv_manageMember)).getAdapter();
        // Tile 11, the last, is Group X ended, so tapping it loads that list.
        tiles.findViewByPosition(11).performClick();
        awaitList(screen, before);
        assertEquals(addons("groupx", true), shown(screen));
    }

    @Test
    public void tappingATileSwitchesTheList() {
        MemberManagment screen = open("total");
        RecyclerView header = screen.findViewById(R.id.rv_mHeader);
        RecyclerView.Adapter<?> before = ((RecyclerView) screen.findViewById(R.id.rv_manageMember)).getAdapter();
        // Tile 2 is expired. Tapping it reloads the list and stores "expired" as sType in the
        // session.
        header.findViewHolderForAdapterPosition(2).itemView.performClick();
        awaitList(screen, before);
        assertEquals(members(AccountApi::expired), shown(screen));
        assertEquals("expired", session.getString("sType", ""));
    }
}
