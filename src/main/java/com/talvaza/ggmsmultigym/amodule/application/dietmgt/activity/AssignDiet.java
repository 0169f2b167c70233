/*
 * Shows the diet assigned to each member of the selected organisation and lets the user delete an
 * assignment or switch it to another of the gym's diets. The ids read once from appSession in
 * onCreate build every URL. onActionClick, called by DietAssignAdapter, leads either to a confirm
 * dialog or to chooseDiet, and both end in send. send posts the change and on success calls
 * loadAssignments to refetch the whole list. chosenDiet is the one piece of state shared between
 * the chooser dialog's list and its Save button.
 */
package com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.diet.list.DietAssignAdapter;
import com.talvaza.ggmsmultigym.diet.list.DietAssignment;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.lifetime.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The diets given to members of the selected organisation (view_assign_diet.php) through DietAssignAdapter. Its
 * "delete" is confirmed and sent (delete_assign_diet.php); its "edit" offers the gym's diets (view_diet.php) and
 * saves the one chosen (update_assign_diet.php).
 */
public class AssignDiet extends AppCompatActivity implements DietAssignAdapter.OnAssignActionListener {

    RecyclerView assignList;
    ProgressBar progressBar;
    TextView noDataText;
    ProgressDialog progressDialog;
    String baseUrl, gymId, orgId, userId;
    /**
     * Index into the chooser's dietIds, -1 while nothing is checked; chooseDiet resets it on each
     * response, so it refers to the latest dialog's list.
     */
    int chosenDiet;

    /**
     * Owned here and handed to the adapter by reference, so loadAssignments refills this same list
     * and then notifies the adapter rather than building a new one.
     */
    List<DietAssignment> assignments = new ArrayList<>();
    DietAssignAdapter assignAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this, "");
        setContentView(R.layout.a_assign_diet);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences appSession = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = appSession.getString("userBaseUrl", "");
        gymId = appSession.getString("gymSubsID", "");
        // When the dashboard's "All Gyms" is selected this holds "all&org_ids=" followed by the
        // access list, so the view URL ends "&org_id=all&org_ids=..." and asks for every
        // organisation at once.
        orgId = appSession.getString("selectedorgId", "");
        userId = appSession.getString("userId", "");

        progressBar = findViewById(R.id.pbar);
        noDataText = findViewById(R.id.tv_nodata);
        assignList = findViewById(R.id.rv_assign);
        assignList.setLayoutManager(new LinearLayoutManager(this));
        assignAdapter = new DietAssignAdapter(this, assignments, this);
        assignList.setAdapter(assignAdapter);

        // Runs only here and after a successful send, so the list is not refetched when the user
        // returns from another screen.
        loadAssignments();
    }

    private void loadAssignments() {
        progressBar.setVisibility(View.VISIBLE);
        String url = baseUrl + "/view_assign_diet.php?gymid=" + gymId + "&org_id=" + orgId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                // Cleared only once an answer arrives, so the old rows stay visible while loading
                // and a failed request leaves them untouched.
                assignments.clear();
                for (int i = 0; i < response.length(); i++) {
                    // A row missing any of the five keys throws and is skipped on its own; the
                    // rest of the array is still read.
                    try {
                        JSONObject json = response.getJSONObject(i);
                        assignments.add(new DietAssignment(json.getString("id"), json.getString("date"),
                                json.getString("member_name"), json.getString("category_name"), json.getString("diet_id")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                noDataText.setVisibility(assignments.isEmpty() ? View.VISIBLE : View.GONE);
                assignAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                AddMember.showMessage(AssignDiet.this, "Unable to load assigned diets", "e");
            }
        });
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(this).add(jsonArrayRequest);
    }

    @Override
    public void onActionClick(final DietAssignment assignment, String action) {
        // Any action other than "delete" or "edit" is ignored.
        if (action.equals("delete")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setTitle("Confirm?");
            builder.setMessage("Do you want to Delete the diet of '" + assignment.getName() + "' ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Delete sends the id under the parameter name "delete" and passes no diet id,
                    // so send adds no diet_id.
                    send("/delete_assign_diet.php", "delete", assignment.getId(), null, "Assigned diet deleted Successfully");
                }
            });
            builder.setNegativeButton(android.R.string.no, null);
            builder.setCancelable(false);
            builder.show();
        } else if (action.equals("edit")) {
            chooseDiet(assignment);
        }
    }

    /** Fetches the gym's diets and offers them, the assignment's own checked; Save gives it the one chosen. */
    private void chooseDiet(final DietAssignment assignment) {
        String url = baseUrl + "/view_diet.php?gymid=" + gymId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Row i of the dialog shows dietNames.get(i), and Save looks up dietIds at the
                // index that was checked.
                final List<String> dietIds = new ArrayList<>();
                List<String> dietNames = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject json = response.getJSONObject(i);
                        dietIds.add(json.getString("diet_id"));
                        dietNames.add(json.getString("category_name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // indexOf gives -1 when the assignment's diet is not among those fetched, and -1
                // as the checked item leaves no row selected, so Save does nothing until a row is
                // tapped. With ids [4, 7, 9] and the assignment on 7, row 1 starts checked.
                chosenDiet = dietIds.indexOf(assignment.getDietId());
                AlertDialog.Builder builder = new AlertDialog.Builder(AssignDiet.this, R.style.MyDialogTheme);
                builder.setTitle("Diet of " + assignment.getName());
                builder.setSingleChoiceItems(dietNames.toArray(new String[0]), chosenDiet, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        chosenDiet = which;
                    }
                });
                builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Guards the -1 case; a cancelled dialog leaves chosenDiet as it was, and
                        // the next response resets it.
                        if (chosenDiet >= 0) {
                            // Update sends the assignment's id as "id" plus the picked diet's id.
                            send("/update_assign_diet.php", "id", assignment.getId(), dietIds.get(chosenDiet), "Assigned diet updated Successfully");
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AddMember.showMessage(AssignDiet.this, "Unable to load diets", "e");
            }
        });
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(this).add(jsonArrayRequest);
    }

    /** Posts the assignment's id under idName (and dietId as diet_id when given), then reloads the list. */
    private void send(String path, String idName, String id, String dietId, final String success) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Saving...");
        progressDialog.show();

        // All values go in the query string of a POST with no body; appendQueryParameter encodes
        // each one, unlike the hand-built GET URLs above.
        Uri.Builder builder = Uri.parse(baseUrl + path).buildUpon();
        builder.appendQueryParameter(idName, id);
        if (dietId != null) {
            builder.appendQueryParameter("diet_id", dietId);
        }
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", userId);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, builder.build().toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        progressDialog.dismiss();
                        // If the parsed answer lacks "error", or on failure lacks "msg", the
                        // JSONException is only printed and the user gets no message after the
                        // dialog closes.
                        JSONObject jsonObject = new ResponseParser(result).parse();
                        try {
                            if (jsonObject.getString("error").equals("false")) {
                                AddMember.showMessage(AssignDiet.this, success, "s");
                                // Refetches the whole list rather than editing the one row, so the
                                // screen shows whatever the server now holds.
                                loadAssignments();
                            } else {
                                AddMember.showMessage(AssignDiet.this, jsonObject.getString("msg"), "e");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AddMember.showMessage(AssignDiet.this, "Unable to save", "e");
            }
        });
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(this).add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
