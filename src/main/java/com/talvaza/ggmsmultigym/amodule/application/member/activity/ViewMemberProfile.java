/*
 * Shows one member's profile, taken as a serialized MemberData from the launching intent, and
 * fills the detail views, profile photo and up to three document images from it. For non-VIP
 * members it then requests the plan list from the server for the selected plan type. When the plan
 * response arrives it computes each plan's totals and dues, and only then requests the invoices,
 * so the two lists load one after the other. The print icons draw the on-screen document image
 * into a one-page PDF and hand it to a share intent. The download icons fetch the same server
 * image into app storage on a background task. Both kinds of file go under a per-member folder
 * built from the member's name and member id.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.talvaza.lifetime.R;
import com.talvaza.ggmsmultigym.member.adapter.InvoiceAdapter;
import com.talvaza.ggmsmultigym.member.adapter.InvoiceItem;
import com.talvaza.ggmsmultigym.member.adapter.MemberData;
import com.talvaza.ggmsmultigym.plan.ui.adapter.PlanAdapter;
import com.talvaza.ggmsmultigym.plan.ui.adapter.PlanItem;
import com.talvaza.ggmsmultigym.helper.DateUtils;
import com.talvaza.ggmsmultigym.helper.ImageTransform;
import com.talvaza.ggmsmultigym.helper.ThemeHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single-screen activity. Most fields are view references bound in onCreate, and the rest hold
 * state that the click handlers, network callbacks and the download task share.
 */
public class ViewMemberProfile extends AppCompatActivity {
    /**
     * Set by a print handler from the matching document view just before generatePdf runs, which
     * then replaces it with a copy scaled to the page.
     */
    Bitmap pdfBitmap;

    /**
     * The managed dialog built by onCreateDialog for id 0; DownloadFileTask shows it, moves its
     * bar and dismisses it.
     */
    private ProgressDialog downloadDialog;
    /**
     * Shared by loadPlans, loadInvoices and the print handlers. Each assignment replaces the
     * previous instance, and the callbacks dismiss whichever dialog the field holds when they run.
     */
    ProgressDialog progressDialog;

    TextView tvMemberId, tvName, tvAdmissionDate, tvAddress,
            tvDob, tvEmail, tvMobile, tvHome, tvGender, tvWorkPlace, tvDesignation, tvAnniversary
            , tvEmergencyName, tvEmergencyNumber, tvReferredBy, planHeader, noDocText;
    ImageView profileImage, starIcon;

    LinearLayout vipLayout, billLayout;
    HorizontalScrollView docScroll;
    ImageView downloadDoc1, downloadDoc2, downloadDoc3;

    ImageView printDoc1, printDoc2, printDoc3;
    ImageView docImage1, docImage2, docImage3;
    RelativeLayout docLayout1, docLayout2, docLayout3;
    TextView notFoundText;
    List<PlanItem> plans;
    RecyclerView planList, invoiceList;
    PlanAdapter planAdapter;
    /**
     * Written by each print handler before it calls generatePdf, which saves the PDF in pdfDir.
     */
    private File pdfDir;
    private String pdfDirPath;
    RadioGroup planTypeGroup;
    RadioButton gymRadio;
    /**
     * Either "gym" or "pt", kept in step with the radio group and sent as the type parameter of
     * both the plan and invoice requests.
     */
    String planType = "gym";

    List<InvoiceItem> invoices;
    InvoiceAdapter invoiceAdapter;

    /**
     * Null until onCreate reads the intent extra; almost every other method reads it.
     */
    MemberData memberData;
    /**
     * baseUrl prefixes the server endpoints, gymUrl prefixes image paths, and gymSubsId is sent as
     * gymid. Each is an empty string when the session lacks the key.
     */
    String baseUrl, gymUrl, gymSubsId;
    /**
     * An empty value means plans are loaded. Any other value, taken from getVipStatus in
     * bindMemberData, shows the star, hides the VIP layout and skips plan and invoice loading.
     */
    String vipFlag = "";

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of running the default back handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated views pick up the theme.
        ThemeHelper.applyTheme(this,"");
        setContentView(R.layout.a_viewprofile);

