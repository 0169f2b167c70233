/*
 * Drives the AssignDiet screen under Robolectric for organisation 1 and checks its diet
 * assignments against App.store(). setUp stores the organisation choice, builds the expected rows
 * newest first, starts the screen and waits for the list to fill. Each test then acts on a row and
 * re-reads the store to confirm the delete or edit reached it. Row lookup and text reading reuse
 * ManageDietTest's helpers.
 */
package com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity;

import static com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity.ManageDietTest.row;
import static com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity.ManageDietTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.testing.App;
import com.talvaza.lifetime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AssignDietTest {

    private AssignDiet screen;
    private RecyclerView list;
    private List<Map<String, String>> assigned;

    /** Signs in, picks organisation 1 as the dashboard does, and opens the list of its assignments. */
    @Before
    public void setUp() {
        App.backend();
        App.signIn("admin", "admin123");
        // This is written before the screen starts so that it loads organisation 1's assignments.
        // commit() makes the write synchronous.
        RuntimeEnvironment.getApplication().getSharedPreferences("appSession", 0).edit().putString("selectedorgId", "1").commit();
        // The dates are compared as strings in descending order, which gives the newest-first
        // order that row positions are checked against.
        assigned = App.store().inOrgs("diet_assign", Collections.singleton("1")).stream()
                .sorted(Comparator.comparing((Map<String, String> a) -> a.get("date")).reversed()).collect(Collectors.toList());
        screen = App.start(AssignDiet.class);
        list = screen.findViewById(R.id.rv_assign);
        // Every test indexes rows by position, so setUp waits until the adapter holds exactly as
        // many rows as the store has for organisation 1.
        App.waitFor(() -> list.getAdapter().getItemCount() == assigned.size());
    }

    @Test
    public void listsTheAssignmentsOfTheOrganisation() {
        for (int at = 0; at < assigned.size(); at++) {
            Map<String, String> a = assigned.get(at);
            // A row shows names, not ids, so the expected member name and category are looked up
            // through the assignment's member_id and diet_id.
            assertEquals(App.store().find("members", "id", a.get("member_id")).get("member_name"), text(row(list, at), R.id.tv_name));
            assertEquals(App.store().find("diets", "id", a.get("diet_id")).get("category"), text(row(list, at), R.id.tv_catname));
            assertEquals(a.get("date"), text(row(list, at), R.id.tv_date));
        }
    }

    @Test
    public void deletingAnAssignmentAfterTheConfirmRemovesIt() {
        row(list, 0).findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> list.getAdapter().getItemCount() == assigned.size() - 1);
        // Row 0 is assigned.get(0), the newest assignment, so its id is the one that must be gone
        // from the store.
        assertNull(App.store().find("diet_assign", "id", assigned.get(0).get("id")));
    }

    @Test
    public void editingAnAssignmentChangesItsDiet() {
        Map<String, String> first = assigned.get(0);
        Map<String, String> other = App.store().rows("diets").stream()
                .filter(d -> !d.get("id").equals(first.get("diet_id"))).findFirst().get();
        row(list, 0).findViewById(R.id.iv_edit).performClick();
        App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView diets = choose.getListView();
        int pick = -1;
        // This finds the dialog position showing the other diet's category. If a category repeats,
        // the last match wins.
        for (int i = 0; i < diets.getCount(); i++) if (diets.getItemAtPosition(i).equals(other.get("category"))) pick = i;
        diets.performItemClick(diets.getAdapter().getView(pick, null, diets), pick, pick);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // first is read again after the save, so this passes only once the map the test holds
        // carries the new diet_id.
        App.waitFor(() -> other.get("id").equals(first.get("diet_id")));
        App.waitFor(() -> text(row(list, 0), R.id.tv_catname).equals(other.get("category")));
    }
}
