/*
 * Shows a paged list of gym members in a RecyclerView and turns each row's buttons into actions.
 * These actions are dialogs for SMS, freezing, extra days, photos and ID cards, screens opened by
 * intent, and Volley requests to server scripts under the stored base URL. onCreateViewHolder
 * copies session values from the appSession preferences into fields that binding, the permission
 * checks and every request read afterwards. Each member's state decides which row buttons show,
 * and most clicks first check that a comma-wrapped permission name is present. Results go back out
 * through OnMemberActionListener, a RefreshListener, the mbill preferences for bills, and a scroll
 * listener that asks for more rows until resetLoading is called.
 */
package com.talvaza.ggmsmultigym.member.adapter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.RequestQueues;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.talvaza.lifetime.R;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddOn;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddPayment;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.FullScreenActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MemberInvoice;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.MessageSender;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.RenewPlan;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.UpgradePlan;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.ViewMemberProfile;
import com.talvaza.ggmsmultigym.helper.ImageTransform;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.ggmsmultigym.helper.ImagePicker;
import com.talvaza.ggmsmultigym.ui.main.member.invoice.InvoiceAdapter;
import com.talvaza.ggmsmultigym.ui.main.member.invoice.InvoiceItem;
import com.talvaza.ggmsmultigym.ui.main.member.listener.RefreshListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RefreshListener {
    /**
     * Row kinds returned by getItemViewType. A null entry in members becomes a loading row (1) and
     * any other entry becomes a member row (0), so a caller shows the spinner row by appending
     * null and removes it before adding real members.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;
    /**
     * Set by loadMemberInvoices to PT, groupx or Gym from the print type. The response handler
     * reads it to decide which invoice rows to keep, so it must be set before the request is
     * queued, as it is.
     */
    String memberType = "";
    /**
     * invoiceNo, printItems, printAdapter, printList, progressBar and noInvoiceText hold the state
     * of the most recent print sheet. refresh reuses them to reload the same invoices, so they
     * stay null until showPrintSheet has run at least once.
     */
    String invoiceNo;
    List<InvoiceItem> printItems;
    InvoiceAdapter printAdapter;
    RecyclerView printList;
    ProgressBar progressBar;
    TextView noInvoiceText;
    /**
     * A shared field: each request method stores its own new dialog here, and that request's
     * callbacks dismiss whatever dialog the field holds when they run. loadOrgInfo uses a local
     * dialog instead.
     */
    ProgressDialog progressDialog;
    /**
     * Three parallel lists filled by loadSmsTypes. Index i in each list belongs to spinner
     * position i, so all three must always grow together and in the same order.
     */
    ArrayList<String> smsTypeIds;
    ArrayList<String> smsTypeNames;
    ArrayList<String> smsContents;
    ArrayAdapter<String> smsTypeAdapter;
    /**
     * Holds the dialog last opened by pickDate, so the date bounds can be set after the dialog is
     * shown.
     */
    DatePickerDialog datePicker;
    /**
     * Shared by showIdCard and showPrintSheet, which each put a new sheet here. The close buttons
     * dismiss whichever sheet the field holds at the moment they are tapped.
     */
    BottomSheetDialog bottomSheet;
    /**
     * memberId, memberName and printType are copied from the member in showPrintSheet, and refresh
     * passes them back to loadMemberInvoices.
     */
    String memberId;
    String memberName;
    String printType;
    /**
     * Id of the SMS template chosen in the spinner. It is "" while the placeholder row is
     * selected, and the send button refuses to send in that case.
     */
    String selectedSmsType = "";
    private Context context;
    private List<MemberData> members;
    /**
     * lastVisibleItem and totalItemCount are updated on every scroll event. loadThreshold is how
     * many rows before the end loading begins; with 1, only the last row's visibility triggers it.
     */
    private int lastVisibleItem, totalItemCount, loadThreshold = 1;
    /**
     * Becomes true as soon as a load is triggered and stays true until resetLoading. While it is
     * true, scroll events request nothing, so the owner must call resetLoading after appending a
     * page or paging stops.
     */
    private boolean isLoading;
    private OnLoadMoreListener loadMoreListener;
    private OnMemberActionListener actionListener;
    /**
     * Filled from the appSession preferences in onCreateViewHolder. A missing key gives "".
     * Binding and every request read these values, so a holder must be created before any of them
     * are used.
     */
    private String baseUrl, gymUrl, permissions, planType, gymSubsId, userId, idCardFolder;
    /**
     * Set by shareIdCard to the folder and the file of the last saved card image.
     */
    private File idCardDir, idCardFile;
    RefreshListener parentRefreshListener;
    /**
     * Passed unchanged to MessageSender when the WhatsApp button is tapped.
     */
    private ImagePicker messageHelper;

    /**
     * The RecyclerView must already have a LinearLayoutManager. It is cast once here and that
     * instance is kept by the scroll listener, so another manager type fails with
     * ClassCastException at construction, and a missing one fails on the first scroll.
     */
    public MemberAdapter(androidx.recyclerview.widget.RecyclerView recyclerView, Context context, List<MemberData> members
            , OnMemberActionListener actionListener, RefreshListener refreshListener, ImagePicker messageHelper) {
        this.context = context;
        this.members = members;
        this.actionListener = actionListener;
        this.parentRefreshListener = refreshListener;
        this.messageHelper = messageHelper;


        androidx.recyclerview.widget.LinearLayoutManager layoutManager = (androidx.recyclerview.widget.LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // totalItemCount is the layout manager's item count. Loading starts once the last
                // visible position is within loadThreshold of it. Example: with 20 items and a
                // threshold of 1, 20 <= 19 + 1 holds only when position 19, the last row, is
                // visible.
                if (!isLoading && totalItemCount <= lastVisibleItem + loadThreshold) {
                    // isLoading is set even when no listener is registered, so reaching the end
                    // without a listener still blocks later triggers until resetLoading is called.
                    if (loadMoreListener != null) loadMoreListener.onLoadMore();
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Fetches the gym's SMS templates with a GET to view_smstemplate.php and fills the given
     * spinner. The three lists are rebuilt on each call, so every SMS dialog starts from a fresh
     * set. memberName is used only in the error fallback text.
     */
    private void loadSmsTypes(Spinner spinner, String memberName) {
        smsTypeIds = new ArrayList<>();
        smsTypeNames = new ArrayList<>();
        smsContents = new ArrayList<>();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(baseUrl+"/view_smstemplate.php?gymid="+gymSubsId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The placeholder goes first with an empty id and content, so list index equals
                // spinner position. For example, with three templates the spinner shows four rows,
                // and position 2 reads the second template from all three lists.
                smsTypeNames.add("Select a Type");
                smsTypeIds.add("");
                smsContents.add("");
                for(int i=0;i<response.length();i++){
                    try {
                        JSONObject jsonObject=response.getJSONObject(i);
                        smsTypeIds.add(jsonObject.getString("id"));
                        smsTypeNames.add(jsonObject.getString("type"));
                        smsContents.add(jsonObject.getString("content"));
                    } catch (JSONException e) {
                        // A row that fails to parse is skipped; any fields already added from that
                        // row stay in their lists.
                        e.printStackTrace();
                    }

                }
                // The spinner gets its adapter and is enabled only here. showSmsDialog disables it
                // before the request, so no type can be chosen until a successful response
                // arrives.
                smsTypeAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, smsTypeNames);
                smsTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(smsTypeAdapter);
                spinner.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the lists get a placeholder entry, but no adapter is set. The spinner
                // stays disabled and empty, and the user only sees the error message.
                smsTypeNames.add("Select a Type");
                smsTypeIds.add("");
                smsContents.add("Dear "+memberName);
                AddMember.showMessage(context,"SMS Type not available","e");
            }
        });
        // Volley runs the request in the background and delivers both callbacks later on the main
        // thread, so the method returns before the spinner is filled.
        RequestQueues.get(context).add(jsonArrayRequest);

    }

    /**
     * Ends a member's freeze by POSTing to freeze_end.php with the chosen end date. On success it
     * shows the new expiry date returned by the server.
     */
    private void unfreezeMember(String memberId, String freezeDate){
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Freezing...");
        progressDialog.show();

        Request<String> stringRequest = new StringRequest(Request.Method.POST, baseUrl + "/freeze_end.php".replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Success is signalled by the error field holding the string "false". Any other
                // value shows error_msg in the error style.
                JSONObject responseJson = new com.talvaza.ggmsmultigym.helper.ResponseParser(response).parse();
                try {
                    if (responseJson.getString("error").equals("false")) {
                        String msg = responseJson.getString("msg");
                        String expDate = responseJson.getString("new_exp");
                        // The alert cannot be cancelled. Its OK button calls onAction with two
                        // empty strings, which is the listener's only signal that the freeze state
                        // changed.
                        new AlertDialog.Builder(context, R.style.MyDialogTheme)
                                .setTitle("New Expiry Date- "+expDate)
                                .setMessage(msg)
                                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (actionListener != null) {
                                            actionListener.onAction("","");
                                        }
                                    }
                                })
                                .setCancelable(false).show();

                    } else {
                        String errorMsg = responseJson.getString("error_msg");
                        AddMember.showMessage(context, errorMsg, "e");
                    }
                } catch (JSONException e) {
                    // Reached when a key such as msg or new_exp is missing. The dialog was already
                    // dismissed above, so this second dismiss has no visible effect.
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
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", memberId );
                params.put("f_end", freezeDate );
                params.put("gymid", gymSubsId );
                params.put("log_by", userId );

                return params;
            }
        };

        // Each call uses a 50000 ms timeout. Because retry rethrows the error, Volley gives up on
        // the first timeout or failure and calls the error listener. The retry count it reports is
        // never used to try again.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        RequestQueues.get(context).add(stringRequest);
    }

    /**
     * Saves a snapshot of the given view as a JPEG and opens an ACTION_SEND intent carrying it.
     * The view is the card layout shown by showIdCard, so the image matches what is on screen at
     * the moment Share is tapped.
     */
    private void shareIdCard(View view, String mName){
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());
        try {
            // The folder is in the app's external files directory, named by the hdr_folder string
            // with an ID Card subfolder. mkdirs creates any missing parents on the first share.
            idCardFolder = context.getExternalFilesDir(null) + "/" + context.getString(R.string.hdr_folder) + "/ID Card/";
            idCardDir = new File(idCardFolder);


            if (!idCardDir.exists()) {

                idCardDir.mkdirs();
            }
            // Drawing is cached just long enough to copy it. createBitmap makes a separate bitmap,
            // so it stays valid after the cache is disabled on the next line.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(
                    view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            // The file is named only from the member name, so sharing the same member again
            // overwrites the earlier image.
            idCardFile = new File(idCardDir, mName + "_ID_Card.jpg");

            FileOutputStream fOut = new FileOutputStream(idCardFile);
            // Written at JPEG quality 100 and closed before the intent is sent, so the receiving
            // app reads a complete file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

            // On API 24 and above, StrictMode's hidden disableDeathOnFileUriExposure is called by
            // reflection; if that fails, only the stack trace is printed. The next two lines then
            // install a VM policy built with no penalties.
            if (currentapiVersion >= Build.VERSION_CODES.N) {
                try {
                    StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            try {
                String filePath = idCardFile.getPath();
                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                // From API 24 on, the file goes out as a FileProvider content URI. Its authority
                // comes from the main_gym_fileprovider string and must match a provider the app
                // declares, and the read-grant flag lets the receiving app open it. Older versions
                // send a plain file URI.
                if (currentapiVersion >= Build.VERSION_CODES.N) {
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri photoURI = FileProvider.getUriForFile(context,context.getString(R.string.main_gym_fileprovider), idCardFile);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
                }

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.main_gym_intentsubject));
                // On API 19 and above the send intent is started directly; below that it is
                // wrapped in a chooser titled Share File.
                if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
                    context.startActivity(shareIntent);
                } else {
                    context.startActivity(Intent.createChooser(shareIntent, "Share File"));
                }
            } catch (ActivityNotFoundException e) {

            }

        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    /**
     * POSTs extra days for a member to extra_days.php. The gift-days dialog stays open until a
     * response or error arrives and is then closed.
     */
    private void addExtraDays(MemberData member, String days, Dialog dialog, int itemPosition){
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Adding days...");
        progressDialog.show();

        Request<String> stringRequest = new StringRequest(Request.Method.POST, baseUrl + "/extra_days.php".replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The input dialog closes on any response, success or failure, so a rejected
                // request needs the dialog to be opened again.
                dialog.dismiss();
                progressDialog.dismiss();
                JSONObject responseJson = new com.talvaza.ggmsmultigym.helper.ResponseParser(response).parse();
                try {
                    if (responseJson.getString("error").equals("false")) {
                        String msg = responseJson.getString("msg");
                        AddMember.showMessage(context, msg, "s");
                        if (actionListener != null) {
                            // Tells the listener which member got extra days, with the action text
                            // giftdays.
                            actionListener.onAction(member.getId(),"giftdays");
                        }

                    } else {
                        // A server-side rejection is shown in a non-cancellable alert whose Ok
                        // button only closes it.
                        String errorMsg = responseJson.getString("error_msg");
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                context, R.style.MyDialogTheme);

                        builder.setCancelable(false);
                        builder.setMessage(errorMsg);
                        builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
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
                dialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // com_day is the raw text from the days field. The dialog checks only that it is
                // not empty, so its format is left for the server to check.
                params.put("com_day", days );
                params.put("member_id", member.getId() );
                params.put("gymid", gymSubsId );
                params.put("org_id", member.getOrgId() );
                params.put("log_by", userId );

                return params;
            }
        };

        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        RequestQueues.get(context).add(stringRequest);
    }

    /**
     * Asks sync_member.php to sync one member of the given org. The result is only shown as a
     * message; the list is not refreshed here.
     */
    private void syncMember(String memberId, String orgId){
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Syncing...");
        progressDialog.show();

        Request<String> stringRequest = new StringRequest(Request.Method.POST, baseUrl + "/sync_member.php".replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject responseJson = new com.talvaza.ggmsmultigym.helper.ResponseParser(response).parse();
                try {
                    if (responseJson.getString("error").equals("false")) {
                        String msg = responseJson.getString("msg");
                        AddMember.showMessage(context, msg, "s");

                    } else {
                        // The failure text is read from msg here, while the other requests in this
                        // class read error_msg.
                        String msg = responseJson.getString("msg");
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                context, R.style.MyDialogTheme);

                        builder.setCancelable(false);
                        builder.setMessage(msg);
                        builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    }
                } catch (JSONException e) {
                    // If msg is missing, the exception is printed and the user sees no message,
                    // since the progress dialog was already closed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("member_id", memberId );
                params.put("gymid", gymSubsId );
                params.put("log_by", userId );
                params.put("org_id", orgId );

                return params;
            }
        };

        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        RequestQueues.get(context).add(stringRequest);
    }

    /**
     * Fetches one bill, copies every field into the mbill preferences and opens MemberInvoice.
     * Callers clear mbill first, so a failed request leaves none of the previous bill's values
     * behind.
     */
    private void showOrderBill(String invoicNoVal, String orgId) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();



        // Uri.Builder encodes each query value, so an invoice number with spaces or symbols
        // reaches the server intact. The values go in the URL even though the method is POST.
        Uri.Builder uriBuilder = Uri.parse(baseUrl + "/view_orderbill.php").buildUpon();
        uriBuilder.appendQueryParameter("invoice_no", invoicNoVal);
        uriBuilder.appendQueryParameter("gymid", gymSubsId);
        uriBuilder.appendQueryParameter("org_id", orgId);

        String billUrl = uriBuilder.build().toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, billUrl.replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();
                JSONObject responseJson = new ResponseParser(response).parse();
                try {
                    if (responseJson.getString("error").equals("false")) {
                        // Each response key is stored under the same name with an m_ prefix. The
                        // exception is mem_id, which is stored as m_member_id. A missing key
                        // throws JSONException, and the preferences are then never written.
                        SharedPreferences pref = context.getSharedPreferences("mbill", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("m_invoice_no", responseJson.getString("invoice_no"));
                        editor.putString("m_member_name", responseJson.getString("member_name"));
                        editor.putString("m_member_address", responseJson.getString("member_address"));
                        editor.putString("m_cell_phone", responseJson.getString("cell_phone"));
                        editor.putString("m_gmail", responseJson.getString("gmail"));
                        editor.putString("m_comp_name", responseJson.getString("comp_name"));
                        editor.putString("m_comp_gst", responseJson.getString("comp_gst"));
                        editor.putString("m_org_name", responseJson.getString("org_name"));
                        editor.putString("m_org_logo", responseJson.getString("org_logo"));
                        editor.putString("m_gst_no", responseJson.getString("gst_no"));
                        editor.putString("m_address", responseJson.getString("address"));
                        editor.putString("m_address2", responseJson.getString("address2"));
                        editor.putString("m_city", responseJson.getString("city"));
                        editor.putString("m_state", responseJson.getString("state"));
                        editor.putString("m_email", responseJson.getString("email"));
                        editor.putString("m_phone", responseJson.getString("phone"));
                        editor.putString("m_website", responseJson.getString("website"));
                        editor.putString("m_date", responseJson.getString("date"));
                        editor.putString("m_member_id", responseJson.getString("mem_id"));
                        editor.putString("m_program_name", responseJson.getString("program_name"));
                        editor.putString("m_start_date", responseJson.getString("start_date"));
                        editor.putString("m_expiry_date", responseJson.getString("expiry_date"));
                        editor.putString("m_amount", responseJson.getString("amount"));
                        editor.putString("m_surcharge", responseJson.getString("surcharge"));
                        editor.putString("m_enrollment_fee", responseJson.getString("enrollment_fee"));
                        editor.putString("m_discount_amount", responseJson.getString("discount_amount"));
                        editor.putString("m_taxable_amount", responseJson.getString("taxable_amount"));
                        editor.putString("m_plan_amt", responseJson.getString("plan_amt"));
                        editor.putString("m_tax_id", responseJson.getString("tax_id"));
                        editor.putString("m_tax_include", responseJson.getString("tax_include"));
                        editor.putString("m_tax_amount", responseJson.getString("tax_amount"));
                        editor.putString("m_final_amount_debit", responseJson.getString("final_amount_debit"));
                        editor.putString("m_final_amount_credit", responseJson.getString("final_amount_credit"));
                        editor.putString("m_due_amount", responseJson.getString("due_amount"));
                        editor.putString("m_tc_view", responseJson.getString("tc_view"));
                        editor.putString("m_terms", responseJson.getString("terms"));
                        editor.putString("m_gym_id", responseJson.getString("gym_id"));
                        // freebies is optional. Without it, m_freebies is stored as "" so the key
                        // always exists after a successful load.
                        String memFreebies="";
                        if(responseJson.has("freebies")){
                            memFreebies=responseJson.getString("freebies");
                        }
                        editor.putString("m_freebies", memFreebies);

                        editor.apply();
                        editor.commit();

                        // Started only after the preferences have been written.
                        Intent i = new Intent(context, MemberInvoice.class);
                        context.startActivity(i);

                    } else {
                        String msg = responseJson.getString("msg");
                        // Any failure shows the same generic text; the server's msg is read but
                        // not displayed.
                        AddMember.showMessage(context, "Something Went Wrong","e");
                    }
                } catch (JSONException e) {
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
        RequestQueues.get(context).add(stringRequest);

    }

    /**
     * Builds an ID card from a member and shows it in a bottom sheet with Close and Share buttons.
     * The org name, address and logo arrive later from loadOrgInfo, so they fill in after the
     * sheet appears.
     */
    private void showIdCard(MemberData member) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        final View dialogView = inflater.inflate( R.layout.idcard_view, null );

        ImageView gymLogo = dialogView.findViewById(R.id.iv_gymlogo);
        ImageView memImg = dialogView.findViewById(R.id.iv_mem_img);
        TextView gymName = dialogView.findViewById(R.id.tv_gymname);
        TextView gymAdd = dialogView.findViewById(R.id.gymAddress);
        TextView memName = dialogView.findViewById(R.id.tv_mem_name);
        TextView memMob = dialogView.findViewById(R.id.tv_mem_mob);
        TextView memStart = dialogView.findViewById(R.id.tv_mem_start_date);
        TextView memExp = dialogView.findViewById(R.id.tv_mem_end_date);
        TextView planName = dialogView.findViewById(R.id.tv_mem_plan);
        RelativeLayout root = dialogView.findViewById(R.id.rl_main);


        // The name line shows the member name followed by the member id in parentheses, as in
        // Name(ID-123).
        memName.setText(member.getName()+"(ID-"+member.getMemberId()+")");
        memMob.setText(""+member.getMobile());
        memStart.setText(""+formatDate(member.getStartDate()));
        memExp.setText(""+formatDate(member.getEndDate()));
        planName.setText(member.getPlanName());

        // getImage and getGender must not return null, because both are compared with equals or
        // equalsIgnoreCase. An empty image path goes straight to the gender placeholder.
        String memImgPath = member.getImage();
        String gender=member.getGender();
        if(!memImgPath.equals("")){
            String imgUrl=gymUrl+"/upload/"+memImgPath;
            // Both cache policies are off, so the photo is always fetched from the server, and a
            // photo that was replaced under the same name shows its new version.
            RequestCreator picBuilder = Picasso.with(context).load(imgUrl);
            picBuilder.transform(new ImageTransform());
            picBuilder.memoryPolicy(MemoryPolicy.NO_CACHE);
            picBuilder.networkPolicy(NetworkPolicy.NO_CACHE);
            picBuilder.placeholder(R.drawable.male_member);
            picBuilder.into(memImg, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // If the download fails, the gender placeholder is shown instead. Only
                    // "female" in any letter case gets the female drawable; every other value,
                    // including empty, gets the male one.
                    if(gender.equalsIgnoreCase("male")){
                        RequestCreator picBuilder = Picasso.with(context).load(R.drawable.male_member);
                        picBuilder.transform(new ImageTransform());
                        picBuilder.into(memImg);
                    }else if(gender.equalsIgnoreCase("female")){
                        RequestCreator picBuilder = Picasso.with(context).load(R.drawable.female_member);
                        picBuilder.transform(new ImageTransform());
                        picBuilder.into(memImg);
                    }else{
                        RequestCreator picBuilder = Picasso.with(context).load(R.drawable.male_member);
                        picBuilder.transform(new ImageTransform());
                        picBuilder.into(memImg);
                    }
                }
            });

        }else{
            if(gender.equalsIgnoreCase("male")){
                RequestCreator picBuilder = Picasso.with(context).load(R.drawable.male_member);
                picBuilder.transform(new ImageTransform());
                picBuilder.into(memImg);
            }else if(gender.equalsIgnoreCase("female")){
                RequestCreator picBuilder = Picasso.with(context).load(R.drawable.female_member);
                picBuilder.transform(new ImageTransform());
                picBuilder.into(memImg);
            }else{
                RequestCreator picBuilder = Picasso.with(context).load(R.drawable.male_member);
                picBuilder.transform(new ImageTransform());
                picBuilder.into(memImg);
            }
        }

        // Fills the gym name, city and state, and logo for the member's org asynchronously, with
        // its own progress dialog shown on top of the sheet.
        loadOrgInfo(gymName,gymAdd,gymLogo,member.getOrgId());

        dialogView.findViewById( R.id.button_close ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });

        dialogView.findViewById( R.id.button_ok ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures rl_main as drawn at tap time. If the org info or photo has not loaded
                // yet, the shared image shows whatever is on screen then.
                shareIdCard(root,member.getName());
            }
        });
        // Each call makes a new sheet and replaces the field, so the Close handler above dismisses
        // the sheet stored last.
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView( dialogView );
        bottomSheet.show();
    }

    /**
     * Opens a date picker that writes the chosen date into dateField as yyyy-MM-dd. Bounds apply
     * only when stMinDate is non-empty, and then stMaxDate must also be a yyyy-MM-dd string, or
     * the split and parse throw.
     */
    private void pickDate(TextView dateField, String stMinDate, String stMaxDate){
        Calendar minDate = null ,maxDate = null;
        if(!stMinDate.equals("")){
            String minDateArr[] = stMinDate.split("-");
            String minD = minDateArr[2];
            String minM = minDateArr[1];
            String minY = minDateArr[0];

            String maxDateArr[] = stMaxDate.split("-");
            String maxD = maxDateArr[2];
            String maxM = maxDateArr[1];
            String maxY = maxDateArr[0];

            minDate = Calendar.getInstance();
            // Calendar months are zero-based, so a month field of 3 in the text becomes Calendar
            // month 2. The hour and minute keep the current time because only the year, month and
            // day are set.
            minDate.set(Integer.parseInt(minY), Integer.parseInt(minM)-1,Integer.parseInt(minD));
            maxDate = Calendar.getInstance();
            maxDate.set(Integer.parseInt(maxY), Integer.parseInt(maxM)-1,Integer.parseInt(maxD));
        }
        final Calendar cldr = Calendar.getInstance();
        int year = cldr.get(Calendar.YEAR);
        int month = cldr.get(Calendar.MONTH);
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        // The picker opens on today's date in the Holo light theme.
        datePicker = new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m,
                                          int d) {
                        // The picker's month is zero-based, so day 7 with month index 0 gives the
                        // text 7-1-year. Parsing it as dd-MM-yyyy and formatting it as yyyy-MM-dd
                        // gives year-01-07 with zero padding.
                        String enteredDate = "" + d + "-" + (m + 1) + "-" + y;
                        java.text.DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                        Date date = null;
                        try {
                            date = formatter.parse(enteredDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        String newDateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
                        dateField.setText(newDateStr);
                    }
                }, year, month, day);
        datePicker.show();
        // The bounds are applied after show, using the dialog stored in the datePicker field.
        // Dates outside plan start to plan end cannot be picked.
        if(!stMinDate.equals("")){
            datePicker.getDatePicker().setMinDate(minDate.getTimeInMillis());
            datePicker.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        }
    }

    /**
     * One dialog serves both directions. freezeStatus "freeze" freezes from a chosen date; any
     * other value ends a freeze on the chosen date. The dialog only collects the date; the request
     * is sent by freezeMember or unfreezeMember.
     */
    private void showFreezeDialog(String name, String id, String planStart, String planEnd, int anim, String freezeStatus){
        View v1 = View.inflate(context,R.layout.dialog_freeze_member, null);
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(v1);

        TextView header = d.findViewById(R.id.tv_header);
        TextView memName = d.findViewById(R.id.tv_mName);
        TextView freezeDate = d.findViewById(R.id.tv_freezeDate);
        Button freezeButton = d.findViewById(R.id.btn_Freeze);

        if(freezeStatus.equals("freeze")){
            header.setText("Freeze Member");
            freezeButton.setText("Freeze");
        }else{
            header.setText("UnFreeze Member");
            freezeButton.setText("UnFreeze");
        }

        memName.setText(name);

        freezeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A freeze date is limited to the plan's start and end dates; an unfreeze date has
                // no limits.
                if(freezeStatus.equals("freeze")){
                    pickDate(freezeDate, planStart, planEnd);
                }else{
                    pickDate(freezeDate, "", "");
                }

            }
        });

        ImageView closeDialog = d.findViewById(R.id.closeDialogImg);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        freezeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fDate = freezeDate.getText().toString();
                // The date text is empty until pickDate has run. Once filled, the dialog closes
                // before the request, so any error appears after it is gone.
                if(fDate.equals("")){
                    AddMember.showMessage(context,"Enter Date","e");
                }else{
                    d.dismiss();
                    if(freezeStatus.equals("freeze")){
                        freezeMember(id,fDate);
                    }else{
                        unfreezeMember(id,fDate);
                    }
                }
            }
        });

        // anim is a style resource for the window's enter and exit animation. The dialog is
        // centered on a cv_bg background.
        android.view.WindowManager.LayoutParams wmlp = d.getWindow().getAttributes();
        wmlp.windowAnimations=anim;
        wmlp.gravity = Gravity.CENTER;
        d.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cv_bg));
        d.getWindow();
        d.show();
    }

    /**
     * Collects a number of extra days for one member and hands it to addExtraDays together with
     * this dialog, which addExtraDays closes when the request finishes.
     */
    private void showGiftDaysDialog(MemberData member, int anim, int position){
        View v1 = View.inflate(context,R.layout.dialog_giftdays, null);
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(v1);

        TextView memName = d.findViewById(R.id.tv_mName);
        TextView expDate = d.findViewById(R.id.tv_expdate);
        EditText days = d.findViewById(R.id.et_days);
        Button addDaysButton = d.findViewById(R.id.btn_addDays);

        memName.setText(member.getName());
        // Shows the raw end date string as stored, not run through formatDate.
        expDate.setText(member.getEndDate());

        ImageView closeDialog = d.findViewById(R.id.closeDialogImg);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        addDaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dayVal = days.getText().toString();
                if(dayVal.equals("")){
                    AddMember.showMessage(context,"Add Number of days","e");
                }else{
                    addExtraDays(member,dayVal, d, position);
                }

            }
        });

        android.view.WindowManager.LayoutParams wmlp = d.getWindow().getAttributes();
        wmlp.windowAnimations=anim;
        wmlp.gravity = Gravity.CENTER;
        d.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cv_bg));
        d.getWindow();
        d.show();
    }

    /**
     * Shows a member's photo in a dialog. Tapping the photo opens FullScreenActivity with the same
     * image URL and closes this dialog. With an empty path, nothing is loaded and the ImageView
     * keeps what the layout gives it.
     */
    private void showMemberImage(String memberName, String memberImg) {
        View v1 = View.inflate(context,R.layout.dialog_memimage, null);
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(v1);
        d.setCancelable(true);

        TextView mName = d.findViewById(R.id.mName);
        mName.setText(memberName);
        ImageView mImg = d.findViewById(R.id.iv_dia_member);

        if(!memberImg.equals("")){
            String imgUrl=gymUrl+"/upload/"+memberImg;
            RequestCreator picBuilder = Picasso.with(context).load(imgUrl);
            picBuilder.placeholder(R.drawable.progress_animation);
            // While loading, the progress animation drawable is shown; if the load fails, the
            // naimage drawable replaces it.
            picBuilder.into(mImg, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    RequestCreator picBuilder = Picasso.with(context).load(R.drawable.naimage);
                    picBuilder.into(mImg);
                }
            });
        }

        mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when there is no image path, so there is never a full-screen
                // view of a placeholder.
                if(!memberImg.equals("")){
                    String imgUrl = gymUrl+"/upload/"+memberImg;

                    d.dismiss();
                    Intent i=new Intent(context, FullScreenActivity.class);
                    i.putExtra("img",imgUrl);
                    i.putExtra("name",memberName);
                    context.startActivity(i);
                }
            }
        });

        // The current window attributes are copied first, so only width, height and gravity
        // change. The dialog fills the screen width and wraps its content height.
        android.view.WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(d.getWindow().getAttributes());

        int dialogWidth = WindowManager.LayoutParams.MATCH_PARENT;
        int dialogHeight = WindowManager.LayoutParams.WRAP_CONTENT;

        params.width = dialogWidth;
        params.height = dialogHeight;
        params.gravity = Gravity.CENTER;

        d.getWindow().setAttributes(params);
        d.show();
    }


    /**
     * Opens a bottom sheet listing the member's invoices. The member's id, name, invoice number
     * and print type are kept in fields so refresh can reload the same list later. panelstatus,
     * either print or addmoney, is passed on to InvoiceAdapter.
     */
    private void showPrintSheet(MemberData member, String type, String panelstatus){
        memberId = member.getId();
        memberName = member.getName();
        printType = type;
        invoiceNo = member.getInvoiceNo();

        LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        final View dialogView = inflater.inflate( R.layout.bottomsheet_print, null );

        TextView title = dialogView.findViewById(R.id.tv_title);
        noInvoiceText = dialogView.findViewById(R.id.tv_noinv);
        noInvoiceText.setVisibility(View.GONE);
        // pt and ptexp give a PT title; groupx and groupxexp give a Group X title; any other type
        // gives a plain invoice title. Each title ends with the name, a slash and the member id.
        if(type.equalsIgnoreCase("pt")||type.equalsIgnoreCase("ptexp")){
            title.setText("PT Invoice for "+member.getName()+"/"+member.getMemberId());
        }else if(type.equalsIgnoreCase("groupx")||type.equalsIgnoreCase("groupxexp")){
            title.setText("Group X Invoice for "+member.getName()+"/"+member.getMemberId());
        } else{
            title.setText("Invoice for "+member.getName()+"/"+member.getMemberId());
        }

        printList = dialogView.findViewById(R.id.rv_printMember);

        progressBar = dialogView.findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);

        // The list has nested scrolling turned off so it scrolls inside the sheet, and it uses a
        // new vertical LinearLayoutManager.
        printList.setNestedScrollingEnabled(false);
        androidx.recyclerview.widget.LinearLayoutManager mLayoutManager = new androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false);
        printList.setLayoutManager(mLayoutManager);
        // The progress bar hidden just above is shown again at the start of this load.
        loadMemberInvoices(memberId,memberName, progressBar, printList,noInvoiceText, printType, invoiceNo, panelstatus);

        dialogView.findViewById( R.id.button_close ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });

        dialogView.findViewById( R.id.button_ok ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView( dialogView );
        bottomSheet.show();
    }

    /**
     * Builds an SMS dialog. The message box cannot be edited; its text comes only from the chosen
     * template and from the discount and holiday fields. Sending checks the mobile number and that
     * a template is chosen, then calls sendSms.
     */
    private void showSmsDialog(String memberName, String mobileNo, String orgId, int anim) {
        View v1 = View.inflate(context,R.layout.dialog_sms, null);
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(v1);

        TextView mName = d.findViewById(R.id.tv_mName);
        TextView mMobile = d.findViewById(R.id.tv_mMobile);
        EditText message = d.findViewById(R.id.et_message);
        message.setEnabled(false);
        LinearLayout llsmsDis = d.findViewById(R.id.llsmsDis);
        LinearLayout llholiday = d.findViewById(R.id.llholiday);
        EditText discount = d.findViewById(R.id.et_smsDisc);
        EditText holidayRsn = d.findViewById(R.id.et_holidayRsn);
        llsmsDis.setVisibility(View.GONE);
        llholiday.setVisibility(View.GONE);
        
        // Every change in the discount field rewrites the whole message. For example, entering 10%
        // gives "Dear Name, Get 10% off on joining our gym on this occasion." followed by the app
        // name.
        discount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String disc=discount.getText().toString().trim();
                String msgMain = "Dear "+memberName+", Get "+disc+" off on joining our gym on this occasion. Regards "+context.getString(R.string.app_name)+". By GGMS";
                message.setText(msgMain);
            }
        });

        // Every change in the holiday field rewrites the whole message with the given reason,
        // replacing any template text.
        holidayRsn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String hldRsn = holidayRsn.getText().toString().trim();
                String msgMain = "Dear "+memberName+", we would like to inform you that due to "+hldRsn+", tomorrow is the holiday. Regards "+context.getString(R.string.app_name)+".";
                message.setText(msgMain);
            }
        });


        TextView mCount = d.findViewById(R.id.tv_msgct);
        TextView charCount = d.findViewById(R.id.tv_msgchar);

        Spinner spinner = d.findViewById(R.id.sp_smstype);
        spinner.setEnabled(false);
        // The spinner stays disabled until loadSmsTypes has fetched the templates and set the
        // adapter.
        loadSmsTypes(spinner,memberName);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position lookups rely on the three lists being aligned with the spinner rows.
                // Position 0 is the placeholder, which leaves selectedSmsType empty.
                selectedSmsType = smsTypeIds.get(position);

                String tem_type = smsTypeNames.get(position);
                String tem_content = smsContents.get(position);

                // Template names are matched case-insensitively. offers and holiday show their
                // input row and build the text from it. birthday, pt renewal and any other name
                // use the template content, each with its own ending after the app name.
                if(tem_type.equalsIgnoreCase("offers")){
                    llsmsDis.setVisibility(View.VISIBLE);
                    llholiday.setVisibility(View.GONE);

                    String disc=discount.getText().toString().trim();
                    String msgMain = "Dear "+memberName+", Get "+disc+" off on joining our gym on this occasion. Regards "+context.getString(R.string.app_name)+". By GGMS";
                    message.setText(msgMain);
                }else if(tem_type.equalsIgnoreCase("holiday")){
                    llsmsDis.setVisibility(View.GONE);
                    llholiday.setVisibility(View.VISIBLE);
                    String hldRsn = holidayRsn.getText().toString().trim();
                    String msgMain = "Dear "+memberName+", we would like to inform you that due to "+hldRsn+", tomorrow is the holiday. Regards "+context.getString(R.string.app_name)+".";
                    message.setText(msgMain);
                }else{
                    llsmsDis.setVisibility(View.GONE);
                    llholiday.setVisibility(View.GONE);
                    if(tem_type.equalsIgnoreCase("birthday")){
                        message.setText("Dear "+memberName+", "+tem_content+" "+context.getString(R.string.app_name)+". by GGMS");
                    }else if(tem_type.equalsIgnoreCase("pt renewal")){
                        message.setText("Dear "+memberName+", "+tem_content+" "+context.getString(R.string.app_name)+". Sent By GGMS");
                    }else{
                        message.setText("Dear "+memberName+", "+tem_content+" "+context.getString(R.string.app_name)+".");
                    }

                }

                // Each 160 characters counts as one more part, starting at 1. For example, 0 or
                // 159 characters give 1, 160 gives 2 and 320 gives 3.
                charCount.setText("Total Characters: "+message.length());
                int count= ((message.length() / 160) + 1);
                mCount.setText("Count: "+count);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button sendSms = d.findViewById(R.id.btn_sendSms);

        mName.setText(memberName);
        mMobile.setText(mobileNo);
        // Before any template is chosen the message is empty, so the labels start at 0 characters
        // and count 1.
        charCount.setText("Total Characters: " + String.valueOf(message.length()));
        mCount.setText("Count: " + String.valueOf((message.length() / 160) + 1));

        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the setText calls from the template handlers
                // above, so the labels always match the current message.
                charCount.setText("Total Characters: "+String.valueOf(s.length()));
                int count1= ((message.length() / 160) + 1);
                mCount.setText("Count: "+String.valueOf(count1));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ImageView closeDialog = d.findViewById(R.id.closeDialogImg);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        sendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The part and character counts are read back from the label text by stripping
                // their prefixes. The label formats set above must stay in step with these
                // replaceAll calls.
                String mMsg = message.getText().toString();
                String mMobileNo = mMobile.getText().toString();
                String messageCount = mCount.getText().toString();
                messageCount = messageCount.replaceAll("Count: ","");

                String messageChar = charCount.getText().toString();
                messageChar = messageChar.replaceAll("Total Characters: ","");
                if(mMobileNo.equals("")){
                    AddMember.showMessage(context,"Mobile no. is not available","e");
                }else{
                    // An empty selectedSmsType means the placeholder is chosen, and that is
                    // reported with the same text as an empty message.
                    if(mMsg.equals("") || selectedSmsType.isEmpty()){
                        AddMember.showMessage(context,"Message is empty","e");
                    }else{
                        sendSms(mMobileNo, mMsg, messageCount, messageChar, orgId, d);
                    }
                }
            }
        });

        android.view.WindowManager.LayoutParams wmlp = d.getWindow().getAttributes();
        wmlp.windowAnimations=anim;
        wmlp.gravity = Gravity.CENTER;
        d.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cv_bg));
        // Sets the dialog to full screen width with wrapped height, after the centered gravity and
        // background above.
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        d.show();
    }

    /**
     * POSTs one SMS to send_sms.php. The SMS dialog closes as soon as the request is queued, so
     * the result arrives later as a message or an alert.
     */
    private void sendSms(String mobileNo, String message, String mCount, String mCharCount, String orgId, Dialog dialog) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Sending message...");
        progressDialog.show();

        Request<String> stringRequest = new StringRequest(Request.Method.POST, baseUrl + "/send_sms.php".replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject responseJson = new com.talvaza.ggmsmultigym.helper.ResponseParser(response).parse();
                try {
                    if (responseJson.getString("error").equals("false")) {
                        String msg = responseJson.getString("msg");
                        AddMember.showMessage(context, msg,"s");

                    } else {
                        String errorMsg = responseJson.getString("error_msg");

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                context, R.style.MyDialogTheme);

                        builder.setCancelable(false);
                        builder.setMessage(errorMsg);//custom message for AlertDialog
                        builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {

                            }
                        });

                        builder.create().show();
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
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // no_of_msg and message_word are the part count and character count as decimal
                // strings taken from the dialog labels.
                params.put("mobile_no", mobileNo);
                params.put("message", message);
                params.put("no_of_msg", mCount);
                params.put("message_word", mCharCount);
                params.put("gymid",gymSubsId);
                params.put("log_by", userId);
                params.put("org_id", orgId);

                return params;
            }
        };

        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        RequestQueues.get(context).add(stringRequest);
        dialog.dismiss();
    }

    /**
     * Starts a freeze from the chosen date by POSTing to freeze_member.php. On success it shows
     * the number of days left in the plan, as returned by the server.
     */
    private void freezeMember(String memberId, String freezeDate){
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Freezing...");
        progressDialog.show();

        Request<String> stringRequest = new StringRequest(Request.Method.POST, baseUrl + "/freeze_member.php".replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject responseJson = new com.talvaza.ggmsmultigym.helper.ResponseParser(response).parse();
                try {
                    if (responseJson.getString("error").equals("false")) {
                        String msg = responseJson.getString("msg");
                        String leftDays = responseJson.getString("left_days");
                        new AlertDialog.Builder(context, R.style.MyDialogTheme)
                                .setTitle("Days Left- "+leftDays)
                                .setMessage(msg)
                                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // As with unfreezing, OK sends onAction with empty strings
                                        // so the owner can reload the list.
                                        if (actionListener != null) {
                                            actionListener.onAction("","");
                                        }
                                    }
                                })
                                .setCancelable(false).show();

                    } else {
                        String errorMsg = responseJson.getString("error_msg");
                        AddMember.showMessage(context, errorMsg, "e");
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
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", memberId );
                // f_date is the yyyy-MM-dd text from pickDate. Unfreezing sends its date as f_end
                // instead.
                params.put("f_date", freezeDate );
                params.put("gymid", gymSubsId );
                params.put("log_by", userId );

                return params;
            }
        };

        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        RequestQueues.get(context).add(stringRequest);
    }

    /**
     * Fetches every invoice of a member with a GET to member_invoice.php and keeps those that fit
     * the print type. The kept rows are rounded, then finalAmt and dueAmt are worked out for each,
     * and all of them go into a new InvoiceAdapter on printList.
     */
    private void loadMemberInvoices(String memId, String memName, ProgressBar progressBar, RecyclerView printList, TextView noInvoiceText
            , String pType,String invNo, String panelStatus) {
        progressBar.setVisibility(View.VISIBLE);
        // pt and ptexp map to PT, groupx and groupxexp to groupx, and every other type, such as
        // live, expired or total, to Gym.
        if(pType.equalsIgnoreCase("pt")||pType.equalsIgnoreCase("ptexp")){
            memberType="PT";
        }else if(pType.equalsIgnoreCase("groupx")||pType.equalsIgnoreCase("groupxexp")){
            memberType="groupx";
        } else{
            memberType="Gym";
        }
        // A new list on every call, so a refresh replaces the rows rather than adding to them.
        printItems = new ArrayList<>();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(baseUrl+"/member_invoice.php?id="+memId+"&gymid="+gymSubsId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);

                for(int i=0;i<response.length();i++){

                    InvoiceItem item = new InvoiceItem();
                    try {
                        JSONObject obj=response.getJSONObject(i);
                        // The Gym branch keeps every invoice row of the member, whatever its
                        // invoice number or plan type.
                        if(memberType.equalsIgnoreCase("Gym")) {
                            //member Invoice list
                            item.setId(obj.getString("id"));
                            item.setMemberId(obj.getString("mem_id"));
                            item.setGymId(obj.getString("gym_id"));
                            item.setEntryDate(obj.getString("entry_date"));
                            item.setTaxInclude(obj.getString("tax_include"));
                            // The shown invoice number carries the plan name in parentheses, as in
                            // INV12 (Gold).
                            item.setInvoiceNo(obj.getString("invoice_no") + " (" + obj.getString("plan_name") + ")");

                            String planAmt = obj.getString("plan_amt");
                            // A blank value or the text "null" counts as 0. Other values are
                            // rounded half up: 999.5 becomes 1000 and 999.4 becomes 999.
                            if (planAmt.equals("")||planAmt.equalsIgnoreCase("null")) {
                                planAmt = "0";
                            } else {
                                planAmt = String.valueOf((int) (Double.parseDouble(planAmt) + 0.5));
                            }

                            String enrollAmt = obj.getString("enrollment_fee");
                            if (enrollAmt.equals("")||enrollAmt.equalsIgnoreCase("null")) {
                                enrollAmt = "0";
                            } else {
                                // The enrollment fee is truncated, not rounded, so "250.9" becomes
                                // 250. Like the other amounts here, its blank check also accepts the
                                // text "null".
                                enrollAmt = String.valueOf((int) Double.parseDouble(enrollAmt));
                            }

                            String taxAmt = obj.getString("tax_amount");
                            if (taxAmt.equals("")||taxAmt.equalsIgnoreCase("null")) {
                                taxAmt = "0";
                            } else {
                                taxAmt = String.valueOf((int) (Double.parseDouble(taxAmt) + 0.5));
                            }

                            String discAmt = obj.getString("discount_amount");
                            if (discAmt.equals("")||discAmt.equalsIgnoreCase("null")) {
                                discAmt = "0";
                            } else {
                                discAmt = String.valueOf((int) (Double.parseDouble(discAmt) + 0.5));
                            }

                            String paidAmt = obj.getString("paid_amount");
                            if (paidAmt.equals("")||paidAmt.equalsIgnoreCase("null")) {
                                paidAmt = "0";
                            } else {
                                paidAmt = String.valueOf((int) (Double.parseDouble(paidAmt) + 0.5));
                            }

                            String finalAmt = "", dueAmt = "";



                            item.setPlanAmount(planAmt);
                            item.setDiscountAmount(discAmt);
                            item.setTaxAmount(taxAmt);
                            item.setPaidAmount(paidAmt);
                            item.setEnrollmentFee(enrollAmt);
                            item.setPlanType(obj.getString("plan_type"));

                            // With tax included, tax is already inside the plan amount, so final =
                            // plan + enrollment − discount. For example, plan 1000, enrollment 200
                            // and discount 100 give 1100; paying 1098 leaves a due of 2.
                            if (obj.getString("tax_include").equalsIgnoreCase("1")) {
                                finalAmt = String.valueOf(Math.round(Double.parseDouble(planAmt) + Double.parseDouble(enrollAmt) - Double.parseDouble(discAmt)));
                                dueAmt = String.valueOf(Math.round(Double.parseDouble(finalAmt) - Double.parseDouble(paidAmt)));
                                // Overpayments of up to 2 are shown as a due of 0. For example,
                                // final 1100 with 1101 paid gives -1, which becomes 0, while 1105
                                // paid stays -5.
                                if (Integer.parseInt(dueAmt) <= 0 && Integer.parseInt(dueAmt) >= -2) {
                                    dueAmt = "0";
                                }
                                item.setFinalAmount(finalAmt);
                                item.setDueAmount(dueAmt);
                            } else {
                                // Without tax included, tax is added on top: plan 1000, tax 180,
                                // enrollment 0 and discount 100 give a final of 1080.
                                finalAmt = String.valueOf(Math.round(Double.parseDouble(planAmt) + Double.parseDouble(taxAmt) + Double.parseDouble(enrollAmt) - Double.parseDouble(discAmt)));
                                dueAmt = String.valueOf(Math.round(Double.parseDouble(finalAmt) - Double.parseDouble(paidAmt)));
                                if (Integer.parseInt(dueAmt) <= 0 && Integer.parseInt(dueAmt) >= -2) {
                                    dueAmt = "0";
                                }
                                item.setFinalAmount(finalAmt);
                                item.setDueAmount(dueAmt);
                            }



                            printItems.add(item);
                        }else if(memberType.equalsIgnoreCase("groupx")){
                            // Group X keeps only rows whose invoice number matches the member's
                            // invoice, ignoring case, and whose plan type is groupx. The
                            // enrollment fee is shown as NA and is left out of the totals.
                            if(obj.getString("invoice_no").equalsIgnoreCase(invNo)){
                                if(obj.getString("plan_type").equalsIgnoreCase("groupx")){
                                    item.setId(obj.getString("id"));
                                    item.setMemberId(obj.getString("mem_id"));
                                    item.setGymId(obj.getString("gym_id"));
                                    item.setEntryDate(obj.getString("entry_date"));
                                    item.setTaxInclude(obj.getString("tax_include"));
                                    item.setInvoiceNo(obj.getString("invoice_no") + " (" + obj.getString("plan_name") + ")");

                                    String planAmt = obj.getString("plan_amt");
                                    // In this branch only an empty string counts as zero.
                                    if (planAmt.equals("")) {
                                        planAmt = "0";
                                    } else {
                                        planAmt = String.valueOf((int) (Double.parseDouble(planAmt) + 0.5));
                                    }

                                    String taxAmt = obj.getString("tax_amount");
                                    if (taxAmt.equals("")) {
                                        taxAmt = "0";
                                    } else {
                                        taxAmt = String.valueOf((int) (Double.parseDouble(taxAmt) + 0.5));
                                    }

                                    String discAmt = obj.getString("discount_amount");
                                    if (discAmt.equals("")) {
                                        discAmt = "0";
                                    } else {
                                        discAmt = String.valueOf((int) (Double.parseDouble(discAmt) + 0.5));
                                    }

                                    String paidAmt = obj.getString("paid_amount");
                                    if (paidAmt.equals("")) {
                                        paidAmt = "0";
                                    } else {
                                        paidAmt = String.valueOf((int) (Double.parseDouble(paidAmt) + 0.5));
                                    }

                                    String finalAmt = "", dueAmt = "";



                                    item.setPlanAmount(planAmt);
                                    item.setDiscountAmount(discAmt);
                                    item.setTaxAmount(taxAmt);
                                    item.setPaidAmount(paidAmt);
                                    item.setEnrollmentFee("NA");
                                    item.setPlanType(obj.getString("plan_type"));

                                    if (obj.getString("tax_include").equalsIgnoreCase("1")) {
                                        // With tax included, final = plan − discount; for example,
                                        // plan 1200 with discount 200 gives 1000.
                                        finalAmt = String.valueOf(Math.round(Double.parseDouble(planAmt) - Double.parseDouble(discAmt)));
                                        dueAmt = String.valueOf(Math.round(Double.parseDouble(finalAmt) - Double.parseDouble(paidAmt)));
                                        if (Integer.parseInt(dueAmt) <= 0 && Integer.parseInt(dueAmt) >= -2) {
                                            dueAmt = "0";
                                        }
                                        item.setFinalAmount(finalAmt);
                                        item.setDueAmount(dueAmt);
                                    } else {
                                        finalAmt = String.valueOf(Math.round(Double.parseDouble(planAmt) + Double.parseDouble(taxAmt) - Double.parseDouble(discAmt)));
                                        dueAmt = String.valueOf(Math.round(Double.parseDouble(finalAmt) - Double.parseDouble(paidAmt)));
                                        if (Integer.parseInt(dueAmt) <= 0 && Integer.parseInt(dueAmt) >= -2) {
                                            dueAmt = "0";
                                        }
                                        item.setFinalAmount(finalAmt);
                                        item.setDueAmount(dueAmt);
                                    }


                                    printItems.add(item);
                                }

                            }

                        }else if(memberType.equalsIgnoreCase("pt")) {
                            // PT keeps rows with the member's invoice number whose plan type is pt
                            // or combo. Otherwise it works out the amounts in the same way as the
                            // Group X branch.
                            if(obj.getString("invoice_no").equalsIgnoreCase(invNo)){
                                if(obj.getString("plan_type").equalsIgnoreCase("pt")||obj.getString("plan_type").equalsIgnoreCase("combo")) {
                                    item.setId(obj.getString("id"));
                                    item.setMemberId(obj.getString("mem_id"));
                                    item.setGymId(obj.getString("gym_id"));
                                    item.setEntryDate(obj.getString("entry_date"));
                                    item.setTaxInclude(obj.getString("tax_include"));
                                    item.setInvoiceNo(obj.getString("invoice_no") + " (" + obj.getString("plan_name") + ")");

                                    String planAmt = obj.getString("plan_amt");
                                    if (planAmt.equals("")) {
                                        planAmt = "0";
                                    } else {
                                        planAmt = String.valueOf((int) (Double.parseDouble(planAmt) + 0.5));
                                    }

                                    String taxAmt = obj.getString("tax_amount");
                                    if (taxAmt.equals("")) {
                                        taxAmt = "0";
                                    } else {
                                        taxAmt = String.valueOf((int) (Double.parseDouble(taxAmt) + 0.5));
                                    }

                                    String discAmt = obj.getString("discount_amount");
                                    if (discAmt.equals("")) {
                                        discAmt = "0";
                                    } else {
                                        discAmt = String.valueOf((int) (Double.parseDouble(discAmt) + 0.5));
                                    }

                                    String paidAmt = obj.getString("paid_amount");
                                    if (paidAmt.equals("")) {
                                        paidAmt = "0";
                                    } else {
                                        paidAmt = String.valueOf((int) (Double.parseDouble(paidAmt) + 0.5));
                                    }

                                    String finalAmt = "", dueAmt = "";



                                    item.setPlanAmount(planAmt);
                                    item.setDiscountAmount(discAmt);
                                    item.setTaxAmount(taxAmt);
                                    item.setPaidAmount(paidAmt);
                                    item.setEnrollmentFee("NA");
                                    item.setPlanType(obj.getString("plan_type"));

                                    if (obj.getString("tax_include").equalsIgnoreCase("1")) {
                                        finalAmt = String.valueOf(Math.round(Double.parseDouble(planAmt) - Double.parseDouble(discAmt)));
                                        dueAmt = String.valueOf(Math.round(Double.parseDouble(finalAmt) - Double.parseDouble(paidAmt)));
                                        if (Integer.parseInt(dueAmt) <= 0 && Integer.parseInt(dueAmt) >= -2) {
                                            dueAmt = "0";
                                        }
                                        item.setFinalAmount(finalAmt);
                                        item.setDueAmount(dueAmt);
                                    } else {
                                        finalAmt = String.valueOf(Math.round(Double.parseDouble(planAmt) + Double.parseDouble(taxAmt) - Double.parseDouble(discAmt)));
                                        dueAmt = String.valueOf(Math.round(Double.parseDouble(finalAmt) - Double.parseDouble(paidAmt)));
                                        if (Integer.parseInt(dueAmt) <= 0 && Integer.parseInt(dueAmt) >= -2) {
                                            dueAmt = "0";
                                        }
                                        item.setFinalAmount(finalAmt);
                                        item.setDueAmount(dueAmt);
                                    }


                                    printItems.add(item);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A row with a missing key is skipped, and the rows before and after it
                        // are still listed.
                        e.printStackTrace();
                    }


                }

                // This adapter is passed as the RefreshListener, so InvoiceAdapter can call
                // refresh here. The list is replaced on every response, and an empty array gives
                // an empty list with noInvoiceText left hidden.
                printAdapter = new InvoiceAdapter(context,printItems, memId, memName, MemberAdapter.this,panelStatus);
                printList.setAdapter(printAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request hides the progress bar and shows the no-invoice text instead of
                // a list.
                progressBar.setVisibility(View.GONE);
                noInvoiceText.setVisibility(View.VISIBLE);
            }
        });
        RequestQueues.get(context).add(jsonArrayRequest);
    }

    /**
     * Forwards the refresh to the parent listener first, then reloads the invoices of the member
     * last shown by showPrintSheet with the addmoney panel status. It needs that sheet's stored
     * fields, so it must come after showPrintSheet.
     */
    @Override
    public void refresh() {
        if(parentRefreshListener!=null){
            parentRefreshListener.refresh();
        }
        loadMemberInvoices(memberId,memberName, progressBar, printList, noInvoiceText, printType, invoiceNo, "addmoney");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. Loading rows, stored as null entries, are counted like
        // members.
        return members == null ? 0 : members.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row, so members must never hold a null as a real member.
        return members.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Turns a yyyy-MM-dd string into MMM dd, yyyy in the default locale; for example, 2 for the
     * month gives Feb. An empty input returns "", an unparseable one returns null, and a null
     * input throws.
     */
    public String formatDate(String inputDate){
        String formattedDate = "";
        if(!inputDate.equals("")){
            SimpleDateFormat spf=new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat newSpf=new SimpleDateFormat("MMM dd, yyyy");
            Date date= null;
            try {
                date = spf.parse(inputDate);
                formattedDate =newSpf.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                formattedDate = null;
            }

        }
        return formattedDate;


    }

    /**
     * Loads an org's name, city and state, and logo into the given views. It uses its own progress
     * dialog, which the user can cancel, so it does not touch the shared progressDialog field.
     */
    public void loadOrgInfo(TextView oName, TextView oCity, ImageView oImg, String orgId) {

        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.show();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(baseUrl+"/view_org.php?gymid="+gymSubsId+"&"+"id="+orgId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                progressDialog.dismiss();
                JSONObject obj = null;
                try {
                    // Only the first org in the array is used. An empty array throws here and
                    // returns, leaving the views as they were.
                    obj = response.getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    oName.setText(""+obj.getString("name"));
                    oCity.setText(obj.getString("city")+", "+obj.getString("state"));
                    String imageName = obj.getString("logo");
                    // Logos come from the logo subfolder of the upload path and skip both caches.
                    // A failed or missing logo hides the image view entirely.
                    if(!imageName.equals("")){
                        String imgUrl=gymUrl+"/upload/logo/"+imageName;
                        RequestCreator picBuilder = Picasso.with(context).load(imgUrl);
                        picBuilder.memoryPolicy(MemoryPolicy.NO_CACHE);
                        picBuilder.networkPolicy(NetworkPolicy.NO_CACHE);
                        picBuilder.into(oImg, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                oImg.setImageResource(R.drawable.naimage);
                                oImg.setVisibility(View.GONE);
                            }
                        });
                    }else{
                        oImg.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
            }
        });
        // This request waits up to 500000 ms, ten times the other requests, and is likewise not
        // retried.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RequestQueues.get(context).add(jsonArrayRequest);
    }

    /**
     * Fills a member row in a fixed order. First it resets visibilities, then it applies VIP, plan
     * type, freeze, PT or Group X, expired and block rules in turn, so later rules win. Last, it
     * loads the photo and sets every click handler. Loading rows only get an indeterminate
     * progress bar.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemberViewHolder) {
            MemberData member = members.get(position);

            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            memberViewHolder.memberIdText.setText(member.getMemberId());
            memberViewHolder.nameText.setText(member.getName());
            memberViewHolder.addressText.setText(member.getAddress());
            memberViewHolder.contactText.setText(member.getMobile());
            memberViewHolder.startDateText.setText(formatDate(member.getStartDate()));
            // The gym prefix is shown only when it is non-null, non-empty and not the text "null".
            if(member.getGymPrefix()!=null && !member.getGymPrefix().isEmpty() && !member.getGymPrefix().equals("null")){
                memberViewHolder.gymPrefixText.setText(member.getGymPrefix());
                memberViewHolder.gymPrefixText.setVisibility(View.VISIBLE);
            }else{
                memberViewHolder.gymPrefixText.setVisibility(View.GONE);
            }

            memberViewHolder.planNameText.setText(member.getPlanName());
            // Amounts are truncated, not rounded: 1500.75 shows as 1500. A blank or "null" amount
            // leaves the field's text unchanged.
            if(!member.getFinalAmount().equals("")&&!member.getFinalAmount().equals("null")){
                memberViewHolder.finalAmountText.setText(String.valueOf((int)(Double.parseDouble(member.getFinalAmount()))));
            }
            if(!member.getPaidAmount().equals("")&&!member.getPaidAmount().equals("null")){
                memberViewHolder.paidAmountText.setText(String.valueOf((int)(Double.parseDouble(member.getPaidAmount()))));
            }
            if(!member.getDueAmount().equals("")&&!member.getDueAmount().equals("null")){
                memberViewHolder.dueAmountText.setText(String.valueOf((int)(Double.parseDouble(member.getDueAmount()))));
            }
            // Only the value "1" counts as verified.
            if(member.getVerified().equalsIgnoreCase("1")){
                memberViewHolder.verifyText.setVisibility(View.VISIBLE);
                memberViewHolder.verifyText.setText("Verified");
            }else{
                memberViewHolder.verifyText.setVisibility(View.GONE);

            }

            // A recycled row keeps the previous member's visibilities, so the actions hidden below
            // for a VIP or blocked member start as on a new row.
            memberViewHolder.editButton.setVisibility(View.VISIBLE);
            memberViewHolder.blockButton.setVisibility(View.VISIBLE);
            memberViewHolder.unblockButton.setVisibility(View.GONE);
            memberViewHolder.upgradeButton.setVisibility(View.VISIBLE);
            memberViewHolder.addOnButton.setVisibility(View.VISIBLE);
            memberViewHolder.sendSmsButton.setVisibility(View.VISIBLE);
            memberViewHolder.whatsAppButton.setVisibility(View.VISIBLE);
            memberViewHolder.renewButton.setVisibility(View.VISIBLE);
            memberViewHolder.printButton.setVisibility(View.VISIBLE);
            memberViewHolder.giftDaysButton.setVisibility(View.VISIBLE);
            memberViewHolder.addMoneyButton.setVisibility(View.VISIBLE);
            memberViewHolder.deleteButton.setVisibility(View.VISIBLE);
            // An empty VIP status shows vipLayout. Any other value hides it along with upgrade,
            // add-on, renew, print, gift days, add money and freeze.
            if(member.getVipStatus().equalsIgnoreCase("")){
                memberViewHolder.vipLayout.setVisibility(View.VISIBLE);
            }else{
                memberViewHolder.vipLayout.setVisibility(View.GONE);
                memberViewHolder.upgradeButton.setVisibility(View.GONE);
                memberViewHolder.addOnButton.setVisibility(View.GONE);
                memberViewHolder.renewButton.setVisibility(View.GONE);
                memberViewHolder.printButton.setVisibility(View.GONE);
                memberViewHolder.giftDaysButton.setVisibility(View.GONE);
                memberViewHolder.addMoneyButton.setVisibility(View.GONE);
                memberViewHolder.freezeButton.setVisibility(View.GONE);
            }


            // planType is the session's sType value, so it applies to every row in the list. total
            // hides upgrade, freeze and renew.
            if(planType.equalsIgnoreCase("total")){
                memberViewHolder.upgradeButton.setVisibility(View.GONE);
                memberViewHolder.freezeButton.setVisibility(View.GONE);
                memberViewHolder.renewButton.setVisibility(View.GONE);
            }

            // An end date equal to the far-future sentinel marks a frozen member and shows
            // Freezed. Only the live list lets the user switch between freeze and unfreeze.
            if(planType.equalsIgnoreCase("live")){
                if(member.getEndDate().equals("3000-01-01")){
                    memberViewHolder.endDateText.setText("Freezed");
                    memberViewHolder.freezeButton.setVisibility(View.GONE);
                    memberViewHolder.unfreezeButton.setVisibility(View.VISIBLE);
                }else{
                    memberViewHolder.endDateText.setText(formatDate(member.getEndDate()));
                    memberViewHolder.freezeButton.setVisibility(View.VISIBLE);
                    memberViewHolder.unfreezeButton.setVisibility(View.GONE);
                }

            }else{
                if(member.getEndDate().equals("3000-01-01")){
                    memberViewHolder.endDateText.setText("Freezed");
                }else{
                    memberViewHolder.endDateText.setText(formatDate(member.getEndDate()));
                }

                // Outside the live list both freeze buttons are hidden, even for a frozen member.
                memberViewHolder.freezeButton.setVisibility(View.GONE);
                memberViewHolder.unfreezeButton.setVisibility(View.GONE);
            }

            // For PT lists the upgrade button depends on the final amount. Profile, renew, gift
            // days and block actions are hidden, and add payment is shown.
            if(planType.equalsIgnoreCase("PT")||planType.equalsIgnoreCase("PTEXP")){
                if(member.getFinalAmount().equals("")){
                    memberViewHolder.upgradeButton.setVisibility(View.GONE);
                }else{
                    memberViewHolder.upgradeButton.setVisibility(View.VISIBLE);
                }
                memberViewHolder.viewProfileButton.setVisibility(View.GONE);
                memberViewHolder.renewButton.setVisibility(View.GONE);
                memberViewHolder.giftDaysButton.setVisibility(View.GONE);
                memberViewHolder.blockButton.setVisibility(View.GONE);
                memberViewHolder.unblockButton.setVisibility(View.GONE);
                memberViewHolder.addPaymentButton.setVisibility(View.VISIBLE);
            }else if(planType.equalsIgnoreCase("groupx")||planType.equalsIgnoreCase("groupxexp")){
                memberViewHolder.viewProfileButton.setVisibility(View.GONE);
                memberViewHolder.renewButton.setVisibility(View.GONE);
                memberViewHolder.giftDaysButton.setVisibility(View.GONE);
                memberViewHolder.blockButton.setVisibility(View.GONE);
                memberViewHolder.unblockButton.setVisibility(View.GONE);
                memberViewHolder.addPaymentButton.setVisibility(View.VISIBLE);
            } else{
                memberViewHolder.viewProfileButton.setVisibility(View.VISIBLE);
            }

            // Expired lists also hide add-on and upgrade.
            if(planType.equalsIgnoreCase("expired")){
                memberViewHolder.addOnButton.setVisibility(View.GONE);
                memberViewHolder.upgradeButton.setVisibility(View.GONE);
            }

            // Any block status other than the text "null" counts as blocked. Because this runs
            // last, it overrides the earlier rules and leaves only unblock, profile, call, sync
            // and ID card actions.
            if(!member.getBlockStatus().equals("null")){
                memberViewHolder.unblockButton.setVisibility(View.VISIBLE);
                memberViewHolder.blockButton.setVisibility(View.GONE);
                memberViewHolder.editButton.setVisibility(View.GONE);
                memberViewHolder.addOnButton.setVisibility(View.GONE);
                memberViewHolder.upgradeButton.setVisibility(View.GONE);
                memberViewHolder.sendSmsButton.setVisibility(View.GONE);
                memberViewHolder.whatsAppButton.setVisibility(View.GONE);
                memberViewHolder.renewButton.setVisibility(View.GONE);
                memberViewHolder.printButton.setVisibility(View.GONE);
                memberViewHolder.giftDaysButton.setVisibility(View.GONE);
                memberViewHolder.addMoneyButton.setVisibility(View.GONE);
                memberViewHolder.deleteButton.setVisibility(View.GONE);
            }

            String memImgPath = member.getImage();
            // Same photo loading as the ID card, without caching. The progress animation shows
            // while loading, and a gender placeholder is used on failure.
            if(!memImgPath.equals("")){
                String imgUrl=gymUrl+"/upload/"+memImgPath;
                RequestCreator picBuilder = Picasso.with(context).load(imgUrl);
                picBuilder.transform(new ImageTransform());
                picBuilder.memoryPolicy(MemoryPolicy.NO_CACHE);
                picBuilder.networkPolicy(NetworkPolicy.NO_CACHE);
                picBuilder.placeholder(R.drawable.progress_animation);
                picBuilder.into(memberViewHolder.userImage, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        if(member.getGender().equalsIgnoreCase("male")){
                            RequestCreator picBuilder = Picasso.with(context).load(R.drawable.male_member);
                            picBuilder.transform(new ImageTransform());
                            picBuilder.into(memberViewHolder.userImage);
                        }else if(member.getGender().equalsIgnoreCase("female")){
                            RequestCreator picBuilder = Picasso.with(context).load(R.drawable.female_member);
                            picBuilder.transform(new ImageTransform());
                            picBuilder.into(memberViewHolder.userImage);
                        }else{
                            RequestCreator picBuilder = Picasso.with(context).load(R.drawable.male_member);
                            picBuilder.transform(new ImageTransform());
                            picBuilder.into(memberViewHolder.userImage);
                        }
                    }
                });

            }else{
                if(member.getGender().equalsIgnoreCase("male")){
                    RequestCreator picBuilder = Picasso.with(context).load(R.drawable.male_member);
                    picBuilder.transform(new ImageTransform());
                    picBuilder.into(memberViewHolder.userImage);
                }else if(member.getGender().equalsIgnoreCase("female")){
                    RequestCreator picBuilder = Picasso.with(context).load(R.drawable.female_member);
                    picBuilder.transform(new ImageTransform());
                    picBuilder.into(memberViewHolder.userImage);
                }else{
                    RequestCreator picBuilder = Picasso.with(context).load(R.drawable.male_member);
                    picBuilder.transform(new ImageTransform());
                    picBuilder.into(memberViewHolder.userImage);
                }
            }

            memberViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the raw image path; showMemberImage builds the URL and skips loading
                    // when the path is empty.
                    showMemberImage(member.getName(),member.getImage());
                }
            });


            memberViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each permission check looks for the name wrapped in commas in the session
                    // permission string. That way a permission whose name merely contains another
                    // one does not match it.
                    if(permissions.contains(",edit_member,")) {
                        // PT and Group X rows are edited as payments in AddPayment in edit mode;
                        // other rows open AddMember with the whole member object.
                        if(planType.equalsIgnoreCase("PT")||planType.equalsIgnoreCase("PTEXP")||planType.equalsIgnoreCase("groupx")||planType.equalsIgnoreCase("groupxexp")){
                            String invoiceNo = member.getInvoiceNo();
                            Intent i=new Intent(context, AddPayment.class);
                            i.putExtra("action","edit");
                            i.putExtra("addPayName",member.getName());
                            i.putExtra("addPayId",member.getId());
                            i.putExtra("addPayInv",invoiceNo);
                            i.putExtra("addPayDate",member.getPaymentDate());
                            // The invoice id is the invoice number with every INV removed, so
                            // INV123 becomes 123.
                            i.putExtra("addPayInvID", invoiceNo.replaceAll("INV",""));
                            i.putExtra("addplanType",planType);
                            i.putExtra("activity", "memAdapter");
                            context.startActivity(i);
                        }else{
                            Intent intent = new Intent(context, AddMember.class);
                            intent.putExtra("memberData", member);
                            context.startActivity(intent);
                        }

                    }else{
                        AddMember.showMessage(context, "Permission Required!","i");
                    }
                }
            });

            memberViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(permissions.contains(",delete_member,")) {
                        // For PT and Group X rows the listener gets the invoice number and the
                        // name plus " addon", and only when an invoice number exists. For other
                        // rows it gets the member id and plain name.
                        if(planType.equalsIgnoreCase("pt")||planType.equalsIgnoreCase("ptexp")) {
                            if (actionListener != null && !member.getInvoiceNo().equalsIgnoreCase("")) {
                                actionListener.onAction(member.getInvoiceNo(), member.getName()+" addon");
                            }
                        }else if(planType.equalsIgnoreCase("groupx")||planType.equalsIgnoreCase("groupxexp")) {
                            if (actionListener != null && !member.getInvoiceNo().equalsIgnoreCase("")) {
                                actionListener.onAction(member.getInvoiceNo(), member.getName()+" addon");
                            }
                        } else{
                            if (actionListener != null) {
                                actionListener.onAction(member.getId(),member.getName());
                            }
                        }
                    }else{
                        AddMember.showMessage(context,"Permission Required!","i");
                    }
                }
            });

            memberViewHolder.blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(permissions.contains(",block_member,")) {
                        if (actionListener != null) {
                            // Block and unblock both need block_member and differ only in the
                            // suffix added to the name.
                            actionListener.onAction(member.getId(),member.getName()+" block");
                        }
                    }else{
                        AddMember.showMessage(context,"Permission Required!","i");
                    }
                }
            });

            memberViewHolder.issueCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Issuing an ID card has no permission check.
                    showIdCard(member);
                }
            });

            memberViewHolder.syncButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Syncing has no permission check. Its button is only visible on builds chosen
                    // in MemberViewHolder.
                    syncMember(member.getId(), member.getOrgId());
                }
            });

            memberViewHolder.unblockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(permissions.contains(",block_member,")) {
                        if (actionListener != null) {
                            actionListener.onAction(member.getId(),member.getName()+" unblock");
                        }
                    }else{
                        AddMember.showMessage(context,"Permission Required!","i");
                    }
                }
            });

            memberViewHolder.addOnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(permissions.contains(",add_on,")) {
                        Intent i=new Intent(context,AddOn.class);
                        i.putExtra("mName",member.getName());
                        i.putExtra("mId",member.getId());
                        i.putExtra("mOrg",member.getOrgId());
                        context.startActivity(i);
                    }else{
                        AddMember.showMessage(context,"Permission Required!","i");
                    }
                }
            });

            memberViewHolder.callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Dials the number as shown in the row, trimmed. ACTION_VIEW with a tel URI
                    // opens the dialer without placing the call.
                    if(memberViewHolder.contactText.getText().toString().trim().equalsIgnoreCase("")){
                        AddMember.showMessage(context,"Mobile Number not available!","e");
                    }else{
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("tel:" + memberViewHolder.contactText.getText().toString().trim()));
                        context.startActivity(intent);
                    }
                }
            });

            memberViewHolder.upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(permissions.contains(",upgrade_members,")) {
                        Intent intent = new Intent(context, UpgradePlan.class);
                        intent.putExtra("memberData", member);
                        // UpgradePlan receives both the member and the session plan type.
                        intent.putExtra("plantype", planType);
                        context.startActivity(intent);
                    }else{
                        AddMember.showMessage(context,"Permission Required!","i");
                    }
                }
            });

            memberViewHolder.viewProfileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(permissions.contains(",mprofile_details,")) {
                        Intent intent = new Intent(context, ViewMemberProfile.class);
                        intent.putExtra("memberDataProfile", member);
                        context.startActivity(intent);
                    }else{
                        AddMember.showMessage(context,"Permission Required!","i");
                    }
                }
            });

            memberViewHolder.sendSmsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(permissions.contains(",mail_sms,")) {
                        // The number must be non-null, non-empty and not the text "null" before
                        // the dialog opens.
                        if(member.getMobile()!=null&&!member.getMobile().isEmpty()&&!member.getMobile().equals("null")){
                            showSmsDialog(member.getName(), member.getMobile(), member.getOrgId(), R.style.DialogAnimation_2);
                        }else{
                            AddMember.showMessage(context,"Mobile number is empty!","e");
                        }

                    }else{
                        AddMember.showMessage(context,"Permission Required!","i");
                    }
                }
            });

            memberViewHolder.giftDaysButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(permissions.contains(",comp_days,")) {

                        // position is passed through to addExtraDays.
                        showGiftDaysDialog(member, R.style.DialogAnimation_2, position);
                    }else{
                        AddMember.showMessage(context,"Permission Required!","i");
                    }
                }
            });

            memberViewHolder.whatsAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(permissions.contains(",mail_sms,")) {
                        if(member.getMobile()!=null&&!member.getMobile().isEmpty()&&!member.getMobile().equals("null")){
                            // WhatsApp messages go through MessageSender with the wsms type, no
                            // extra data, and the adapter's ImagePicker.
                            new MessageSender(context).send("wsms",null, member.getMobile(), member.getName(), member.getOrgId(),messageHelper);
                        }else{
                            AddMember.showMessage(context,"Mobile Number Is Empty!","e");
                        }
                    }else{
                        AddMember.showMessage(context,"Permission Required!","i");
                    }
                }
            });

            memberViewHolder.addPaymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adding a payment needs updt_inv_dtl. AddPayment gets the invoice, org and
                    // plan type in add mode, with the activity marked as memAdapter.
                    if(permissions.contains(",updt_inv_dtl,")) {
                        String invoiceNo = member.getInvoiceNo();
                        Intent i=new Intent(context, AddPayment.class);
                        i.putExtra("action","add");
                        i.putExtra("addPayName",member.getName());
                        i.putExtra("addPayId",member.getId());
                        i.putExtra("addPayInv",invoiceNo);
                        i.putExtra("orgId",member.getOrgId());
                        i.putExtra("planType",planType);
                        i.putExtra("activity", "memAdapter");
                        context.startActivity(i);

                    }else{
                        AddMember.showMessage(context,"Permission Required!","i");
                    }
                }
            });

            memberViewHolder.printButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(permissions.contains(",Print_member,")) {
                        // PT and Group X rows open a single bill: the mbill preferences are
                        // cleared, then showOrderBill refills them. Other rows open the invoice
                        // sheet in print mode.
                        if(planType.equalsIgnoreCase("PT")||planType.equalsIgnoreCase("PTEXP")||planType.equalsIgnoreCase("groupx")||planType.equalsIgnoreCase("groupxexp")) {
                            String invoiceNo = member.getInvoiceNo();
                            if(!invoiceNo.equals("")){
                                SharedPreferences pref = context.getSharedPreferences("mbill", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.clear();
                                editor.apply();
                                showOrderBill(invoiceNo, member.getOrgId());
                            }else{
                                AddMember.showMessage(context,"Invoice Number not Found!","i");
                            }
                        }else{
                            showPrintSheet(member, planType, "print");
                        }

                    }else{
                        AddMember.showMessage(context,"Permission Required!","i");
                    }
                }
            });

            memberViewHolder.addMoneyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(permissions.contains(",updt_inv_dtl,")) {
                        // Add money follows the same split as print, but opens the invoice sheet
                        // in addmoney mode, and it is checked against updt_inv_dtl.
                        if(planType.equalsIgnoreCase("PT")||planType.equalsIgnoreCase("PTEXP")||planType.equalsIgnoreCase("groupx")||planType.equalsIgnoreCase("groupxexp")) {
                            String invoiceNo = member.getInvoiceNo();
                            if(!invoiceNo.equals("")){
                                SharedPreferences pref = context.getSharedPreferences("mbill", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.clear();
                                editor.apply();
                                showOrderBill(invoiceNo, member.getOrgId());
                            }else{
                                AddMember.showMessage(context,"Invoice Number not Found!","i");
                            }
                        }else{
                            showPrintSheet(member, planType, "addmoney");
                        }

                    }else{
                        AddMember.showMessage(context,"Permission Required!","i");
                    }
                }
            });

            memberViewHolder.renewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(permissions.contains(",mem_renewal,")) {
                        // RenewPlan receives the whole member object.
                        Intent intent = new Intent(context, RenewPlan.class);
                        intent.putExtra("memberData", member);
                        context.startActivity(intent);
                    }else{
                        AddMember.showMessage(context,"Permission Required!","i");
                    }
                }
            });

            memberViewHolder.freezeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(permissions.contains(",freeze_member,")) {
                        // Both freeze buttons pass the plan's start and end dates. Only freeze
                        // mode uses them as the picker's limits.
                        showFreezeDialog(member.getName(),member.getId(),member.getStartDate(), member.getEndDate(), R.style.DialogAnimation_2, "freeze");
                    }else{
                        AddMember.showMessage(context,"Permission Required!","i");
                    }
                }
            });

            memberViewHolder.unfreezeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(permissions.contains(",freeze_member,")) {
                        showFreezeDialog(member.getName(),member.getId(),member.getStartDate(), member.getEndDate(), R.style.DialogAnimation_2, "unfreeze");
                    }else{
                        AddMember.showMessage(context,"Permission Required!","i");
                    }
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).loadingProgress.setIndeterminate(true);
        }
    }

    /**
     * Reloads the session values from appSession each time a holder is made, so bound rows use
     * whatever values were stored when the last holder was created. A view type other than the two
     * constants returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SharedPreferences prefs = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl = prefs.getString("userBaseUrl", "");
        gymUrl = prefs.getString("userGymUrl", "");
        permissions = prefs.getString("userPermission", "");
        // sType becomes planType, which sets button visibility and actions for every row.
        planType = prefs.getString("sType","");
        gymSubsId = prefs.getString("gymSubsID","");
        userId = prefs.getString("userId", "");

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_member, parent, false);
            return new MemberViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    /**
     * Must be called once a requested page has been added, or the scroll listener never asks for
     * another page.
     */
    public void resetLoading() {
        this.isLoading = false;
    }

    /**
     * Replacing the listener does not reset isLoading.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Called from the scroll listener once the last visible row is within loadThreshold of the
     * end.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * An inner class, so it can write the adapter's context field. Its constructor finds every row
     * view once and sets the starting visibilities; onBindViewHolder later adjusts them.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView memberIdText, gymPrefixText, nameText, addressText, contactText, startDateText, endDateText, planNameText, verifyText,finalAmountText, paidAmountText, dueAmountText;
        ImageView userImage;
        LinearLayout editButton,addPaymentButton, blockButton,unblockButton,upgradeButton,deleteButton,addOnButton,sendSmsButton,whatsAppButton,viewProfileButton,renewButton,printButton,addMoneyButton,giftDaysButton,issueCardButton,
        freezeButton, unfreezeButton, vipLayout, callLayout, syncButton;

        public MemberViewHolder(View view) {
            super(view);
            // Replaces the adapter's context with the row view's context, so dialogs and intents
            // started later use the context of the last holder created.
            context=view.getContext();
            memberIdText = view.findViewById(R.id.tv_mid);
            gymPrefixText = view.findViewById(R.id.tv_gymPrefix);
            nameText = view.findViewById(R.id.u_name);
            addressText = view.findViewById(R.id.u_address);
            contactText = view.findViewById(R.id.u_contact_number);
            startDateText = view.findViewById(R.id.start_date);
            endDateText = view.findViewById(R.id.end_date);
            planNameText = view.findViewById(R.id.tv_planName);
            verifyText = view.findViewById(R.id.tv_verify);
            finalAmountText = view.findViewById(R.id.tv_finalAmt);
            paidAmountText = view.findViewById(R.id.tv_paidAmt);
            dueAmountText = view.findViewById(R.id.tv_dueAmt);
            userImage = view.findViewById(R.id.user_img);
            editButton = view.findViewById(R.id.ll_editmember);
            addPaymentButton = view.findViewById(R.id.ll_addPay);
            blockButton = view.findViewById(R.id.ll_blockemember);
            unblockButton = view.findViewById(R.id.ll_unblockemember);
            upgradeButton = view.findViewById(R.id.ll_upgrade);
            deleteButton = view.findViewById(R.id.ll_deletemember);
            addOnButton = view.findViewById(R.id.ll_addon);
            sendSmsButton = view.findViewById(R.id.ll_sendsms);
            whatsAppButton = view.findViewById(R.id.ll_whatsapp);
            viewProfileButton = view.findViewById(R.id.ll_viewprofile);
            renewButton = view.findViewById(R.id.ll_renewmember);
            printButton = view.findViewById(R.id.ll_print);
            addMoneyButton = view.findViewById(R.id.ll_addmoney);
            giftDaysButton = view.findViewById(R.id.ll_giftdays);
            issueCardButton = view.findViewById(R.id.ll_issue_card);
            freezeButton = view.findViewById(R.id.ll_freeze);
            unfreezeButton = view.findViewById(R.id.ll_unfreeze);
            vipLayout = view.findViewById(R.id.ll_vip);
            // Starting visibilities for a new row: VIP layout, unblock, add payment and sync are
            // hidden, and block is shown.
            vipLayout.setVisibility(View.GONE);
            callLayout = view.findViewById(R.id.llcall);
            blockButton.setVisibility(View.VISIBLE);
            unblockButton.setVisibility(View.GONE);
            addPaymentButton.setVisibility(View.GONE);
            syncButton = view.findViewById(R.id.ll_syncMember);
            syncButton.setVisibility(View.GONE);
            // The sync button is shown only on builds whose package name contains the text checked
            // here.
            if(context.getPackageName().contains("solitaire")){
                syncButton.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Holds only the progress bar of the loading row that a null entry in members turns into.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar loadingProgress;

        public LoadingViewHolder(View view) {
            super(view);
            loadingProgress = view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Receives an id together with an action text. Texts used here are: empty for a freeze change,
     * giftdays, the name plus " block", " unblock" or " addon", and the plain name for a delete.
     */
    public interface OnMemberActionListener {
        void onAction(String memberId, String action);
    }
}
