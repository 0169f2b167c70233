/*
 * Profit-and-loss screen that loads a gym's collections and expenses for a chosen period from the
 * server and shows both totals and their difference. loadCollections resets the totals and fetches
 * the first collection page. Only after that request ends, by success or error, does it call
 * loadExpenses, so profit is computed with the collection total already set. Each first-page load
 * builds a fresh adapter whose scroll listener then calls loadCollectionPage or loadExpensePage to
 * append later pages. The period comes from intent extras, the options menu presets or the date
 * dialog, and reaches the server as the filterQuery text.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.balancesheet;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.data.model.expense.entity.ExpenseEntry;
import com.talvaza.ggmsmultigym.data.model.report.collection.entity.CollectionEntry;
import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.lifetime.R;
import com.google.android.material.tabs.TabLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CollectionAdapter.CollectionCallback so the activity can pass itself to each
 * CollectionAdapter it builds.
 */
public class PLReport extends AppCompatActivity implements CollectionAdapter.CollectionCallback
{
    TextView expenseText, collectionText, profitText,filterTypeText;
    LinearLayout collectionLayout, expenseLayout;
    ProgressBar progressBar;
    RecyclerView collectionList, expenseList;
    /**
     * Read once from the appSession preferences in onCreate and placed in every request URL.
     */
    String baseUrl, gymId, orgId;

    List<CollectionEntry> collectionEntries;
    CollectionAdapter collectionAdapter;

    List<ExpenseEntry> expenseEntries;
    BalanceSheetAdapter expenseAdapter;

    /**
     * filterQuery is either a preset keyword or a fragment starting with '&' built by the range
     * dialog, and it is appended right after 'collection=' in each URL. filterMode is 'day' or
     * 'range' and picks which dialog fields are checked.
     */
    String filterQuery = "all", filterLabel = "Total", fromDate = "", toDate = "", filterMode = "day";

    ImageView fabDate;
    int pickYear, pickMonth, pickDay;
    DatePickerDialog datePicker;

    /**
     * The number of the last page requested for each list. loadCollections resets both to 1, and
     * each load-more increments before its request, so the first scroll fetches page 2.
     */
    int collectionPage = 1, expensePage = 1;
    String collectionCursor = "", expenseCursor = "";

    /**
     * Kept as the server's text and cut to an int whenever profit is shown, while the expense
     * total is held already cut to an int.
     */
    String collectionTotal = "0";
    /**
     * Overwritten from each expense row's total and truncated toward zero, so a '300.90' total
     * becomes 300.
     */
    int expenseTotal = 0;

