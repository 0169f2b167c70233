/*
 * Shows a gym member's plans, classes, invoices, assigned batch and a banner slider. Each is
 * fetched as a JSON array from endpoints under server URLs that onCreateView reads from shared
 * preferences. onCreateView binds the views and starts the slider, gym-plan and batch-list loads,
 * and the radio group reloads the list for gym, personal-training or class plans. A gym or PT plan
 * load may then chain into an invoice load, and the batch-list load chains into loadMemberBatch,
 * which shows the current batch or opens a sheet of batches whose picks pass a time cut-off in
 * onBatchAction before a change is posted. Every request is tagged with the fragment so onDestroy
 * can cancel it, and the response listeners write into shared fields such as batchList,
 * batchChangeHours and the bound views.
 */
package com.talvaza.ggmsmultigym.memberplan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.RequestQueues;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.FullScreenActivity;
import com.talvaza.ggmsmultigym.amodule.application.scheduling.CalenderAct;
import com.talvaza.ggmsmultigym.admin.module.batch.adapter.BatchItem;
import com.talvaza.ggmsmultigym.admin.module.batch.adapter.BatchListAdapter;
import com.talvaza.ggmsmultigym.member.adapter.InvoiceAdapter;
import com.talvaza.ggmsmultigym.member.adapter.InvoiceItem;
import com.talvaza.ggmsmultigym.helper.GymSliderView;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.ggmsmultigym.umodule.activity.UserHome;
import com.talvaza.ggmsmultigym.plan.ui.adapter.PlanAdapter;
import com.talvaza.ggmsmultigym.plan.ui.adapter.PlanItem;
import com.talvaza.ggmsmultigym.user.adapter.schedule.ClassItem;
import com.talvaza.ggmsmultigym.user.adapter.schedule.ClassListAdapter;
import com.talvaza.ggmsmultigym.window.Login;
import com.talvaza.lifetime.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both the batch sheet adapter and the class list adapter, so taps in
 * either list come back to onBatchAction or onClassAction.
 */
public class MemberPlanFragment extends Fragment implements BatchListAdapter.BatchActionListener, ClassListAdapter.ClassActionListener {
    /**
     * Maps a banner name to its image URL; loadSliders replaces it with a fresh one-entry map for
     * each promoted banner.
     */
    HashMap<String, String> sliderItems;
    SliderLayout sliderLayout;
    /**
     * Root that endpoint paths such as /member_batch.php are appended to directly; it is "" when
     * the preference is missing.
     */
    String baseUrl;
    String gymId;
    /**
     * Second server root, used for slider image paths and for the alternate PT plan URL in
     * loadPlans.
     */
    String gymUrl;
    String orgId;
    String orgName;
    /**
     * Only the value "1" turns on the expiry check of the first gym plan in loadPlans; the empty
     * default and any other value skip it.
     */
    String autoLogout;
    /**
     * Set once any slider row is a promoted banner; after the loop it decides whether the two
     * bundled default slides are added instead.
     */
    boolean hasBanner;
    RadioGroup planTypeGroup;
    RadioButton gymRadio;
    RecyclerView planRecycler;
    PlanAdapter planAdapter;
    /**
     * Rebuilt as a new list at the start of every gym or PT load, so rows from an earlier plan
     * type never mix in.
     */
    List<PlanItem> planList;
    TextView noPlanText;
    ProgressBar progressBar;
    String memberId;
    String memberName;
    ClassListAdapter classAdapter;
    /**
     * Holds only classes whose date lies after today, and is the list handed to the calendar
     * screen in onClassAction.
     */
    List<ClassItem> classList;
    BatchListAdapter batchAdapter;
    /**
     * Filled by loadBatches and read by every sheet that showBatchSheet opens, so a sheet lists
     * whatever the last batch load put here.
     */
    List<BatchItem> batchList;
    RecyclerView invoiceRecycler;
    InvoiceAdapter invoiceAdapter;
    List<InvoiceItem> invoiceList;
    /**
     * Shared by the batch-change and class-join requests; starting a second request replaces the
     * reference the first one dismisses.
     */
    ProgressDialog progressDialog;
    Button retryButton;
    LinearLayout billLayout;
    CardView batchCard;
    TextView batchNameText;
    TextView batchTimeText;
    TextView batchChangeText;
    /**
     * Hours before a batch's start after which a change is refused; loadMemberBatch sets it from
     * batch_change (0 when missing or not a whole number) and onBatchAction reads it.
     */
    int batchChangeHours = 0;
    BottomSheetDialog batchSheet;

    /**
     * Public no-argument constructor as the fragment framework needs for re-creation; it starts
     * with an empty slider map, auto-logout off and no banner.
     */
    public MemberPlanFragment() {
        this.sliderItems = new HashMap<>();
        this.autoLogout = "";
        this.hasBanner = false;
    }

