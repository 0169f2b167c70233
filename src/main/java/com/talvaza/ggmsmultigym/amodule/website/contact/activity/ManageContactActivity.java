/*
 * Shows and edits three contact blocks held on a server (address, phone numbers, email address),
 * next to a RecyclerView filled with a fixed sample list. onCreate reads the web base URL from the
 * "appSession" preferences, binds the views, then fires three Volley POST requests whose callbacks
 * fill the address, phone and email cards. Tapping an edit icon records the block in edittype,
 * hides the cards and pre-fills the edit form from that card's text. The update button checks the
 * form, stores it in titleval and detailval and calls updateContactDetails, whose success callback
 * writes the server's returned title and content back into the card and shows the cards again.
 */
package com.talvaza.ggmsmultigym.amodule.website.contact.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.website.activity.WDashboard;
import com.talvaza.ggmsmultigym.modules.website.contact.items.ContactItem;
import com.talvaza.ggmsmultigym.modules.website.contact.items.ContactItemAdapter;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.lifetime.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in fields: view references bound in onCreate, the current edit target and
 * form values, and one progress dialog that both loading and updating assign.
 */
public class ManageContactActivity extends AppCompatActivity {

    /**
     * Bound in onCreate and given its layout manager before manageContactItem attaches an adapter
     * to it.
     */
    RecyclerView rv_managecontact;
    List<ContactItem> contactitemlist;
    /**
     * Both the list and this adapter are replaced with new objects each time manageContactItem
     * runs.
     */
    ContactItemAdapter adapter;

    /**
     * Builds three hard-coded ContactItem entries and attaches a new adapter over them to
     * rv_managecontact, which must already be bound, as onCreate arranges before calling this.
     */
    private void manageContactItem()
    {
        contactitemlist = new ArrayList<>();

        // The second argument is the same block name the load and update requests send as
        // block_name, and the last is the same "Showing" text the loaders put into the cards.
        contactitemlist.add(new ContactItem("1","ADDRESS","Main Office","Unit 1, Sample Plaza, Sample City","Showing"));
        contactitemlist.add(new ContactItem("2","PHONE_NUMBERS","Contact Number","5550100000","Showing"));
        contactitemlist.add(new ContactItem("3","EMAIL_ADDRESS","Enquiry","info@contact.example","Showing"));

        adapter = new ContactItemAdapter(ManageContactActivity.this,contactitemlist);
        rv_managecontact.setAdapter(adapter);
    }

    /**
     * mainll starts hidden and is shown only by a successful address load; editlayout holds the
     * edit form and is visible only between an edit icon tap and a successful update.
     */
    LinearLayout mainll,editlayout;
    TextView tv_titleblock_address,tv_title_address,tv_content_address,tv_status_address;
    TextView tv_titleblock_phone,tv_title_phone,tv_content_phone,tv_status_phone;
    TextView tv_titleblock_email,tv_title_email,tv_content_email,tv_status_email;
    /**
     * Tapping one of these switches the screen from the cards to the edit form for that block.
     */
    ImageView iv_edit_address,iv_edit_phone,iv_edit_email;
    CardView cv_address,cv_phone,cv_email;
    /**
     * Shared by loadaddressdetails and updateContactDetails: each assigns a new dialog here, and
     * their callbacks dismiss whichever dialog the field holds when they run.
     */
    ProgressDialog progressDialog;
    /**
     * Heading of the edit form, set by each edit icon handler to name the block being edited.
     */
    TextView tv_field;
    EditText et_title,et_detail;
    Button btn_update;
    /**
     * Read from the "webBaseUrl" preference in onCreate; every request URL is this value plus a
     * path under /api, so it must be set before any loader runs.
     */
    String base_url;