        getSupportActionBar().setTitle("Member Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Reads the session values written elsewhere in the app under the "appSession" preferences
        // file.
        SharedPreferences sp = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl = sp.getString("userBaseUrl", "");
        gymUrl = sp.getString("userGymUrl", "");
        gymSubsId = sp.getString("gymSubsID", "");

        // Lists, the bill section and the document areas start hidden; later callbacks and
        // bindMemberData decide what becomes visible.
        notFoundText = findViewById(R.id.tv_notfound);
        notFoundText.setVisibility(View.GONE);

        billLayout = findViewById(R.id.llbill);
        billLayout.setVisibility(View.GONE);

        tvMemberId = findViewById(R.id.tv_mid);
        tvName = findViewById(R.id.tw_uName);
        tvAdmissionDate = findViewById(R.id.tw_uAdmissionDate);

        tvAddress = findViewById(R.id.tw_uAddress);
        tvDob = findViewById(R.id.tw_uDOB);
        tvEmail = findViewById(R.id.tw_uEmail);
        tvMobile = findViewById(R.id.tw_uMobile);
        tvHome = findViewById(R.id.tw_uHome);
        tvGender = findViewById(R.id.tw_uGender);
        tvWorkPlace = findViewById(R.id.tw_uPlace_of_Work);
        tvDesignation = findViewById(R.id.tw_uDesignation);
        tvAnniversary = findViewById(R.id.tw_uAnniversary);
        tvEmergencyName = findViewById(R.id.tw_uEmergencyName);
        tvEmergencyNumber = findViewById(R.id.tw_uEmergency_Number);

        tvReferredBy = findViewById(R.id.tw_uReferred_by);

        profileImage = findViewById(R.id.userimg);
        starIcon = findViewById(R.id.iv_star);

        starIcon.setVisibility(View.GONE);
        vipLayout = findViewById(R.id.ll_vipProfile);

        planTypeGroup = findViewById(R.id.rg_plan_type);
        gymRadio = findViewById(R.id.rb_gym);
        // Checked before the listener is registered, so it triggers no reload; the first plan load
        // happens explicitly below.
        gymRadio.setChecked(true);
        planHeader = findViewById(R.id.planDetail_header);

        noDocText = findViewById(R.id.tv_nodoc);

        docScroll = findViewById(R.id.horizontalScroll);
        printDoc1 = findViewById(R.id.iv_printdoc1);
        printDoc2 = findViewById(R.id.iv_printdoc2);
        printDoc3 = findViewById(R.id.iv_printdoc3);

        docImage1 = findViewById(R.id.iv_doc1);
        docImage2 = findViewById(R.id.iv_doc2);
        docImage3 = findViewById(R.id.iv_doc3);

        downloadDoc1 = findViewById(R.id.iv_download_doc_one);
        downloadDoc2 = findViewById(R.id.iv_download_doc_two);
        downloadDoc3 = findViewById(R.id.iv_download_doc_three);

        docLayout1 = findViewById(R.id.rl1);
        docLayout2 = findViewById(R.id.rl2);
        docLayout3 = findViewById(R.id.rl3);
        noDocText.setVisibility(View.GONE);
        docScroll.setVisibility(View.GONE);
        docLayout1.setVisibility(View.GONE);
        docLayout2.setVisibility(View.GONE);
        docLayout3.setVisibility(View.GONE);

        invoiceList = findViewById(R.id.rv_invoice);
        invoiceList.setNestedScrollingEnabled(false);

        // bindMemberData must run before the vipFlag check below, because it is what sets vipFlag.
        if (getIntent().getSerializableExtra("memberDataProfile") != null) {
            memberData = (MemberData) getIntent().getSerializableExtra("memberDataProfile");
            if (memberData != null)
                bindMemberData();
        }

        planList = findViewById(R.id.rv_myplan);
        planList.setNestedScrollingEnabled(false);

        // Starts the plan request, and through it the invoice request, for non-VIP members only.
        if (vipFlag.equals("")) {
            loadPlans(planType);
        }

        planTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice updates planType and the section title, then reloads plans and
                // invoices for that type unless the member is VIP.
                switch (checkedId) {
                    case R.id.rb_gym:
                        planType = "gym";
                        planHeader.setText("GYM Plan Details");
                        if (vipFlag.equals("")) {
                            loadPlans(planType);
                        }
                        break;
                    case R.id.rb_pt:
                        planType = "pt";
                        planHeader.setText("Add On Plan Details");
                        if (vipFlag.equals("")) {
                            loadPlans(planType);
                        }
                        break;
                }
            }
        });
        printDoc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds <external files dir>/<hdr_folder>/Member
                // Documents/<name>(MId-<memberId>)/PDF/ and creates it on first use, so each
                // member's exports stay in a separate folder.
                pdfDirPath = getExternalFilesDir(null) + "/" + getString(R.string.hdr_folder) + "/" + "Member Documents/" +memberData.getName()+"(MId-"+memberData.getMemberId()+")"+ "/PDF/";

                pdfDir = new File(pdfDirPath);
                if (!pdfDir.exists()) {
                    pdfDir.mkdirs();
                }

                progressDialog = new ProgressDialog(ViewMemberProfile.this);
                progressDialog.setMessage("Generating...");

                // Draws the view's current content at its on-screen size. The PDF therefore holds
                // what the view shows, including the placeholder image if the document failed to
                // load.
                pdfBitmap = captureView(docImage1, docImage1.getWidth(), docImage1.getHeight());
                // Produces Doc1.pdf; a later export of the same document for the same member
                // writes over it.
                generatePdf("1");
            }
        });
        printDoc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdfDirPath = getExternalFilesDir(null) + "/" + getString(R.string.hdr_folder) + "/" + "Member Documents/" +memberData.getName()+"(MId-"+memberData.getMemberId()+")"+ "/PDF/";
                pdfDir = new File(pdfDirPath);
                if (!pdfDir.exists()) {
                    pdfDir.mkdirs();
                }

                progressDialog = new ProgressDialog(ViewMemberProfile.this);
                progressDialog.setMessage("Generating...");

                pdfBitmap = captureView(docImage2, docImage2.getWidth(), docImage2.getHeight());
                generatePdf("2");
            }
        });
        printDoc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdfDirPath = getExternalFilesDir(null) + "/" + getString(R.string.hdr_folder) + "/" + "Member Documents/" +memberData.getName()+"(MId-"+memberData.getMemberId()+")"+ "/PDF/";
                pdfDir = new File(pdfDirPath);
                if (!pdfDir.exists()) {
                    pdfDir.mkdirs();
                }

                progressDialog = new ProgressDialog(ViewMemberProfile.this);
                progressDialog.setMessage("Generating...");

                pdfBitmap = captureView(docImage3, docImage3.getWidth(), docImage3.getHeight());
                generatePdf("3");
            }
        });

        downloadDoc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches the same server path that bindMemberData displays for document 1, rather
                // than reusing the image already in the view.
                String imagePath = gymUrl + "/upload/doc/" + memberData.getId() + "-id1.jpg";
                new DownloadFileTask().execute(imagePath);
            }
        });
        downloadDoc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String imagePath = gymUrl + "/upload/doc/" + memberData.getId() + "-id2.jpg";
                new DownloadFileTask().execute(imagePath);
            }
        });
        downloadDoc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String imagePath = gymUrl + "/upload/doc/" + memberData.getId() + "-id3.jpg";
                new DownloadFileTask().execute(imagePath);
            }
        });


    }


    /**
     * Builds a one-page PDF from pdfBitmap, writes it to Doc<fileName>.pdf in pdfDir and opens a
     * send intent for it. It relies on pdfDir and pdfBitmap being set by the calling click
     * handler, and on progressDialog existing.
     */
    private void generatePdf(String fileName) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The page takes its size in pixels from the display, so a 1080x2340 screen gives a
        // 1080x2340 page whatever the size of the document image.
        float hightPixels = displaymetrics.heightPixels;
        float widthPixels = displaymetrics.widthPixels;

        int convertHighet = (int) hightPixels, convertWidth = (int) widthPixels;

        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHighet, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        canvas.drawPaint(paint);

        // Stretches the capture to fill the page without keeping its aspect ratio; for example, a
        // 600x400 view becomes 1080x2340 on that screen.
        pdfBitmap = Bitmap.createScaledBitmap(pdfBitmap, convertWidth, convertHighet, true);

        paint.setColor(Color.WHITE);
        // Drawn at the origin at full page size, so the bitmap covers the whole page.
        canvas.drawBitmap(pdfBitmap, 0, 0, null);
        document.finishPage(page);

        // write the document content
        File file = new File(pdfDir, "Doc" + fileName + ".pdf");

        try {
            FileOutputStream out = new FileOutputStream(file);
            // The inner finally closes the stream even if writeTo throws. Such an IOException goes
            // to the outer catch, which skips both the success message and the share step.
            try {
                document.writeTo(out);
            } finally {
                out.close();
            }
            progressDialog.dismiss();
            AddMember.showMessage(this, "PDF Generated Successfully", "s");

            if (currentapiVersion >= android.os.Build.VERSION_CODES.N) {
                try {
                    // Looks up the hidden StrictMode method by reflection and calls it statically;
                    // any failure is only printed and the share still goes ahead.
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // share the generated PDF with another app
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            // An ActivityNotFoundException from either start call is swallowed, leaving the
            // earlier success message as the only feedback.
            try {
                String filePath = file.getPath();
                Uri data;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/pdf");

                // From API 24 the PDF is shared as a FileProvider content URI with a read grant.
                // The authority comes from a string resource and has to name the app's file
                // provider, or getUriForFile throws.
                if (currentapiVersion >= android.os.Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    String authority = getString(R.string.main_gym_fileprovider);
                    data = FileProvider.getUriForFile(ViewMemberProfile.this, authority,
                            file);
                    intent.putExtra(Intent.EXTRA_STREAM, data);
                } else {
                    data = Uri.parse("file://" + filePath);
                    intent.putExtra(Intent.EXTRA_STREAM, data);
                }

                intent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.main_gym_intentsubject));
                // Every API level that reaches the FileProvider branch is also at least KITKAT, so
                // content URIs are sent directly and only older devices get a chooser.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    startActivity(intent);
                } else {
                    startActivity(Intent.createChooser(intent, "Share File"));
                }
            } catch (ActivityNotFoundException e) {
            }

        } catch (IOException e) {
            e.printStackTrace();
            AddMember.showMessage(this, "Something wrong: ", "e");
        }

        // Runs on both the success and the IOException path, releasing the document's page data.
        document.close();
    }

    /**
     * The width and height must both be above zero, since Bitmap.createBitmap rejects other sizes.
     * In practice the view needs to be laid out and visible first.
     */
    public static Bitmap captureView(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Requests the member's invoices for one plan type and shows them in the invoice list. It is
     * called only from loadPlans' success callback, which leaves the "Please wait" dialog open
     * until this request finishes.
     */
    private void loadInvoices(String planType, String orgId) {

        invoiceList.setVisibility(View.VISIBLE);
        billLayout.setVisibility(View.GONE);

        // A new list on each call, so switching plan type never mixes in invoices from the
        // previous type.
        invoices = new ArrayList<>();

        // Example request: <baseUrl>/view_mem_invs.php?type=pt&id=<member id>&gymid=<gymSubsId>.
        String URL = baseUrl + "/view_mem_invs.php?type=" + planType + "&id=" + memberData.getId() + "&gymid=" + gymSubsId;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Closes the dialog opened by loadPlans, ending the wait that covered both
                        // requests.
                        progressDialog.dismiss();

                        for (int i = 0; i < response.length(); i++) {
                            // The bill section appears only when the array has at least one
                            // element; an empty response leaves it hidden and sets an empty
                            // adapter.
                            billLayout.setVisibility(View.VISIBLE);
                            InvoiceItem invoice = new InvoiceItem();
                            try {
                                JSONObject object = response.getJSONObject(i);
                                invoice.setId(object.getString("id"));
                                invoice.setBillDate(object.getString("bill_date"));
                                invoice.setInvoiceNo(object.getString("invoice_no"));

                                invoice.setPaidAmount(object.getString("paid_amount"));

                                // Every invoice row is labelled "Print" and carries the plan type
                                // it was requested with.
                                invoice.setActionLabel("Print");
                                invoice.setPlanType(planType);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // An element that fails to parse is still added, holding whatever
                            // fields were set before the failure.
                            invoices.add(invoice);
                        }

                        // The adapter receives the organisation passed in by the caller, not
                        // memberData.getId().
                        invoiceAdapter = new InvoiceAdapter(getBaseContext(), invoices, orgId);
                        invoiceList.setAdapter(invoiceAdapter);

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or parse error both the bill section and the list are hidden.
                progressDialog.dismiss();
                billLayout.setVisibility(View.GONE);
                invoiceList.setVisibility(View.GONE);
            }
        }
        );


        // Queued on the app's shared Volley queue; the callbacks run on the main thread.
        com.talvaza.ggmsmultigym.helper.RequestQueues.get(ViewMemberProfile.this).add(jsonArrayRequest);

    }

    /**
     * Copies memberData into the views, loads the photo and document images, and sets vipFlag,
     * which decides whether onCreate and the radio listener load plans.
     */
    private void bindMemberData() {
        vipFlag = memberData.getVipStatus();
        if (!vipFlag.equals("")) {
            starIcon.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.GONE);
        }

        // Null fields are shown as "NA".
        tvMemberId.setText(memberData.getMemberId() == null ? "NA" : memberData.getMemberId());
        tvName.setText(memberData.getName() == null ? "NA" : memberData.getName());

        tvAddress.setText(memberData.getAddress() == null ? "NA" : memberData.getAddress());

        tvHome.setText(memberData.getHomeNumber() == null ? "NA" : memberData.getHomeNumber());
        tvMobile.setText(memberData.getMobile() == null ? "NA" : memberData.getMobile());
        tvEmail.setText(memberData.getEmail() == null ? "NA" : memberData.getEmail());
        tvReferredBy.setText(memberData.getReferredBy() == null ? "NA" : memberData.getReferredBy());
        tvWorkPlace.setText(memberData.getPlaceOfWork() == null ? "NA" : memberData.getPlaceOfWork());

        // These three fields also treat the literal string "null" as missing.
        tvDesignation.setText(memberData.getDesignation() == null || memberData.getDesignation().equals("null") ? "NA" : memberData.getDesignation());
        tvEmergencyName.setText(memberData.getEmergencyName() == null || memberData.getEmergencyName().equals("null") ? "NA" : memberData.getEmergencyName());
        tvEmergencyNumber.setText(memberData.getEmergencyNumber() == null || memberData.getEmergencyNumber().equals("null") ? "NA" : memberData.getEmergencyNumber());

        // Matches either case; any other value leaves the gender view as laid out.
        if (memberData.getGender().equalsIgnoreCase("male")) {
            tvGender.setText("Male");
        } else if (memberData.getGender().equalsIgnoreCase("female")) {
            tvGender.setText("Female");
        }
        // DateUtils turns the stored yyyy-MM-dd values into the MMM dd, yyyy display form.
        tvDob.setText(DateUtils.formatDate(memberData.getDob(), "yyyy-MM-dd", "MMM dd, yyyy"));
        tvAnniversary.setText(DateUtils.formatDate(memberData.getAnniversary(), "yyyy-MM-dd", "MMM dd, yyyy"));
        tvAdmissionDate.setText(DateUtils.formatDate(memberData.getAdmissionDate(), "yyyy-MM-dd", "MMM dd, yyyy"));
        // An empty image name, or a failed load further down, falls back to the default drawable
        // for the member's gender, with male as the default for any value other than female.
        if (!memberData.getImage().equals("")) {

            String memberProfile = gymUrl + "/upload/" + memberData.getImage();

            RequestCreator request = Picasso.with(this).load(memberProfile);
            request.transform(new ImageTransform());
            request.into(profileImage, new com.squareup.picasso.Callback() {
                @Override
                public void onError() {
                    // fall back to the default picture for the member's gender
                    if (memberData.getGender().equalsIgnoreCase("female")) {
                        Picasso.with(ViewMemberProfile.this).load(R.drawable.female_member).into(profileImage);
                    } else {
                        Picasso.with(ViewMemberProfile.this).load(R.drawable.male_member).into(profileImage);
                    }
                }

                public void onSuccess() {
                }
            });

        } else {
            if (memberData.getGender().equalsIgnoreCase("female")) {
                Picasso.with(this).load(R.drawable.female_member).into(profileImage);
            } else {
                Picasso.with(this).load(R.drawable.male_member).into(profileImage);
            }
        }

        // A doc flag of "1" means the server holds document 1. Its layout is shown and the image
        // is loaded from <gymUrl>/upload/doc/<id>-id1.jpg.
        if (memberData.getDoc1().equals("1")) {
            docLayout1.setVisibility(View.VISIBLE);

            String ImageUrl = gymUrl + "/upload/doc/" + memberData.getId() + "-id1.jpg";

            RequestCreator request = Picasso.with(this).load(ImageUrl);
            // Skips both Picasso's memory cache and the HTTP cache, so a replaced document file is
            // shown fresh each time.
            request.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
            request.networkPolicy(NetworkPolicy.NO_CACHE);
            request.into(docImage1, new com.squareup.picasso.Callback() {
                @Override
                public void onError() {
                    // Shows a placeholder when the image cannot be loaded; a print then exports
                    // that placeholder.
                    docImage1.setImageResource(R.drawable.naimage);
                }

                public void onSuccess() {
                }
            });
        }

        if (memberData.getDoc2().equals("1")) {
            docLayout2.setVisibility(View.VISIBLE);

            String ImageUrl = gymUrl + "/upload/doc/" + memberData.getId() + "-id2.jpg";

            RequestCreator request = Picasso.with(this).load(ImageUrl);
            request.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
            request.networkPolicy(NetworkPolicy.NO_CACHE);
            request.into(docImage2, new com.squareup.picasso.Callback() {
                @Override
                public void onError() {
                    docImage2.setImageResource(R.drawable.naimage);
                }

                public void onSuccess() {
                }
            });
        }
        if (memberData.getDoc3().equals("1")) {
            docLayout3.setVisibility(View.VISIBLE);

            String ImageUrl = gymUrl + "/upload/doc/" + memberData.getId() + "-id3.jpg";

            RequestCreator request = Picasso.with(this).load(ImageUrl);
            request.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
            request.networkPolicy(NetworkPolicy.NO_CACHE);
            request.into(docImage3, new com.squareup.picasso.Callback() {
                @Override
                public void onError() {
                    docImage3.setImageResource(R.drawable.naimage);
                }

                public void onSuccess() {
                }
            });

        }
        // Shows the no-document text only when none of the three flags is "1"; otherwise the
        // scroll row holding the visible document layouts is shown.
        if (!(memberData.getDoc1().equals("1")) && !(memberData.getDoc2().equals("1")) && !(memberData.getDoc3().equals("1"))) {
            noDocText.setVisibility(View.VISIBLE);
            docScroll.setVisibility(View.GONE);
        } else {
            noDocText.setVisibility(View.GONE);
            docScroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the member's plans for the given type, computes display amounts for each plan,
     * fills the plan list and then chains to loadInvoices.
     */
    private void loadPlans(String planType) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // This dialog stays open through the invoice request and is dismissed either by
        // loadInvoices' callbacks or by the error callback below.
        progressDialog.show();

        planList.setVisibility(View.GONE);

        notFoundText.setVisibility(View.GONE);
        plans = new ArrayList<>();

        // Example request: <baseUrl>/my_plan.php?type=gym&member_id=<member id>&gymid=<gymSubsId>.
        String URL = baseUrl + "/my_plan.php?type=" + planType + "&member_id=" + memberData.getId() + "&gymid=" + gymSubsId;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        planList.setVisibility(View.VISIBLE);

                        for (int i = 0; i < response.length(); i++) {
                            PlanItem plan = new PlanItem();
                            try {
                                JSONObject object = response.getJSONObject(i);
                                plan.setId(object.getString("id"));
                                plan.setPlanName(object.getString("plan_name"));
                                plan.setStartDate(object.getString("start_date"));
                                plan.setEndDate(object.getString("end_date"));
                                plan.setInvoiceNo(object.getString("invoice_no"));

                                // A response without tax_include is treated as "0", which takes
                                // the branch that adds tax to the total.
                                String tax_include = object.has("tax_include") ? object.getString("tax_include") : "0";
                                plan.setTaxInclude(tax_include);

                                String planAmount = object.getString("plan_amount");
                                String plnAmt = "0";
                                if (!planAmount.equals("") && !planAmount.equals("null")) {
                                    // Amounts are truncated to whole numbers by the int cast, so
                                    // "1499.99" becomes "1499". Empty or "null" values become "0".
                                    plnAmt = String.valueOf((int) Double.parseDouble(planAmount));
                                }
                                String paidAmount = object.getString("paid_amount");
                                String pdAmt = "0";
                                if (!paidAmount.equals("") && !paidAmount.equals("null")) {
                                    pdAmt = String.valueOf((int) Double.parseDouble(paidAmount));
                                }

                                String enrollmentAmount = "0";
                                // Only gym plans read enrollment_fee, so for "pt" the enrollment
                                // stays "0" and the key is not required.
                                if (planType.equalsIgnoreCase("gym")) {
                                    String enrollmentFee = object.getString("enrollment_fee");
                                    if (!enrollmentFee.equals("") && !enrollmentFee.equals("null")) {
                                        enrollmentAmount = String.valueOf((int) Double.parseDouble(enrollmentFee));
                                    }
                                }

                                String taxAmount = object.getString("tax_amount");
                                String taxAmt = "0";
                                if (!taxAmount.equals("") && !taxAmount.equals("null")) {
                                    taxAmt = String.valueOf((int) Double.parseDouble(taxAmount));
                                }
                                String discountAmount = object.getString("discount_amount");
                                String discntAmt = "0";
                                if (!discountAmount.equals("") && !discountAmount.equals("null")) {
                                    discntAmt = String.valueOf((int) Double.parseDouble(discountAmount));
                                }
                                // a remaining balance between -2 and 0 is shown as no dues
                                if (tax_include.equalsIgnoreCase("1")) {
                                    // Tax included: with plan 1000, enrollment 500 and discount
                                    // 100, the total is 1400. Paying 1401 gives a balance of -1,
                                    // so the due is "0"; paying 1500 gives -100, shown as due
                                    // "-100".
                                    String totalAmt = String.valueOf(Math.round(Double.parseDouble(plnAmt) + Double.parseDouble(enrollmentAmount) - Double.parseDouble(discntAmt)));
                                    String balance = String.valueOf(Math.round(Double.parseDouble(totalAmt) - Double.parseDouble(pdAmt)));
                                    String dueAmt = Integer.parseInt(balance) > 0 ? balance : (Integer.parseInt(balance) < -2) ? balance : "0";
                                    plan.setDueAmount(dueAmt);
                                    plan.setTotalAmount(totalAmt);

                                } else {
                                    // Tax added on top: with plan 1000, tax 180, enrollment 0 and
                                    // discount 0, the total is 1180. Paying 1000 leaves a due of
                                    // "180".
                                    String totalAmt = String.valueOf(Math.round(Double.parseDouble(plnAmt) + Double.parseDouble(taxAmt) + Double.parseDouble(enrollmentAmount) - Double.parseDouble(discntAmt)));
                                    String balance = String.valueOf(Math.round(Double.parseDouble(totalAmt) - Double.parseDouble(pdAmt)));
                                    String dueAmt = Integer.parseInt(balance) > 0 ? balance : (Integer.parseInt(balance) < -2) ? balance : "0";
                                    plan.setDueAmount(dueAmt);
                                    plan.setTotalAmount(totalAmt);
                                }

                                // The stored amounts are the truncated whole-number strings, not
                                // the raw response values.
                                plan.setPlanAmount(plnAmt);
                                plan.setPaidAmount(pdAmt);
                                plan.setTaxAmount(taxAmt);
                                plan.setDiscountAmount(discntAmt);
                                plan.setEnrollmentFee(enrollmentAmount);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            plans.add(plan);
                        }
                        // Built in "admin" mode with the freshly parsed list.
                        planAdapter = new PlanAdapter(ViewMemberProfile.this, plans, "admin");
                        planList.setAdapter(planAdapter);
                        // Invoices are requested only after plans succeed. They use the planType
                        // field (the current radio choice) and pass the member's organisation to the
                        // adapter, while the invoice URL itself uses memberData.getId().
                        loadInvoices(ViewMemberProfile.this.planType, memberData.getOrgId());


                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the not-found text shows, the bill section hides and no invoice
                // request is made. The plan list stays hidden from the start of this call.
                notFoundText.setVisibility(View.VISIBLE);

                billLayout.setVisibility(View.GONE);

                progressDialog.dismiss();
            }
        }
        );

        com.talvaza.ggmsmultigym.helper.RequestQueues.get(ViewMemberProfile.this).add(jsonArrayRequest);

    }

    /**
     * Id 0 builds the horizontal download dialog with a range of 0 to 100, which matches the
     * percentages DownloadFileTask publishes. Other ids get no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                downloadDialog = new ProgressDialog(this);
                downloadDialog.setMessage("Downloading file. Please wait...");
                downloadDialog.setIndeterminate(false);
                downloadDialog.setMax(100);
                downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downloadDialog.setCancelable(true);
                downloadDialog.show();
                return downloadDialog;
            default:
                return null;
        }
    }

    /**
     * Downloads one file URL into the member's Image folder off the main thread and reports the
     * result as a message. It returns the saved path on success and null on any failure.
     */
    class DownloadFileTask extends AsyncTask<String, String, String> {

        private String savePath;
        private String fileName;

        protected void onPreExecute() {
            super.onPreExecute();
            // showDialog(0) goes through onCreateDialog, which is what assigns downloadDialog
            // before any progress arrives.
            showDialog(0);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                // The content length is read from this first connection and is -1 when the server
                // does not send it.
                connection.connect();

                int lenghtOfFile = connection.getContentLength();

                // openStream opens a second connection for the bytes, wrapped in an 8192-byte
                // buffer.
                input = new BufferedInputStream(url.openStream(), 8192);

                // The file name is the text after the last '/', so ".../upload/doc/17-id1.jpg" is
                // saved as "17-id1.jpg". A repeat download overwrites the earlier file.
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1);
                // Uses the same per-member folder layout as the PDF export, but with an Image
                // subfolder.
                savePath = getExternalFilesDir(null) + File.separator + getString(R.string.hdr_folder) + "/" + "Member Documents/" + memberData.getName() + "(MId-" + memberData.getMemberId() + ")" + "/Image/";

                File fdlPath = new File(getExternalFilesDir(null) + File.separator + getString(R.string.hdr_folder) + "/" + "Member Documents/" + memberData.getName() + "(MId-" + memberData.getMemberId() + ")" + "/Image/");
                if (!fdlPath.exists())
                    fdlPath.mkdirs();
                output = new FileOutputStream(savePath + fileName);

                // Copies the stream in 1024-byte chunks, updating the running total before each
                // write.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 cannot overflow int. For example, 4096 of
                    // 8192 bytes reports 50, which matches the dialog's max of 100. A length the
                    // server did not send (-1) or 0 reports no progress.
                    if (lenghtOfFile > 0) {
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        Log.d("TAG", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                    }

                    output.write(data, 0, count);
                }

                // Closed here on success; the finally block closes them again, and on failure it
                // is the only place they are closed.
                output.flush();
                output.close();
                input.close();

                // On success the message shows the full saved path.
                return "Downloaded at: " + savePath + fileName;

            } catch (Exception e) {
                // Any failure is logged and makes the task return null, and onPostExecute then
                // reports the failure.
                Log.e("Error: ", String.valueOf(e.getMessage()));
            } finally {
                try {
                    if (output != null) output.close();
                } catch (IOException e) {
                }
                try {
                    if (input != null) input.close();
                } catch (IOException e) {
                }
            }

            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // Progress travels as a string and is parsed back to an int for the bar.
            downloadDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String message) {
            // Dismisses the managed dialog whether the download succeeded or not, before the
            // result message.
            dismissDialog(0);
            if (message == null)
                AddMember.showMessage(ViewMemberProfile.this, "Download Failed", "e");
            else
                AddMember.showMessage(ViewMemberProfile.this, message, "s");
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes first, so the up arrow closes this screen whatever the superclass returns.
        finish();
        return super.onSupportNavigateUp();
    }

}
