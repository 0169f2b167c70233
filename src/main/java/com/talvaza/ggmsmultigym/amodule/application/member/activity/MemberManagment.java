/*
 * Shows a gym's members by category or by search keyword, together with a row of twelve count
 * tiles, and lets the user block, unblock or delete members and add-ons. Session values from the
 * "appSession" preferences (server URL, gym, organisation, user, permissions and the last
 * category) drive every request. A screen load runs in a fixed order: loadDashboard fetches the
 * counts and rebuilds the tiles, and only on success calls loadMemberList, which replaces the
 * shared member list. For the total, live and expired categories, scrolling to the end adds
 * further pages through loadSearchPage, with currentPage and loadMoreState tracking the paging.
 * Member actions from the adapter pass through a confirmation dialog, post one server request, and
 * reload the dashboard on success so the counts and the list stay in step.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.helper.ImagePicker;
import com.talvaza.ggmsmultigym.helper.LinearLayoutPagerManager;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.ggmsmultigym.ui.main.member.listener.RefreshListener;
import com.talvaza.ggmsmultigym.member.adapter.MemberAdapter;
import com.talvaza.ggmsmultigym.member.adapter.MemberData;
import com.talvaza.ggmsmultigym.module.app.member.summary.StatItem;
import com.talvaza.ggmsmultigym.module.app.member.summary.StatsAdapter;
import com.talvaza.lifetime.R;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for three sources: row actions from MemberAdapter come to onAction, tile
 * taps from StatsAdapter come to onStatSelected, and refresh requests come to refresh. Because of
 * this, the adapters call back into this activity rather than changing data themselves.
 */
public class MemberManagment extends AppCompatActivity implements MemberAdapter.OnMemberActionListener, StatsAdapter.StatSelectListener, RefreshListener {

    /**
     * baseUrl, gymId, orgId, userId and permission come from the session in onCreate. type holds
     * the current category key and is saved as "sType" whenever it changes from an intent or a
     * tile. The three from/to date pairs are computed once in onCreate for the three expiring-soon
     * ranges. searchKeyword holds the last trimmed search text.
     */
    String baseUrl, permission, gymId, type, userId, fromDate1, toDate1, fromDate2, toDate2, fromDate3,
            toDate3, orgId, searchKeyword = "";
    MenuItem searchMenuItem, cancelSearchMenuItem, addMemberMenuItem, addEnquiryMenuItem;
    ProgressDialog progressDialog;
    EditText searchEdit;
    ImageView clearSearchButton, previousButton, nextButton, reloadButton, filterFab, expiredFab, totalFab, liveFab;
    RelativeLayout mainLayout, searchLayout, filterLayout;
    LinearLayoutPagerManager pagerManager;
    LinearLayout listContainer, noSearchLayout, headerLayout;
    RecyclerView memberRecycler, headerRecycler;
    ProgressBar headerProgress, memberProgress;
    TextView notFoundText;
    /**
     * Holds the page number of the last loaded page. It is reset to 1 by loadMemberList and
     * onStatSelected, and it is pre-incremented before each load-more request, so the first extra
     * page requested is page 2.
     */
    int currentPage=1;
    /**
     * True while the three filter buttons are raised. showFilterFabs and hideFilterFabs are the
     * only places that change it.
     */
    boolean filterOpen;
    /**
     * loadMoreState is "" when no extra page is pending and "one time" while one is pending, which
     * blocks a second request until loadSearchPage gets a response. searchType is the member type
     * sent with a keyword search; it starts as the current category and is changed by the filter
     * buttons or the search menu item.
     */
    String loadMoreState = "", searchType = "";
    MemberAdapter memberAdapter;
    StatsAdapter statsAdapter;
    /**
     * This is the same list instance that is handed to the current MemberAdapter. loadMemberList
     * swaps in a new list, loadSearchPage appends to it, and load-more briefly adds a null entry
     * to it as a loading row.
     */
    List<MemberData> members;
    List<StatItem> stats;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created with the activity and passed to every MemberAdapter, so a picker started from a row
     * gets its result through onActivityResult below.
     */
    ImagePicker activityResultHelper = new ImagePicker(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the picker helper after the framework handles it.
        // Results for flows started by the adapter rows arrive here.
        activityResultHelper.handleActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Back goes to MainActivity and closes this screen, rather than returning to whatever
        // screen opened it.
        startActivity(new Intent(MemberManagment.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the layout is inflated with it.
        ThemeHelper.applyTheme(this, "");
        setContentView(R.layout.a_member_managment);

        getSupportActionBar().setTitle("Manage Member");

        // Each session value falls back to "" when missing. For example, with no "userPermission"
        // saved, the ",add_member," checks below fail and the add-member menu item stays hidden.
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl = sharedPreferences.getString("userBaseUrl", "");
        String gymUrl = sharedPreferences.getString("userGymUrl", "");

        permission = sharedPreferences.getString("userPermission", "");
        gymId = sharedPreferences.getString("gymSubsID", "");
        userId = sharedPreferences.getString("userId", "");
        orgId = sharedPreferences.getString("selectedorgId", "");
        // This is the category saved by the last visit. An intent extra below replaces it when the
        // screen is opened with extras.
        type = sharedPreferences.getString("sType", "");

        mainLayout = findViewById(R.id.mainll);
        searchEdit = findViewById(R.id.etsearch);
        headerRecycler = findViewById(R.id.rv_mHeader);
        headerRecycler.setNestedScrollingEnabled(false);
        headerRecycler.setHasFixedSize(true);
        notFoundText = findViewById(R.id.tv_notfound);
        Typeface notFoundFont = Typeface.createFromAsset(getAssets(), "fonts/montserratregular.otf");
        notFoundText.setTypeface(notFoundFont);
        notFoundText.setVisibility(View.GONE);
        reloadButton = findViewById(R.id.iv_reload);
        reloadButton.setVisibility(View.GONE);
        headerLayout = findViewById(R.id.llHeader);
        headerProgress = findViewById(R.id.headpbar);
        memberProgress = findViewById(R.id.memberpbar);
        headerProgress.setVisibility(View.VISIBLE);
        memberProgress.setVisibility(View.GONE);
        // Horizontal tile strip. canScrollHorizontally returns false, which stops the user from
        // swiping the tiles; they move only through the scrollToPosition calls made by the
        // previous and next buttons and by restoreScrollPosition.
        pagerManager = new LinearLayoutPagerManager(MemberManagment.this, LinearLayoutManager.HORIZONTAL, false, 3) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        headerRecycler.setLayoutManager(pagerManager);

        previousButton = findViewById(R.id.iv_previous);
        nextButton = findViewById(R.id.iv_next);

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back three tiles, clamped at the start. From first visible 7 it goes to 4;
                // from 2 it goes to 0 instead of a negative position.
                int first = pagerManager.findFirstVisibleItemPosition();
                if (first >= 3) {
                    headerRecycler.scrollToPosition(first - 3);
                } else {
                    headerRecycler.scrollToPosition(0);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward 3 while tiles remain past the visible ones. From 0 it goes to 3,
                // 6 and then 9, and from 9 the button does nothing.
                int first = pagerManager.findFirstVisibleItemPosition();
                if (first + 3 < pagerManager.getItemCount()) {
                    headerRecycler.scrollToPosition(first + 3);
                }
            }
        });

        clearSearchButton = findViewById(R.id.iv_cross);
        clearSearchButton.setVisibility(View.GONE);
        searchLayout = findViewById(R.id.rlsearch);
        listContainer = findViewById(R.id.llrv);
        noSearchLayout = findViewById(R.id.llNoSearch);
        noSearchLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);