    /**
     * Fetches the ADDRESS block and fills the address card. Unlike the phone and email loaders, it
     * shows the progress dialog and is the only place that makes mainll visible, so the cards
     * appear only after this request succeeds.
     */
    private void loadaddressdetails()
    {
        progressDialog = new ProgressDialog(ManageContactActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        // The block is chosen by the block_name query parameter; the POST carries no body, so
        // everything the server receives is in the URL.
        String url = base_url+"/api/edit_contactdetails.php?block_name=ADDRESS";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject jresponse = new ResponseParser(response).parse();

                        try
                        {
                            // getString coerces the stored value, so a JSON string "false" and a
                            // JSON boolean false both match "false" below; a missing key throws
                            // JSONException and lands in the catch block.
                            String errorFlag = jresponse.getString("error");

                            if(errorFlag.equals("false"))
                            {
                                String block_name = jresponse.getString("block_name");
                                String title = jresponse.getString("title");
                                String content = jresponse.getString("content");
                                jresponse.getString("msg");

                                // Block name, title and content come from the response, but the
                                // status text below is always the fixed "Showing".
                                tv_titleblock_address.setText(block_name);
                                tv_title_address.setText(title);
                                tv_content_address.setText(content);
                                tv_status_address.setText("Showing");
                                // mainll was hidden in onCreate, and this line reveals it.
                                mainll.setVisibility(View.VISIBLE);
                                progressDialog.dismiss();
                            }
                            else
                            {
                                // If the error response lacks error_msg, getString throws, and the
                                // catch block shows the generic message instead.
                                progressDialog.dismiss();
                                String err_msg = jresponse.getString("error_msg");
                                AddMember.showMessage(ManageContactActivity.this,err_msg,"e");
                            }
                        }
                        catch (JSONException e)
                        {
                            progressDialog.dismiss();
                            AddMember.showMessage(ManageContactActivity.this,"Something Went Wrong","e");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // Network failures, timeouts and responses outside the 2xx range reach this listener
            // through Volley instead of the response listener.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AddMember.showMessage(ManageContactActivity.this,"Something Went Wrong","e");
            }
        }) {

        };
        // Queued on the queue returned by RequestQueues; Volley delivers the callbacks above on
        // the main thread, so they can update views directly.
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(ManageContactActivity.this).add(stringRequest);
    }

    /**
     * Same request shape as loadaddressdetails for the PHONE_NUMBERS block, but with no progress
     * dialog and no change to mainll, so this card is filled whenever its response arrives, even
     * while the cards are still hidden.
     */
    private void loadphonedetails()
    {
        String url = base_url+"/api/edit_contactdetails.php?block_name=PHONE_NUMBERS";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject jresponse = new ResponseParser(response).parse();

                        try
                        {
                            String errorFlag = jresponse.getString("error");

                            if(errorFlag.equals("false"))
                            {
                                String block_name = jresponse.getString("block_name");
                                String title = jresponse.getString("title");
                                String content = jresponse.getString("content");
                                jresponse.getString("msg");

                                tv_titleblock_phone.setText(block_name);
                                tv_title_phone.setText(title);
                                tv_content_phone.setText(content);
                                // As in the address loader, the status is fixed text, not taken
                                // from the response.
                                tv_status_phone.setText("Showing");
                            }
                            else
                            {
                                // An error reported by the server is still shown to the user,
                                // while a parse failure below only logs the stack trace.
                                String err_msg = jresponse.getString("error_msg");
                                AddMember.showMessage(ManageContactActivity.this,err_msg,"e");
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // request errors are ignored
            }
        }) {

        };
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(ManageContactActivity.this).add(stringRequest);
    }

    /**
     * Same as loadphonedetails for the EMAIL_ADDRESS block: no dialog, no change to mainll, and
     * only a logged stack trace on a parse failure.
     */
    private void loademaildetails()
    {
        String url = base_url+"/api/edit_contactdetails.php?block_name=EMAIL_ADDRESS";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject jresponse = new ResponseParser(response).parse();

                        try
                        {
                            String errorFlag = jresponse.getString("error");

                            if(errorFlag.equals("false"))
                            {
                                String block_name = jresponse.getString("block_name");
                                String title = jresponse.getString("title");
                                String content = jresponse.getString("content");
                                jresponse.getString("msg");

                                tv_titleblock_email.setText(block_name);
                                tv_title_email.setText(title);
                                tv_content_email.setText(content);
                                tv_status_email.setText("Showing");
                            }
                            else
                            {
                                String err_msg = jresponse.getString("error_msg");
                                AddMember.showMessage(ManageContactActivity.this,err_msg,"e");
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // request errors are ignored
            }
        }) {

        };
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(ManageContactActivity.this).add(stringRequest);
    }

    /**
     * edittype names the block under edit ("address", "phone" or "email") and only the edit icon
     * handlers set it, before the form becomes visible; the update button fills titleval and
     * detailval with the trimmed form values just before calling updateContactDetails.
     */
    String edittype="",titleval,detailval;

    /**
     * Sends the form values for the block named by type. On success it writes the server's
     * returned title and content into that block's card, hides the form and shows all three cards.
     * The three branches differ only in block_name and in which card's text views they update.
     */
    private void updateContactDetails(String type)
    {
        // The dialog is shown before type is checked, and each branch's callbacks dismiss it.
        progressDialog = new ProgressDialog(ManageContactActivity.this);
        progressDialog.setMessage("Updating...");
        progressDialog.show();

        if(type.equals("address"))
        {
            // appendQueryParameter percent-encodes each value and appends it after the existing
            // query; for example, title "Main Office" and content "Unit 1" give a URL ending in
            // block_name=ADDRESS&content=&title=Main%20Office&content=Unit%201.
            Uri.Builder builder = Uri.parse(base_url+"/api/edit_contactdetails.php?block_name=ADDRESS&content=").buildUpon();

            builder.appendQueryParameter("title",titleval);
            builder.appendQueryParameter("content",detailval);

            String formedUrl = builder.build().toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, formedUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            JSONObject jresponse = new ResponseParser(response).parse();

                            try
                            {
                                String errorFlag = jresponse.getString("error");

                                // The card takes the title and content from the response rather
                                // than the typed values, so it shows what the server returns.
                                if(errorFlag.equals("false"))
                                {
                                    String title = jresponse.getString("title");
                                    String content = jresponse.getString("content");
                                    String msg = jresponse.getString("msg");

                                    // Undoes the visibility changes the edit icon handlers made,
                                    // returning from the form to the cards.
                                    editlayout.setVisibility(View.GONE);
                                    cv_address.setVisibility(View.VISIBLE);
                                    cv_phone.setVisibility(View.VISIBLE);
                                    cv_email.setVisibility(View.VISIBLE);

                                    tv_title_address.setText(title);
                                    tv_content_address.setText(content);

                                    AddMember.showMessage(ManageContactActivity.this, msg, "s");
                                    progressDialog.dismiss();
                                }
                                else
                                {
                                    // On a server-reported error the form stays open with the
                                    // typed values, so the user can correct them and send again.
                                    progressDialog.dismiss();
                                    String err_msg = jresponse.getString("error_msg");
                                    AddMember.showMessage(ManageContactActivity.this,err_msg,"e");
                                }
                            }
                            catch (JSONException e)
                            {
                                // A parse failure closes the dialog but shows no message and
                                // leaves the form open.
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                // Network or HTTP failure: the form stays open and a generic error message is
                // shown.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AddMember.showMessage(ManageContactActivity.this,"Something Went Wrong","e");
                }
            }) {

            };
            com.talvaza.ggmsmultigym.helper.RequestQueues.get(ManageContactActivity.this).add(stringRequest);
        }
        else if(type.equals("phone"))
        {
            // Same as the address branch with block_name=PHONE_NUMBERS; success updates only the
            // phone card's title and content.
            Uri.Builder builder = Uri.parse(base_url+"/api/edit_contactdetails.php?block_name=PHONE_NUMBERS&content=").buildUpon();

            builder.appendQueryParameter("title",titleval);
            builder.appendQueryParameter("content",detailval);

            String formedUrl = builder.build().toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, formedUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            JSONObject jresponse = new ResponseParser(response).parse();

                            try
                            {
                                String errorFlag = jresponse.getString("error");

                                if(errorFlag.equals("false"))
                                {
                                    String title = jresponse.getString("title");
                                    String content = jresponse.getString("content");
                                    String msg = jresponse.getString("msg");

                                    editlayout.setVisibility(View.GONE);
                                    cv_address.setVisibility(View.VISIBLE);
                                    cv_phone.setVisibility(View.VISIBLE);
                                    cv_email.setVisibility(View.VISIBLE);

                                    tv_title_phone.setText(title);
                                    tv_content_phone.setText(content);
                                    AddMember.showMessage(ManageContactActivity.this, msg, "s");
                                    progressDialog.dismiss();
                                }
                                else
                                {
                                    progressDialog.dismiss();
                                    String err_msg = jresponse.getString("error_msg");
                                    AddMember.showMessage(ManageContactActivity.this,err_msg,"e");
                                }
                            }
                            catch (JSONException e)
                            {
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AddMember.showMessage(ManageContactActivity.this,"Something Went Wrong","e");
                }
            }) {

            };
            com.talvaza.ggmsmultigym.helper.RequestQueues.get(ManageContactActivity.this).add(stringRequest);
        }
        else if(type.equals("email"))
        {
            // Same again with block_name=EMAIL_ADDRESS; success updates only the email card.
            Uri.Builder builder = Uri.parse(base_url+"/api/edit_contactdetails.php?block_name=EMAIL_ADDRESS&content=").buildUpon();

            builder.appendQueryParameter("title",titleval);
            builder.appendQueryParameter("content",detailval);

            String formedUrl = builder.build().toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, formedUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            JSONObject jresponse = new ResponseParser(response).parse();

                            try
                            {
                                String errorFlag = jresponse.getString("error");

                                if(errorFlag.equals("false"))
                                {
                                    String title = jresponse.getString("title");
                                    String content = jresponse.getString("content");
                                    String msg = jresponse.getString("msg");

                                    editlayout.setVisibility(View.GONE);
                                    cv_address.setVisibility(View.VISIBLE);
                                    cv_phone.setVisibility(View.VISIBLE);
                                    cv_email.setVisibility(View.VISIBLE);

                                    tv_title_email.setText(title);
                                    tv_content_email.setText(content);
                                    AddMember.showMessage(ManageContactActivity.this, msg, "s");
                                    progressDialog.dismiss();
                                }
                                else
                                {
                                    progressDialog.dismiss();
                                    String err_msg = jresponse.getString("error_msg");
                                    AddMember.showMessage(ManageContactActivity.this,err_msg,"e");
                                }
                            }
                            catch (JSONException e)
                            {
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    AddMember.showMessage(ManageContactActivity.this,"Something Went Wrong","e");
                }
            }) {

            };
            com.talvaza.ggmsmultigym.helper.RequestQueues.get(ManageContactActivity.this).add(stringRequest);
        }
    }

    /**
     * Back always opens WDashboard as a new activity and finishes this one, instead of returning
     * to whatever screen is below on the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ManageContactActivity.this, WDashboard.class));

        // Called right after startActivity so the slide animation applies to that transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.applyTheme(this,"");

        setContentView(R.layout.wa_manage_contact);

        getSupportActionBar().setTitle("Manage Contact Details");

        // Session values come from the private "appSession" preferences; if webBaseUrl is missing,
        // base_url is the empty string.
        SharedPreferences myPrefs = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        myPrefs.getString("userBaseUrl", "");
        base_url = myPrefs.getString("webBaseUrl", "");

        mainll = (LinearLayout) findViewById(R.id.mainll);
        // Kept hidden until loadaddressdetails succeeds, so a failed address load leaves the cards
        // hidden.
        mainll.setVisibility(View.GONE);

        tv_titleblock_address = (TextView) findViewById(R.id.tv_titleblock_address);
        tv_title_address = (TextView) findViewById(R.id.tv_title_address);
        tv_content_address = (TextView) findViewById(R.id.tv_content_address);
        tv_status_address = (TextView) findViewById(R.id.tv_status_address);

        tv_titleblock_phone = (TextView) findViewById(R.id.tv_titleblock_phone);
        tv_title_phone = (TextView) findViewById(R.id.tv_title_phone);
        tv_content_phone = (TextView) findViewById(R.id.tv_content_phone);
        tv_status_phone = (TextView) findViewById(R.id.tv_status_phone);

        tv_titleblock_email = (TextView) findViewById(R.id.tv_titleblock_email);
        tv_title_email = (TextView) findViewById(R.id.tv_title_email);
        tv_content_email = (TextView) findViewById(R.id.tv_content_email);
        tv_status_email = (TextView) findViewById(R.id.tv_status_email);

        iv_edit_address = (ImageView) findViewById(R.id.iv_edit_address);
        iv_edit_phone = (ImageView) findViewById(R.id.iv_edit_phone);
        iv_edit_email = (ImageView) findViewById(R.id.iv_edit_email);

        cv_address = (CardView) findViewById(R.id.cv_address);
        cv_phone = (CardView) findViewById(R.id.cv_phone);
        cv_email = (CardView) findViewById(R.id.cv_email);

        // The three requests run at the same time, and their responses can arrive in any order.
        // Their callbacks touch only views bound above. Volley posts callbacks to the main thread,
        // so they run only after onCreate returns, when the edit form views bound below are also
        // in place.
        loadaddressdetails();
        loadphonedetails();
        loademaildetails();

        editlayout = (LinearLayout) findViewById(R.id.editlayout);
        editlayout.setVisibility(View.GONE);

        tv_field = (TextView) findViewById(R.id.tv_field);

        et_title = (EditText) findViewById(R.id.et_title);
        et_detail = (EditText) findViewById(R.id.et_detail);

        btn_update = (Button) findViewById(R.id.btn_update);
        // Reads the form, rejects an empty title or detail with a message, and otherwise sends the
        // update for whichever block edittype names.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are trimmed, so a title of only spaces counts as empty and is rejected.
                titleval = et_title.getText().toString().trim();

                detailval = et_detail.getText().toString().trim();

                if (titleval.isEmpty()) {
                    AddMember.showMessage(ManageContactActivity.this, "Title is empty", "e");
                } else if (detailval.isEmpty()) {
                    AddMember.showMessage(ManageContactActivity.this, "Detail is empty", "e");
                } else {

                    updateContactDetails(edittype);
                }
            }
        });

        // Enters edit mode for the address: sets edittype, hides all three cards, shows the form
        // and seeds it from the card text, which holds the last loaded or saved value.
        iv_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edittype = "address";

                cv_address.setVisibility(View.GONE);
                cv_phone.setVisibility(View.GONE);
                cv_email.setVisibility(View.GONE);
                editlayout.setVisibility(View.VISIBLE);
                tv_field.setText("Edit Address");
                et_title.setText(tv_title_address.getText().toString().trim());
                et_detail.setText(tv_content_address.getText().toString().trim());

            }
        });

        // Same as the address handler for the phone card, setting edittype to "phone".
        iv_edit_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edittype = "phone";

                cv_address.setVisibility(View.GONE);
                cv_phone.setVisibility(View.GONE);
                cv_email.setVisibility(View.GONE);
                editlayout.setVisibility(View.VISIBLE);
                tv_field.setText("Edit Phone Number");
                et_title.setText(tv_title_phone.getText().toString().trim());
                et_detail.setText(tv_content_phone.getText().toString().trim());

            }
        });

        // Same for the email card, setting edittype to "email".
        iv_edit_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edittype = "email";

                cv_address.setVisibility(View.GONE);
                cv_phone.setVisibility(View.GONE);
                cv_email.setVisibility(View.GONE);
                editlayout.setVisibility(View.VISIBLE);
                tv_field.setText("Edit Email");
                et_title.setText(tv_title_email.getText().toString().trim());
                et_detail.setText(tv_content_email.getText().toString().trim());

            }
        });

       rv_managecontact = (RecyclerView) findViewById(R.id.rv_managecontact);
        rv_managecontact.setNestedScrollingEnabled(false);
        // false keeps items in list order rather than reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        rv_managecontact.setLayoutManager(layoutManager);

        // Runs after the layout manager is attached, so the list can lay out as soon as the
        // adapter is set.
        manageContactItem();

    }

    /**
     * Up navigation does the same as back: it opens WDashboard with the slide animation and
     * finishes this activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        startActivity(new Intent(ManageContactActivity.this, WDashboard.class));

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
        // finish() has already been called before this returns the superclass result.
        return super.onSupportNavigateUp();
    }
}