    /**
     * With type "update" each returned row refreshes batchChangeHours and opens the batch sheet.
     * With any other type a row with a real batch id fills and shows the batch card, while a row
     * without one hides the card and opens the sheet so the member can pick a batch. Rows are
     * handled in turn, so with several rows the last one's values are what remain.
     */
    private void loadMemberBatch(final String type) {
        JsonArrayRequest request = new JsonArrayRequest(this.baseUrl + "/member_batch.php?type=batch&id=" + this.memberId + "&gymid=" + this.gymId + "&org_id=" + this.orgId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jSONArray) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    try {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        // A row without batch_change is treated as "0", which lets changes through
                        // right up to the batch's start time in onBatchAction.
                        String batchChangeValue = jSONObject.has("batch_change") ? jSONObject.getString("batch_change") : "0";
                        // Reset before parsing so a value such as "abc" or "2.5" leaves 0 rather
                        // than the previous row's hours.
                        MemberPlanFragment.this.batchChangeHours = 0;
                        try {
                            MemberPlanFragment.this.batchChangeHours = Integer.parseInt(batchChangeValue);
                        } catch (NumberFormatException e) {
                            MemberPlanFragment.this.batchChangeHours = 0;
                        }
                        if (type.equalsIgnoreCase("update")) {
                            MemberPlanFragment memberPlanFragment = MemberPlanFragment.this;
                            memberPlanFragment.showBatchSheet(memberPlanFragment.batchChangeHours, type);
                        } else {
                            String batchId = "";
                            if (jSONObject.has("id")) {
                                batchId = jSONObject.getString("id");
                            }
                            // The four tests cover a missing key (the "" default), a JSON null
                            // read as the text "null", an empty string and a zero id; any of them
                            // means no batch is assigned yet.
                            if (batchId == null || batchId.equalsIgnoreCase("null") || batchId.isEmpty() || batchId.equalsIgnoreCase("0")) {
                                MemberPlanFragment.this.batchCard.setVisibility(View.GONE);
                                MemberPlanFragment memberPlanFragment = MemberPlanFragment.this;
                                memberPlanFragment.showBatchSheet(memberPlanFragment.batchChangeHours, type);
                            } else {
                                String batchName = jSONObject.getString("batch");
                                String fromTime = jSONObject.getString("from_time");
                                String toTime = jSONObject.getString("to_time");
                                MemberPlanFragment.this.batchCard.setVisibility(View.VISIBLE);
                                MemberPlanFragment.this.batchNameText.setText(batchName);
                                // Converts the server's 24-hour times to 12-hour display, e.g.
                                // "18:30" becomes "06:30 PM" in an English locale.
                                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                                SimpleDateFormat serverFormat = new SimpleDateFormat("HH:mm");
                                // "00:00" in either time is shown raw, e.g. "00:00 to 09:00";
                                // onBatchAction treats a "00:00" start as a start time that has
                                // not been set.
                                if (fromTime.equalsIgnoreCase("00:00") || toTime.equalsIgnoreCase("00:00")) {
                                    MemberPlanFragment.this.batchTimeText.setText(fromTime + " to " + toTime);
                                } else {
                                    try {
                                        MemberPlanFragment.this.batchTimeText.setText(displayFormat.format(serverFormat.parse(fromTime)) + " to " + displayFormat.format(serverFormat.parse(toTime)));
                                    } catch (ParseException e2) {
                                        MemberPlanFragment.this.batchTimeText.setText(fromTime + " to " + toTime);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e3) {
                        // A row missing batch, from_time or to_time hides the card instead of
                        // showing half-filled text.
                        e3.printStackTrace();
                        MemberPlanFragment.this.batchCard.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or response error leaves no batch card on screen.
                MemberPlanFragment.this.batchCard.setVisibility(View.GONE);
            }
        });
        // Tagged with the fragment so onDestroy's cancelAll(this) drops it.
        RequestQueues.get(getActivity()).add(request).setTag(this);
    }

    /**
     * Compares the plan end date with today by whole day: a plan ending today still passes, and
     * one ending yesterday or earlier clears the member session, opens Login with show=login and
     * finishes the host activity.
     */
    private void checkPlanExpiry(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        // Formatting now and parsing it back strips the time of day, so date2 is today's midnight
        // and matches the midnight that endDate parses to.
        String format = new SimpleDateFormat("yyyy-MM-dd").format(date);
        Date date2 = null;
        Date endDate = null;
        try {
            endDate = simpleDateFormat.parse(str);
            date2 = simpleDateFormat.parse(format);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Not after and not equal means the end date is strictly before today.
        if (!endDate.after(date2) && !endDate.equals(date2)) {
            Toast.makeText(getActivity(), "Your membership plan is expired!", Toast.LENGTH_SHORT).show();
            // Clearing userappSession drops userId, org_id and the other member values that
            // onCreateView reads, so the member has to log in again.
            SharedPreferences.Editor clear = getActivity().getSharedPreferences("userappSession", Context.MODE_PRIVATE).edit();
            clear.clear();
            clear.apply();
            Intent intent = new Intent(getActivity(), Login.class);
            intent.putExtra("show", "login");
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Strict comparison: two equal instants give false.
     */
    public static boolean isBefore(Date date, Date date2) {
        return date.before(date2);
    }

    /**
     * Current time in the default time zone; onBatchAction parses it back with HH:mm, which keeps
     * hours and minutes and ignores the trailing seconds.
     */
    private String getCurrentTime() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    /**
     * Builds a new adapter over batchList on every call, passing this fragment as the listener so
     * a tapped batch reaches onBatchAction, and shows it in a new bottom sheet.
     */
    private void showBatchSheet(int batchChange, String type) {
        View inflate = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.btmsheet_batchlist, (ViewGroup) null);
        RecyclerView recyclerView = inflate.findViewById(R.id.rv_batchlist);
        ProgressBar progressBar = inflate.findViewById(R.id.pbar_batch);
        // The list is already loaded by loadBatches before any sheet opens, so the sheet's
        // progress bar stays hidden.
        progressBar.setVisibility(View.GONE);
        recyclerView.setNestedScrollingEnabled(false);
        batchAdapter = new BatchListAdapter(getActivity(), batchList, this, "memberlog");
        recyclerView.setAdapter(batchAdapter);
        batchSheet = new BottomSheetDialog(getActivity());
        batchSheet.setContentView(inflate);
        batchSheet.show();
    }

    /**
     * Replaces batchList before the request is queued, then fills it from batch_list.php. Only
     * after every row is added does it call loadMemberBatch("add"), so a sheet opened there lists
     * the batches. On error nothing runs, and the batch card keeps the hidden state onCreateView
     * gave it.
     */
    private void loadBatches(final String str) {
        this.batchList = new ArrayList();
        JsonArrayRequest request = new JsonArrayRequest(this.baseUrl + "/batch_list.php?gymid=" + this.gymId + "&org_id=" + this.orgId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jSONArray) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    BatchItem batchItem = new BatchItem();
                    try {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        batchItem.setId(jSONObject.getString("id"));
                        batchItem.setBatchName(jSONObject.getString("batch"));
                        batchItem.setLimit(jSONObject.getString("b_limit"));
                        batchItem.setFromTime(jSONObject.getString("from_time"));
                        batchItem.setToTime(jSONObject.getString("to_time"));
                        batchItem.setAvailable(jSONObject.getString("available"));
                        if (str.equalsIgnoreCase(jSONObject.getString("batch"))) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Added outside the try, so a row missing a key still contributes an item with
                    // the fields set before the failing one.
                    MemberPlanFragment.this.batchList.add(batchItem);
                }
                MemberPlanFragment.this.loadMemberBatch("add");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestQueues.get(getActivity()).add(request).setTag(this);
    }

    /**
     * Shows the two bundled images titled with orgName and the default description. HashMap
     * iteration order is not defined, so the order of the two slides may vary. 6000L sets the
     * slider duration in milliseconds.
     */
    private void showDefaultSlider() {
        HashMap<String, Integer> images = new HashMap<>();
        images.put("Gym 1", R.drawable.slider1);
        images.put("Gym 2", R.drawable.slider2);
        for (String name : images.keySet()) {
            GymSliderView gymSliderView = new GymSliderView(getActivity());
            gymSliderView.image(images.get(name)).setScaleType(BaseSliderView.ScaleType.CenterCrop);
            gymSliderView.bundle(new Bundle());
            gymSliderView.getBundle().putString("title_extra", this.orgName);
            gymSliderView.getBundle().putString("desc_extra", getString(R.string.perfect_gym_solution));
            this.sliderLayout.addSlider(gymSliderView);
        }
        this.sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        this.sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        this.sliderLayout.setCustomAnimation(new DescriptionAnimation());
        this.sliderLayout.setDuration(6000L);
    }

    /**
     * Loads the invoices of the plan type just shown ("gym" or "pt") into a new adapter.
     * billLayout is hidden first and shown again only when at least one row arrives, so an empty
     * array leaves it hidden over an empty list. An error hides both views.
     */
    private void loadInvoices(final String str) {
        this.billLayout.setVisibility(View.GONE);
        this.invoiceRecycler.setVisibility(View.VISIBLE);
        this.invoiceList = new ArrayList();
        JsonArrayRequest request = new JsonArrayRequest(this.baseUrl + "/view_mem_invs.php?type=" + str + "&id=" + this.memberId + "&gymid=" + this.gymId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jSONArray) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    // Set inside the loop, so it runs only when the array has at least one row.
                    MemberPlanFragment.this.billLayout.setVisibility(View.VISIBLE);
                    InvoiceItem invoiceItem = new InvoiceItem();
                    try {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        invoiceItem.setId(jSONObject.getString("id"));
                        invoiceItem.setBillDate(jSONObject.getString("bill_date"));
                        invoiceItem.setInvoiceNo(jSONObject.getString("invoice_no"));
                        invoiceItem.setPaidAmount(jSONObject.getString("paid_amount"));
                        // Every invoice row carries the same "Print" action label, whatever the
                        // server sent.
                        invoiceItem.setAction("Print");
                        invoiceItem.setType(str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MemberPlanFragment.this.invoiceList.add(invoiceItem);
                }
                MemberPlanFragment memberPlanFragment = MemberPlanFragment.this;
                // A new adapter is built for each response, which also replaces any list left from
                // the previous plan type.
                memberPlanFragment.invoiceAdapter = new InvoiceAdapter(memberPlanFragment.getActivity(), MemberPlanFragment.this.invoiceList, MemberPlanFragment.this.orgId);
                MemberPlanFragment.this.invoiceRecycler.setAdapter(MemberPlanFragment.this.invoiceAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MemberPlanFragment.this.billLayout.setVisibility(View.GONE);
                MemberPlanFragment.this.invoiceRecycler.setVisibility(View.GONE);
            }
        });
        RequestQueues.get(getActivity()).add(request).setTag(this);
    }

    /**
     * "class" reads scheduling.php into ClassItems, keeping only future classes. Any other type
     * reads my_plan.php into PlanItems and works out each plan's total and due amounts. The list
     * and the no-plan text are hidden while loading. Only the error listeners show noPlanText, so
     * an empty array leaves an empty list on screen.
     */
    private void loadPlans(final String str) {
        JsonArrayRequest jsonArrayRequest;
        this.planRecycler.setVisibility(View.GONE);
        this.noPlanText.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        if (str.equalsIgnoreCase("class")) {
            this.classList = new ArrayList();
            jsonArrayRequest = new JsonArrayRequest(this.baseUrl + "/scheduling.php?type=view&gymid=" + this.gymId + "&org_id=" + this.orgId + "&m_id=" + this.memberId, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray jSONArray) {
                    MemberPlanFragment.this.progressBar.setVisibility(View.GONE);
                    MemberPlanFragment.this.planRecycler.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jSONArray.length(); i++) {
                        boolean isFuture;
                        ClassItem classItem = new ClassItem();
                        try {
                            JSONObject jSONObject = jSONArray.getJSONObject(i);
                            // A ranged date_r of the form "start~end" is judged by its end, e.g.
                            // "A~B" checks only B, so a running class stays listed until its last
                            // day has passed.
                            if (jSONObject.getString("date_r").contains("~")) {
                                String[] split = jSONObject.getString("date_r").split("~");
                                String endDate = split[1];
                                isFuture = MemberPlanFragment.this.isFutureDate(endDate);
                            } else {
                                isFuture = MemberPlanFragment.this.isFutureDate(jSONObject.getString("date_r"));
                            }
                            // Classes dated today or earlier, and dates without "-", are skipped
                            // entirely rather than added half-filled.
                            if (isFuture) {
                                classItem.setId(jSONObject.getString("id"));
                                classItem.setTitle(jSONObject.getString("title"));
                                classItem.setCategoryName(jSONObject.getString("cat_name"));
                                classItem.setDate(jSONObject.getString("date_r"));
                                classItem.setTime(jSONObject.getString("time_r"));
                                classItem.setLeftLimit(jSONObject.getString("left_limit"));
                                classItem.setUsedLimit(jSONObject.getString("used_limit"));
                                classItem.setSubsLimit(jSONObject.getString("subs_limit"));
                                classItem.setAmount(jSONObject.getString("amt"));
                                classItem.setAction(jSONObject.getString("action"));
                                classItem.setTrainerName(jSONObject.getString("trainer_name"));
                                MemberPlanFragment.this.classList.add(classItem);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    MemberPlanFragment memberPlanFragment = MemberPlanFragment.this;
                    // Passes this fragment as the listener so the adapter's "reqClass" and
                    // "calView" actions reach onClassAction.
                    memberPlanFragment.classAdapter = new ClassListAdapter(memberPlanFragment.getContext(), MemberPlanFragment.this.classList, MemberPlanFragment.this, "member");
                    MemberPlanFragment.this.planRecycler.setAdapter(MemberPlanFragment.this.classAdapter);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    MemberPlanFragment.this.progressBar.setVisibility(View.GONE);
                    MemberPlanFragment.this.noPlanText.setVisibility(View.VISIBLE);
                    MemberPlanFragment.this.billLayout.setVisibility(View.GONE);
                }
            });
        } else {
            this.planList = new ArrayList();
            // For PT plans, in a build whose package name contains one particular word, the
            // request goes to gymUrl's api folder instead of baseUrl; every other case uses
            // baseUrl.
            String planUrl = getActivity().getPackageName().contains("solitaire") && str.equalsIgnoreCase("pt") ? this.gymUrl + "/api/my_plan.php?type=" + str + "&member_id=" + this.memberId + "&gymid=" + this.gymId :
                    this.baseUrl + "/my_plan.php?type=" + str + "&member_id=" + this.memberId + "&gymid=" + this.gymId;
            jsonArrayRequest = new JsonArrayRequest(planUrl, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray jSONArray) {
                    MemberPlanFragment.this.progressBar.setVisibility(View.GONE);
                    MemberPlanFragment.this.planRecycler.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jSONArray.length(); i++) {
                        PlanItem planItem = new PlanItem();
                        try {
                            JSONObject jSONObject = jSONArray.getJSONObject(i);
                            planItem.setId(jSONObject.getString("id"));
                            planItem.setPlanName(jSONObject.getString("plan_name"));
                            planItem.setStartDate(jSONObject.getString("start_date"));
                            planItem.setEndDate(jSONObject.getString("end_date"));
                            planItem.setInvoiceNo(jSONObject.getString("invoice_no"));
                            // Runs at most once per load: only row 0 of a gym list is checked,
                            // only when autoLogout is "1" and only for a non-empty end date.
                            if (MemberPlanFragment.this.autoLogout.equals("1") && i == 0 && str.equalsIgnoreCase("gym") && jSONObject.getString("end_date") != null && !jSONObject.getString("end_date").isEmpty()) {
                                MemberPlanFragment.this.checkPlanExpiry(jSONObject.getString("end_date"));
                            }
                            String taxInclude = jSONObject.has("tax_include") ? jSONObject.getString("tax_include") : "0";
                            planItem.setTaxInclude(taxInclude);
                            String amount = jSONObject.getString("plan_amount");
                            // Amounts are cut to whole units by the int cast, e.g. "1499.99"
                            // becomes "1499"; "" or "null" becomes "0".
                            String planAmount = (amount.equals("") || amount.equals("null")) ? "0" : String.valueOf((int) Double.parseDouble(amount));
                            String paidAmount = jSONObject.getString("paid_amount");
                            if (paidAmount.equals("") || paidAmount.equals("null")) {
                                paidAmount = "0";
                            } else {
                                paidAmount = String.valueOf((int) Double.parseDouble(paidAmount));
                            }
                            // amount is reused here. It held plan_amount above, which is already
                            // kept in planAmount, and from this point it holds the enrollment fee.
                            // The fee counts only for gym plans and is always "0" for PT.
                            if (str.equalsIgnoreCase("gym") && !(amount = jSONObject.getString("enrollment_fee")).equals("") && !amount.equals("null")) {
                                amount = String.valueOf((int) Double.parseDouble(amount));
                            } else {
                                amount = "0";
                            }
                            String taxText = jSONObject.getString("tax_amount");
                            String taxAmount = (taxText.equals("") || taxText.equals("null")) ? "0" : String.valueOf((int) Double.parseDouble(taxText));
                            String discountAmount = jSONObject.getString("discount_amount");
                            discountAmount = (discountAmount.equals("") || discountAmount.equals("null")) ? "0" : String.valueOf((int) Double.parseDouble(discountAmount));
                            // With tax_include "1" the tax is taken as already inside the plan
                            // amount, so it is left out of the total. For example plan 1000, tax
                            // 180, fee 200, discount 100 and paid 1200 give a total of 1100 and a
                            // due of -100 here. The else branch gives a total of 1280 and a due of
                            // 80.
                            if (taxInclude.equalsIgnoreCase("1")) {
                                String totalAmount = String.valueOf(Math.round(Double.parseDouble(planAmount) + Double.parseDouble(amount) - Double.parseDouble(discountAmount)));
                                String dueAmount = String.valueOf(Math.round(Double.parseDouble(totalAmount) - Double.parseDouble(paidAmount)));
                                // A due from -2 to 0 is shown as 0, so a rounding overpayment of
                                // up to 2 reads as settled; -3 and lower stay negative, and
                                // positive dues are kept.
                                if (Integer.parseInt(dueAmount) <= 0 && Integer.parseInt(dueAmount) >= -2) {
                                    dueAmount = "0";
                                }
                                planItem.setDueAmount(dueAmount);
                                planItem.setTotalAmount(totalAmount);
                            } else {
                                String totalAmount = String.valueOf(Math.round(Double.parseDouble(planAmount) + Double.parseDouble(taxAmount) + Double.parseDouble(amount) - Double.parseDouble(discountAmount)));
                                String dueAmount = String.valueOf(Math.round(Double.parseDouble(totalAmount) - Double.parseDouble(paidAmount)));
                                if (Integer.parseInt(dueAmount) <= 0 && Integer.parseInt(dueAmount) >= -2) {
                                    dueAmount = "0";
                                }
                                planItem.setDueAmount(dueAmount);
                                planItem.setTotalAmount(totalAmount);
                            }
                            planItem.setPlanAmount(planAmount);
                            planItem.setPaidAmount(paidAmount);
                            planItem.setTaxAmount(taxAmount);
                            planItem.setDiscountAmount(discountAmount);
                            planItem.setEnrollmentFee(amount);
                            // The booking, trainer and review keys are optional; when one is
                            // absent its PlanItem field is simply not set.
                            if (jSONObject.has("booking")) {
                                planItem.setBooking(jSONObject.getString("booking"));
                            }
                            if (jSONObject.has("trainer_id")) {
                                planItem.setTrainerId(jSONObject.getString("trainer_id"));
                            }
                            if (jSONObject.has("tp_id")) {
                                planItem.setTpId(jSONObject.getString("tp_id"));
                            }
                            if (jSONObject.has("rating")) {
                                planItem.setRating(jSONObject.getString("rating"));
                            }
                            if (jSONObject.has("review")) {
                                planItem.setReview(jSONObject.getString("review"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Added outside the try, so a row that fails partway still appears with
                        // the fields set before the failure.
                        MemberPlanFragment.this.planList.add(planItem);
                    }
                    MemberPlanFragment memberPlanFragment = MemberPlanFragment.this;
                    memberPlanFragment.planAdapter = new PlanAdapter(memberPlanFragment.getContext(), MemberPlanFragment.this.planList, "member");
                    MemberPlanFragment.this.planRecycler.setAdapter(MemberPlanFragment.this.planAdapter);
                    // Invoices load after each successful gym or PT list, except in builds whose
                    // package name contains either of two particular words.
                    if (!MemberPlanFragment.this.getActivity().getPackageName().contains("ginnysgym") && !MemberPlanFragment.this.getActivity().getPackageName().contains("assuredfitgym")) {
                        MemberPlanFragment.this.loadInvoices(str);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The plan list stays hidden from the start of the load, so only the no-plan
                    // text shows after a failure.
                    MemberPlanFragment.this.progressBar.setVisibility(View.GONE);
                    MemberPlanFragment.this.noPlanText.setVisibility(View.VISIBLE);
                    MemberPlanFragment.this.billLayout.setVisibility(View.GONE);
                }
            });
        }
        RequestQueues.get(getActivity()).add(jsonArrayRequest).setTag(this);
    }

    /**
     * Builds banner slides from view_slider.php. Only rows with p_banner "1" become slides; each
     * opens FullScreenActivity with its image and name when tapped. When no row is a banner, the
     * array has 4 rows or fewer, or the request fails, the default slides are shown instead.
     */
    private void loadSliders() {
        JsonArrayRequest request = new JsonArrayRequest(this.baseUrl + "/view_slider.php?gymid=" + this.gymId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jSONArray) {
                // The expression is positive only when the array has more than 4 rows, e.g. 4 rows
                // fall through to the default slider and 5 rows are all examined.
                if ((jSONArray.length() > 4 ? jSONArray.length() - 4 : 0) > 0) {
                    for (int i = 0; i < jSONArray.length(); i++) {
                        try {
                            JSONObject jSONObject = jSONArray.getJSONObject(i);
                            final String name = jSONObject.getString("name");
                            String pBanner = jSONObject.getString("p_banner");
                            final String heading = jSONObject.getString("heading");
                            // Spaces in the stored file name are sent as %20, e.g. "gym front.jpg"
                            // becomes "gym%20front.jpg".
                            final String imageUrl = MemberPlanFragment.this.gymUrl + "/upload/slider/" + jSONObject.getString("image").replace(" ", "%20");
                            if (pBanner.equalsIgnoreCase("1")) {
                                MemberPlanFragment.this.hasBanner = true;
                                // A fresh one-entry map per banner means the inner loop adds
                                // exactly this row's slide, not earlier banners again.
                                MemberPlanFragment.this.sliderItems = new HashMap<>();
                                MemberPlanFragment.this.sliderItems.put(name, imageUrl);
                                for (final String sliderName : MemberPlanFragment.this.sliderItems.keySet()) {
                                    GymSliderView gymSliderView = new GymSliderView(MemberPlanFragment.this.getActivity());
                                    gymSliderView.image(MemberPlanFragment.this.sliderItems.get(sliderName)).empty(R.drawable.slider1).setScaleType(BaseSliderView.ScaleType.CenterCrop).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                        @Override
                                        public void onSliderClick(BaseSliderView sliderView) {
                                            Intent intent = new Intent(MemberPlanFragment.this.getActivity(), FullScreenActivity.class);
                                            intent.putExtra("img", imageUrl);
                                            intent.putExtra("name", sliderName);
                                            MemberPlanFragment.this.getActivity().startActivity(intent);
                                        }
                                    });
                                    gymSliderView.bundle(new Bundle());
                                    // A name that is empty or "admin" is replaced by the
                                    // organisation name in the slide title.
                                    gymSliderView.getBundle().putString("title_extra", (!name.isEmpty() && !name.equalsIgnoreCase("admin")) ? name : MemberPlanFragment.this.orgName);
                                    // An empty heading falls back to the app's default description
                                    // string.
                                    gymSliderView.getBundle().putString("desc_extra", heading.isEmpty() ? MemberPlanFragment.this.getString(R.string.perfect_gym_solution) : heading);
                                    MemberPlanFragment.this.sliderLayout.addSlider(gymSliderView);
                                }
                                MemberPlanFragment.this.sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
                                MemberPlanFragment.this.sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                                MemberPlanFragment.this.sliderLayout.setCustomAnimation(new DescriptionAnimation());
                                MemberPlanFragment.this.sliderLayout.setDuration(6000L);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // hasBanner is also true if an earlier response set it, in which case no
                    // default slides are added.
                    if (!MemberPlanFragment.this.hasBanner) {
                        MemberPlanFragment.this.showDefaultSlider();
                        return;
                    }
                    return;
                }
                MemberPlanFragment.this.showDefaultSlider();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MemberPlanFragment.this.showDefaultSlider();
            }
        });
        RequestQueues.get(getActivity()).add(request).setTag(this);
    }

    /**
     * It is a Volley POST, but all parameters travel in the URL query. When the server
     * returns error "false", the host activity is finished and UserHome is restarted so the new
     * batch is shown. The server message is shown in either case.
     */
    private void requestBatchChange(String str) {
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setTitle("Please Wait");
        this.progressDialog.show();
        Uri.Builder buildUpon = Uri.parse(this.baseUrl + "/member_batch.php").buildUpon();
        buildUpon.appendQueryParameter("type", "batch_upd");
        buildUpon.appendQueryParameter("id", this.memberId);
        buildUpon.appendQueryParameter("batch", str);
        buildUpon.appendQueryParameter("gymid", this.gymId);
        buildUpon.appendQueryParameter("org_id", this.orgId);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, buildUpon.build().toString().replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                MemberPlanFragment.this.progressDialog.dismiss();
                // A response missing the error or msg key lands in the catch, so no toast is shown
                // and the activity stays open.
                JSONObject responseObject = new ResponseParser(str).parse();
                try {
                    String string = responseObject.getString("error");
                    String string2 = responseObject.getString("msg");
                    Toast.makeText(MemberPlanFragment.this.getActivity(), string2, Toast.LENGTH_LONG).show();
                    if (string.equals("false")) {
                        MemberPlanFragment.this.getActivity().finish();
                        MemberPlanFragment.this.startActivity(new Intent(MemberPlanFragment.this.getActivity(), UserHome.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MemberPlanFragment.this.progressDialog.dismiss();
                Toast.makeText(MemberPlanFragment.this.getActivity(), "Batch not changed! Try Again", Toast.LENGTH_LONG).show();
            }
        }) {};
        RequestQueues.get(getActivity()).add(stringRequest).setTag(this);
    }

    @Override
    public void onBatchAction(BatchItem batchItem, String str) {
        // A "00:00" start counts as not set by the administrator, the same outcome as a start time
        // that fails to parse.
        if (!batchItem.getFromTime().equalsIgnoreCase("00:00")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            try {
                // Parsing HH:mm puts the time on the epoch day, so the checks below compare times
                // of day. For example a start of 09:00 with batchChangeHours 2 gives a cut-off of
                // 07:00, so a request at 06:30 goes through and one at 07:30 or 20:00 is refused.
                Date startTime = simpleDateFormat.parse(batchItem.getFromTime());
                Calendar cutOff = Calendar.getInstance();
                cutOff.setTime(startTime);
                // For a batch starting soon after midnight the subtraction
                // rolls back to the day before, so its cut-off falls the evening before.
                cutOff.add(Calendar.HOUR, -this.batchChangeHours);
                String str2 = "" + getCurrentTime();
                String cutOffText = "" + simpleDateFormat.format(cutOff.getTime());
                // HH:mm parsing stops after the minutes, so "14:05:33" becomes 14:05 on the same
                // epoch day as the start time.
                Date now = simpleDateFormat.parse(str2);
                // Before the batch starts its cut-off itself decides, and one on the day before has
                // passed; once it has started, the cut-off's time of day decides.
                if (isBefore(now, isBefore(now, startTime) ? cutOff.getTime() : simpleDateFormat.parse(cutOffText))) {
                    // Sends the chosen batch's id, not its name, as the batch parameter.
                    requestBatchChange(batchItem.getId());
                } else {
                    Toast.makeText(getActivity(), "You can only request in for this batch before " + this.batchChangeHours + " hours of start timing of the batch on the same date.", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
                Toast.makeText(getActivity(), "Batch not available right now, Batch start time not updated by the administrator.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Batch not available right now, Batch start time not updated by the administrator.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * No setup here; all fields are read from preferences and views in onCreateView.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        // Every request is tagged with this fragment; answers that come after it has gone are dropped.
        RequestQueues.get(getActivity()).cancelAll(this);
        super.onDestroy();
    }

    /**
     * Reads the server values from appSession and the member values from userappSession, with ""
     * when missing, binds the views with batch card, bill layout and no-plan text hidden, and
     * starts three loads: sliders, gym plans and the batch list chain.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.ufrag_plan, viewGroup, false);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("appSession", Context.MODE_PRIVATE);
        this.baseUrl = sharedPreferences.getString("userBaseUrl", "");
        this.gymId = sharedPreferences.getString("gymSubsID", "");
        this.gymUrl = sharedPreferences.getString("userGymUrl", "");
        SharedPreferences sharedPreferences2 = getActivity().getSharedPreferences("userappSession", Context.MODE_PRIVATE);
        this.memberId = sharedPreferences2.getString("userId", "");
        this.memberName = sharedPreferences2.getString("userName", "");
        this.orgId = sharedPreferences2.getString("org_id", "");
        this.orgName = sharedPreferences2.getString("org_name", "");
        this.autoLogout = sharedPreferences2.getString("isAutoLogout", "");

        this.sliderLayout = inflate.findViewById(R.id.top_slider);
        this.planTypeGroup = inflate.findViewById(R.id.rg_plan_type);
        this.gymRadio = inflate.findViewById(R.id.rb_gym);
        RadioButton ptRadio = inflate.findViewById(R.id.rb_pt);
        // Checked before the group listener is attached, so this does not trigger a load;
        // loadPlans("gym") below does the first load.
        this.gymRadio.setChecked(true);
        this.noPlanText = inflate.findViewById(R.id.tv_noplan);
        this.noPlanText.setVisibility(View.GONE);
        this.progressBar = inflate.findViewById(R.id.pbar_plan);
        this.planRecycler = inflate.findViewById(R.id.rv_myplan);
        this.planRecycler.setNestedScrollingEnabled(false);
        this.invoiceRecycler = inflate.findViewById(R.id.rv_invoice);
        this.invoiceRecycler.setNestedScrollingEnabled(false);
        this.batchCard = inflate.findViewById(R.id.cv_batch);
        this.batchNameText = inflate.findViewById(R.id.tv_name);
        this.batchTimeText = inflate.findViewById(R.id.tv_time);
        this.batchChangeText = inflate.findViewById(R.id.tv_change);
        this.batchCard.setVisibility(View.GONE);
        this.billLayout = inflate.findViewById(R.id.llbill);
        this.billLayout.setVisibility(View.GONE);
        loadSliders();
        View findViewById = getActivity().findViewById(R.id.internet_not);
        // The retry button is looked up in the host activity's layout, not in this fragment's
        // view, and is hidden here.
        this.retryButton = getActivity().findViewById(R.id.btn_retry);
        this.retryButton.setVisibility(View.GONE);
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.planTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Class loads never reload invoices, so hiding the bill layout here keeps the
                // previous plan type's invoices off screen.
                if (i == R.id.rb_class) {
                    MemberPlanFragment.this.billLayout.setVisibility(View.GONE);
                    MemberPlanFragment.this.loadPlans("class");
                } else if (i == R.id.rb_gym) {
                    MemberPlanFragment.this.billLayout.setVisibility(View.GONE);
                    MemberPlanFragment.this.loadPlans("gym");
                } else if (i == R.id.rb_pt) {
                    MemberPlanFragment.this.billLayout.setVisibility(View.GONE);
                    MemberPlanFragment.this.loadPlans("pt");
                }
            }
        });
        // Matches the gym radio checked above.
        loadPlans("gym");
        // Starts the chain that fills batchList and then resolves the member's current batch.
        loadBatches("");
        this.batchChangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "update" fetches batch_change again before opening the sheet, so the cut-off in
                // onBatchAction uses the server's latest hours.
                MemberPlanFragment.this.loadMemberBatch("update");
            }
        });
        return inflate;
    }

    /**
     * Posts a join request for one class with the member id as both m_id and mem_id and the
     * payment fields left empty. The server's msg is toasted, and a success ("false" error)
     * reloads the class list.
     */
    public void requestClassJoin(final ClassItem classItem) {
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setTitle("Please Wait");
        this.progressDialog.show();
        Uri.Builder buildUpon = Uri.parse(this.baseUrl + "/scheduling.php").buildUpon();
        buildUpon.appendQueryParameter("type", "req_subs");
        buildUpon.appendQueryParameter("m_id", this.memberId);
        buildUpon.appendQueryParameter("mem_id", this.memberId);
        buildUpon.appendQueryParameter("name", this.memberName);
        buildUpon.appendQueryParameter("email", "");
        buildUpon.appendQueryParameter("phone", "");
        buildUpon.appendQueryParameter("payment", "");
        buildUpon.appendQueryParameter("payment_method", "");
        buildUpon.appendQueryParameter("cheque_no", "");
        buildUpon.appendQueryParameter("bank_name", "");
        buildUpon.appendQueryParameter("cheque_date", "");
        buildUpon.appendQueryParameter("card_no", "");
        buildUpon.appendQueryParameter("online_payment_method", "");
        buildUpon.appendQueryParameter("card_transaction_detail", "");
        buildUpon.appendQueryParameter("transaction_detail", "");
        buildUpon.appendQueryParameter("class_id", classItem.getId());
        buildUpon.appendQueryParameter("gymid", this.gymId);
        buildUpon.appendQueryParameter("org_id", this.orgId);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, buildUpon.build().toString().replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                MemberPlanFragment.this.progressDialog.dismiss();
                JSONObject responseObject = new ResponseParser(str).parse();
                try {
                    String string = responseObject.getString("error");
                    if (string.equals("false")) {
                        // Reloading refreshes the class rows from the server and hides the bill
                        // layout again.
                        MemberPlanFragment.this.loadPlans("class");
                        MemberPlanFragment.this.billLayout.setVisibility(View.GONE);
                    }
                    String string2 = responseObject.getString("msg");
                    Toast.makeText(MemberPlanFragment.this.getActivity(), string2, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MemberPlanFragment.this.progressDialog.dismiss();
                Toast.makeText(MemberPlanFragment.this.getActivity(), "Class request not sent! Try Again", Toast.LENGTH_LONG).show();
            }
        }) {};
        RequestQueues.get(getActivity()).add(stringRequest).setTag(this);
    }

    /**
     * Returns true only for a yyyy-MM-dd date after today, e.g. tomorrow passes. Today's date
     * parses to midnight, which is before the current instant, so it returns false, as do past
     * dates and text without "-".
     */
    public boolean isFutureDate(String str) {
        Date time = Calendar.getInstance().getTime();
        if (!str.contains("-")) {
            return false;
        }
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // now carries the current time of day, so equals matches only an exact instant; the before
        // test is what rules out today.
        if (date.before(time) || date.equals(time)) {
            return false;
        }
        return true;
    }

    /**
     * "reqClass" asks for confirmation in a dialog that cannot be dismissed by tapping outside,
     * then calls requestClassJoin on yes. "calView" hands classList, the ArrayList built by the
     * last class load, to CalenderAct inside a bundle. Any other action string does nothing.
     */
    @Override
    public void onClassAction(final ClassItem classItem, String str) {
        if (str.equalsIgnoreCase("reqClass")) {
            new AlertDialog.Builder(getActivity()).setTitle("Confirm!").setMessage("Do you want to request for the " + classItem.getTitle() + " class?").setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            MemberPlanFragment.this.requestClassJoin(classItem);
                        }
                    }).setNegativeButton(android.R.string.no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).setCancelable(false).show();
        } else if (str.equalsIgnoreCase("calView")) {
            Intent intent = new Intent(getActivity(), CalenderAct.class);
            Bundle bundle = new Bundle();
            // The list travels as the bundle key "ARRAYLIST" under the intent extra "BUNDLE",
            // which the calendar screen reads back.
            bundle.putSerializable("ARRAYLIST", (Serializable) this.classList);
            intent.putExtra("BUNDLE", bundle);
            startActivity(intent);
        }
    }
}
