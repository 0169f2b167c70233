/*
 * Runs the home screen shown after login. It reads the session from the "appSession" preferences
 * and the cached dashboard counts from "appDash", then builds the toolbar, the navigation drawer,
 * an image slider and a grid of dashboard tiles. A refresh goes through fetchUserPermissions,
 * which rewrites the session from the server. It then calls applyPermissions(""), which re-reads
 * the session, shows or hides menu items by comma-wrapped permission tokens, and calls
 * loadDashboard to fetch, cache and redraw the counts. Two shared values gate most actions:
 * expiredFlag sends the user to the upgrade dialog, and selectedOrgId, when it holds the
 * "all&org_ids=" form, blocks actions that need a single gym.
 */
package com.talvaza.ggmsmultigym.amodule.application.dashborad.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;

import com.daimajia.slider.library.SliderLayout;
import com.talvaza.ggmsmultigym.amodule.application.about.AboutUs;
import com.talvaza.ggmsmultigym.amodule.application.addAttendance.AddAttendance;
import com.talvaza.ggmsmultigym.amodule.application.addAttendance.MyAttendance;
import com.talvaza.ggmsmultigym.amodule.application.attandance.activity.AttandanceHistory;
import com.talvaza.ggmsmultigym.amodule.application.batch.activity.ManageBatch;
import com.talvaza.ggmsmultigym.amodule.application.customer.activity.ManageCustCat;
import com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity.AssignDiet;
import com.talvaza.ggmsmultigym.amodule.application.dietmgt.activity.ManageDiet;
import com.talvaza.ggmsmultigym.amodule.application.enquiry.activity.ManageEnquiry;
import com.talvaza.ggmsmultigym.amodule.application.enquirytype.activity.ManageEnquiryType;
import com.talvaza.ggmsmultigym.amodule.application.exercise.activity.AssignExcersice;
import com.talvaza.ggmsmultigym.amodule.application.exercise.activity.ManageExcersice;
import com.talvaza.ggmsmultigym.amodule.application.exercisecat.activity.ManageExerciseCat;
import com.talvaza.ggmsmultigym.amodule.application.expense.activity.ExpenseManager;
import com.talvaza.ggmsmultigym.amodule.application.freebies.ManageFreebies;
import com.talvaza.ggmsmultigym.amodule.application.gym.activity.GymListAdapter;
import com.talvaza.ggmsmultigym.amodule.application.gym.activity.ManageGym;
import com.talvaza.ggmsmultigym.amodule.application.homeslider.activity.AManageSlider;
import com.talvaza.ggmsmultigym.amodule.application.invoiceMgmt.activity.InvoiceManagement;
import com.talvaza.ggmsmultigym.amodule.application.measurement.activity.ManageMeasurement;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.FreezeRequest;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberManagment;
import com.talvaza.ggmsmultigym.amodule.application.notify.AlarmReceiver;
import com.talvaza.ggmsmultigym.amodule.application.planmaster.activity.ManagePlan;
import com.talvaza.ggmsmultigym.amodule.application.profile.ProfileActivity;
import com.talvaza.ggmsmultigym.amodule.application.qrCode.QRCodeActivity;
import com.talvaza.ggmsmultigym.amodule.application.receiptMgmt.activity.ReceiptManagement;
import com.talvaza.ggmsmultigym.amodule.application.report.balancesheet.PLReport;
import com.talvaza.ggmsmultigym.amodule.application.report.batchReport.activity.BatchReport;
import com.talvaza.ggmsmultigym.amodule.application.report.collection.activity.CollectionReport;
import com.talvaza.ggmsmultigym.amodule.application.report.joinmemberReport.activity.JoinMember;
import com.talvaza.ggmsmultigym.amodule.application.report.memberReport.activity.MemReport;
import com.talvaza.ggmsmultigym.amodule.application.report.planReport.activity.PlanReport;
import com.talvaza.ggmsmultigym.amodule.application.report.promotioneventReport.activity.PromotionEvent;
import com.talvaza.ggmsmultigym.amodule.application.report.referralReport.activity.ReferredReport;
import com.talvaza.ggmsmultigym.amodule.application.report.taxReport.activity.TaxReport;
import com.talvaza.ggmsmultigym.amodule.application.report.todayeventReport.activity.TodayEvent;
import com.talvaza.ggmsmultigym.amodule.application.report.trainerptReport.activity.TrainerPtReport;
import com.talvaza.ggmsmultigym.amodule.application.report.transactionReport.activity.TransactionReport;
import com.talvaza.ggmsmultigym.amodule.application.role.activity.ManageRole;
import com.talvaza.ggmsmultigym.amodule.application.scheduling.ManageClass;
import com.talvaza.ggmsmultigym.amodule.application.sms.activity.SmsHistory;
import com.talvaza.ggmsmultigym.amodule.application.smstemplate.activity.ManageSMSTemplate;
import com.talvaza.ggmsmultigym.amodule.application.subscription.Subscription;
import com.talvaza.ggmsmultigym.amodule.application.taxmgt.activity.TaxManagment;
import com.talvaza.ggmsmultigym.amodule.application.userLog.activity.ULogHistory;
import com.talvaza.ggmsmultigym.amodule.application.usermgt.activity.UserManagment;
import com.talvaza.ggmsmultigym.amodule.application.whatsapp.WhatsAppLog;
import com.talvaza.ggmsmultigym.amodule.website.activity.WDashboard;
import com.talvaza.ggmsmultigym.helper.GymSliderView;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.ggmsmultigym.helper.ZoomInLayoutManager;
import com.talvaza.ggmsmultigym.ui.main.home.dashboard.DashboardAdapter;
import com.talvaza.ggmsmultigym.ui.main.home.dashboard.DashboardItem;
import com.talvaza.ggmsmultigym.theme.select.ThemeItem;
import com.talvaza.ggmsmultigym.theme.select.ThemeSelectAdapter;
import com.talvaza.ggmsmultigym.window.ExitActivity;
import com.talvaza.ggmsmultigym.window.Login;
import com.talvaza.lifetime.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is the drawer's item listener and the theme picker's selection listener. Almost every value is
 * kept in a package-private field, so the network callbacks, dialogs and listeners can read what
 * onCreate or applyPermissions loaded last.
 */