        memberRecycler = findViewById(R.id.rv_manageMember);
        memberRecycler.setNestedScrollingEnabled(false);
        // The member list scrolls vertically in its own layout manager, separate from the tile
        // strip's pager manager.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        memberRecycler.setLayoutManager(mLayoutManager);
        // The position is read once here, before any adapter or data is attached, and the refresh
        // listener below compares against this captured value; later scrolling does not update it.
        final int firstVisible = mLayoutManager.findFirstCompletelyVisibleItemPosition();

        swipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When the captured position is -1, a pull reloads through refreshList and the
                // spinner is stopped right away; otherwise the spinner is set to keep showing and
                // nothing is loaded.
                if (firstVisible == -1) {
                    refreshList();
                    swipeRefreshLayout.setRefreshing(false);
                } else
                    swipeRefreshLayout.setRefreshing(true);
            }
        });

        // Builds three back-to-back date ranges on one Calendar, so each add moves on from the
        // previous one and the order of the steps matters. With today as day D the ranges are D to
        // D+2, D+3 to D+6 and D+7 to D+14, which matches the 1-3, 4-7 and 8-15 day tiles when
        // today counts as day 1.
        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        String currentDateString = new SimpleDateFormat("yyyy-MM-dd").format(currentDate);

        fromDate1 = currentDateString;
        calendar.add(Calendar.DAY_OF_YEAR, 2);
        toDate1 = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

        calendar.add(Calendar.DAY_OF_YEAR, 1);
        fromDate2 = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 3);
        toDate2 = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

        calendar.add(Calendar.DAY_OF_YEAR, 1);
        fromDate3 = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 7);
        toDate3 = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

        // When the screen is opened with extras, the "type" extra becomes the category and is
        // saved as "sType", so a later launch without extras shows the same category again.
        if (getIntent().getExtras() != null) {
            type = getIntent().getStringExtra("type");
            SharedPreferences.Editor editor = getSharedPreferences("appSession", MODE_PRIVATE).edit();
            editor.putString("sType", type);
            editor.apply();

            // Moves the tile strip to the saved position. loadDashboard repeats this after the
            // tiles exist, because at this point the strip has no adapter yet.
            restoreScrollPosition();


            // The three reminder categories get their own title and no tile header. Every other
            // key keeps the "Manage Member" title and the tiles.
            if (type.equalsIgnoreCase("dAmtReminder")) {
                getSupportActionBar().setTitle("Due Amount Reminder");
                headerLayout.setVisibility(View.GONE);
            } else if (type.equalsIgnoreCase("birthday")) {
                getSupportActionBar().setTitle("Birthdays");
                headerLayout.setVisibility(View.GONE);
            } else if (type.equalsIgnoreCase("anni")) {
                getSupportActionBar().setTitle("Anniversarys");
                headerLayout.setVisibility(View.GONE);
            }
            // Counts load first, and the list for type follows from inside the dashboard response.
            loadDashboard(type);

        } else {
            // Same title and header rules as above, applied to the category restored from the
            // session.
            if (type.equalsIgnoreCase("dAmtReminder")) {
                getSupportActionBar().setTitle("Due Amount Reminder");
                headerLayout.setVisibility(View.GONE);
            } else if (type.equalsIgnoreCase("birthday")) {
                getSupportActionBar().setTitle("Birthdays");
                headerLayout.setVisibility(View.GONE);
            } else if (type.equalsIgnoreCase("anni")) {
                getSupportActionBar().setTitle("Anniversarys");
                headerLayout.setVisibility(View.GONE);
            }
            loadDashboard(type);
        }

        // The reload button is only made visible when the dashboard call returns an error flag.
        // Tapping it retries the whole dashboard, which then reloads the list as well.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDashboard(type);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the keyboard's Done action runs a search. A non-empty trimmed keyword goes
                // to loadMemberList, which treats any text that matches none of its category keys
                // as a keyword; a keyword such as "live" would therefore load that category
                // instead of searching for it. Returning true marks the Done action as handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchKeyword = searchEdit.getText().toString().trim();
                    if (!searchKeyword.equals("")) {
                        loadMemberList(searchKeyword);
                        clearSearchButton.setVisibility(View.VISIBLE);
                    } else {
                        clearSearchButton.setVisibility(View.GONE);
                        listContainer.setVisibility(View.GONE);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing does not search. It only shows the clear button for non-empty text and,
                // when the text becomes empty, hides the clear button and the list container.
                searchKeyword = searchEdit.getText().toString().trim();
                if (!searchKeyword.equals("")) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                    listContainer.setVisibility(View.GONE);
                }
            }
        });

        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged above, which hides both the clear
                // button and the list.
                searchEdit.setText("");
            }
        });


        filterLayout = findViewById(R.id.rlfilter);
        filterLayout.setVisibility(View.GONE);
        filterFab = findViewById(R.id.fab);
        expiredFab = findViewById(R.id.fab_exp);
        totalFab = findViewById(R.id.fab_total);
        liveFab = findViewById(R.id.fab_live);

        // One button toggles the fan of three filter buttons open and closed, driven by the
        // filterOpen flag.
        filterFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!filterOpen)
                    showFilterFabs();
                else
                    hideFilterFabs();
            }
        });

        // Searches use the current category as their type until a filter button or the search menu
        // item changes it.
        searchType = type;
        expiredFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A filter choice changes only the search type and the hint; it takes effect on
                // the next Done search and does not reload the current list.
                searchType = "expired";
                searchEdit.setHint("Search in Expired Members");
                hideFilterFabs();
            }
        });
        totalFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchType = "total";
                searchEdit.setHint("Search in Total Members");
                hideFilterFabs();
            }
        });
        liveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchType = "live";
                searchEdit.setHint("Search in Live Members");
                hideFilterFabs();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The search and add menu is inflated only for the total, live and expired category
        // families. Other categories, such as reminders and PT, get no menu items, so only the Up
        // button is handled for them.
        if (type.equalsIgnoreCase("total") || type.equalsIgnoreCase("live") ||
                type.equalsIgnoreCase("expired") || type.equalsIgnoreCase("expired13") ||
                type.equalsIgnoreCase("expired47") || type.equalsIgnoreCase("expired815")) {
            menuInflater.inflate(R.menu.menu_search, menu);

            searchMenuItem = menu.findItem(R.id.menu_searchmember);
            cancelSearchMenuItem = menu.findItem(R.id.menu_cancleSearch);
            addMemberMenuItem = menu.findItem(R.id.menu_addMember);
            addEnquiryMenuItem = menu.findItem(R.id.menu_addEnq);

            searchMenuItem.setVisible(true);
            cancelSearchMenuItem.setVisible(false);
            addEnquiryMenuItem.setVisible(false);
            // Permissions are matched as a comma-wrapped token. For example,
            // ",view,add_member,edit," contains ",add_member,", while "add_member,edit," with no
            // leading comma does not, so the item stays hidden.
            if (permission.contains(",add_member,")) addMemberMenuItem.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar title doubles as the search-mode flag: "Search Member" is set
                // when search starts, and Up here leaves search mode instead of navigating away.
                if (getSupportActionBar().getTitle().toString().equalsIgnoreCase("Search Member")) {
                    searchEdit.setText("");
                    getSupportActionBar().setTitle("Manage Member");
                    searchMenuItem.setVisible(true);
                    cancelSearchMenuItem.setVisible(false);
                    if (permission.contains(",add_member,")) addMemberMenuItem.setVisible(true);
                    searchLayout.setVisibility(View.GONE);
                    headerLayout.setVisibility(View.VISIBLE);
                    // Leaving search reloads the current category's list. It does not reload the
                    // counts.
                    loadMemberList(type);
                    listContainer.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.GONE);

                }else
                    androidx.core.app.NavUtils.navigateUpFromSameTask(this);
                break;

            case R.id.menu_addMember:
                // When the selected organisation id contains "all", adding is refused with a
                // toast, so a member can only be added while a single organisation is chosen.
                if(orgId.contains("all"))
                    Toast.makeText(MemberManagment.this,"Pleases select an organisation to add a member",Toast.LENGTH_SHORT).show();
                else{
                    startActivity(new Intent(getBaseContext(), AddMember.class));
                }
                break;

            case R.id.menu_searchmember:
                // Enters search mode: it hides the list and tiles, shows the search box and filter
                // buttons, and swaps the search item for the cancel item.
                getSupportActionBar().setTitle("Search Member");
                searchMenuItem.setVisible(false);
                addMemberMenuItem.setVisible(false);
                cancelSearchMenuItem.setVisible(true);
                searchLayout.setVisibility(View.VISIBLE);
                listContainer.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
                // The hint and search type follow the current category only for total, live and
                // expired. For the expiring-soon keys, searchType keeps whatever value it had
                // before.
                if (type.equalsIgnoreCase("total")) {
                    searchEdit.setHint("Search in Total Members");
                    searchType = "total";
                } else if (type.equalsIgnoreCase("live")) {
                    searchEdit.setHint("Search in Live Members");
                    searchType = "live";
                }
                if (type.equalsIgnoreCase("expired")) {
                    searchEdit.setHint("Search in Expired Members");
                    searchType = "expired";
                }
                break;
            // Cancel undoes search mode exactly as the Up branch does and reloads the category
            // list.
            case R.id.menu_cancleSearch:
                searchEdit.setText("");
                getSupportActionBar().setTitle("Manage Member");
                searchMenuItem.setVisible(true);
                cancelSearchMenuItem.setVisible(false);
                if (permission.contains(",add_member,")) addMemberMenuItem.setVisible(true);
                searchLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                loadMemberList(type);
                listContainer.setVisibility(View.VISIBLE);
                break;
        }
        return true;
    }



    private void restoreScrollPosition() {
        //Restore scroll position of the header list
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        // The saved position is stored as a string with "0" as its default, and it is parsed
        // before scrolling. This class reads the "position" key but never writes it.
        String position = sharedPreferences.getString("position", "0");
        headerRecycler.getLayoutManager().scrollToPosition(Integer.parseInt(position));
    }


    private void refreshList() {

        // A pull-to-refresh during a search is ignored, so the current search results stay on
        // screen.
        if (!getSupportActionBar().getTitle().equals("Search Member")) {
            loadDashboard(type);
        }
    }

    /**
     * Fetches the stat counts, rebuilds the header tiles, then loads the list for category, which is
     * passed through to loadMemberList after the counts arrive.
     */
    private void loadDashboard(final String category) {
        headerProgress.setVisibility(View.VISIBLE);
        memberRecycler.setVisibility(View.GONE);
        // POST to dashboard.php with the gym and organisation ids in the query string. The
        // response text goes through ResponseParser before its fields are read.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, baseUrl + "/dashboard.php?gymid=" + gymId + "&org_id=" + orgId, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                ResponseParser responseParser = new ResponseParser(result);
                JSONObject jsonObject = responseParser.parse();

                try {
                    // The server reports success with the string "false" in "error". A missing
                    // field throws JSONException, which is only printed, leaving the header
                    // progress bar showing.
                    if (jsonObject.getString("error").equals("false")) {
                        headerProgress.setVisibility(View.GONE);
                        memberRecycler.setVisibility(View.VISIBLE);
                        final String totalMember = jsonObject.getString("total_member");
                        final String liveMember = jsonObject.getString("live_member");
                        final String expiredMember = jsonObject.getString("expired_member");
                        final String exp13Member = jsonObject.getString("mem_exp_1_3");
                        final String exp47Member = jsonObject.getString("mem_exp_4_7");
                        final String exp815Member = jsonObject.getString("mem_exp_8_15");
                        final String vipMember = jsonObject.getString("member_vip");
                        final String blockMember = jsonObject.getString("member_block");
                        final String ptMember = jsonObject.getString("member_pt");
                        final String groupxMember = jsonObject.getString("member_groupx");
                        final String ptExpireMember = jsonObject.getString("pt_expired");
                        final String groupExpireMember = jsonObject.getString("group_expired");


                        // Twelve tiles in a fixed order. The fourth argument is the category key
                        // that comes back through onStatSelected and is matched in loadMemberList.
                        // For example, "Expiring (4-7 Days)" carries "expired47", which loads
                        // expmember_drange.php with fromDate2 and toDate2.
                        stats = new ArrayList<>();
                        stats.add(new StatItem("1", "Total Members", totalMember, "total"));
                        stats.add(new StatItem("2", "Live Members", liveMember, "live"));
                        stats.add(new StatItem("3", "Expired Members", expiredMember, "expired"));
                        stats.add(new StatItem("4", "Expiring (1-3 Days)", exp13Member, "expired13"));
                        stats.add(new StatItem("5", "Expiring (4-7 Days)", exp47Member, "expired47"));
                        stats.add(new StatItem("6", "Expiring (8-15 Days)", exp815Member, "expired815"));
                        stats.add(new StatItem("7", "VIP Members", vipMember, "vip"));
                        stats.add(new StatItem("8", "Blocked Members", blockMember, "block"));
                        stats.add(new StatItem("9", "PT Subscriptions", ptMember, "PT"));
                        stats.add(new StatItem("10", "PT Expired", ptExpireMember, "PTEXP"));
                        stats.add(new StatItem("11", "Group X Subscriptions", groupxMember, "groupx"));
                        stats.add(new StatItem("12", "Group X Expired", groupExpireMember, "groupxexp"));

                        // A new adapter is built on every dashboard load, so the tiles always show
                        // the latest counts.
                        statsAdapter = new StatsAdapter(MemberManagment.this, stats, MemberManagment.this);
                        headerRecycler.setAdapter(statsAdapter);

                        // Restores the strip position after the adapter is set, so there are tiles
                        // to scroll to.
                        restoreScrollPosition();

                        //show tab data
                        loadMemberList(category);
                    } else {
                        // On an error flag the reload button is offered and a generic message is
                        // shown. The server's "msg" value is read but not displayed.
                        headerProgress.setVisibility(View.GONE);
                        reloadButton.setVisibility(View.VISIBLE);
                        final String msg = jsonObject.getString("msg");
                        AddMember.showMessage(MemberManagment.this, "Something Went Wrong", "e");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only a generic message appears. The reload button stays
                // hidden and the member list stays hidden in this path.
                headerProgress.setVisibility(View.GONE);
                AddMember.showMessage(MemberManagment.this, "Something Went Wrong", "e");
            }
        }) {
        };
        // The request goes through the app's shared queue from RequestQueues, like every other
        // request in this class.
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(this).add(stringRequest);
    }


    /**
     * Replaces the visible list with the first result set for category, which is either a category
     * key or, when it matches none, a search keyword.
     */
    private void loadMemberList(final String category) {
        // A new list pages from its first page again.
        loadMoreState = "";
        currentPage = 1;
        noSearchLayout.setVisibility(View.GONE);
        memberProgress.setVisibility(View.VISIBLE);
        listContainer.setVisibility(View.GONE);

        String url = "";
        members = new ArrayList<>();
        notFoundText.setVisibility(View.GONE);

        // Maps the category key to an endpoint. Only total, live and expired ask for page 1 here;
        // the expiring-soon keys use their date range, and the other named keys send no page. Any
        // other text becomes a keyword search, encoded with Uri.encode, so "ram kumar" is sent as
        // keyword=ram%20kumar, together with the current searchType.
        if (category.equalsIgnoreCase("total"))
            url = baseUrl + "/view_member.php?page=1" + "&gymid=" + gymId;
        else if (category.equalsIgnoreCase("live"))
            url = baseUrl + "/view_member.php?type=live&page=1" + "&gymid=" + gymId;
        else if (category.equalsIgnoreCase("expired"))
            url = baseUrl + "/view_member.php?type=expired&page=1" + "&gymid=" + gymId;
        else if (category.equalsIgnoreCase("expired13"))
            url = baseUrl + "/expmember_drange.php?date1=" + fromDate1 + "&date2=" + toDate1 + "&gymid=" + gymId;
        else if (category.equalsIgnoreCase("expired47"))
            url = baseUrl + "/expmember_drange.php?date1=" + fromDate2 + "&date2=" + toDate2 + "&gymid=" + gymId;
        else if (category.equalsIgnoreCase("expired815"))
            url = baseUrl + "/expmember_drange.php?date1=" + fromDate3 + "&date2=" + toDate3 + "&gymid=" + gymId;
        else if (category.equalsIgnoreCase("dAmtReminder"))
            url = baseUrl + "/due_amount_reminder.php?" + "gymid=" + gymId;
        else if (category.equalsIgnoreCase("birthday"))
            url = baseUrl + "/birth_marriage_alert.php?type=dob" + "&gymid=" + gymId;
        else if (category.equalsIgnoreCase("anni"))
            url = baseUrl + "/birth_marriage_alert.php?type=marriage_anni" + "&gymid=" + gymId;
        else if (category.equalsIgnoreCase("vip"))
            url = baseUrl + "/view_member.php?type=vip&gymid=" + gymId;
        else if (category.equalsIgnoreCase("block"))
            url = baseUrl + "/view_member.php?type=block&gymid=" + gymId;
        else if (category.equalsIgnoreCase("PT"))
            url = baseUrl + "/view_member.php?type=PT&gymid=" + gymId;
        else if (category.equalsIgnoreCase("PTEXP"))
            url = baseUrl + "/view_member.php?type=PTEXP&gymid=" + gymId;
        else if (category.equalsIgnoreCase("groupx"))
            url = baseUrl + "/view_member.php?type=groupx&gymid=" + gymId;
        else if (category.equalsIgnoreCase("groupxexp"))
            url = baseUrl + "/view_member.php?type=groupxexp&gymid=" + gymId;
        else
            url = baseUrl + "/search_member.php?keyword=" + Uri.encode(category) + "&type=" + searchType + "&gymid=" + gymId;

        // Every branch above already has a query string, so the organisation id is appended with
        // "&".
        url = url + "&org_id=" + orgId;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // On success the progress bar is replaced by the list container before the
                        // rows are parsed.
                        memberProgress.setVisibility(View.GONE);
                        listContainer.setVisibility(View.VISIBLE);

                        // Each array element becomes one MemberData. If a required key is missing,
                        // getString throws partway through, the exception is printed, and the
                        // partly filled object is still added to the list.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            MemberData dataModal = new MemberData();
                            JSONObject json = null;
                            try {
                                json = jsonArray.getJSONObject(i);
                                dataModal.setId(json.getString("id"));
                                dataModal.setMemId(json.getString("mem_id"));
                                dataModal.setMemberName(json.getString("member_name"));
                                dataModal.setMemberAddress(json.getString("member_address"));
                                dataModal.setCellPhone(json.getString("cell_phone"));
                                dataModal.setVip(json.getString("vip"));
                                dataModal.setGender(json.getString("gender"));
                                dataModal.setStartDate(json.getString("start_date"));
                                dataModal.setExpiryDate(json.getString("expiry_date"));
                                dataModal.setImage(json.getString("image"));
                                dataModal.setFreezeDate(json.getString("freeze_date"));
                                dataModal.setPlanId(json.getString("plan_id"));
                                dataModal.setPlanName(json.getString("plan_name"));
                                dataModal.setPaidAmount(json.getString("paid_amount"));
                                dataModal.setDueAmount(json.getString("due_amount"));
                                dataModal.setTrash(json.getString("trash"));
                                dataModal.setDate(json.getString("date"));

                                // These three keys are optional and default to "" when absent,
                                // unlike the keys above, which must be present.
                                if (json.has("verify"))
                                    dataModal.setVerify(json.getString("verify"));
                                else
                                    dataModal.setVerify("");

                                if (json.has("gym_id"))
                                    dataModal.setGymId(json.getString("gym_id"));
                                else
                                    dataModal.setGymId("");

                                if (json.has("prefix_name"))
                                    dataModal.setPrefixName(json.getString("prefix_name"));
                                else
                                    dataModal.setPrefixName("");

                                // PT and Group X rows, including their expired forms, take the
                                // amount from "plan_amount", carry an invoice number and get an
                                // empty batch. Every other category reads the full profile below,
                                // where the amount comes from "amount".
                                if ((category.equalsIgnoreCase("PT") || category.equalsIgnoreCase("groupx") ||
                                        (category.equalsIgnoreCase("PTEXP") || category.equalsIgnoreCase("groupxexp")))) {
                                    dataModal.setAmount(json.getString("plan_amount"));
                                    dataModal.setInvoiceNo(json.getString("invoice_no"));
                                    dataModal.setBatch("");
                                }
                                if (!(category.equalsIgnoreCase("PT") || category.equalsIgnoreCase("groupx") ||
                                        (category.equalsIgnoreCase("PTEXP") || category.equalsIgnoreCase("groupxexp")))) {
                                    dataModal.setHomePhone(json.getString("home_phone"));
                                    dataModal.setDob(json.getString("dob"));
                                    dataModal.setGmail(json.getString("gmail"));
                                    dataModal.setAmount(json.getString("amount"));
                                    dataModal.setMarriageAnniversary(json.getString("marriage_anniversary"));
                                    dataModal.setDesignation(json.getString("designation"));
                                    dataModal.setEmergencyName(json.getString("emergency_name"));
                                    dataModal.setEmergencyPhone(json.getString("emergency_phone"));
                                    dataModal.setReferred(json.getString("referred"));
                                    dataModal.setCompanyName(json.getString("company_name"));
                                    dataModal.setCompGst(json.getString("comp_gst"));
                                    dataModal.setUid(json.getString("uid"));
                                    dataModal.setReceiptNo(json.getString("receipt_no"));
                                    dataModal.setReceiptPt(json.getString("receipt_pt"));
                                    dataModal.setBatch(json.getString("batch"));
                                    dataModal.setId1(json.getString("id1"));
                                    dataModal.setId2(json.getString("id2"));
                                    dataModal.setId3(json.getString("id3"));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Adding each member to the list
                            members.add(dataModal);

                        }
                        // A fresh adapter is attached on each list load, sharing the members list
                        // by reference, so loadSearchPage can append to that list and notify this
                        // adapter.
                        memberAdapter = new MemberAdapter(memberRecycler, MemberManagment.this, members, MemberManagment.this, MemberManagment.this, activityResultHelper);
                        memberRecycler.setAdapter(memberAdapter);

                        memberAdapter.setLoadMoreListener(new MemberAdapter.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Extra pages are fetched only for total, live and expired, and
                                // only once the list holds more than 19 rows. With 20 rows loaded
                                // a scroll to the end fetches more; with 19 it does nothing.
                                if ((category.equalsIgnoreCase("total") || category.equalsIgnoreCase("live") || category.equalsIgnoreCase("expired")) &&
                                        members.size() > 19) {
                                    // The "one time" state stops repeated end-of-list callbacks
                                    // from queuing several page requests before the first response
                                    // arrives.
                                    if (loadMoreState.equals("")) {
                                        loadMoreState = "one time";
                                        //add null, so the adapter shows a progress row at the bottom
                                        members.add(null);
                                        // A null entry is appended so the adapter can show a
                                        // loading row at the bottom.
                                        memberAdapter.notifyItemInserted(members.size() - 1);

                                        //Load more data for reyclerview
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                //Remove loading item
                                                members.remove(members.size() - 1);
                                                // After the null is removed, the size equals the
                                                // index where the null was. For example, 20 rows
                                                // plus the null make 21; after removal the size is
                                                // 20, and index 20 is the removed loading row.
                                                memberAdapter.notifyItemRemoved(members.size());

                                                // Pre-increment, so the first extra request asks for
                                                // page 2, then 3, and so on.
                                                int page = ++currentPage;
                                                // The page is requested for the current type field,
                                                // which holds the category key, not for the search
                                                // keyword.
                                                loadSearchPage(type, page);

                                            }
                                        }, 3000);

                                    }
                                }
                            }

                        });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed list request hides the list and shows the not-found text instead.
                memberProgress.setVisibility(View.GONE);
                listContainer.setVisibility(View.GONE);
                notFoundText.setVisibility(View.VISIBLE);
            }
        });

        // retry rethrows the error, so a failed request goes straight to the error listener
        // without another attempt. The timeout is 500000 ms, a little over eight minutes.
        jsonArrayRequest.setRetryPolicy(new com.android.volley.RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
        });
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(this).add(jsonArrayRequest);
    }

    /**
     * Fetches one further page and appends it to the shared members list. Only total, live and
     * expired have paged URLs; any other value is sent as a keyword search with no page number.
     */
    private void loadSearchPage(final String category, int page) {

        String url = "";

        if (category.equalsIgnoreCase("total"))
            url = baseUrl + "/view_member.php?page=" + page + "&gymid=" + gymId;
        else if (category.equalsIgnoreCase("live"))
            url = baseUrl + "/view_member.php?type=live" + "&page=" + page + "&gymid=" + gymId;
        else if (category.equalsIgnoreCase("expired"))
            url = baseUrl + "/view_member.php?type=expired" + "&page=" + page + "&gymid=" + gymId;

        else
            url = baseUrl + "/search_member.php?keyword=" + Uri.encode(category) + "&type=" + searchType + "&gymid=" + gymId;

        url = url+"&org_id="+orgId;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        // Clears the pending flag so that the next scroll to the end can request
                        // another page.
                        loadMoreState = "";

                        for (int i = 0; i < jsonArray.length(); i++) {

                            MemberData dataModal = new MemberData();
                            JSONObject json = null;
                            try {
                                json = jsonArray.getJSONObject(i);
                                dataModal.setId(json.getString("id"));
                                dataModal.setMemId(json.getString("mem_id"));
                                dataModal.setMemberName(json.getString("member_name"));
                                dataModal.setMemberAddress(json.getString("member_address"));
                                dataModal.setCellPhone(json.getString("cell_phone"));
                                dataModal.setVip(json.getString("vip"));
                                dataModal.setGender(json.getString("gender"));
                                dataModal.setStartDate(json.getString("start_date"));
                                dataModal.setExpiryDate(json.getString("expiry_date"));
                                dataModal.setImage(json.getString("image"));
                                dataModal.setFreezeDate(json.getString("freeze_date"));
                                dataModal.setPlanId(json.getString("plan_id"));
                                dataModal.setPlanName(json.getString("plan_name"));
                                dataModal.setPaidAmount(json.getString("paid_amount"));
                                dataModal.setDueAmount(json.getString("due_amount"));
                                dataModal.setTrash(json.getString("trash"));
                                dataModal.setDate(json.getString("date"));

                                if (json.has("verify"))
                                    dataModal.setVerify(json.getString("verify"));
                                else
                                    dataModal.setVerify("");

                                if (json.has("gym_id"))
                                    dataModal.setGymId(json.getString("gym_id"));
                                else
                                    dataModal.setGymId("");

                                if (json.has("prefix_name"))
                                    dataModal.setPrefixName(json.getString("prefix_name"));
                                else
                                    dataModal.setPrefixName("");

                                if ((category.equalsIgnoreCase("PT") || category.equalsIgnoreCase("groupx") ||
                                        (category.equalsIgnoreCase("PTEXP") || category.equalsIgnoreCase("groupxexp")))) {
                                    dataModal.setAmount(json.getString("plan_amount"));
                                    dataModal.setInvoiceNo(json.getString("invoice_no"));
                                    dataModal.setBatch("");
                                }
                                if (!(category.equalsIgnoreCase("PT") || category.equalsIgnoreCase("groupx") ||
                                        (category.equalsIgnoreCase("PTEXP") || category.equalsIgnoreCase("groupxexp")))) {
                                    dataModal.setHomePhone(json.getString("home_phone"));
                                    dataModal.setDob(json.getString("dob"));
                                    dataModal.setGmail(json.getString("gmail"));
                                    dataModal.setAmount(json.getString("amount"));
                                    dataModal.setMarriageAnniversary(json.getString("marriage_anniversary"));
                                    dataModal.setDesignation(json.getString("designation"));
                                    dataModal.setEmergencyName(json.getString("emergency_name"));
                                    dataModal.setEmergencyPhone(json.getString("emergency_phone"));
                                    dataModal.setReferred(json.getString("referred"));
                                    dataModal.setCompanyName(json.getString("company_name"));
                                    dataModal.setCompGst(json.getString("comp_gst"));
                                    dataModal.setUid(json.getString("uid"));
                                    dataModal.setReceiptNo(json.getString("receipt_no"));
                                    dataModal.setReceiptPt(json.getString("receipt_pt"));
                                    dataModal.setBatch(json.getString("batch"));
                                    dataModal.setId1(json.getString("id1"));
                                    dataModal.setId2(json.getString("id2"));
                                    dataModal.setId3(json.getString("id3"));

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Adding each member to the list
                            members.add(dataModal);
                        }
                        // The whole list is redrawn because rows were appended to the list the
                        // adapter already holds. resetLoading is then called on the adapter.
                        memberAdapter.notifyDataSetChanged();
                        memberAdapter.resetLoading();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed further-page request is reported to the user as the end of the data,
                // with a success-style message.
                AddMember.showMessage(MemberManagment.this, "Loading Data Completed", "s");
            }
        });
        jsonArrayRequest.setRetryPolicy(new com.android.volley.RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
        });
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(this).add(jsonArrayRequest);
    }


    /**
     * Raises the three filter buttons to stacked offsets, with expired lowest, live in the middle
     * and total on top, and shows a close icon on the main button.
     */
    private void showFilterFabs() {
        filterOpen = true;
        filterFab.setImageResource(R.drawable.ic_close);

        expiredFab.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        liveFab.animate().translationY(-getResources().getDimension(R.dimen.standard_105));
        totalFab.animate().translationY(-getResources().getDimension(R.dimen.standard_155));

    }

    /**
     * Drops the three buttons back to their resting place and restores the filter icon.
     */
    private void hideFilterFabs() {
        filterOpen = false;
        filterFab.setImageResource(R.drawable.ic_filter);

        expiredFab.animate().translationY(0);
        liveFab.animate().translationY(0);
        totalFab.animate().translationY(0);
    }

    @Override
    public void refresh() {
        loadMemberList(type);
    }

    @Override
    public void onStatSelected(String key, final Integer position) {
        loadMoreState = "";
        currentPage = 1;
        type = key;
        SharedPreferences.Editor editor = getSharedPreferences("appSession", MODE_PRIVATE).edit();
        editor.putString("sType", type);
        editor.apply();
        loadMemberList(type);
    }

    @Override
    public void onAction(final String id, final String action) {
        // The action string encodes what to do. "<name> block", "<name> unblock" and "<name>
        // addon" each open a confirmation that shows the name with its suffix removed, "giftdays"
        // or an empty id only reload, and anything else is treated as a delete with the whole
        // string shown as the name. " unblock" does not contain " block", because a letter rather
        // than a space comes before its "b", so each of these suffixes reaches its own branch.
        if (action.contains(" block")) {
            //AlertDialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setTitle("Confirm?");
            builder.setMessage("Do you want to Block '" + (action.replace(" block", "")) + "' ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    blockMember(id);
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setCancelable(false);
            builder.show();
        } else if (action.contains(" unblock")) {
            //AlertDialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setTitle("Confirm?");
            builder.setMessage("Do you want to Unblock '" + (action.replace(" unblock", "")) + "' ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    unblockMember(id);
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setCancelable(false);
            builder.show();
        } else if (id.equals("")) {
            loadDashboard(type);
            restoreScrollPosition();
        } else if (action.contains(" addon")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setTitle("Confirm?");
            builder.setMessage("Do you want to Delete AddOn "+(action.replace(" addon", ""))+ "' ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteAddon(id);
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setCancelable(false);
            builder.show();
        } else if (action.contains("giftdays")) {
            loadDashboard(type);
            restoreScrollPosition();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setTitle("Confirm?");
            // The fallback branch: the whole action string is shown as the thing to delete, and
            // confirming calls deleteMember.
            builder.setMessage("Do you want to Delete " + action + "' ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteMember(id);
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setCancelable(false);
            builder.show();
        }
    }

    //delete addon
    private void deleteAddon(String id) {
        // Each action replaces the shared progressDialog field with a new dialog, and its
        // callbacks dismiss whichever dialog the field holds when they run.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Deleting...");
        progressDialog.show();

        // Uri.Builder encodes each query value, so an id or user id containing spaces or symbols
        // is sent intact.
        Uri.Builder builder = Uri.parse(baseUrl + "/delete_addon.php").buildUpon();
        builder.appendQueryParameter("delete", id);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", userId);

        String urls = builder.build().toString();
        // Any literal space left in the built string, for example one inside baseUrl, becomes %20
        // before the POST is sent.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urls.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {

                        progressDialog.dismiss();

                        ResponseParser responseParser = new ResponseParser(result);
                        JSONObject jsonObject = responseParser.parse();

                        try {
                            // On success a message is shown and the dashboard is reloaded, which
                            // also reloads the list. On failure the server's "error_msg" is shown
                            // in a snackbar on the main layout.
                            if (jsonObject.getString("error").equals("false")) {
                                AddMember.showMessage(MemberManagment.this, "Addon deleted Successfully", "s");
                                loadDashboard(type);
                                restoreScrollPosition();
                            } else {
                                final String message = jsonObject.getString("error_msg");
                                Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog; no message is shown.
                progressDialog.dismiss();
            }
        }) {
        };
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(this).add(stringRequest);

    }

    //delete member request
    private void deleteMember(String id) {
        // Same request flow as deleteAddon, but sent to update_member.php, with the "delete"
        // parameter carrying the member id.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Deleting...");
        progressDialog.show();

        Uri.Builder builder = Uri.parse(baseUrl + "/update_member.php").buildUpon();
        builder.appendQueryParameter("delete", id);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", userId);

        String urls = builder.build().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urls.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {

                        progressDialog.dismiss();

                        ResponseParser responseParser = new ResponseParser(result);
                        JSONObject jsonObject = responseParser.parse();

                        try {
                            if (jsonObject.getString("error").equals("false")) {
                                AddMember.showMessage(MemberManagment.this, "Member Deleted Successfully", "s");
                                loadDashboard(type);
                                restoreScrollPosition();
                            } else {
                                final String message = jsonObject.getString("error_msg");
                                Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
        };
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(this).add(stringRequest);
    }

    //block member request
    private void blockMember(String id) {
        // Same flow as deleteMember on update_member.php; only the parameter name "block" differs,
        // and it tells the server which change to make.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Blocking...");
        progressDialog.show();

        Uri.Builder builder = Uri.parse(baseUrl + "/update_member.php").buildUpon();
        builder.appendQueryParameter("block", id);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", userId);

        String urls = builder.build().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urls.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {

                        progressDialog.dismiss();

                        ResponseParser responseParser = new ResponseParser(result);
                        JSONObject jsonObject = responseParser.parse();

                        try {
                            if (jsonObject.getString("error").equals("false")) {
                                AddMember.showMessage(MemberManagment.this, "Member Blocked Successfully", "s");
                                loadDashboard(type);
                                restoreScrollPosition();
                            } else {
                                final String message = jsonObject.getString("error_msg");
                                Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
        };
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(this).add(stringRequest);
    }

    //unblock member request
    private void unblockMember(String id) {
        // Same flow again with the "unblock" parameter. After success, the reload puts the member
        // back under the categories the server now reports.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Unblocking...");
        progressDialog.show();

        Uri.Builder builder = Uri.parse(baseUrl + "/update_member.php").buildUpon();
        builder.appendQueryParameter("unblock", id);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", userId);

        String urls = builder.build().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urls.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {

                        progressDialog.dismiss();

                        ResponseParser responseParser = new ResponseParser(result);
                        JSONObject jsonObject = responseParser.parse();

                        try {
                            if (jsonObject.getString("error").equals("false")) {
                                AddMember.showMessage(MemberManagment.this, "Member Unblocked Successfully", "s");
                                loadDashboard(type);
                                restoreScrollPosition();
                            } else {
                                final String message = jsonObject.getString("error_msg");
                                Snackbar.make(mainLayout, message, Snackbar.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
        };
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(this).add(stringRequest);
    }



}
