/*
 * Fetches the gym's diet plans, turns each JSON row into a DietEntry with eight meal slots and
 * shows them through DietAdapter. The adapter calls onDietAction for a delete, which asks for
 * confirmation before deleteDiet posts it. A successful delete reloads the whole list through
 * loadDiets. The session ids read in onCreate go unchanged into every request, and dietEntries is
 * the single list the adapter reads.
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
import com.talvaza.ggmsmultigym.diet.list.DietAdapter;
import com.talvaza.ggmsmultigym.diet.list.DietEntry;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.lifetime.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The gym's diets (view_diet.php) as DietAdapter cards; the adapter opens AddDiet, the picture and the PDF itself,
 * and hands deletes back here to confirm and send (delete_diet.php).
 */
public class ManageDiet extends AppCompatActivity implements DietAdapter.OnDietActionListener {

    RecyclerView dietList;
    ProgressBar progressBar;
    TextView noDataText;
    ProgressDialog progressDialog;
    String baseUrl, gymId, userId;

    /**
     * Passed to the adapter by reference; loadDiets clears and refills it in place, then notifies,
     * so the adapter never needs a new list.
     */
    List<DietEntry> dietEntries = new ArrayList<>();
    DietAdapter dietAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_diet);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences appSession = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = appSession.getString("userBaseUrl", "");
        gymId = appSession.getString("gymSubsID", "");
        userId = appSession.getString("userId", "");

        progressBar = findViewById(R.id.pbar);
        noDataText = findViewById(R.id.tv_nodata);
        dietList = findViewById(R.id.rv_diet);
        dietList.setLayoutManager(new LinearLayoutManager(this));
        dietAdapter = new DietAdapter(this, dietEntries, this);
        dietList.setAdapter(dietAdapter);

        // The only fetch apart from the reload after a delete.
        loadDiets();
    }

    private void loadDiets() {
        progressBar.setVisibility(View.VISIBLE);
        String url = baseUrl + "/view_diet.php?gymid=" + gymId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                // Cleared only on a successful response; a failed request keeps the previous rows
                // on screen.
                dietEntries.clear();
                for (int i = 0; i < response.length(); i++) {
                    // Each row must carry all the named keys; one missing key throws and drops
                    // that whole diet, while the other diets still load.
                    try {
                        JSONObject json = response.getJSONObject(i);
                        DietEntry diet = new DietEntry();
                        diet.setDietId(json.getString("diet_id"));
                        diet.setCategoryName(json.getString("category_name"));
                        diet.setCreatedBy(json.getString("created_by"));
                        diet.setDietDate(json.getString("diet_date"));
                        diet.setDescription(json.getString("description"));
                        diet.setComments(json.getString("comments"));
                        diet.setFileName(json.getString("file_name"));
                        // Slots 1 to 8 read the keys time1, qty1, food1 through time8, qty8,
                        // food8, so a row with fewer slot keys is dropped by the catch below
                        // rather than loaded in part.
                        for (int slot = 1; slot <= 8; slot++) {
                            diet.setMeal(slot, json.getString("time" + slot), json.getString("qty" + slot), json.getString("food" + slot));
                        }
                        dietEntries.add(diet);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Set after parsing, so the empty notice also shows when every row failed to
                // parse.
                noDataText.setVisibility(dietEntries.isEmpty() ? View.VISIBLE : View.GONE);
                dietAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                AddMember.showMessage(ManageDiet.this, "Unable to load diets", "e");
            }
        });
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(this).add(jsonArrayRequest);
    }

    @Override
    public void onDietAction(final String dietId, String dietName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle("Confirm?");
        builder.setMessage("Do you want to Delete '" + dietName + "' ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteDiet(dietId);
            }
        });
        builder.setNegativeButton(android.R.string.no, null);
        // Back presses and taps outside do not close the prompt; only Yes or No does.
        builder.setCancelable(false);
        builder.show();
    }

    private void deleteDiet(String id) {
        // A new dialog on each call, held in the field so the response listeners can dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Deleting...");
        progressDialog.show();

        // The diet id goes as "delete", with gymid and log_by, in the encoded query string of a
        // POST with no body.
        Uri.Builder builder = Uri.parse(baseUrl + "/delete_diet.php").buildUpon();
        builder.appendQueryParameter("delete", id);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", userId);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, builder.build().toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        progressDialog.dismiss();
                        JSONObject jsonObject = new ResponseParser(result).parse();
                        try {
                            // The answer's "error" must be the string "false"; anything else shows
                            // the backend's "msg", and a missing key only prints the exception.
                            if (jsonObject.getString("error").equals("false")) {
                                AddMember.showMessage(ManageDiet.this, "Diet deleted Successfully", "s");
                                // Reloads rather than removing the one card, so the list matches
                                // the server.
                                loadDiets();
                            } else {
                                AddMember.showMessage(ManageDiet.this, jsonObject.getString("msg"), "e");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AddMember.showMessage(ManageDiet.this, "Unable to delete the diet", "e");
            }
        });
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(this).add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen for the toolbar's Up arrow instead of navigating to a declared parent.
        finish();
        return true;
    }
}