public class MainActivity
        extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        ThemeSelectAdapter.OnThemeSelectListener {

    /**
     * Session key read in onCreate. fetchUserPermissions compares it, ignoring case, with the
     * server's "ukey"; a mismatch logs the user out.
     */
    String cPassword;
    /**
     * Most of these mirror session or "appDash" values. selectedOrgId holds either one gym id or
     * "all&org_ids=" followed by the whole id list. It is appended to the dashboard URL, and
     * contains("all") on it decides whether per-gym actions are blocked.
     */
    String permissions, baseUrl, gymUrl, gymSubsId, gymName, webBaseUrl,
            appVersion, gymExpiry, gymMultiple, gymIds = "", gymNames = "",
            selectedOrgId = "", pendingOrgId, totalMembers, expiredMembers,
            totalCollection, todayDate = "", collectionYear, collection7Days, collectionMonth,
            dueAmount, dueReminder,
            birthdays, anniversaries, todayFollowup, totalExpense, usedMsg, totalEnquiry, leftMsg, creditMsg,
            checkedIn,
            expiring4to7, expiring8to15, expiring1to3, waUsedMsg, waLeftMsg, waCreditMsg, uniqueUsername;
    Button retryButton;
    BottomSheetDialog gymSheet, messageSheet;
    private Animation rotateForward;
    private Animation rotateBackward;
    LinearLayout dashLayout, noInternetLayout;
    ProgressBar progressBar;
    /**
     * Set once in onCreate from the device calendar and used only in tile labels. currentMonth is
     * zero-based and is turned into a name by monthName.
     */
    int currentYear;
    int currentMonth, scrollCount = 0;
    TextView smsCreditText, smsUsedText, appNameText, smsLeftText, waCreditText, waUsedText, waLeftText, navNameText, navEmailText;
    Toolbar toolbar;
    /**
     * Rebuilt from scratch by loadDashboard and buildDashboardItems. A tile with id "99" marks a
     * count the user may not see.
     */
    List<DashboardItem> dashItems;
    RecyclerView dashRecycler, gymRecycler;
    ImageView logoutButton, addMemberButton, sliderSettingsButton, navAvatar;
    RelativeLayout smsBadgeLayout, whatsappBadgeLayout, navProfileRow;
    private DrawerLayout drawerLayout;
    Menu navMenu;
    private NavigationView navigationView;
    DashboardAdapter dashAdapter;
    FloatingActionButton fabButton;
    SliderLayout topSlider;
    /**
     * Replaced with a new one-entry map before each addSliderSlide call, so each call adds exactly
     * one slide.
     */
    HashMap<String, String> sliderImages = new HashMap<>();
    TextView smsBadgeText, whatsappBadgeText;
    /**
     * Filled only when gymMultiple is "1"; otherwise it stays null. Every size check on it is
     * guarded by a gymMultiple equals "1" test first. Its size decides whether the gym switcher
     * button and the gym menu icon appear.
     */
    ArrayList<String> gymIdList;
    /**
     * Cached slider mode from "appDash": empty before the first slider load, then "def" or "mng"
     * as written by loadSliderImages.
     */
    String sliderType = "";
    SwipeRefreshLayout swipeRefresh;
    /**
     * True when the subscription expiry date is on or before today, as computed by isBeforeDate.
     * While it is set, most drawer items and toolbar buttons open the upgrade dialog instead of
     * their screen.
     */
    boolean expiredFlag;
    /**
     * Tracks whether the gym switcher button is in its rotated, open state. toggleGymSwitcher uses
     * it to choose the forward or backward animation.
     */
    private Boolean gymSheetOpen = false;

    /**
     * Back press closes an open drawer first. Only with the drawer closed does it ask, in a dialog
     * that cannot be dismissed by touching outside, whether to exit.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this, R.style.MyDialogTheme);
            builder.setCancelable(false);
            builder.setMessage("Do you want to Exit?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Exit is handed to ExitActivity.exitApplication rather than a plain finish.
                    ExitActivity.exitApplication(MainActivity.this);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            androidx.appcompat.app.AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Clears both preference files so the next login starts with no session and no cached counts,
     * then opens Login with act "main" and finishes this screen. The toast uses this activity's
     * context after finish, which still shows briefly.
     */
    private void logoutWithMessage(String message) {
        SharedPreferences settings = getSharedPreferences("appSession", 0);
        SharedPreferences.Editor editor2 = settings.edit();
        editor2.clear();
        editor2.apply();
        // Clearing "appDash" also drops the cached sliderType, so the next session starts slider
        // mode selection afresh.
        SharedPreferences dashPrefs = getSharedPreferences("appDash", 0);
        SharedPreferences.Editor editor3 = dashPrefs.edit();
        editor3.clear();
        editor3.apply();
        Intent i = new Intent(MainActivity.this, Login.class);
        i.putExtra("act", "main");
        startActivity(i);
        finish();
        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Theme id chosen in the picker. showThemeDialog loads it from the session and onThemeSelected
     * overwrites it; it is saved only when OK is pressed.
     */
    int selectedTheme = 0;

    /**
     * Dispatches drawer taps. Most items test expiredFlag first and show the upgrade dialog. Items
     * that act on one gym then refuse while selectedOrgId is in the "all" form. Only after both
     * checks is the screen started. The drawer is closed after every item and true is returned, so
     * the tap counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.nav_home:
                // Home re-fetches permissions. That request ends in applyPermissions(""), which
                // also reloads the dashboard and re-checks expiry.
                fetchUserPermissions(uniqueUsername);
                break;
            case R.id.nav_managegym:
                // Opens the gym screen only for multi-gym users with more than one gym; a
                // single-gym user's tap just closes the drawer.
                if (gymMultiple.equals("1") && gymIdList.size() > 1) {
                    Intent intent = new Intent(getBaseContext(), ManageGym.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_website:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), WDashboard.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_role:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ManageRole.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_subscription:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else if (selectedOrgId.contains("all")) {
                    Toast.makeText(MainActivity.this, "Pleases select an organisation", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getBaseContext(), Subscription.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_orgDetails:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ManageGym.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_usermgt:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), UserManagment.class);
                    startActivity(intent);
                }
                break;

            case R.id.nav_taxmgt:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), TaxManagment.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_batchmgt:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ManageBatch.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_userlog:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ULogHistory.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_freebies:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ManageFreebies.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_planmgt:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ManagePlan.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_membermgt:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    // Member management is opened with type "total", the same list the
                    // total-members tile leads to.
                    Intent intent = new Intent(getBaseContext(), MemberManagment.class);
                    intent.putExtra("type", "total");
                    startActivity(intent);
                }
                break;
            case R.id.nav_freezreq:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), FreezeRequest.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_enquirymgt:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ManageEnquiry.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_smstemplate:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ManageSMSTemplate.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_memberadd:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else if (selectedOrgId.contains("all")) {
                    Toast.makeText(MainActivity.this, "Pleases select an organisation to add a member", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getBaseContext(), AddMember.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_cust:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ManageCustCat.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_expense:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ExpenseManager.class);
                    startActivity(intent);
                }
                break;

            // Invoices and receipts, like the other single-gym items below, are refused while all
            // gyms are selected.
            case R.id.nav_mgmtinv:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else if (selectedOrgId.contains("all")) {
                    Toast.makeText(MainActivity.this, "Please select a Gym", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getBaseContext(), InvoiceManagement.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_mgmtrecpt:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else if (selectedOrgId.contains("all")) {
                    Toast.makeText(MainActivity.this, "Please select a Gym", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getBaseContext(), ReceiptManagement.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_execat:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ManageExerciseCat.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_enqtype:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ManageEnquiryType.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_dietmgt:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ManageDiet.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_assigndiet:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else if (selectedOrgId.contains("all")) {
                    Toast.makeText(MainActivity.this, "Select a Gym", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getBaseContext(), AssignDiet.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_excercisemgt:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ManageExcersice.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_assignexcersice:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else if (selectedOrgId.contains("all")) {
                    Toast.makeText(MainActivity.this, "Select a Gym", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getBaseContext(), AssignExcersice.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_viewAttandance:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), AttandanceHistory.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_addAttandance:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else if (selectedOrgId.contains("all")) {
                    Toast.makeText(MainActivity.this, "Select a Gym", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getBaseContext(), AddAttendance.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_measurementmgt:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ManageMeasurement.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_sclass:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ManageClass.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_genQr:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else if (selectedOrgId.contains("all")) {
                    Toast.makeText(MainActivity.this, "Select a Gym", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getBaseContext(), QRCodeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_selfAtt:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else if (selectedOrgId.contains("all")) {
                    Toast.makeText(MainActivity.this, "Select a Gym", Toast.LENGTH_SHORT).show();
                } else {
                    // Self attendance is one of the single-gym items and follows the same expiry
                    // and organisation checks.
                    Intent intent = new Intent(MainActivity.this, MyAttendance.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_export_mem_data:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), MemReport.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_batch_report:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), BatchReport.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_plan_report:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), PlanReport.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_pt_trainer:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), TrainerPtReport.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_pro_event:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), PromotionEvent.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_mem_referred:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), ReferredReport.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_tax_report:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), TaxReport.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_jn_member:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), JoinMember.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_graph:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), CollectionReport.class);
                    startActivity(intent);
                }
                break;

            case R.id.nav_pl:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), PLReport.class);
                    startActivity(intent);
                }
                break;

            case R.id.nav_tdy_event:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), TodayEvent.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_mem_trans:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), TransactionReport.class);
                    startActivity(intent);
                }
                break;
            case R.id.nav_smshistory:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent intent = new Intent(getBaseContext(), SmsHistory.class);
                    startActivity(intent);
                }
                break;
            // The version item only displays the app version set in onCreate; tapping it just
            // closes the drawer.
            case R.id.nav_vname:

                break;
            // About, share and rate skip the expiry check, so they work even after the
            // subscription ends.
            case R.id.nav_aboutus:

                Intent intent = new Intent(getBaseContext(), AboutUs.class);
                startActivity(intent);
                break;

            case R.id.nav_share:

                // Shares a plain-text recommendation whose store link is built from this app's
                // package name, offered through a chooser.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, R.string.app_name);
                String shareMessage = "\nLet me recommend you this application \n https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(shareIntent, "Share Using"));
                break;

            case R.id.nav_rateus:

                // Opens the store page for this package in whatever app handles the web link.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(i);
                break;

            // The theme picker is blocked by expiry like the management screens.
            case R.id.nav_selecttheme:
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    showThemeDialog();
                }
                break;
            // Drawer logout clears the same two preference files as logoutWithMessage, but opens
            // Login with "show" set to "login" and shows no toast. The dialog cannot be dismissed
            // by touching outside, and No does nothing.
            case R.id.nav_logout:
                androidx.appcompat.app.AlertDialog.Builder logoutmsg = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this, R.style.MyDialogTheme);
                logoutmsg.setTitle("Confirm?");
                logoutmsg.setMessage("Are you sure you want to logout?");
                logoutmsg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences settings = getSharedPreferences("appSession", 0);
                        SharedPreferences.Editor editor2 = settings.edit();
                        editor2.clear();
                        editor2.apply();
                        SharedPreferences dashPrefs = getSharedPreferences("appDash", 0);
                        SharedPreferences.Editor editor3 = dashPrefs.edit();
                        editor3.clear();
                        editor3.apply();
                        Intent i = new Intent(MainActivity.this, Login.class);
                        i.putExtra("show", "login");
                        startActivity(i);
                        finish();
                    }
                });
                logoutmsg.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                logoutmsg.setCancelable(false);
                logoutmsg.show();


                break;
            default:
                break;
        }

        // Reached after every item, including the ones that only opened a dialog or did nothing.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Cached live-member count, read from "appDash" in onCreate and shown by buildDashboardItems.
     */
    String liveMembers;
    /**
     * Both are driven by the drawer slide listener: the label is shown while the drawer is open
     * and the content view is scaled and shifted.
     */
    private TextView drawerLabel;
    private View contentView;

    /**
     * Created again each time the theme dialog opens and used only by its horizontal list.
     */
    ZoomInLayoutManager zoomLayoutManager;

    /**
     * Shows a dialog that cannot be dismissed by touching outside, with a horizontal,
     * overscrolling list of theme previews. The stored "sTheme" text is parsed with
     * Integer.parseInt, so it must hold a whole number. Cancel only dismisses; an unsaved pick
     * stays in selectedTheme, but the next opening reloads it from the session.
     */
    private void showThemeDialog() {
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_selecttheme_screen);
        dialog.setCancelable(false);
        RecyclerView themeRecycler = dialog.findViewById(R.id.theme_rv);
        OverScrollDecoratorHelper.setUpOverScroll(themeRecycler, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        zoomLayoutManager = new ZoomInLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        themeRecycler.setLayoutManager(zoomLayoutManager);
        // The default "0" matches the first theme in setupThemePicker, so a user who never saved a
        // theme starts on the default one.
        selectedTheme = Integer.parseInt(getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("sTheme", "0"));
        setupThemePicker(themeRecycler);

        Button negativeBtn = (Button) dialog.findViewById(R.id.btn_cancle);
        Button positiveBtn = (Button) dialog.findViewById(R.id.btn_ok);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme id is stored as text under sTheme. commit() after apply() writes
                // synchronously, so the value is on disk before reloadTheme runs. Pressing OK
                // without picking saves the stored theme the dialog opened with.
                SharedPreferences session = getSharedPreferences("appSession", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = session.edit();
                editor.putString("sTheme", String.valueOf(selectedTheme));
                editor.apply();
                editor.commit();
                // Reloading the theme comes after the save so the reload sees the new value.
                ThemeHelper.reloadTheme(MainActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
        // The window is centered and sized to full width and content height after show, so the
        // dialog layout does not keep the theme's default size.
        Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    List<ThemeItem> themeItems;
    ThemeSelectAdapter themeAdapter;

    /**
     * Fills the picker with four fixed themes whose ids "0" to "3" are the values saved under
     * "sTheme". The adapter gets this activity as its selection listener, plus the list it draws
     * into.
     */
    private void setupThemePicker(RecyclerView themeRecycler) {
        themeItems = new ArrayList<>();
        themeItems.add(new ThemeItem("0", "Default Theme", R.drawable.t_default_1));
        themeItems.add(new ThemeItem("1", "Black Theme", R.drawable.t_black_1));
        themeItems.add(new ThemeItem("2", "Red Theme", R.drawable.t_red_1));
        themeItems.add(new ThemeItem("3", "Green Theme", R.drawable.t_green_1));
        themeAdapter = new ThemeSelectAdapter(this, themeItems, this, themeRecycler);
        themeRecycler.setAdapter(themeAdapter);
    }

    /**
     * Only records the picked id; nothing is saved until OK in showThemeDialog. The id must parse
     * as a whole number, as the four ids in setupThemePicker do.
     */
    @Override
    public void onThemeSelected(String id, String name) {
        selectedTheme = Integer.parseInt(id);
    }

    /**
     * Builds the screen in a fixed order. It reads the session and normalises the gym selection,
     * wires the toolbar, drawer and slider, then calls applyPermissions("home"), which needs
     * gymMenuItem, appNameText, dashRecycler and the badge views already set. Last it fills tiles
     * from cache or starts a refresh, based on the launch intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks it up.
        ThemeHelper.applyTheme(this, "tool");
        setContentView(R.layout.a_main);
        Date today = new Date();
        // Same yyyy-MM-dd pattern that isBeforeDate parses, so the expiry comparison matches like
        // with like.
        todayDate = new SimpleDateFormat("yyyy-MM-dd").format(today);

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH); // month starts from 0
        SharedPreferences settings = getSharedPreferences("appSession", 0);
        String userId = settings.getString("userId", "");
        uniqueUsername = settings.getString("uniqe_username", "");
        String userName = settings.getString("userName", "");
        String userEmail = settings.getString("userEmail", "");
        String userAType = settings.getString("userAType", "");
        permissions = settings.getString("userPermission", "");
        baseUrl = settings.getString("userBaseUrl", "");
        gymUrl = settings.getString("userGymUrl", "");
        gymSubsId = settings.getString("gymSubsID", "");
        gymName = settings.getString("gymName", "");
        webBaseUrl = settings.getString("webBaseUrl", "");
        gymExpiry = settings.getString("gymExpiry", "");
        String isMulti = settings.getString("isMultipleAccess", "");
        cPassword = settings.getString("cPassword", "");

        gymMultiple = settings.getString("gymMultiple", "");
        // For multi-gym users the comma list of allowed gym ids is split and empty pieces are
        // dropped. For example ",12,15," gives the two ids "12" and "15".
        if (gymMultiple.equalsIgnoreCase("1")) {
            settings.getString("gymCount", "");
            gymIds = settings.getString("access_gymid", "");
            gymNames = settings.getString("access_gymName", "");
            selectedOrgId = settings.getString("selectedorgId", "");
            gymIdList = new ArrayList<>();
            String[] splited = gymIds.split(",");
            for (int k = 0; k < splited.length; k++) {
                if (!splited[k].equals("")) {
                    gymIdList.add(splited[k]);
                }
            }
            // A single allowed gym is treated as a normal single-gym session. Its name has the
            // commas stripped and its id becomes the selection. apply() updates the in-memory
            // preferences at once, so applyPermissions("home") later in onCreate reads these
            // values back into the fields.
            if (gymIdList.size() == 1) {
                SharedPreferences session = getSharedPreferences("appSession", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = session.edit();
                editor.putString("gymName", gymNames.replaceAll(",", "").trim());
                editor.putString("selectedorgId", gymIdList.get(0));
                editor.putString("isMultipleAccess", "0");
                editor.apply();
            } else if (gymIdList.size() > 1) {
                SharedPreferences session = getSharedPreferences("appSession", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = session.edit();
                // The containment test wraps the id in commas, so it needs gymIds to start and end
                // with a comma. With gymIds ",12,15," and selectedOrgId "12" the search for ",12,"
                // succeeds and the choice is kept. Any other value, including the empty one, falls
                // back to "All Gyms" with selectedorgId "all&org_ids=,12,15," and list position
                // "0".
                if (!gymIds.contains("," + selectedOrgId + ",")) {
                    editor.putString("gymName", "All Gyms");
                    editor.putString("selectedorgId", "all&org_ids=" + gymIds);
                    editor.putString("position", "0");
                }
                editor.putString("isMultipleAccess", "1");
                editor.apply();
            }
        } else {
            // Single-gym accounts carry no id list or selection, so the dashboard URL ends with an
            // empty org_id.
            gymIds = "";
            gymNames = "";
            selectedOrgId = "";
        }
        String Notified = settings.getString("Notified", "");
        // Expired when the stored expiry is on or before today. An empty or unparsable expiry
        // makes isBeforeDate return false, so the account counts as active.
        expiredFlag = isBeforeDate(gymExpiry, todayDate);
        // Storage permission is asked for at runtime only from Android 6 onward, where runtime
        // permissions exist; the answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkStoragePermission()) {
                checkStoragePermission();
            }
        }

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version name feeds the version item shown in the drawer.
        appVersion = pInfo.versionName;

        noInternetLayout = (LinearLayout) findViewById(R.id.internet_not);
        retryButton = (Button) findViewById(R.id.btn_retry);
        // Retry on the no-internet panel runs the full refresh: permissions first, then the
        // dashboard.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchUserPermissions(uniqueUsername);
            }
        });

        // Cached counts from the last successful dashboard load. The "0" defaults give zero tiles
        // on a first launch before any load.
        SharedPreferences dashPrefs = getSharedPreferences("appDash", 0);
        liveMembers = dashPrefs.getString("dlive_member", "0"); // getting String
        totalMembers = dashPrefs.getString("dtotal_member", "0"); // getting String
        expiredMembers = dashPrefs.getString("dexpired_member", "0"); // getting String
        expiring1to3 = dashPrefs.getString("dmem_exp_1_3", "0"); // getting String
        expiring4to7 = dashPrefs.getString("dmem_exp_4_7", "0"); // getting String
        expiring8to15 = dashPrefs.getString("dmem_exp_8_15", "0"); // getting String
        totalCollection = dashPrefs.getString("dtotal_collection", "0"); // getting String
        dueAmount = dashPrefs.getString("ddue_amount", "0"); // getting String
        dueReminder = dashPrefs.getString("ddue_amount_reminder", "0"); // getting String
        birthdays = dashPrefs.getString("dbirthdays", "0"); // getting String
        anniversaries = dashPrefs.getString("danniversarys", "0"); // getting String
        todayFollowup = dashPrefs.getString("dtodayfollowup", "0"); // getting String
        checkedIn = dashPrefs.getString("dcheckin", "0"); // getting String
        String totalTrainer = dashPrefs.getString("dtotal_trainer", "0"); // getting String
        collection7Days = dashPrefs.getString("d7d_collection", "0"); // getting String
        collectionMonth = dashPrefs.getString("dMt_collection", "0"); // getting String
        collectionYear = dashPrefs.getString("dYr_collection", "0"); // getting String
        totalEnquiry = dashPrefs.getString("dtotalenq", "0"); // getting String
        totalExpense = dashPrefs.getString("dtotalenxpense", "0"); // getting String
        creditMsg = dashPrefs.getString("dcrd_msg", "0"); // getting String
        leftMsg = dashPrefs.getString("dlft_msg", "0"); // getting String
        usedMsg = dashPrefs.getString("dusd_msg", "0"); // getting String
        waCreditMsg = dashPrefs.getString("dcrd_w_msg", "0"); // getting String
        waLeftMsg = dashPrefs.getString("dlft_w_msg", "0"); // getting String
        waUsedMsg = dashPrefs.getString("dusd_w_msg", "0"); // getting String
        sliderType = dashPrefs.getString("sliderType", "");

        CoordinatorLayout clayoutMain = (CoordinatorLayout) findViewById(R.id.clayoutMain);
        toolbar = findViewById(R.id.my_toolbar);
        // One asset font is loaded here and reused for the toolbar title and drawer header texts.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/montserratregular.otf");
        appNameText = findViewById(R.id.toolbar_appname);
        appNameText.setTypeface(typeface);
        appNameText.setText(gymName);
        appNameText.setSelected(true);
        setSupportActionBar(toolbar);
        logoutButton = findViewById(R.id.toolbar_logout);
        addMemberButton = findViewById(R.id.toolbar_addmember);
        smsBadgeLayout = (RelativeLayout) findViewById(R.id.toolbar_smsct);
        whatsappBadgeLayout = (RelativeLayout) findViewById(R.id.toolbar_whatsappct);
        smsBadgeText = (TextView) findViewById(R.id.cart_badgeno);
        whatsappBadgeText = (TextView) findViewById(R.id.whatsapp_badgeno);
        // Both message badges start hidden; the credit checks further down in onCreate, and later
        // loadDashboard, decide whether they show.
        smsBadgeLayout.setVisibility(View.GONE);
        whatsappBadgeLayout.setVisibility(View.GONE);
        rotateForward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotateBackward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);
        fabButton = (FloatingActionButton) findViewById(R.id.fabButton);
        // The gym switcher button stays hidden unless the drawer setup below finds more than one
        // gym.
        fabButton.hide();
        fabButton.bringToFront();
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleGymSwitcher();
            }
        });
        // Toolbar logout asks first, then clears the session through logoutWithMessage, which also
        // shows the toast.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.appcompat.app.AlertDialog.Builder logoutmsg = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this, R.style.MyDialogTheme);
                logoutmsg.setTitle("Confirm?");
                logoutmsg.setMessage("Are you sure you want to logout?");
                logoutmsg.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        logoutWithMessage("Logout successfully!");
                    }
                });
                logoutmsg.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                logoutmsg.setCancelable(false);
                logoutmsg.show();

            }
        });
        // Same expiry and single-organisation checks as the drawer's add-member item.
        addMemberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expiredFlag) {
                    showUpgradeDialog();
                } else if (selectedOrgId.contains("all")) {
                    Toast.makeText(MainActivity.this, "Pleases select an organisation to add a member", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getBaseContext(), AddMember.class);
                    startActivity(intent);
                }
            }
        });

        // Both badge sheets are blocked by expiry; otherwise they show the cached message counts.
        smsBadgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    showSmsSheet();
                }

            }
        });
        whatsappBadgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    showWhatsappSheet();
                }
            }
        });

        drawerLayout = findViewById(R.id.drawer_layout);

        // The toggle's own indicator is disabled; the toolbar gets its own arrow icon and click
        // handler further down in onCreate, which open and close the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(false);
        toggle.syncState();
        navigationView = findViewById(R.id.navigation_view);
        final Menu menu = navigationView.getMenu();
        navMenu = navigationView.getMenu();
        if (navigationView != null) {
            // The first child of the navigation view is its internal menu list; hiding its
            // scrollbar keeps the drawer clean while scrolling.
            NavigationMenuView navMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navMenuView != null) {
                navMenuView.setVerticalScrollBarEnabled(false);
            }
        }
        // Overscroll glow is turned off on every child of the navigation view.
        for (int i = 0; i < navigationView.getChildCount(); i++)
            navigationView.getChildAt(i).setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The version item shows the app version in gray text.
        MenuItem versionName = menu.findItem(R.id.nav_vname);
        SpannableString s = new SpannableString("GGMS Version (" + appVersion + ")");
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s.length(), 0);
        versionName.setTitle(s);
        MenuItem subscription = menu.findItem(R.id.nav_subscription);
        // The subscription item gets an extra action view layout beside its title.
        subscription.setActionView(R.layout.menu_new_layout);
        // Kept in a field because applyPermissions retitles it and fetchUserPermissions adds the
        // gym icon later. The icon and the switcher button appear only for multi-gym users with
        // more than one gym.
        gymMenuItem = menu.findItem(R.id.nav_managegym);
        gymMenuItem.setTitle(gymName);
        if (gymMultiple.equals("1")) {
            if (gymIdList.size() > 1) {
                gymMenuItem.setActionView(R.layout.menu_icongym);
                fabButton.show();
            }
        }
        View header = navigationView.getHeaderView(0);
        navNameText = (TextView) header.findViewById(R.id.username_nav);
        navEmailText = (TextView) header.findViewById(R.id.useremil_nav);
        navAvatar = (ImageView) header.findViewById(R.id.userimage_nav);
        TextView navIdText = (TextView) header.findViewById(R.id.tv_gymID_nav);
        navNameText.setTypeface(typeface);
        navEmailText.setTypeface(typeface);
        navIdText.setTypeface(typeface);
        navProfileRow = (RelativeLayout) header.findViewById(R.id.rluserProfile_nav);
        navNameText.setText(userName);
        navEmailText.setText(userEmail);
        navIdText.setText("GYM ID (" + gymSubsId + ")");
        LinearLayout llEp = (LinearLayout) header.findViewById(R.id.ll_editprofile);
        llEp.setOnClickListener(v -> {
            Intent i = new Intent(MainActivity.this, ProfileActivity.class);
            startActivity(i);

        });
        // The avatar is a round letter drawable built from the first character of the user name,
        // or of the gym name when the user name is empty.
        if (!userName.equals("")) {
            com.amulyakhare.textdrawable.TextDrawable drawable = com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(String.valueOf(userName.charAt(0)).toUpperCase(), 0);
            navAvatar.setImageDrawable(drawable);
        } else {
            com.amulyakhare.textdrawable.TextDrawable drawable = com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(String.valueOf(gymName.charAt(0)).toUpperCase(), 0);
            navAvatar.setImageDrawable(drawable);
        }
        // Tapping the profile row only closes the drawer; the edit-profile row set up just above
        // opens ProfileActivity.
        navProfileRow.setOnClickListener(v -> {
            DrawerLayout drawer1 = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer1.closeDrawer(Gravity.START);
        });

        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colors instead of a single tint.
        navigationView.setItemIconTintList(null);
        navMenu = navigationView.getMenu();
        drawerLabel = findViewById(R.id.label);
        contentView = findViewById(R.id.content);
        toolbar.setNavigationIcon(new androidx.appcompat.graphics.drawable.DrawerArrowDrawable(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else {
                    drawerLayout.openDrawer(navigationView);
                }
            }
        });
        // With a transparent scrim the content is not darkened; the slide listener scales it and
        // moves it aside instead.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                drawerLabel.setVisibility(slideOffset > 0 ? View.VISIBLE : View.GONE);
                // shrink and shift the content as the drawer slides open
                final float scaleFactor = 0.9f;
                // At a fully open drawer, slideOffset 1 gives offset 0.1 and scale 0.9. With a
                // drawer width of 300 and a content width of 1000, xOffset is 300 and xOffsetDiff
                // is 50. Scaling about the center moves the left edge 50 inward, so a translation
                // of 250 puts it at the drawer's edge.
                float offset = slideOffset * (1 - scaleFactor);
                contentView.setScaleX(1 - offset);
                contentView.setScaleY(1 - offset);
                float xOffset = drawerView.getWidth() * slideOffset;
                float xOffsetDiff = contentView.getWidth() * offset / 2;
                float xTranslation = xOffset - xOffsetDiff;
                contentView.setTranslationX(xTranslation);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLabel.setVisibility(View.GONE);
            }
        });

        topSlider = (SliderLayout) findViewById(R.id.top_slider);
        sliderSettingsButton = (ImageView) findViewById(R.id.iv_slidersetting);
        // The slider is loaded with the sliderType cached in "appDash", which decides which part
        // of the server list is shown.
        loadSliderImages(sliderType);
        sliderSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expiredFlag) {
                    showUpgradeDialog();
                } else {
                    Intent i = new Intent(getBaseContext(), AManageSlider.class);
                    startActivity(i);
                }
            }
        });
        dashLayout = (LinearLayout) findViewById(R.id.lldash);
        progressBar = (ProgressBar) findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        dashRecycler = findViewById(R.id.rv_dash);
        // Three columns for a user with the home permission. Without it the only tile is the
        // single "No Access" one, so one column is used.
        if (permissions.contains(",home,")) {
            dashRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            dashRecycler.setLayoutManager(new GridLayoutManager(this, 1));

        }
        // A non-empty type refreshes the fields and menu visibility only. It does not load the
        // dashboard or recheck expiry, which happen only for "".
        applyPermissions("home");
        if (isOnline()) {
            // Online launch routes: no extras builds tiles from the cached counts. "splesh" runs a
            // full refresh. "subscription" shows the passed message and refreshes after Ok. Any
            // other act uses the cache.
            if (getIntent().getExtras() == null) {
                buildDashboardItems();
            } else {
                Intent intent = getIntent();
                String act = intent.getStringExtra("act");
                if (act.equalsIgnoreCase("splesh")) {
                    fetchUserPermissions(uniqueUsername);
                } else if (act.equals("subscription")) {
                    String msg = intent.getStringExtra("msg");
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyDialogTheme);
                    builder.setCancelable(false);
                    builder.setMessage(msg);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            fetchUserPermissions(uniqueUsername);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {

                    buildDashboardItems();
                }

            }
        }

        // The SMS badge shows only with a non-zero credit, which overrides the sms_master
        // visibility applyPermissions just set. A left count above 999 is shortened with
        // DashboardAdapter.formatCount; smaller counts show as stored.
        if (!creditMsg.equals("") && Double.parseDouble(creditMsg) != 0) {
            smsBadgeLayout.setVisibility(View.VISIBLE);
            if (!leftMsg.equals("") && Double.parseDouble(leftMsg) != 0) {
                smsBadgeText.setVisibility(View.VISIBLE);
                if (Double.parseDouble(leftMsg) > 999) {
                    String value = DashboardAdapter.formatCount(Long.parseLong(leftMsg));
                    smsBadgeText.setText(value);
                } else {
                    smsBadgeText.setText(leftMsg);
                }
            }
        } else {
            smsBadgeLayout.setVisibility(View.GONE);
            smsBadgeText.setVisibility(View.GONE);
        }

        // Same rule for WhatsApp credits: no badge at zero credit, and the count is shortened
        // above 999.
        if (!waCreditMsg.equals("") && Double.parseDouble(waCreditMsg) != 0) {
            whatsappBadgeLayout.setVisibility(View.VISIBLE);
            if (!waLeftMsg.equals("") && Double.parseDouble(waLeftMsg) != 0) {
                whatsappBadgeText.setVisibility(View.VISIBLE);
                if (Double.parseDouble(waLeftMsg) > 999) {
                    String value = DashboardAdapter.formatCount(Long.parseLong(waLeftMsg));
                    whatsappBadgeText.setText(value);
                } else {
                    whatsappBadgeText.setText(waLeftMsg);
                }
            }
        } else {
            whatsappBadgeLayout.setVisibility(View.GONE);
            whatsappBadgeText.setVisibility(View.GONE);
        }

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);

        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        // The pull spinner is stopped at once; progress then shows through the progress bar that
        // loadDashboard turns on.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchUserPermissions(uniqueUsername);
                swipeRefresh.setRefreshing(false);
            }
        });
        // The repeating reminder alarm is set only for a loaded session whose permissions include
        // both home and today_event.
        if (!baseUrl.equals("") && !permissions.equals("")) {
            if (permissions.contains(",home,")) {
                if (permissions.contains(",today_event,")) {
                    scheduleAlarm();
                }
            }
        }

        // Offline, the no-internet panel with its retry button replaces the content and the gym
        // switcher button is hidden.
        if (!isOnline()) {
            noInternetLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            fabButton.hide();
        } else {
            noInternetLayout.setVisibility(View.GONE);
        }
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nested_view);
        // Scrolling down hides the gym switcher button and scrolling up shows it again, but only
        // while scrollCount is above one.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollCount > 1) {
                    if (scrollY > oldScrollY) {
                        fabButton.hide();
                    } else {
                        fabButton.show();
                    }
                }
            }
        });

    }

    /**
     * Returns true when storage writing is already granted. Otherwise it asks for it with request
     * code 30 and returns false; onRequestPermissionsResult matches the reply on the same code.
     */
    private boolean checkStoragePermission() {
        int write = androidx.core.content.ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (write != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            androidx.core.app.ActivityCompat.requestPermissions(MainActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 30);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Enables the alarm receiver component, with DONT_KILL_APP so the app keeps running. The
        // enabled state is stored by the package manager, not tied to this activity.
        ComponentName receiver = new ComponentName(this, AlarmReceiver.class);
        PackageManager pm = this.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        super.onDestroy();
    }

    /**
     * Reports whether the active network is connected. With no active network getActiveNetworkInfo
     * returns null, which counts as offline.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }


    /**
     * Replaces any earlier alarm with one that fires AlarmReceiver every 4 hours, 14,400,000 ms.
     * The first trigger is set to 02:00 local time today; if that time has passed, AlarmManager
     * fires the alarm right away and then keeps the interval.
     */
    private void scheduleAlarm() {
        // One request code for every call, so the cancel below removes the alarm an earlier
        // launch set.
        int notificationId = 0;
        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // cancel matches on the request code, which every launch shares.
        alarmManager.cancel(pendingIntent);
        Calendar calendar = Calendar.getInstance();
        int hour = 2;
        int minute = 0;
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        long firstNotification = calendar.getTimeInMillis();
        // repeat every 4 hours
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstNotification, 4 * 60 * 60 *
                1000, pendingIntent);
    }

    /**
     * Returns true when givenDate is on or before endDate, both in yyyy-MM-dd form. Equal dates
     * count, so an expiry equal to today already sets expiredFlag. An empty endDate or an
     * unparsable date gives false, so the account is treated as not expired.
     */
    private boolean isBeforeDate(final String givenDate, final String endDate) {
        if (endDate.equals("")) {
            return false;
        }
        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
        try {

            Date date1 = dates.parse(givenDate);
            Date date2 = dates.parse(endDate);
            // Both dates parse to midnight in the same zone, so equals holds exactly when the
            // calendar days match.
            return date1.before(date2) || date1.equals(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows a dialog that cannot be dismissed by touching outside: the upgrade message with help
     * numbers in blue, a cancel button and a call button. It is built anew on every blocked tap,
     * so quick repeated taps can stack several dialogs.
     */
    private void showUpgradeDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.dialog_upgrade);
        dialog.setCancelable(false);
        TextView lodeoutMsg = (TextView) dialog.findViewById(R.id.header);
        TextView logout_msg_detail = (TextView) dialog.findViewById(R.id.header1);
        TextView logout_msg_detail1 = (TextView) dialog.findViewById(R.id.header3);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/montserratregular.otf");
        lodeoutMsg.setTypeface(typeface);
        logout_msg_detail.setTypeface(typeface);
        logout_msg_detail1.setTypeface(typeface);
        String msg = "For Any Help Call Us on +91-5550000001, +91-5550000002";
        SpannableStringBuilder mainString = new SpannableStringBuilder(msg);
        // Each pattern is the literal number text as it appears in msg, so its match gives the
        // span range to color.
        Pattern phnpattern = Pattern.compile("91-5550000001", Pattern.CASE_INSENSITIVE);
        Pattern phnpattern2 = Pattern.compile("91-5550000002", Pattern.CASE_INSENSITIVE);

        Matcher phnmatcher = phnpattern.matcher(msg);
        Matcher phnmatcher2 = phnpattern2.matcher(msg);
        // Each match is colored blue; with fixed text every pattern matches once.
        while (phnmatcher.find()) {
            mainString.setSpan(new ForegroundColorSpan(Color.rgb(0, 0, 255)), phnmatcher.start(), phnmatcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        while (phnmatcher2.find()) {
            mainString.setSpan(new ForegroundColorSpan(Color.rgb(0, 0, 255)), phnmatcher2.start(), phnmatcher2.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        logout_msg_detail1.setText(mainString);
        Button dialogButton = (Button) dialog.findViewById(R.id.btn_cancle);
        Button exitBtn = (Button) dialog.findViewById(R.id.btn_ok);
        dialogButton.setTypeface(typeface);
        exitBtn.setTypeface(typeface);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Call opens the dial handler with the first help number through a tel URI.
                Intent dialIntent = new Intent(Intent.ACTION_VIEW);
                dialIntent.setData(Uri.parse("tel:+91-5550000001"));
                startActivity(dialIntent);
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    MenuItem gymMenuItem;

    /**
     * Opening rotates the button forward and shows the gym sheet. Closing here only animates back,
     * because the sheet's own cancel paths dismiss it and reset gymSheetOpen.
     */
    public void toggleGymSwitcher() {
        if (gymSheetOpen) {
            fabButton.startAnimation(rotateBackward);
            gymSheetOpen = false;
        } else {
            fabButton.startAnimation(rotateForward);
            gymSheetOpen = true;
            showGymSwitcher();
        }
    }

    /**
     * Inflates a new bottom sheet each time and has GymListAdapter load the gym list into it,
     * passing the sheet's progress bar and the "main" tag.
     */
    private void showGymSwitcher() {

        View sheetView = getLayoutInflater().inflate(R.layout.btm_gym_switcher, null);
        gymRecycler = sheetView.findViewById(R.id.rv_library);
        ProgressBar progressBargs = sheetView.findViewById(R.id.pbar);
        Button buttonCancels = sheetView.findViewById(R.id.button_cancel);

        TextView tvheader = sheetView.findViewById(R.id.tv_header);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/montserratregular.otf");
        tvheader.setTypeface(typeface);
        LinearLayoutManager gymSwitchLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        gymRecycler.setLayoutManager(gymSwitchLayoutManager);
        GymListAdapter adapter = new GymListAdapter(this);
        adapter.loadGyms(progressBargs, gymRecycler, "main", "", null);
        // dismiss() does not fire the cancel listener, so the button resets the animation and
        // state itself.
        buttonCancels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gymSheet.dismiss();
                fabButton.startAnimation(rotateBackward);
                gymSheetOpen = false;

            }
        });
        gymSheet = new BottomSheetDialog(MainActivity.this);
        gymSheet.setContentView(sheetView);
        gymSheet.setCancelable(true);
        // A back press or a tap outside cancels the sheet; this listener then turns the button
        // back and clears the open state.
        gymSheet.setOnCancelListener(dialog -> {
            fabButton.startAnimation(rotateBackward);
            gymSheetOpen = false;
        });
        gymSheet.show();
    }

    /**
     * Shows credit, left and used SMS counts, read fresh from "appDash" so the sheet matches the
     * last dashboard load. Viewing the log needs the sms_history permission.
     */
    private void showSmsSheet() {
        View sheetView = this.getLayoutInflater().inflate(R.layout.bottomsheet_smsct, null);
        smsCreditText = (TextView) sheetView.findViewById(R.id.tv_creditmsg);
        smsLeftText = (TextView) sheetView.findViewById(R.id.tv_leftmsg);
        smsUsedText = (TextView) sheetView.findViewById(R.id.tv_usedmsg);
        SharedPreferences dashPrefs = getSharedPreferences("appDash", 0);
        creditMsg = dashPrefs.getString("dcrd_msg", "0"); // getting String
        leftMsg = dashPrefs.getString("dlft_msg", "0"); // getting String
        usedMsg = dashPrefs.getString("dusd_msg", "0"); // getting String
        smsCreditText.setText(creditMsg);
        smsLeftText.setText(leftMsg);
        smsUsedText.setText(usedMsg);
        View logBtn = sheetView.findViewById(R.id.button_viewLog);
        View okBtn = sheetView.findViewById(R.id.button_ok);
        logBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissions.contains(",sms_history,")) {
                    messageSheet.dismiss();
                    Intent intent = new Intent(getBaseContext(), SmsHistory.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.perm_req), Toast.LENGTH_SHORT).show();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageSheet.dismiss();
            }
        });
        // Both sheets share this field, which holds the last sheet opened; the button handlers
        // dismiss it through the field.
        messageSheet = new BottomSheetDialog(this);
        messageSheet.setContentView(sheetView);
        messageSheet.show();
    }

    /**
     * WhatsApp version of the message sheet. Its log button also checks sms_history and opens the
     * WhatsApp log.
     */
    private void showWhatsappSheet() {
        View sheetView = this.getLayoutInflater().inflate(R.layout.bottomsheet_whatsappct, null);
        waCreditText = (TextView) sheetView.findViewById(R.id.tv_w_creditmsg);
        waLeftText = (TextView) sheetView.findViewById(R.id.tv_w_leftmsg);
        waUsedText = (TextView) sheetView.findViewById(R.id.tv_w_usedmsg);
        SharedPreferences dashPrefs = getSharedPreferences("appDash", 0);
        waCreditMsg = dashPrefs.getString("dcrd_w_msg", "0"); // getting String
        waLeftMsg = dashPrefs.getString("dlft_w_msg", "0"); // getting String
        waUsedMsg = dashPrefs.getString("dusd_w_msg", "0"); // getting String
        waCreditText.setText(waCreditMsg);
        waLeftText.setText(waLeftMsg);
        waUsedText.setText(waUsedMsg);
        View logBtn = sheetView.findViewById(R.id.button_viewLog);
        View okBtn = sheetView.findViewById(R.id.button_ok);
        logBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissions.contains(",sms_history,")) {
                    messageSheet.dismiss();
                    Intent intent = new Intent(getBaseContext(), WhatsAppLog.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.perm_req), Toast.LENGTH_SHORT).show();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageSheet.dismiss();
            }
        });
        messageSheet = new BottomSheetDialog(this);
        messageSheet.setContentView(sheetView);
        messageSheet.show();
    }

    /**
     * Re-reads the whole session into the fields, then sets visibility for the toolbar buttons and
     * each drawer item or group from the permission string. Every test looks for a token wrapped
     * in commas, so the stored string must start and end with a comma. For example ",home,report,"
     * matches ",home,", while "home,report" matches nothing.
     */
    private void applyPermissions(String type) {
        SharedPreferences settings = getSharedPreferences("appSession", 0);
        String userId = settings.getString("userId", "");
        uniqueUsername = settings.getString("uniqe_username", "");
        String userName = settings.getString("userName", "");
        String userEmail = settings.getString("userEmail", "");
        String userAType = settings.getString("userAType", "");
        permissions = settings.getString("userPermission", "");
        baseUrl = settings.getString("userBaseUrl", "");
        gymUrl = settings.getString("userGymUrl", "");
        gymSubsId = settings.getString("gymSubsID", "");
        gymName = settings.getString("gymName", "");
        webBaseUrl = settings.getString("webBaseUrl", "");
        gymExpiry = settings.getString("gymExpiry", "");
        gymMultiple = settings.getString("gymMultiple", "");
        settings.getString("gymCount", "");
        gymIds = settings.getString("access_gymid", "");
        gymNames = settings.getString("access_gymName", "");
        selectedOrgId = settings.getString("selectedorgId", "");
        String isMulti = settings.getString("isMultipleAccess", "");

        // Relies on onCreate having set gymMenuItem and appNameText before its first call here.
        gymMenuItem.setTitle(gymName);
        appNameText.setText(gymName);
        if (permissions.contains(",home,")) {
            dashRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            dashRecycler.setLayoutManager(new GridLayoutManager(this, 1));
        }
        if (permissions.contains(",edit_slider,")) {
            sliderSettingsButton.setVisibility(View.VISIBLE);
        } else {
            sliderSettingsButton.setVisibility(View.GONE);
        }
        if (permissions.contains(",add_member,")) {
            addMemberButton.setVisibility(View.VISIBLE);
        } else {
            addMemberButton.setVisibility(View.GONE);
        }
        // Shows both badges for sms_master. The credit checks in onCreate and loadDashboard can
        // hide them again when the credit is zero.
        if (permissions.contains(",sms_master,")) {
            smsBadgeLayout.setVisibility(View.VISIBLE);
            whatsappBadgeLayout.setVisibility(View.VISIBLE);
        } else {
            smsBadgeLayout.setVisibility(View.GONE);
            whatsappBadgeLayout.setVisibility(View.GONE);
        }
        if (permissions.contains(",org_details,")) {
            navMenu.findItem(R.id.nav_orgDetails).setVisible(true);
        } else {
            navMenu.findItem(R.id.nav_orgDetails).setVisible(false);
        }
        if (permissions.contains(",subscription,")) {
            navMenu.findItem(R.id.nav_subscription).setVisible(true);
        } else {
            navMenu.findItem(R.id.nav_subscription).setVisible(false);
        }
        if (permissions.contains(",manage_user,")) {
            navMenu.findItem(R.id.nav_usermgt).setVisible(true);
        } else {
            navMenu.findItem(R.id.nav_usermgt).setVisible(false);
        }
        if (permissions.contains(",manage_plan,")) {
            navMenu.findItem(R.id.nav_planmgt).setVisible(true);
        } else {
            navMenu.findItem(R.id.nav_planmgt).setVisible(false);
        }
        if (permissions.contains(",user_log,")) {
            navMenu.findItem(R.id.nav_userlog).setVisible(true);
        } else {
            navMenu.findItem(R.id.nav_userlog).setVisible(false);
        }
        // Freebies is offered only when the package name contains a fixed word, and then only with
        // the freebies permission; every other build hides it.
        if (getPackageName().contains("olympia")) {
            if (permissions.contains(",freebies,")) {
                navMenu.findItem(R.id.nav_freebies).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_freebies).setVisible(false);
            }
        } else {
            navMenu.findItem(R.id.nav_freebies).setVisible(false);
        }
        if (permissions.contains(",manage_role,")) {
            navMenu.findItem(R.id.nav_role).setVisible(true);
        } else {
            navMenu.findItem(R.id.nav_role).setVisible(false);
        }
        if (permissions.contains(",qr_code,")) {
            navMenu.findItem(R.id.nav_genQr).setVisible(true);
        } else {
            navMenu.findItem(R.id.nav_genQr).setVisible(false);
        }
        if (permissions.contains(",manage_tax,")) {
            navMenu.findItem(R.id.nav_taxmgt).setVisible(true);
        } else {
            navMenu.findItem(R.id.nav_taxmgt).setVisible(false);
        }
        if (permissions.contains(",manage_batch,")) {
            navMenu.findItem(R.id.nav_batchmgt).setVisible(true);
        } else {
            navMenu.findItem(R.id.nav_batchmgt).setVisible(false);
        }

        if (permissions.contains(",manage_customer_cate,")) {
            navMenu.findItem(R.id.nav_cust).setVisible(true);
        } else {
            navMenu.findItem(R.id.nav_cust).setVisible(false);
        }
        if (permissions.contains(",manage_workout_cate,")) {
            navMenu.findItem(R.id.nav_execat).setVisible(true);
        } else {
            navMenu.findItem(R.id.nav_execat).setVisible(false);
        }
        if (permissions.contains(",manage_inquiry_type,")) {
            navMenu.findItem(R.id.nav_enqtype).setVisible(true);
        } else {
            navMenu.findItem(R.id.nav_enqtype).setVisible(false);
        }
        // Whole menu groups are toggled by one permission each: enquiries, expenses, class
        // scheduling and measurements.
        if (permissions.contains(",manage_enquiry,")) {
            navMenu.setGroupVisible(R.id.group_enq, true);
        } else {
            navMenu.setGroupVisible(R.id.group_enq, false);

        }
        if (permissions.contains(",view_exp,")) {
            navMenu.setGroupVisible(R.id.gp_expense, true);
        } else {
            navMenu.setGroupVisible(R.id.gp_expense, false);

        }
        if (permissions.contains(",manage_scheduling,")) {
            navMenu.setGroupVisible(R.id.group_class, true);
        } else {
            navMenu.setGroupVisible(R.id.group_class, false);

        }
        if (permissions.contains(",manage_invoice,")) {
            navMenu.findItem(R.id.nav_mgmtinv).setVisible(true);
        } else {
            navMenu.findItem(R.id.nav_mgmtinv).setVisible(false);
        }
        if (permissions.contains(",manage_receipt,")) {
            navMenu.findItem(R.id.nav_mgmtrecpt).setVisible(true);
        } else {
            navMenu.findItem(R.id.nav_mgmtrecpt).setVisible(false);
        }
        if (permissions.contains(",view_managemeasur,")) {
            navMenu.setGroupVisible(R.id.group_measure, true);
        } else {
            navMenu.setGroupVisible(R.id.group_measure, false);

        }
        if (permissions.contains(",freez_req,")) {
            navMenu.findItem(R.id.nav_freezreq).setVisible(true);
        } else {
            navMenu.findItem(R.id.nav_freezreq).setVisible(false);
        }
        // Grouped sections show the group when any child permission is present, then show or hide
        // each child on its own permission. Without any of them the whole group is hidden.
        if (permissions.contains(",add_member,") || permissions.contains(",membership,")) {
            navMenu.setGroupVisible(R.id.group_membership, true);
            if (permissions.contains(",add_member,")) {
                navMenu.findItem(R.id.nav_memberadd).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_memberadd).setVisible(false);
            }
            if (permissions.contains(",membership,")) {
                navMenu.findItem(R.id.nav_membermgt).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_membermgt).setVisible(false);
            }
        } else {
            navMenu.setGroupVisible(R.id.group_membership, false);
        }
        if (permissions.contains(",sms_template,") || permissions.contains(",sms_history,")) {
            navMenu.setGroupVisible(R.id.group_sms, true);
            if (permissions.contains(",sms_template,")) {
                navMenu.findItem(R.id.nav_smstemplate).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_smstemplate).setVisible(false);
            }
            if (permissions.contains(",sms_history,")) {
                navMenu.findItem(R.id.nav_smshistory).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_smshistory).setVisible(false);
            }
        } else {
            navMenu.setGroupVisible(R.id.group_sms, false);
        }

        if (permissions.contains(",view_diet,") || permissions.contains(",view_assdiet,")) {
            navMenu.setGroupVisible(R.id.group_diet, true);
            if (permissions.contains(",view_diet,")) {
                navMenu.findItem(R.id.nav_dietmgt).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_dietmgt).setVisible(false);
            }
            if (permissions.contains(",view_assdiet,")) {
                navMenu.findItem(R.id.nav_assigndiet).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_assigndiet).setVisible(false);
            }
        } else {
            navMenu.setGroupVisible(R.id.group_diet, false);
        }

        if (permissions.contains(",view_workout,") || permissions.contains(",view_assworkout,")) {
            navMenu.setGroupVisible(R.id.group_exercise, true);
            if (permissions.contains(",view_workout,")) {
                navMenu.findItem(R.id.nav_excercisemgt).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_excercisemgt).setVisible(false);
            }
            if (permissions.contains(",view_assworkout,")) {
                navMenu.findItem(R.id.nav_assignexcersice).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_assignexcersice).setVisible(false);
            }
        } else {
            navMenu.setGroupVisible(R.id.group_exercise, false);
        }

        // Attendance needs any of three permissions: viewing all attendance, adding attendance, or
        // self attendance.
        if (permissions.contains(",view_allattendance,") || permissions.contains(",add_mattendance,") || permissions.contains((",self_attend,"))) {
            navMenu.setGroupVisible(R.id.group_attendance, true);
            if (permissions.contains(",view_allattendance,")) {
                navMenu.findItem(R.id.nav_viewAttandance).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_viewAttandance).setVisible(false);
            }
            if (permissions.contains(",add_mattendance,")) {
                navMenu.findItem(R.id.nav_addAttandance).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_addAttandance).setVisible(false);
            }
            if (permissions.contains(",self_attend,")) {
                navMenu.findItem(R.id.nav_selfAtt).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_selfAtt).setVisible(false);
            }
        } else {
            navMenu.setGroupVisible(R.id.group_attendance, false);
        }

        // The report group appears with any one of the listed report permissions, then each report
        // item checks its own token.
        if (permissions.contains(",report,") || permissions.contains(",all_memberereport,") || permissions.contains(",mem_trans,") || permissions.contains(",today_event,") ||
                permissions.contains(",collection_report,") ||
                permissions.contains(",join_member,") || permissions.contains(",tax_report,") || permissions.contains(",referred_report,")
                || permissions.contains(",promo_events,") || permissions.contains(",trainer_ptreport,") || permissions.contains(",plan_report,") || permissions.contains(",batch_report,")) {
            navMenu.setGroupVisible(R.id.group_report, true);
            if (permissions.contains(",all_memberereport,")) {
                navMenu.findItem(R.id.nav_export_mem_data).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_export_mem_data).setVisible(false);
            }
            if (permissions.contains(",mem_trans,")) {
                navMenu.findItem(R.id.nav_mem_trans).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_mem_trans).setVisible(false);
            }
            if (permissions.contains(",today_event,")) {
                navMenu.findItem(R.id.nav_tdy_event).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_tdy_event).setVisible(false);
            }
            if (permissions.contains(",collection_report,")) {
                navMenu.findItem(R.id.nav_graph).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_graph).setVisible(false);
            }

            // The profit and loss item uses the same collection_report token as the collection
            // graph.
            if (permissions.contains(",collection_report,")) {
                navMenu.findItem(R.id.nav_pl).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_pl).setVisible(false);
            }

            if (permissions.contains(",join_member,")) {
                navMenu.findItem(R.id.nav_jn_member).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_jn_member).setVisible(false);
            }

            if (permissions.contains(",tax_report,")) {
                navMenu.findItem(R.id.nav_tax_report).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_tax_report).setVisible(false);
            }
            if (permissions.contains(",referred_report,")) {
                navMenu.findItem(R.id.nav_mem_referred).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_mem_referred).setVisible(false);
            }
            if (permissions.contains(",promo_events,")) {
                navMenu.findItem(R.id.nav_pro_event).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_pro_event).setVisible(false);
            }
            if (permissions.contains(",trainer_ptreport,")) {
                navMenu.findItem(R.id.nav_pt_trainer).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_pt_trainer).setVisible(false);
            }
            if (permissions.contains(",plan_report,")) {
                navMenu.findItem(R.id.nav_plan_report).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_plan_report).setVisible(false);
            }
            if (permissions.contains(",batch_report,")) {
                navMenu.findItem(R.id.nav_batch_report).setVisible(true);
            } else {
                navMenu.findItem(R.id.nav_batch_report).setVisible(false);
            }
        } else {
            navMenu.setGroupVisible(R.id.group_report, false);
        }
        // The website item appears only when the session has a website base URL.
        if (webBaseUrl.equals("")) {
            navMenu.findItem(R.id.nav_website).setVisible(false);
        } else {
            navMenu.findItem(R.id.nav_website).setVisible(true);
        }
        // Only the full refresh path ("") loads the dashboard and recomputes expiry from the
        // just-rewritten session, showing the upgrade dialog when it has passed.
        if (type.equals("")) {
            loadDashboard();
            expiredFlag = isBeforeDate(gymExpiry, todayDate);
            if (expiredFlag) {
                showUpgradeDialog();
            }
        }
    }

    /**
     * Hides the tiles and shows the progress bar, then sends a POST (method 1) with all parameters
     * in the URL. The listener caches the counts in "appDash", rebuilds the tiles and updates the
     * badges. Each field is read with getString, so any missing key throws JSONException; the
     * catch only logs it, leaving the old tiles visible.
     */
    private void loadDashboard() {
        noInternetLayout.setVisibility(View.GONE);
        dashLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // With all gyms selected, for gym id G, the URL ends "gymid=G&org_id=all&org_ids=,12,15,",
        // so the all form becomes two query parameters.
        String url = baseUrl + "/dashboard.php?gymid=" + gymSubsId + "&org_id=" + selectedOrgId;

        StringRequest stringRequest = new StringRequest(1 /* POST */, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is cleared and the layout shown before parsing, so a parse
                        // failure still leaves the old tiles in view.
                        progressBar.setVisibility(View.GONE);
                        dashLayout.setVisibility(View.VISIBLE);
                        ResponseParser responseParser = new ResponseParser(response);
                        JSONObject jsonObject = responseParser.parse();
                        try {
                            if (jsonObject.getString("error").equals("false")) {
                                String liveMember = jsonObject.getString("live_member");
                                String totalMember = jsonObject.getString("total_member");
                                String expiredMember = jsonObject.getString("expired_member");
                                String exp1_3 = jsonObject.getString("mem_exp_1_3");
                                String exp4_7 = jsonObject.getString("mem_exp_4_7");
                                String exp8_15 = jsonObject.getString("mem_exp_8_15");
                                String totalCollection = jsonObject.getString("total_collection");
                                String dueAmount = jsonObject.getString("due_amount");
                                String dueAmountReminder = jsonObject.getString("due_amount_reminder");
                                String birthdays = jsonObject.getString("birthdays");
                                String annyversary = jsonObject.getString("anniversarys");
                                String todayFollowup = jsonObject.getString("followup");
                                String checkedIn = jsonObject.getString("checkin");
                                String totalApackage = jsonObject.getString("member_vip");
                                String totalPt = jsonObject.getString("member_pt");
                                String totalGroup = jsonObject.getString("member_groupx");
                                String totalPtExp = jsonObject.getString("pt_expired");
                                String totalGroupExp = jsonObject.getString("group_expired");
                                String totalTrainer = jsonObject.getString("trainer");
                                String totalCollectionWeek = jsonObject.getString("mem_col_7day");
                                String totalCollectionMonth = jsonObject.getString("mem_col_month");
                                String totalCollectionYear = jsonObject.getString("mem_col_year");
                                String totalEnquiry = jsonObject.getString("total_enquiry");
                                String totalExpense = jsonObject.getString("total_expense");
                                String Credit_Message = jsonObject.getString("Credit_Message");
                                String Left_Message = jsonObject.getString("Left_Message");
                                String Used_Message = jsonObject.getString("Used_Message");
                                String WCredit_Message = jsonObject.getString("WCredit_Message");
                                String WLeaft_Message = jsonObject.getString("WLeft_Message");
                                String WUsed_Message = jsonObject.getString("WUsed_Message");
                                // A new expiry is taken only while the account is not already
                                // expired, and only a value containing "-". It is stored in the
                                // session and checked at once, showing the upgrade dialog if it
                                // has passed.
                                if (!expiredFlag) {
                                    if (jsonObject.has("expiry_date")) {
                                        if (jsonObject.getString("expiry_date").contains("-")) {
                                            SharedPreferences settings = getSharedPreferences("appSession", 0);
                                            SharedPreferences.Editor editor1 = settings.edit();
                                            editor1.putString("gymExpiry", jsonObject.getString("expiry_date"));
                                            editor1.apply();
                                            expiredFlag = isBeforeDate(jsonObject.getString("expiry_date"), todayDate);
                                            if (expiredFlag) {
                                                showUpgradeDialog();
                                            }
                                        }
                                    }
                                }
                                // Counts are cached so the next launch without extras can draw
                                // tiles at once through buildDashboardItems.
                                SharedPreferences settings = getSharedPreferences("appDash", 0);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("dlive_member", liveMember);
                                editor.putString("dtotal_member", totalMember);
                                editor.putString("dexpired_member", expiredMember);
                                editor.putString("dmem_exp_1_3", exp1_3);
                                editor.putString("dmem_exp_4_7", exp4_7);
                                editor.putString("dmem_exp_8_15", exp8_15);
                                editor.putString("dtotal_collection", totalCollection);
                                editor.putString("ddue_amount", dueAmount);
                                editor.putString("ddue_amount_reminder", dueAmountReminder);
                                editor.putString("dbirthdays", birthdays);
                                editor.putString("danniversarys", annyversary);
                                editor.putString("dtodayfollowup", todayFollowup);
                                editor.putString("dcheckin", checkedIn);
                                editor.putString("dtotal_trainer", totalTrainer);
                                editor.putString("d7d_collection", totalCollectionWeek);
                                editor.putString("dMt_collection", totalCollectionMonth);
                                editor.putString("dYr_collection", totalCollectionYear);
                                editor.putString("dtotalenq", totalEnquiry);
                                editor.putString("dtotalenxpense", totalExpense);
                                editor.putString("left_org", jsonObject.getString("Left_org"));
                                // A message count is cached only when it is not "" or "null", so a
                                // missing value keeps the previous count.
                                if (!Credit_Message.equals("") && !Credit_Message.equals("null")) {
                                    editor.putString("dcrd_msg", Credit_Message);
                                }
                                if (!Left_Message.equals("") && !Left_Message.equals("null")) {
                                    editor.putString("dlft_msg", Left_Message);
                                }
                                if (!Used_Message.equals("") && !Used_Message.equals("null")) {
                                    editor.putString("dusd_msg", Used_Message);
                                }
                                if (!WCredit_Message.equals("") && !WCredit_Message.equals("null")) {
                                    editor.putString("dcrd_w_msg", WCredit_Message);
                                }
                                if (!WLeaft_Message.equals("") && !WLeaft_Message.equals("null")) {
                                    editor.putString("dlft_w_msg", WLeaft_Message);
                                }
                                if (!WUsed_Message.equals("") && !WUsed_Message.equals("null")) {
                                    editor.putString("dusd_w_msg", WUsed_Message);
                                }
                                editor.apply();
                                // commit() after apply() writes the file synchronously before the
                                // tiles are rebuilt.
                                editor.commit();
                                // Tile order and ids must match buildDashboardItems. Denied counts
                                // become "99" tiles showing "NA", and one 7day_expired token gates
                                // all three expiring tiles.
                                dashItems = new ArrayList<>();
                                if (permissions.contains(",home,")) {
                                    if (permissions.contains(",live_mem,")) {
                                        dashItems.add(new DashboardItem("1", R.drawable.users, "Live Members", liveMember));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Live Members", "NA"));
                                    }
                                    if (permissions.contains(",total_member,")) {
                                        dashItems.add(new DashboardItem("2", R.drawable.dash_members, "Total Members", totalMember));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Total Members", "NA"));
                                    }
                                    if (permissions.contains(",t_expired,")) {
                                        dashItems.add(new DashboardItem("3", R.drawable.dash_members, "Expired Members", expiredMember));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Expired Members", "NA"));
                                    }

                                    if (permissions.contains(",7day_expired,")) {
                                        dashItems.add(new DashboardItem("4", R.drawable.users, "Expiring (1-3 Days)", exp1_3));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Expiring (1-3 Days)", "NA"));
                                    }

                                    if (permissions.contains(",7day_expired,")) {
                                        dashItems.add(new DashboardItem("5", R.drawable.users, "Expiring (4-7 Days)", exp4_7));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Expiring (4-7 Days)", "NA"));
                                    }

                                    if (permissions.contains(",7day_expired,")) {
                                        dashItems.add(new DashboardItem("6", R.drawable.users, "Expiring (8-15 Days)", exp8_15));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Expiring (8-15 Days)", "NA"));
                                    }
                                    if (permissions.contains(",7day_collection,")) {
                                        dashItems.add(new DashboardItem("7", R.drawable.dash_totalcollection, "Collection (1-7 Days)", totalCollectionWeek));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Collection (1-7 Days)", "NA"));
                                    }
                                    if (permissions.contains(",mday_collection,")) {
                                        // The label uses the current month name, for example
                                        // monthName(0) gives the first month in the device's
                                        // language.
                                        dashItems.add(new DashboardItem("8", R.drawable.dash_totalcollection, "Collection (" + monthName(currentMonth) + ")", totalCollectionMonth));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Collection (" + monthName(currentMonth) + ")", "NA"));
                                    }
                                    if (permissions.contains(",yday_collection,")) {
                                        dashItems.add(new DashboardItem("9", R.drawable.dash_totalcollection, "Collection (" + currentYear + ")", totalCollectionYear));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Collection (" + currentYear + ")", "NA"));
                                    }
                                    if (permissions.contains(",t_collection,")) {
                                        dashItems.add(new DashboardItem("10", R.drawable.dash_totalcollection, "Total Collection", totalCollection));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Total Collection", "NA"));
                                    }

                                    if (permissions.contains(",view_exp,")) {
                                        dashItems.add(new DashboardItem("19", R.drawable.nav_expenses, "Total Expense", totalExpense));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Total Expense", "NA"));
                                    }

                                    if (permissions.contains(",gym_dueamount,")) {
                                        dashItems.add(new DashboardItem("11", R.drawable.dash_dueamt, "Due Amount", dueAmount));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Due Amount", "NA"));
                                    }
                                    if (permissions.contains(",tday_reminder,")) {
                                        dashItems.add(new DashboardItem("12", R.drawable.dash_dueamt, "Due Amount Reminder", dueAmountReminder));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Due Amount Reminder", "NA"));
                                    }
                                    if (permissions.contains(",today_event,")) {
                                        dashItems.add(new DashboardItem("13", R.drawable.dash_birthday, "Birthdays", birthdays));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Birthdays", "NA"));
                                    }

                                    if (permissions.contains(",today_event,")) {
                                        dashItems.add(new DashboardItem("14", R.drawable.dash_anni, "Anniversary", annyversary));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Anniversary", "NA"));
                                    }
                                    if (permissions.contains(",manage_enquiry,")) {
                                        dashItems.add(new DashboardItem("15", R.drawable.dash_followup, "Total Enquiry", totalEnquiry));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Total Enquiry", "NA"));
                                    }
                                    if (permissions.contains(",delayd_followup,")) {
                                        dashItems.add(new DashboardItem("16", R.drawable.dash_followup, "Today Followup", todayFollowup));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Today Followup", "NA"));
                                    }
                                    if (permissions.contains(",tottday_checkin,")) {
                                        dashItems.add(new DashboardItem("17", R.drawable.dash_checkedin, "Checked In", checkedIn));
                                    } else {
                                        dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Checked In", "NA"));
                                    }


                                } else {

                                    dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "No Access", "00"));
                                }

                                // The new adapter replaces the old one, so the grid fully redraws
                                // from the new list.
                                dashAdapter = new DashboardAdapter(MainActivity.this, dashItems);
                                dashRecycler.setAdapter(dashAdapter);
                                // A credit that is "", "null" or numerically zero hides the badge.
                                // Otherwise the layout shows only with sms_master, and the left
                                // count is shortened above 999, so "1500" goes through formatCount
                                // while "999" shows as is.
                                if (Credit_Message.equals("") || Credit_Message.equals("null") || Double.parseDouble(Credit_Message) == 0) {
                                    smsBadgeLayout.setVisibility(View.GONE);
                                    smsBadgeText.setVisibility(View.GONE);
                                } else {
                                    if (permissions.contains(",sms_master,")) {
                                        smsBadgeLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (!Left_Message.equals("") && !Left_Message.equals("null")) {
                                        smsBadgeText.setVisibility(View.VISIBLE);
                                        if (Double.parseDouble(Left_Message) > 999) {
                                            String value = DashboardAdapter.formatCount(Long.parseLong(Left_Message));
                                            smsBadgeText.setText(value);
                                        } else {
                                            smsBadgeText.setText(Left_Message);
                                        }
                                    }
                                }

                                if (WCredit_Message.equals("") || WCredit_Message.equals("null") || Double.parseDouble(WCredit_Message) == 0) {
                                    whatsappBadgeLayout.setVisibility(View.GONE);
                                    whatsappBadgeText.setVisibility(View.GONE);
                                } else {
                                    if (permissions.contains(",sms_master,")) {
                                        whatsappBadgeLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (!WLeaft_Message.equals("") && !WLeaft_Message.equals("null")) {
                                        whatsappBadgeText.setVisibility(View.VISIBLE);
                                        if (Double.parseDouble(WLeaft_Message) > 999) {
                                            String value = DashboardAdapter.formatCount(Long.parseLong(WLeaft_Message));
                                            whatsappBadgeText.setText(value);
                                        } else {
                                            whatsappBadgeText.setText(WLeaft_Message);
                                        }
                                    }
                                }
                            } else {
                                // A reply whose "error" is not "false" keeps the old tiles and
                                // shows an error message.
                                AddMember.showMessage(MainActivity.this, "Something went wrong!", "e");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Offline, the no-internet layout is shown. Online, the current tiles
                        // come back with a message, as for a refused answer.
                        progressBar.setVisibility(View.GONE);
                        if (!isOnline()) {
                            noInternetLayout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            noInternetLayout.setVisibility(View.GONE);
                            dashLayout.setVisibility(View.VISIBLE);
                            AddMember.showMessage(MainActivity.this, "Something went wrong!", "e");
                        }
                    }
                }) {
        };
        // The request goes on the app's shared Volley queue, obtained from the RequestQueues
        // helper.
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(MainActivity.this).add(stringRequest);
    }

    /**
     * Looks up the month name in the default locale. getMonths returns thirteen entries with an
     * empty last one, so only 0 to 11 are accepted; any other index gives "wrong".
     */
    String monthName(int month) {
        String[] months = new DateFormatSymbols().getMonths();
        if (month >= 0 && month <= 11) {
            return months[month];
        } else {
            return "wrong";
        }
    }


    /**
     * Fallback slider with two bundled images, used when the slider request fails. HashMap
     * iteration order is not fixed, so the order of the two slides may differ. Each slide is
     * captioned with the gym name and a string resource.
     */
    private void showDefaultSlider() {
        HashMap<String, Integer> myImage = new HashMap<>();

        myImage.put("Gym 1", R.drawable.slider1);
        myImage.put("Gym 2", R.drawable.slider2);

        for (String name : myImage.keySet()) {
            com.daimajia.slider.library.SliderTypes.BaseSliderView sliderView = new GymSliderView(this);

            sliderView.image(myImage.get(name));
            sliderView.setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);
            sliderView.bundle(new Bundle());
            sliderView.getBundle().putString("title_extra", gymName);
            sliderView.getBundle().putString("desc_extra",
                    getString(R.string.perfect_gym_solution));
            topSlider.addSlider(sliderView);

        }
        topSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        topSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        topSlider.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
        // Each slide stays for 6000 ms, matching the timing addSliderSlide sets.
        topSlider.setDuration(6000);
    }


    /**
     * Draws the tiles from the counts loaded out of "appDash" in onCreate, without a network call.
     * Its order, ids and permission checks must stay in step with the tile list built in
     * loadDashboard.
     */
    private void buildDashboardItems() {
        dashItems = new ArrayList<>();
        if (permissions.contains(",home,")) {
            if (permissions.contains(",live_mem,")) {
                dashItems.add(new DashboardItem("1", R.drawable.users, "Live Members", liveMembers));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Live Members", "NA"));
            }
            if (permissions.contains(",total_member,")) {
                dashItems.add(new DashboardItem("2", R.drawable.dash_members, "Total Members", totalMembers));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Total Members", "NA"));
            }
            if (permissions.contains(",t_expired,")) {
                dashItems.add(new DashboardItem("3", R.drawable.dash_members, "Expired Members", expiredMembers));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Expired Members", "NA"));
            }

            if (permissions.contains(",7day_expired,")) {
                dashItems.add(new DashboardItem("4", R.drawable.users, "Expiring (1-3 Days)", expiring1to3));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Expiring (1-3 Days)", "NA"));
            }
            if (permissions.contains(",7day_expired,")) {
                dashItems.add(new DashboardItem("5", R.drawable.users, "Expiring (4-7 Days)", expiring4to7));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Expiring (4-7 Days)", "NA"));
            }
            if (permissions.contains(",7day_expired,")) {
                dashItems.add(new DashboardItem("6", R.drawable.users, "Expiring (8-15 Days)", expiring8to15));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Expiring (8-15 Days)", "NA"));
            }
            if (permissions.contains(",7day_collection,")) {
                dashItems.add(new DashboardItem("7", R.drawable.dash_totalcollection, "Collection (1-7 Days)", collection7Days));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Collection (1-7 Days)", "NA"));
            }
            if (permissions.contains(",mday_collection,")) {
                dashItems.add(new DashboardItem("8", R.drawable.dash_totalcollection, "Collection (" + monthName(currentMonth) + ")", collectionMonth));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Collection (" + monthName(currentMonth) + ")", "NA"));
            }
            if (permissions.contains(",yday_collection,")) {
                dashItems.add(new DashboardItem("9", R.drawable.dash_totalcollection, "Collection (" + currentYear + ")", collectionYear));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Collection (" + currentYear + ")", "NA"));
            }
            if (permissions.contains(",t_collection,")) {
                dashItems.add(new DashboardItem("10", R.drawable.dash_totalcollection, "Total Collection", totalCollection));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Total Collection", "NA"));
            }
            if (permissions.contains(",view_exp,")) {
                dashItems.add(new DashboardItem("19", R.drawable.nav_expenses, "Total Expense", totalExpense));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Total Expense", "NA"));
            }
            if (permissions.contains(",gym_dueamount,")) {
                dashItems.add(new DashboardItem("11", R.drawable.dash_dueamt, "Due Amount", dueAmount));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Due Amount", "NA"));
            }
            if (permissions.contains(",tday_reminder,")) {
                dashItems.add(new DashboardItem("12", R.drawable.dash_dueamt, "Due Amount Reminder", dueReminder));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Due Amount Reminder", "NA"));
            }

            if (permissions.contains(",today_event,")) {
                dashItems.add(new DashboardItem("13", R.drawable.dash_birthday, "Birthdays", birthdays));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Birthdays", "NA"));
            }
            if (permissions.contains(",today_event,")) {
                dashItems.add(new DashboardItem("14", R.drawable.dash_anni, "Anniversary", anniversaries));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Anniversary", "NA"));
            }
            if (permissions.contains(",manage_enquiry,")) {
                dashItems.add(new DashboardItem("15", R.drawable.dash_followup, "Total Enquiry", totalEnquiry));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Total Enquiry", "NA"));
            }
            if (permissions.contains(",delayd_followup,")) {
                dashItems.add(new DashboardItem("16", R.drawable.dash_followup, "Today Followup", todayFollowup));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Today Followup", "NA"));
            }
            if (permissions.contains(",tottday_checkin,")) {
                dashItems.add(new DashboardItem("17", R.drawable.dash_checkedin, "Checked In", checkedIn));
            } else {
                dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "Checked In", "NA"));
            }
        } else {
            dashItems.add(new DashboardItem("99", R.drawable.dash_noaccess, "No Access", "00"));
        }


        // Unlike loadDashboard, the adapter gets the base context here.
        dashAdapter = new DashboardAdapter(getBaseContext(), dashItems);
        dashRecycler.setAdapter(dashAdapter);

    }


    /**
     * Adds one slide per entry of sliderImages, which callers always reset to a single entry. The
     * slider1 drawable is set through empty() as the slide's fallback image. A name that is empty
     * or "admin" shows the gym name, and an empty title shows the string resource.
     */
    private void addSliderSlide(String name, String title) {
        for (String n : sliderImages.keySet()) {
            com.daimajia.slider.library.SliderTypes.BaseSliderView sliderView = new GymSliderView(this);
            sliderView.image(sliderImages.get(n));
            sliderView.empty(R.drawable.slider1);
            sliderView.setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);
            sliderView.bundle(new Bundle());
            String nameSlider;
            if (name.isEmpty() || name.equalsIgnoreCase("admin")) {
                nameSlider = gymName;
            } else {
                nameSlider = name;
            }
            sliderView.getBundle().putString("title_extra", nameSlider);
            String titleSlider;
            if (title.isEmpty()) {
                titleSlider = getString(R.string.perfect_gym_solution);
            } else {
                titleSlider = title;
            }
            sliderView.getBundle().putString("desc_extra",
                    titleSlider);
            topSlider.addSlider(sliderView);
        }
        topSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        topSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        topSlider.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
        topSlider.setDuration(6000);

    }

    /**
     * Fetches the slider list as a JSON array and picks which entries to show by the cached type.
     * count is the number beyond four: six entries give 2, four or fewer give 0. Each entry's
     * image URL is gymUrl + "/upload/slider/" + file name, with spaces turned into %20. A bad
     * entry is skipped and the others still load; a request failure falls back to
     * showDefaultSlider.
     */
    private void loadSliderImages(String sliderType) {
        String url = baseUrl + "/view_slider.php?gymid=" + gymSubsId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        int count = 0;
                        if (response.length() > 4) {
                            count = response.length() - 4;
                        }
                        // Here sliderType is the value passed from onCreate ("", "def" or
                        // "mng"). An empty value means no type has been stored yet. A type written
                        // below is read back only on the next onCreate.
                        if (sliderType.equalsIgnoreCase("")) {
                            // With no cached type, a list longer than four marks the gym as "mng"
                            // and shows only the first count entries. A list of four or fewer
                            // marks it "def" and shows all of them.
                            if (count > 0) {
                                SharedPreferences settings = getSharedPreferences("appDash", 0);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("sliderType", "mng");
                                editor.apply();
                                for (int i = 0; i < count; i++) {
                                    try {
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        String boardId = jsonObject.getString("name");
                                        String title = jsonObject.getString("heading");
                                        String image = gymUrl + "/upload/slider/" + jsonObject.getString("image").replace(" ", "%20");
                                        sliderImages = new HashMap<>();
                                        sliderImages.put(boardId, image);
                                        addSliderSlide(boardId, title);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                SharedPreferences settings = getSharedPreferences("appDash", 0);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("sliderType", "def");
                                editor.apply();
                                for (int i = 0; i < response.length(); i++) {
                                    try {
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        String boardId = jsonObject.getString("name");
                                        String title = jsonObject.getString("heading");
                                        String image = gymUrl + "/upload/slider/" + jsonObject.getString("image").replace(" ", "%20");
                                        sliderImages = new HashMap<>();
                                        sliderImages.put(boardId, image);
                                        addSliderSlide(boardId, title);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else if (sliderType.equalsIgnoreCase("def")) {
                            // For "def" the loop starts at count, so with six entries it shows
                            // indices 2 to 5, the last four, and with four or fewer it shows all
                            // of them.
                            for (int i = count; i < response.length(); i++) {
                                try {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    String boardId = jsonObject.getString("name");
                                    String title = jsonObject.getString("heading");
                                    String image = gymUrl + "/upload/slider/" + jsonObject.getString("image").replace(" ", "%20");
                                    sliderImages = new HashMap<>();
                                    sliderImages.put(boardId, image);
                                    addSliderSlide(boardId, title);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            // For "mng" the first count entries are shown. If the list has shrunk
                            // to four or fewer, the type switches to "def" and every entry is
                            // shown.
                            if (count > 0) {
                                for (int i = 0; i < count; i++) {
                                    try {
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        String boardId = jsonObject.getString("name");
                                        String title = jsonObject.getString("heading");
                                        String image = gymUrl + "/upload/slider/" + jsonObject.getString("image").replace(" ", "%20");
                                        sliderImages = new HashMap<>();
                                        sliderImages.put(boardId, image);
                                        addSliderSlide(boardId, title);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                SharedPreferences settings = getSharedPreferences("appDash", 0);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("sliderType", "def");
                                editor.apply();
                                for (int i = 0; i < response.length(); i++) {
                                    try {
                                        JSONObject jsonObject = response.getJSONObject(i);
                                        String boardId = jsonObject.getString("name");
                                        String title = jsonObject.getString("heading");
                                        String image = gymUrl + "/upload/slider/" + jsonObject.getString("image").replace(" ", "%20");
                                        sliderImages = new HashMap<>();
                                        sliderImages.put(boardId, image);
                                        addSliderSlide(boardId, title);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showDefaultSlider();

            }
        });

        com.talvaza.ggmsmultigym.helper.RequestQueues.get(MainActivity.this).add(jsonArrayRequest);
    }

    /**
     * An OK-only prompt; the caller's listener decides what OK does.
     */
    private void showStoragePermissionDialog(final DialogInterface.OnClickListener okListener) {
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(MainActivity.this, R.style.MyDialogTheme);
        alertDialog.setMessage("Storage Permission required for this app");
        alertDialog.setPositiveButton("OK", okListener);
        alertDialog.create().show();
    }

    /**
     * Handles the storage request sent with code 30. The map is pre-filled as granted, so if the
     * reply does not contain that permission it counts as granted. The permissions parameter hides
     * the field of the same name inside this method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 30) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // If Android still allows a rationale, the user is asked again and OK repeats
                    // the request. Otherwise, once the user has asked not to be prompted, the
                    // app's settings page is opened so the permission can be turned on there.
                    if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showStoragePermissionDialog(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    checkStoragePermission();
                                }
                            }
                        });
                    } else {
                        AddMember.showMessage(MainActivity.this, "Enable permissions", "i");
                        //Go to settings and enable permissions
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, 30);
                    }
                }
            }
        }
    }

    /**
     * Refreshes the session from user_permission.php, then calls applyPermissions(""). The
     * username and gym id are added with appendQueryParameter, which encodes them. The request is
     * a POST (method 1) with all parameters in the URL.
     */
    private void fetchUserPermissions(String username) {
        Uri.Builder uri = Uri.parse(baseUrl + "/user_permission.php").buildUpon();
        uri.appendQueryParameter("id", username);
        uri.appendQueryParameter("gymid", gymSubsId);
        String url = uri.build().toString();
        url = url.replaceAll(" ", "%20");
        Request<String> stringRequest = new StringRequest(1 /* POST */, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        ResponseParser responseParser = new ResponseParser(response);
                        JSONObject jsonObject = responseParser.parse();
                        try {
                            if (jsonObject.getString("error").equals("false")) {
                                String discPer = "";
                                String discAmt = "";

                                // Discount values are taken only when both keys exist, and the
                                // operation type only when present. Otherwise empty strings are
                                // stored, which replace any earlier values.
                                if (jsonObject.has("disc_per") && jsonObject.has("disc_amt")) {
                                    discPer = jsonObject.getString("disc_per");
                                    discAmt = jsonObject.getString("disc_amt");
                                }
                                String opType = "";
                                if (jsonObject.has("op_type")) {
                                    opType = jsonObject.getString("op_type");
                                }

                                SharedPreferences settings = getSharedPreferences("appSession", 0);
                                SharedPreferences.Editor editor = settings.edit();
                                // The API base URL is the server's api_url and api_folder joined
                                // as they are, so the server must supply any slash between them.
                                editor.putString("userBaseUrl", jsonObject.getString("api_url") + jsonObject.getString("api_folder"));
                                editor.putString("userGymUrl", jsonObject.getString("gym_url"));
                                editor.putString("userName", jsonObject.getString("name"));
                                editor.putString("userMobile", jsonObject.getString("phone_no"));
                                editor.putString("userEmail", jsonObject.getString("email"));
                                editor.putString("userAType", jsonObject.getString("account_type"));
                                editor.putString("userPermission", jsonObject.getString("permission"));
                                editor.putString("gymExpiry", jsonObject.getString("end_date"));
                                editor.putString("uniqe_username", jsonObject.getString("username"));
                                editor.putString("gymMultiple", jsonObject.getString("multi_gym"));
                                editor.putString("gymCount", jsonObject.getString("org_count"));
                                editor.putString("access_gymid", jsonObject.getString("gym_id"));
                                editor.putString("access_gymName", jsonObject.getString("gym_names"));
                                editor.putString("user_discPer", discPer);
                                editor.putString("user_discAmt", discAmt);
                                editor.putString("user_opType", opType);
                                // The whole session is stored before the ukey check, so a mismatch
                                // clears these fresh values again when it logs out.
                                editor.apply();

                                // A ukey that differs from the stored cPassword, ignoring case,
                                // clears the session, and the handler stops there.
                                if (jsonObject.has("ukey")) {
                                    if (!cPassword.equalsIgnoreCase(jsonObject.getString("ukey"))) {
                                        logoutWithMessage("Session Expired, Please login again.");
                                        return;
                                    }
                                }

                                // Only purely numeric pieces are kept; the pattern takes an
                                // optional minus, digits and an optional decimal part. That drops
                                // the empty pieces around the commas: ",12,15," gives "12" and
                                // "15".
                                if (jsonObject.getString("multi_gym").equalsIgnoreCase("1")) {
                                    gymIdList = new ArrayList<>();
                                    String[] splited = jsonObject.getString("gym_id").split(",");
                                    for (int k = 0; k < splited.length; k++) {
                                        if (splited[k].matches("-?\\d+(\\.\\d+)?")) {
                                            gymIdList.add(splited[k]);
                                        }
                                    }
                                    // No gym ids means no usable organisation, so the session is
                                    // cleared and the user sent to login.
                                    if (gymIdList.size() == 0) {
                                        logoutWithMessage("No organisation assigned, contact to admin");
                                        return;
                                    } else if (gymIdList.size() == 1) {
                                        SharedPreferences session = getSharedPreferences("appSession", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor1 = session.edit();
                                        editor1.putString("gymName", jsonObject.getString("gym_names").replaceAll(",", "").trim());
                                        editor1.putString("selectedorgId", gymIdList.get(0));
                                        editor1.putString("isMultipleAccess", "0");
                                        editor1.apply();
                                        fabButton.hide();
                                    } else if (gymIdList.size() > 1) {
                                        SharedPreferences session = getSharedPreferences("appSession", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor1 = session.edit();
                                        // Compares against selectedOrgId as last read from the
                                        // session, so a still-valid single selection survives the
                                        // refresh. A selection that is missing or no longer
                                        // allowed falls back to all gyms.
                                        if (!jsonObject.getString("gym_id").contains("," + selectedOrgId + ",")) {
                                            editor1.putString("gymName", "All Gyms");
                                            editor1.putString("selectedorgId", "all&org_ids=" + jsonObject.getString("gym_id"));
                                            editor1.putString("position", "0");
                                        }
                                        editor1.putString("isMultipleAccess", "1");
                                        editor1.apply();
                                        fabButton.show();
                                        gymMenuItem.setActionView(R.layout.menu_icongym);
                                    }
                                } else {
                                    // Clears the multi-gym fields; applyPermissions("") then
                                    // re-reads them from the session anyway.
                                    pendingOrgId = "";
                                    gymIds = "";
                                    gymNames = "";
                                    selectedOrgId = "";
                                }
                                applyPermissions("");
                            } else {
                                AddMember.showMessage(MainActivity.this, "Something Went Wrong! Please contact to your admin", "e");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // A failed request still runs the full apply with the stored session, so
                        // the dashboard loads with the last known permissions.
                        applyPermissions("");
                    }
                }) {
        };
        // Sets a 50,000 ms timeout. retry rethrows the error, so Volley reports the first timeout
        // or failure instead of retrying.
        stringRequest.setRetryPolicy(new com.android.volley.RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(MainActivity.this).add(stringRequest);
    }

}