    /**
     * Fetches one further collection page for the current filter and appends its rows to
     * collectionEntries, the list the current adapter holds. The totals and their labels are left
     * unchanged.
     */
    final void loadCollectionPage(String filterQuery, String filterLabel, int page) {
        String url = baseUrl + "/coll_range.php?type=all&collection=" + filterQuery + "&page=" + page + "&gymid=" + gymId + "&org_id=" + orgId;
        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Parse response
                collectionCursor = "";
                for (int i = 0; i < response.length(); i++) {
                    CollectionEntry collection = new CollectionEntry();
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        collection.setId(jsonObject.getString("id"));
                        collection.setEntryDate(formatDisplayDate(jsonObject.getString("entry_date")));
                        collection.setMemberId(jsonObject.getString("member_id"));
                        collection.setMemberName(jsonObject.getString("member_name"));
                        collection.setInvoiceNo(jsonObject.getString("invoice_no"));
                        collection.setPaymentMethod(jsonObject.getString("payment_method"));
                        collection.setAmount(jsonObject.getString("amount"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The add sits outside the try, so a row whose fields fail to parse is still
                    // added with whatever fields were set before the failure.
                    collectionEntries.add(collection);
                }
                collectionAdapter.notifyDataSetChanged();
                collectionAdapter.resetLoadMore();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure shows this message without calling resetLoadMore, so the adapter's
                // flag stays set and scrolling requests no further pages.
                AddMember.showMessage(PLReport.this, "Loading data completed", "s");
            }
        });
        // retry rethrows the error at once, so a failed request goes straight to the error
        // listener without another attempt.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // Add JsonArrayRequest to the RequestQueue
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(this).add(jsonArrayRequest);
    }

    /**
     * Follows the same paging flow as loadCollectionPage but for expenses, appending to
     * expenseEntries and re-arming expenseAdapter on success.
     */
    final void loadExpensePage(String filterQuery, String filterLabel, int page) {
        String url = baseUrl + "/exp_range.php?type=all&collection=" + filterQuery + "&page=" + page + "&gymid=" + gymId + "&org_id=" + orgId;
        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Parse response
                expenseCursor = "";
                for (int i = 0; i < response.length(); i++) {
                    ExpenseEntry expenseEntry = new ExpenseEntry();
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        expenseEntry.setExpId(jsonObject.getString("exp_id"));
                        expenseEntry.setGymId(jsonObject.getString("gym_id"));
                        expenseEntry.setDate(formatDisplayDate(jsonObject.getString("date")));
                        expenseEntry.setDescription(jsonObject.getString("description"));
                        expenseEntry.setAmount(jsonObject.getString("amount"));
                        expenseEntry.setCategory(null);
                        // The add sits inside the try, so unlike collection rows, an expense row
                        // that fails to parse is skipped.
                        expenseEntries.add(expenseEntry);

                        // Updates the stored expense total from each row, but the expense and
                        // profit labels are not refreshed here.
                        expenseTotal = (int) Double.parseDouble(jsonObject.getString("total"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                expenseAdapter.notifyDataSetChanged();
                expenseAdapter.resetLoadMore();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AddMember.showMessage(PLReport.this, "Loading data completed", "s");
            }
        });
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Add JsonArrayRequest to the RequestQueue
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(this).add(jsonArrayRequest);
    }

    /**
     * Opens a date picker that starts on today and writes the chosen date into textView as
     * yyyy-MM-dd.
     */
    private void showDatePicker(final TextView textView, String filterMode) {
        // Get Current Year, Month & Day
        final Calendar c = Calendar.getInstance();
        pickYear = c.get(Calendar.YEAR);
        pickMonth = c.get(Calendar.MONTH);
        pickDay = c.get(Calendar.DAY_OF_MONTH);

        datePicker = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            // Display Selected date in TextView
            String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

            DateFormat format = new SimpleDateFormat("dd-MM-yyyy");

            Date d1 = null;
            try {
                d1 = format.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Set the date format you want
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Format the selected date as a string
            String selectedDate = dateFormat.format(d1);

            textView.setText(selectedDate);
        }, pickYear, pickMonth, pickDay);

        datePicker.show();
        // Caps the selection one second before now, so no future day can be chosen.
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
    }

    /**
     * Lets the user pick one date or a from/to range and, once the input is valid, reloads the
     * report with a matching filterQuery.
     */
    private void showRangeDialog() {
        Dialog dialog = new Dialog(PLReport.this);
        dialog.setContentView(R.layout.dialog_collrange);

        dialog.setCancelable(false);
        // Every opening starts in single-date mode, matching the checked radio button and the
        // visible rows set below.
        filterMode = "day";
        RadioGroup rg = dialog.findViewById(R.id.rg_reportby);
        RadioButton dateRadio = dialog.findViewById(R.id.rb_date);
        RadioButton rangeRadio = dialog.findViewById(R.id.rb_daterange);
        dateRadio.setChecked(true);

        LinearLayout lldate = dialog.findViewById(R.id.lldate);
        LinearLayout llfrom = dialog.findViewById(R.id.llfrom);
        LinearLayout llto = dialog.findViewById(R.id.llto);
        TextView tv_date = dialog.findViewById(R.id.tv_date);
        TextView tv_fromdate = dialog.findViewById(R.id.tv_fromdate);
        TextView tv_todate = dialog.findViewById(R.id.tv_todate);

        lldate.setVisibility(View.VISIBLE);
        llfrom.setVisibility(View.GONE);
        llto.setVisibility(View.GONE);
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_date) {
                filterMode = "day";
                lldate.setVisibility(View.VISIBLE);
                llfrom.setVisibility(View.GONE);
                llto.setVisibility(View.GONE);
            } else if (checkedId == R.id.rb_daterange) {
                filterMode = "range";
                lldate.setVisibility(View.GONE);
                llfrom.setVisibility(View.VISIBLE);
                llto.setVisibility(View.VISIBLE);
            }

        });
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        Button btn_cancle = dialog.findViewById(R.id.btn_cancle);
        tv_date.setOnClickListener(v -> showDatePicker(tv_date, filterMode));
        tv_fromdate.setOnClickListener(v -> showDatePicker(tv_fromdate, filterMode));
        tv_todate.setOnClickListener(v -> showDatePicker(tv_todate, filterMode));

        btn_cancle.setOnClickListener(v -> {
            dialog.dismiss();
        });

        btn_ok.setOnClickListener(v -> {

            // In day mode the query becomes '&date=' plus the picked date, and the dialog stays
            // open until a date is chosen.
            if (filterMode.equals("day")) {
                if (tv_date.getText().toString().trim().equals(""))
                    AddMember.showMessage(PLReport.this, "Select Date", "e");
                else {
                    dialog.dismiss();
                    filterQuery = "&date=" + tv_date.getText().toString().trim();
                    filterLabel = formatDisplayDate(tv_date.getText().toString().trim());
                    loadCollections(filterQuery, filterLabel);
                }
            } else {
                if (tv_fromdate.getText().toString().trim().equals(""))
                    AddMember.showMessage(PLReport.this, "Select Date From", "e");
                else if (tv_todate.getText().toString().trim().equals(""))
                    AddMember.showMessage(PLReport.this, "Select Date To", "e");
                else {
                    // The fields are assigned before the start/end check, so a rejected range
                    // still leaves filterQuery and filterLabel changed. The collection error path
                    // reads these fields.
                    fromDate = tv_fromdate.getText().toString().trim();
                    toDate = tv_todate.getText().toString().trim();

                    filterQuery = "&date1=" + fromDate + "&date2=" + toDate;
                    filterLabel = formatDisplayDate(fromDate) + " To " + formatDisplayDate(toDate);

                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date startDate = null, endDate = null;
                    try {
                        startDate = sdf.parse(fromDate);
                        endDate = sdf.parse(toDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The start must be strictly before the end, so a one-day period has to use
                    // day mode instead.
                    if (startDate.before(endDate)) {
                        dialog.dismiss();
                        loadCollections(filterQuery, filterLabel);
                    } else if (startDate.equals(endDate)) {
                        AddMember.showMessage(PLReport.this, "Start date and End date should not be same!!!", "e");
                    } else {
                        AddMember.showMessage(PLReport.this, "Start date should be before end date!!!", "e");
                    }

                }
            }

        });

        dialog.show();
        // Widens the shown dialog to the full width, with its height fitting the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Starts a full reload for a filter. It clears the totals and labels, hides both lists behind
     * the progress bar, fetches collection page 1 and then chains loadExpenses.
     */
    private void loadCollections(String filterQuery, String filterLabel) {
        collectionTotal = "0";
        collectionText.setText("Collection : " + collectionTotal);
        expenseTotal = 0;
        expenseText.setText("Expense : " + expenseTotal);
        // Integer.parseInt of '0' minus 0 shows a profit of 0 until both totals arrive.
        profitText.setText(""+(Integer.parseInt(collectionTotal) - expenseTotal));
        collectionPage = 1;
        expensePage = 1;
        filterTypeText.setText(filterLabel.trim());
        // A new list is created rather than the old one cleared, so the previous adapter keeps its
        // own data until it is replaced below.
        collectionEntries = new ArrayList<>();
        collectionList.setVisibility(View.GONE);
        expenseList.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        String url = baseUrl + "/coll_range.php?type=all&collection=" + filterQuery + "&page=1" + "&gymid=" + gymId + "&org_id=" + orgId;
        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest(url, response -> {
            // Parse response
            collectionCursor = "";
            for (int i = 0; i < response.length(); i++) {
                CollectionEntry collection = new CollectionEntry();
                try {
                    JSONObject jsonObject = response.getJSONObject(i);
                    collection.setId(jsonObject.getString("id"));
                    collection.setEntryDate(formatDisplayDate(jsonObject.getString("entry_date")));
                    collection.setMemberId(jsonObject.getString("member_id"));
                    collection.setMemberName(jsonObject.getString("member_name"));
                    collection.setInvoiceNo(jsonObject.getString("invoice_no"));
                    collection.setPaymentMethod(jsonObject.getString("payment_method"));
                    collection.setAmount(jsonObject.getString("amount"));
                    // Taken from each row, so the last row's total wins, and an empty response
                    // leaves '0'.
                    collectionTotal = jsonObject.getString("total");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Add the collection to the list
                collectionEntries.add(collection);
            }
            collectionList.setLayoutManager(new LinearLayoutManager(this));
            // Removes the previous adapter's scroll listener before the new adapter adds its own,
            // so only one load-more trigger is active on the list.
            collectionList.clearOnScrollListeners();
            collectionAdapter = new CollectionAdapter(this, collectionEntries, this, collectionList);
            // The lambda keeps this call's filter values, and the pre-increment makes the first
            // scroll request page 2.
            collectionAdapter.setLoadMoreListener(() -> loadCollectionPage(filterQuery, filterLabel, ++collectionPage));
            collectionList.setAdapter(collectionAdapter);
            collectionList.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            collectionText.setText("Collection : " + collectionTotal);
            // Expenses load only after collections finish, so the profit computed there uses the
            // collection total from this response.
            loadExpenses(filterQuery, filterLabel);
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                collectionTotal = "0";
                collectionText.setText("Collection : " + collectionTotal);
                // Expenses still load after a collection failure, with the collection total shown
                // as 0.
                loadExpenses(PLReport.this.filterQuery, PLReport.this.filterLabel);
            }
        });
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // Add JsonArrayRequest to the RequestQueue
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(this).add(jsonArrayRequest);
    }

    /**
     * Fetches expense page 1 for the filter, builds a new BalanceSheetAdapter, shows the expense
     * total and computes profit.
     */
    final void loadExpenses(String filterQuery, String filterLabel) {
        expenseEntries = new ArrayList<>();
        String url = baseUrl + "/exp_range.php?type=all&collection=" + filterQuery + "&page=1" + "&gymid=" + gymId + "&org_id=" + orgId;
        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest(url, response -> {
            // Parse response
            for (int i = 0; i < response.length(); i++) {
                ExpenseEntry expenseEntry = new ExpenseEntry();
                try {
                    JSONObject jsonObject = response.getJSONObject(i);
                    expenseEntry.setExpId(jsonObject.getString("exp_id"));
                    expenseEntry.setGymId(jsonObject.getString("gym_id"));
                    expenseEntry.setDate(formatDisplayDate(jsonObject.getString("date")));
                    expenseEntry.setDescription(jsonObject.getString("description"));
                    expenseEntry.setAmount(jsonObject.getString("amount"));
                    expenseEntry.setCategory(null);
                    // Add the expense to the list
                    expenseEntries.add(expenseEntry);

                    expenseTotal = (int) Double.parseDouble(jsonObject.getString("total"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            expenseList.setLayoutManager(new LinearLayoutManager(this));
            expenseList.clearOnScrollListeners();
            // The list's LinearLayoutManager is set first because the adapter's constructor reads
            // it.
            expenseAdapter = new BalanceSheetAdapter(this, expenseEntries, null, expenseList);
            expenseAdapter.setLoadMoreListener(() -> loadExpensePage(filterQuery, filterLabel, ++expensePage));
            expenseList.setAdapter(expenseAdapter);
            expenseList.setVisibility(View.VISIBLE);
            expenseText.setText("Expense : " + expenseTotal);
            // Profit truncates both sides: a collection total of '1250.75' gives 1250, and minus
            // an expense total of 300 it shows 950.
            profitText.setText(""+((int) Double.parseDouble(collectionTotal) - expenseTotal));
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the expense total is taken as 0, and expenseList stays hidden from
                // loadCollections, so the profit shown equals the collection total.
                expenseTotal = 0;
                expenseText.setText("Expense : " + expenseTotal);
                profitText.setText(""+((int) Double.parseDouble(collectionTotal) - expenseTotal));
            }
        });
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // Add JsonArrayRequest to the RequestQueue
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(this).add(jsonArrayRequest);
    }

    /**
     * Turns a yyyy-MM-dd string into the 'MMM dd, yyyy' display form and returns null when the
     * input doesn't parse.
     */
    public String formatDisplayDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MMM dd, yyyy");

        // Format the selected date as a string
        String selectedDate;
        try {
            selectedDate = sdf1.format(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            selectedDate = null;
        }
        return selectedDate;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates with the chosen theme.
        ThemeHelper.applyTheme(this, "");
        setContentView(R.layout.a_pl_report_m);

        getSupportActionBar().setTitle("P&L Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        expenseText = findViewById(R.id.tv_expense);
        collectionText = findViewById(R.id.tv_collection);
        profitText = findViewById(R.id.tv_profit);
        filterTypeText = findViewById(R.id.tv_filterType);
        collectionLayout = findViewById(R.id.llCollection);
        expenseLayout = findViewById(R.id.llExpense);
        collectionLayout.setVisibility(View.VISIBLE);
        expenseLayout.setVisibility(View.GONE);
        SharedPreferences appSession = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = appSession.getString("userBaseUrl", "");
        gymId = appSession.getString("gymSubsID", "");
        orgId = appSession.getString("selectedorgId", "");

        // Extras, when present, replace the default 'all' / 'Total' filter for the first load.
        if (getIntent().getExtras() != null) {
            filterQuery = getIntent().getStringExtra("type");
            filterLabel = getIntent().getStringExtra("range");
        }

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        TabLayout.Tab collectionTab = tabLayout.newTab();
        collectionTab.setText("Collection");
        tabLayout.addTab(collectionTab);
        TabLayout.Tab expenseTab = tabLayout.newTab();
        expenseTab.setText("Expense");
        tabLayout.addTab(expenseTab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are told apart by their text, so renaming a tab label changes which layout
                // that tab shows.
                if (tab.getText().toString().equalsIgnoreCase("collection")) {
                    collectionLayout.setVisibility(View.VISIBLE);
                    expenseLayout.setVisibility(View.GONE);
                } else {
                    collectionLayout.setVisibility(View.GONE);
                    expenseLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        progressBar = findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        collectionList = findViewById(R.id.rv_collection);
        collectionList.setNestedScrollingEnabled(false);

        expenseList = findViewById(R.id.rv_expense);
        expenseList.setNestedScrollingEnabled(false);

        // Called only after every view that loadCollections and loadExpenses write to has been
        // found.
        loadCollections(filterQuery, filterLabel);


        fabDate = findViewById(R.id.fabdate);

        fabDate.setOnClickListener(v -> {
            showRangeDialog();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_collection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each preset stores the filter in the fields, which the collection error path reads, and
        // then reloads. The home button closes the screen.
        if (item.getItemId() == R.id.menu_today) {
            filterQuery = "today";
            filterLabel = "Today";
            loadCollections("today", "Today");
        } else if (item.getItemId() == R.id.menu_week) {
            filterQuery = "7days";
            filterLabel = "This Week";
            loadCollections("7days", "This Week");
        } else if (item.getItemId() == R.id.menu_month) {
            filterQuery = "month";
            filterLabel = "This Month";
            loadCollections("month", "This Month");
        } else if (item.getItemId() == R.id.menu_year) {
            filterQuery = "year";
            filterLabel = "This Year";
            loadCollections("year", "This Year");
        } else if (item.getItemId() == R.id.menu_all) {
            filterQuery = "all";
            filterLabel = "Total";
            loadCollections("all", "Total");
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every item counts as handled, including ones not matched above.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, which simply finishes the activity.
        onBackPressed();
        return true;
    }
}
