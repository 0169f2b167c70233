/*
 * Shows the signed-in member's profile from values cached in shared preferences and lets the
 * member change their password. It also offers two bottom sheets: an ID card that can be saved as
 * a JPEG and shared, and a freeze-request sheet that lists past requests and accepts a new date
 * range. Every server call is a Volley request added to RequestQueues.get, with its URL built from
 * baseUrl, gymId, orgId and memberId, so onCreate must load those before any menu action or click
 * runs. The bottomSheetDialog and progressDialog fields are shared: each new sheet or dialog
 * replaces the reference, so close and cancel handlers act on whichever was shown last. Rows in
 * the freeze history call back through onFreezeItemAction to cancel a request.
 */
package com.talvaza.ggmsmultigym.umodule.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.member.adapter.FreezeRequestAdapter;
import com.talvaza.ggmsmultigym.member.adapter.MemberData;
import com.talvaza.ggmsmultigym.helper.DateUtils;
import com.talvaza.ggmsmultigym.helper.ImageTransform;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.lifetime.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FreezeRequestAdapter.FreezeRequestListener so that rows in the freeze history list
 * can route their actions back to onFreezeItemAction.
 */
public class UserProfile extends AppCompatActivity implements FreezeRequestAdapter.FreezeRequestListener{
    TextView nameView;
    TextView addressView;
    TextView contactView;
    TextView memberIdView;
    TextView admissionDateView;
    ImageView userImageView;
    TextView dobView;
    TextView emailView;
    TextView genderView;
    TextView placeOfWorkView;
    TextView designationView;
    TextView marriageAnniversaryView;
    TextView homeNumberView;
    TextView emergencyNameView;
    TextView emergencyContactView;
    TextView referredByView;
    /**
     * Server roots and identifiers read once in onCreate. baseUrl prefixes every PHP endpoint and
     * gymUrl prefixes uploaded images. The request builders read these fields when they run, not
     * when the activity starts.
     */
    String baseUrl,gymUrl,gymId,memberId,memberNumber;
    ProgressDialog progressDialog;
    TextView newPasswordView;
    TextView confirmPasswordView;
    /**
     * Holds the new password between the button click and the request. changePassword's getParams
     * reads this field rather than the text view, so clearing the text views in the response does
     * not change what was sent.
     */
    String password;
    Button changePasswordButton;
    /**
     * Holds whichever sheet was opened last, ID card or freeze request. Close buttons and
     * cancelFreezeRequest dismiss through this reference.
     */
    BottomSheetDialog bottomSheetDialog;
    FreezeRequestAdapter freezeRequestAdapter;
    /**
     * Rows of the freeze history, rebuilt from scratch on each loadFreezeRequests call and handed
     * to a new adapter.
     */
    List<MemberData> freezeRequests;
    /**
     * Set by loadFreezeRequests when any returned request is pending or success_start. While it is
     * true, the form for a new freeze stays hidden.
     */
    boolean hasPendingRequest = false;
    TextView idCardLink;
    /**
     * Location of the last saved ID card image, rebuilt on every save.
     */
    private File idCardFile,idCardDirectory;
    private String idCardDirectoryPath;
    String orgId;
    ImageView starImageView;
    /**
     * Initial date for the pickers, reset to today each time either picker opens.
     */
    int pickerYear;
    int pickerMonth;
    int pickerDay;
    /**
     * The most recent date picker; each pick method replaces it.
     */
    DatePickerDialog datePickerDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(UserProfile.this, "");
        setContentView(R.layout.ua_user_profile);
        Objects.requireNonNull(getSupportActionBar()).setTitle("My Profile");

        // Two preference files are read: appSession supplies server and gym settings, and
        // userappSession supplies the member record. Missing keys become empty strings, which the
        // checks below treat as absent values.
        SharedPreferences settings = getSharedPreferences("appSession", MODE_PRIVATE);
        baseUrl=settings.getString("userBaseUrl", "");
        gymUrl=settings.getString("userGymUrl", "");
        gymId = settings.getString("gymSubsID", "");

        // shared preference (user app session)
        SharedPreferences settings1 = getSharedPreferences("userappSession", MODE_PRIVATE);
        memberId = settings1.getString("userId", "");
        memberNumber = settings1.getString("usermem_id", "");
        String name = settings1.getString("userName", "");
        String image = settings1.getString("userImage", "");
        String email = settings1.getString("userGmail", "");
        String phoneNo = settings1.getString("userCellno", "");
        String homeNo = settings1.getString("userhomeno", "");
        String address = settings1.getString("userAddress", "");
        String vip = settings1.getString("userVip", "");
        String dob = settings1.getString("userDob", "");
        String gender = settings1.getString("userGender", "");
        String designation = settings1.getString("userDesig", "");
        String marriageAnniversary = settings1.getString("userMarrAnni", "");
        String emergenceName = settings1.getString("userEmerName", "");
        String emergenceContact = settings1.getString("userEmerPhone", "");
        String referBy = settings1.getString("userReferedBy", "");
        String dateTime = settings1.getString("userDate", "");
        orgId = settings1.getString("org_id", "");
        String prefix = settings1.getString("org_prefix", "");

        starImageView = findViewById(R.id.iv_star);
        starImageView.setVisibility(View.GONE);
        userImageView = findViewById(R.id.user_img);
        nameView = findViewById(R.id.u_name);
        addressView = findViewById(R.id.u_address);
        contactView = findViewById(R.id.u_contact_number);
        memberIdView = findViewById(R.id.tv_umID);
        admissionDateView = findViewById(R.id.tv_uadmission);
        dobView = findViewById(R.id.tv_udob);
        emailView = findViewById(R.id.tv_uemail);
        genderView = findViewById(R.id.tv_ugender);
        placeOfWorkView = findViewById(R.id.tv_upow);
        designationView = findViewById(R.id.tv_udesignation);
        marriageAnniversaryView = findViewById(R.id.tv_umanni);
        homeNumberView = findViewById(R.id.tv_uhomeno);
        emergencyNameView = findViewById(R.id.tv_uemerName);
        emergencyContactView = findViewById(R.id.tv_uemerContact);
        referredByView = findViewById(R.id.tv_urefferedby);

        idCardLink = findViewById(R.id.tv_card);
        idCardLink.setVisibility(View.GONE);
        // The ID card link stays hidden unless the installed package name contains one particular
        // substring. A failed package lookup is printed and leaves the link hidden.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (info.packageName.contains("benaras")) {
                idCardLink.setVisibility(View.VISIBLE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        nameView.setText(name);
        addressView.setText(address);
        contactView.setText(phoneNo);
        // The displayed member number gets the organisation prefix unless the prefix is empty or
        // the literal text null; for example, prefix GM and number 102 show GM102. showIdCard
        // prints the number without the prefix.
        String displayNumber = memberNumber;
        if (!prefix.isEmpty()&&!prefix.equals("null")){
            displayNumber=prefix+memberNumber;
        }
        memberIdView.setText(displayNumber);
        admissionDateView.setText(dateTime);
        dobView.setText(dob);
        emailView.setText(email);
        genderView.setText(gender);
        // Place of work is always shown blank; no preference is read for it.
        placeOfWorkView.setText("");
        // The literal string null is blanked for designation, emergency name, emergency contact
        // and referrer. Every other field is shown exactly as stored.
        if (designation.equals("null")){
            designation="";
        }
        designationView.setText(designation);
        marriageAnniversaryView.setText(marriageAnniversary);
        homeNumberView.setText(homeNo);
        if (emergenceName.equals("null")){
            emergenceName="";
        }
        if (emergenceContact.equals("null")){
            emergenceContact="";
        }
        if (referBy.equals("null")){
            referBy="";
        }
        emergencyNameView.setText(emergenceName);
        emergencyContactView.setText(emergenceContact);
        referredByView.setText(referBy);

        String finalName = name;
        String finalMob = phoneNo;
        String finalGender = gender;
        String finalImage = image;
        idCardLink.setOnClickListener(v -> showIdCard(finalName,finalMob,finalImage,finalGender));

        // Any non-empty userVip value shows the star, whatever its content.
        if(!vip.equals("")){
            starImageView.setVisibility(View.VISIBLE);
        }

        // With an image name, the photo loads from gymUrl plus /upload/ with memory and network
        // caches bypassed, so every visit fetches it again. The male placeholder shows in the
        // meantime, and a failed load falls back to the gender-specific drawable. Without an image
        // name, the drawable is set directly; the female one is used only when gender is female,
        // ignoring case.
        if (!image.equals("")) {
            String url = gymUrl+"/upload/"+image;
            RequestCreator requestCreator = Picasso.with(this).load(url);
            requestCreator.transform(new ImageTransform());
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
            requestCreator.placeholder(R.drawable.male_member);
            requestCreator.into(userImageView, new Callback() {
                @Override
                public void onError() {
                    if(gender.equalsIgnoreCase("female")){
                        RequestCreator requestCreator = Picasso.with(UserProfile.this).load(R.drawable.female_member);
                        requestCreator.transform(new ImageTransform());
                        requestCreator.into(userImageView);
                    }else {
                        RequestCreator requestCreator = Picasso.with(UserProfile.this).load(R.drawable.male_member);
                        requestCreator.transform(new ImageTransform());
                        requestCreator.into(userImageView);
                    }
                }

                @Override
                public void onSuccess() { }
            });
        }else {
            if (gender.equalsIgnoreCase("female")){
                userImageView.setImageResource(R.drawable.female_member);
            }else {
                userImageView.setImageResource(R.drawable.male_member);
            }
        }

        newPasswordView=findViewById(R.id.et_newpwd);
        confirmPasswordView=findViewById(R.id.et_cnfpwd);
        changePasswordButton=findViewById(R.id.btn_changepwd);
        // Checks run in order: empty new password, empty confirmation, then mismatch.
        // changePassword is called only when all three pass.
        changePasswordButton.setOnClickListener(v -> {
            password = newPasswordView.getText().toString();
            String cPassword = confirmPasswordView.getText().toString();

            if (password.equals("")) {
                AddMember.showMessage(UserProfile.this, "Enter password", "e");
            } else if (cPassword.equals("")) {
                AddMember.showMessage(UserProfile.this, "Enter password again", "e");
            }else if(!password.equals(cPassword)) {
                AddMember.showMessage(UserProfile.this, "Password do not match", "e");
            } else {
                changePassword();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the shared menu_track menu. The tracker entry is always hidden and the attendance
        // log always shown. The freeze request entry is hidden when the package name contains
        // either of two substrings.
        getMenuInflater().inflate(R.menu.menu_track, menu);
        MenuItem menuTracker=menu.findItem(R.id.m_tracker);
        MenuItem menuAttdLog=menu.findItem(R.id.m_attLog);
        MenuItem mFreezeReq=menu.findItem(R.id.m_freezreq);
        menuTracker.setVisible(false);
        menuAttdLog.setVisible(true);
        if (getPackageName().contains("optimal")||getPackageName().contains("olympia")){
            mFreezeReq.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tracker and attendance entries show a please-wait dialog for a fixed 1000 ms before
        // starting their activity; the attendance history receives an empty aData extra. The
        // method returns true for every item, including unhandled ones.
        switch (item.getItemId()) {
            case R.id.m_tracker:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                new Handler().postDelayed(() -> {
                    progressDialog.dismiss();
                    Intent intent = new Intent(UserProfile.this.getBaseContext(),
                            TransformAct.class);
                    startActivity(intent);
                }, 1000);
                break;
            case R.id.m_attLog:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
                new Handler().postDelayed(() -> {
                    progressDialog.dismiss();
                    Intent intent = new Intent(UserProfile.this.getBaseContext(),
                            MemAttendenceHistory.class);
                    intent.putExtra("aData","");
                    startActivity(intent);
                }, 1000);
                break;
            case R.id.m_freezreq:
                showFreezeRequestSheet();
                break;
            // Up navigation returns to the parent activity declared for this one in the manifest.
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(UserProfile.this);
                break;
        }
        return true;
    }

    /**
     * Posts the new password as form fields to update_password.php and reports the server's msg.
     * Both input fields are cleared on any server response, success or not, while a network
     * failure leaves them filled and shows a fixed message.
     */
    private void changePassword() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Updating password...");
        progressDialog.show();

        String url = baseUrl+"/update_password.php";
        Request<String> request = new StringRequest(Request.Method.POST, url, response -> {
            progressDialog.dismiss();
            newPasswordView.setText("");
            confirmPasswordView.setText("");
            // ResponseParser turns the body into a JSONObject whose error field holds the text
            // false on success. If error or msg is missing, the catch prints the exception and no
            // message is shown.
            ResponseParser parser = new ResponseParser(response);
            JSONObject volleyData = parser.parse();
            try {
                if(volleyData.getString("error").equals("false")) {
                    String msg = volleyData.getString("msg");
                    AddMember.showMessage(UserProfile.this, msg, "s");
                } else {
                    String msg = volleyData.getString("msg");
                    AddMember.showMessage(UserProfile.this, msg, "e");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, t -> {
            progressDialog.dismiss();
            AddMember.showMessage(UserProfile.this, "Password not updated! Try Again", "e");
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("edit",memberId);
                params.put("password",password);
                params.put("type","member");
                params.put("org_id",orgId);
                params.put("gymid",gymId);
                return params;
            }
        };
        // retry rethrows the error, so Volley makes a single attempt with a 50000 ms timeout and
        // then calls the error listener. The retry count returned here never leads to further
        // attempts.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });
        RequestQueues.get(UserProfile.this).add(request);
    }

    /**
     * Builds the ID card sheet. Member name, number and phone are filled at once, and the photo
     * loads the same way as the profile photo. Gym details and plan dates arrive later from
     * loadOrgInfo and loadMyPlan.
     */
    private void showIdCard(String name, String mob, String imageUrl, String gender) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view is handed to the bottom sheet as its
        // content.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.idcard_view, null);

        ImageView gymlogoImg = view.findViewById(R.id.iv_gymlogo);
        ImageView memberImg = view.findViewById(R.id.iv_mem_img);
        TextView gymName = view.findViewById(R.id.tv_gymname);
        TextView gymAddress = view.findViewById(R.id.gymAddress);
        TextView memberName = view.findViewById(R.id.tv_mem_name);
        TextView memberMob = view.findViewById(R.id.tv_mem_mob);
        TextView startDate = view.findViewById(R.id.tv_mem_start_date);
        TextView endDate = view.findViewById(R.id.tv_mem_end_date);
        TextView memPlan = view.findViewById(R.id.tv_mem_plan);
        RelativeLayout mainLayout = view.findViewById(R.id.rl_main);

        // Shows the name followed by (ID-number), using the unprefixed member number; for example,
        // number 102 gives <name>(ID-102).
        memberName.setText(name+"(ID-"+memberNumber+")");
        memberMob.setText(""+mob);
        if (!imageUrl.equals("")) {
            String url0 = gymUrl+"/upload/"+imageUrl;
            RequestCreator requestCreator = Picasso.with(UserProfile.this).load(url0);
            requestCreator.transform(new ImageTransform());
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
            requestCreator.placeholder(R.drawable.male_member);
            requestCreator.into(memberImg, new Callback() {
                @Override
                public void onError() {
                    if(gender.equalsIgnoreCase("female")){
                        RequestCreator requestCreator = Picasso.with(UserProfile.this).load(R.drawable.female_member);
                        requestCreator.transform(new ImageTransform());
                        requestCreator.into(memberImg);
                    }else {
                        RequestCreator requestCreator = Picasso.with(UserProfile.this).load(R.drawable.male_member);
                        requestCreator.transform(new ImageTransform());
                        requestCreator.into(memberImg);
                    }
                }

                @Override
                public void onSuccess() {

                }
            });
        }else if(gender.equalsIgnoreCase("female")){
            memberImg.setImageResource(R.drawable.female_member);
        }else {
            memberImg.setImageResource(R.drawable.male_member);
        }
        // Both calls only start requests. The sheet is shown before they answer, so these fields
        // fill in later and keep their layout text if a call fails.
        loadOrgInfo(gymName,gymAddress,gymlogoImg,orgId);
        loadMyPlan(startDate,endDate,memPlan);

        view.findViewById(R.id.button_close).setOnClickListener(v13 -> bottomSheetDialog.dismiss());
        // The OK button renders rl_main, the card area, as an image. Anything not yet loaded is
        // captured as it currently appears.
        view.findViewById(R.id.button_ok).setOnClickListener(v1 -> {
            saveAndShareIdCard(mainLayout,name);
        });
        // A new dialog is created on each call and stored in the shared field, and the close
        // button dismisses through that field when clicked.
        bottomSheetDialog = new BottomSheetDialog(UserProfile.this);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * Saves a snapshot of the given view as a JPEG under the app's external files directory, then
     * opens a send intent for it. Any failure while saving is printed and nothing is shared.
     */
    private void saveAndShareIdCard(View view, String name) {
        int SDK_INT = Build.VERSION.SDK_INT;
        android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());
        try {
            //create directory
            idCardDirectoryPath = getExternalFilesDir(null) + "/" + getString(R.string.hdr_folder) + "/ID Card/";
            idCardDirectory = new File(idCardDirectoryPath);
            if (!idCardDirectory.exists())
                idCardDirectory.mkdirs();

            // Enabling the drawing cache lets getDrawingCache render the view. createBitmap copies
            // it before the cache is disabled, because disabling destroys the cached bitmap. A
            // view with no size yields no cache, and the resulting exception is caught by the
            // outer catch.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            // The file name comes from the member name, so saving again for the same name
            // overwrites the earlier image.
            idCardFile = new File(idCardDirectory, name + "_ID_Card" + ".jpg");

            FileOutputStream ostream = new FileOutputStream(idCardFile);
            //First save the Bitmap to a JPEG File
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.flush();
            ostream.close();

            // From Android N, exposing a file URI in an intent throws.
            // disableDeathOnFileUriExposure is looked up by name and invoked to turn that check
            // off; any failure of the lookup or call is only printed.
            if (SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Installs a VM policy built with no detections, replacing whatever policy the process
            // had before.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            //Share the ID card file
            try {

                String fileUrl = idCardFile.getPath();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                // On N and above, the file is offered as a content URI from the FileProvider whose
                // authority is the main_gym_fileprovider string, with read permission granted to
                // the receiver. Older versions get a plain file path URI.
                if (SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(this, getString(R.string.main_gym_fileprovider), idCardFile);
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileUrl));
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.main_gym_intentsubject));
                // From KitKat the send intent is started directly; older versions wrap it in a
                // chooser titled Share File. If no app can receive it, a message is shown instead.
                if (SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    startActivity(intent);
                } else {
                    Intent shareIntent = Intent.createChooser(intent, "Share File");
                    startActivity(shareIntent);
                }
            } catch (ActivityNotFoundException e) {
                AddMember.showMessage(this, "No app found to share the ID card", "e");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the freeze sheet. The history list loads first, and the form for a new request stays
     * hidden until loadFreezeRequests finds no open request.
     */
    private void showFreezeRequestSheet(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.bottomsheet_freezreq, null);
        LinearLayout addFreezeLayout = view.findViewById(R.id.ll_addfreeze);
        TextView fromDateTv = view.findViewById(R.id.tv_fromdate);
        TextView toDateTv = view.findViewById(R.id.tv_todate);
        addFreezeLayout.setVisibility(View.GONE);

        // Picking a start date clears the end date. The end picker refuses to open until a start
        // date is set, because its minimum date is derived from the start.
        fromDateTv.setOnClickListener(v -> pickStartDate(fromDateTv,toDateTv));
        toDateTv.setOnClickListener(v -> {
            if (fromDateTv.getText().toString().isEmpty()) {
                AddMember.showMessage(UserProfile.this, "Start date not selected!!!", "e");
            } else {
                pickEndDate(toDateTv, fromDateTv);
            }
        });

        RecyclerView freezeHistoryRV = view.findViewById(R.id.rv_freezhistory);
        ProgressBar progressBar = view.findViewById(R.id.pbar);
        progressBar.setVisibility(View.GONE);
        freezeHistoryRV.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        freezeHistoryRV.setLayoutManager(layoutManager);

        loadFreezeRequests(progressBar,freezeHistoryRV,addFreezeLayout);

        view.findViewById(R.id.button_close).setOnClickListener(v13 -> bottomSheetDialog.dismiss());
        // Both dates must be set, and they are parsed as yyyy-MM-dd, the format the pickers write.
        // Only a start strictly before the end closes the sheet and sends the request. Equal dates
        // and reversed dates each get their own message and keep the sheet open.
        view.findViewById(R.id.button_ok).setOnClickListener(v1 -> {
            if(fromDateTv.getText().toString().trim().equals("")){
                AddMember.showMessage(UserProfile.this, "Select Date From", "e");
            }else if(toDateTv.getText().toString().trim().equals("")){
                AddMember.showMessage(UserProfile.this, "Select Date To", "e");
            }else {
                String from = fromDateTv.getText().toString().trim();
                String to = toDateTv.getText().toString().trim();

                @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date fromDt = null;
                Date toDt = null;
                try {
                    fromDt = formatter.parse(from);
                    toDt = formatter.parse(to);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (fromDt.before(toDt)) {
                    bottomSheetDialog.dismiss();
                    sendFreezeRequest(from, to);
                } else if (fromDt.equals(toDt)) {
                    AddMember.showMessage(UserProfile.this, "Start date and End date should not be same!", "e");
                } else {
                    AddMember.showMessage(UserProfile.this, "Start date should be before end date!", "e");
                }
            }
        });
        bottomSheetDialog = new BottomSheetDialog(UserProfile.this);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * True only when there is an active network that reports itself connected. Used to tell a lost
     * connection apart from an empty freeze history.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        return isConnected;
    }

    /**
     * Opens a date picker preset to today with no limits and writes the choice into the start
     * field as yyyy-MM-dd.
     */
    private void pickStartDate(TextView fromDateTv,TextView toDateTv){
        final Calendar c = Calendar.getInstance();
        pickerYear = c.get(Calendar.YEAR);
        pickerMonth = c.get(Calendar.MONTH);
        pickerDay = c.get(Calendar.DAY_OF_MONTH);

        datePickerDialog=new DatePickerDialog(UserProfile.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, so it is raised by one, and the date is
                // reparsed to get zero padding. For example, day 5 of month index 2 in year Y
                // becomes 5-3-Y, then Y-03-05.
                String fDate = dayOfMonth+"-"+(month+1)+"-"+year;
                @SuppressLint("SimpleDateFormat") DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date inputDate = null;
                try {
                    inputDate = inputFormat.parse(fDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                @SuppressLint("SimpleDateFormat") DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                fDate = outputFormat.format(inputDate);
                fromDateTv.setText(fDate);
                // Clears the end date because a new start can move the end picker's minimum past
                // it.
                toDateTv.setText("");
            }
        }, pickerYear, pickerMonth, pickerDay);
        datePickerDialog.show();;
    }

    /**
     * Opens a date picker preset to today whose earliest selectable date is one day after the
     * chosen start. Callers open it only once the start field holds a date.
     */
    private void pickEndDate(TextView toDateTv,TextView fromDateTv){
        final Calendar c = Calendar.getInstance();
        pickerYear = c.get(Calendar.YEAR);
        pickerMonth = c.get(Calendar.MONTH);
        pickerDay = c.get(Calendar.DAY_OF_MONTH);
        // Launch Date Picker Dialog
        datePickerDialog = new DatePickerDialog(UserProfile.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Uses the same zero-based month and padding conversion as the start picker and
                // writes yyyy-MM-dd into the end field.
                String tDate = dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
                @SuppressLint("SimpleDateFormat") DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date inputDate = null;
                try {
                    inputDate = inputFormat.parse(tDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                @SuppressLint("SimpleDateFormat") DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                tDate = outputFormat.format(inputDate);
                toDateTv.setText(tDate);
            }
        }, pickerYear, pickerMonth, pickerDay);
        @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        try {
            startDate = formatter.parse(fromDateTv.getText().toString().trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The start text parses to midnight of that day, and 86400000 ms is one day, so the
        // minimum is midnight of the next day. The start date itself therefore cannot be picked,
        // which matches the check that rejects equal dates.
        long startTime = startDate.getTime();
        long oneDay = 1 * 24 * 60 * 60 * 1000; // milliseconds*seconds*minutes*hours //86400000
        datePickerDialog.getDatePicker().setMinDate(startTime + oneDay); // handle minimum one day
        datePickerDialog.show();;
    }

    /**
     * Sends a new freeze range to freeze_request.php with type add. All values travel as query
     * parameters on a POST with no body, and the member id is sent both as member_id and as
     * log_by. The history is not reloaded here; reopening the sheet fetches it again.
     */
    private void sendFreezeRequest(String fromDate,String toDate){
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
        Uri.Builder builder = Uri.parse(baseUrl+"/freeze_request.php").buildUpon();
        builder.appendQueryParameter("type","add");
        builder.appendQueryParameter("member_id",memberId);
        builder.appendQueryParameter("start_date",fromDate);
        builder.appendQueryParameter("end_date",toDate);
        builder.appendQueryParameter("org_id",orgId);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", memberId);
        final String result = builder.build().toString();
        // Any spaces left in the built URL are replaced with %20 before it is handed to Volley.
        StringRequest request = new StringRequest(Request.Method.POST, result.replaceAll(" ","%20"), response -> {
            progressDialog.dismiss();
            ResponseParser parser = new ResponseParser(response);
            JSONObject volleyData = parser.parse();
            try {
                // On success the server's msg is shown. On failure the text comes from error_msg,
                // unlike the cancel request, which reads msg in both cases.
                if (volleyData.getString("error").equals("false")) {
                    String msg = volleyData.getString("msg");
                    Toast.makeText(UserProfile.this, msg, Toast.LENGTH_SHORT).show();
                }	 else {
                    String msg = volleyData.getString("error_msg");
                    Toast.makeText(UserProfile.this, msg, Toast.LENGTH_SHORT).show();
                }
            } catch(JSONException e){
                e.printStackTrace();
            }
        }, error -> {
            progressDialog.dismiss();
            Toast.makeText(UserProfile.this, "Freeze request not sent! Try Again", Toast.LENGTH_SHORT).show();
        }) {
        };
        RequestQueues.get(this).add(request);

    }

    /**
     * Fetches the member's freeze history with type view and rebuilds the list and adapter on each
     * call. The result also decides whether a new request may be added.
     */
    private void loadFreezeRequests(ProgressBar progressBar, RecyclerView freezeHistoryRV,LinearLayout addFreezeLayout){
        freezeHistoryRV.setVisibility(View.GONE);
        addFreezeLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The list and the pending flag are reset before the request, so they reflect only the
        // latest response.
        freezeRequests = new ArrayList<>();
        hasPendingRequest = false;
        String url = baseUrl+"/freeze_request.php?gymid="+gymId+"&org_id="+orgId+"&type=view&member_id="+memberId;
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressBar.setVisibility(View.GONE);
                        freezeHistoryRV.setVisibility(View.VISIBLE);
                        // Each row is mapped field by field. A missing field throws inside the
                        // try, and the MemberData filled up to that point is still added to the
                        // list.
                        for (int i = 0; i < response.length(); i++) {
                            MemberData member = new MemberData();
                            try {
                                JSONObject jo = response.getJSONObject(i);
                                member.setMemberId(jo.getString("member_id"));
                                member.setGymPrefix(jo.getString("gym_prefix"));
                                member.setId(jo.getString("id"));
                                member.setMemId(jo.getString("mem_id"));
                                member.setMemberName(jo.getString("member_name"));
                                member.setMemberAddress(jo.getString("member_address"));
                                member.setCellPhone(jo.getString("cell_phone"));
                                member.setGender(jo.getString("gender"));
                                member.setStartDate(jo.getString("start_date"));
                                member.setExpiryDate(jo.getString("expiry_date"));
                                member.setImage(jo.getString("image"));
                                member.setPlanName(jo.getString("plan_name"));
                                member.setPaidAmount(jo.getString("paid_amount"));
                                member.setDueAmount(jo.getString("due_amount"));
                                member.setAmount(jo.getString("amount"));
                                member.setDateTime(jo.getString("date_time"));
                                member.setStatus(jo.getString("status"));
                                member.setFStartDate(jo.getString("f_start_date"));
                                member.setFEndDate(jo.getString("f_end_date"));
                                // A status of pending or success_start, in any letter case, marks
                                // an open request. A single such row hides the add form for the
                                // whole sheet.
                                if(jo.getString("status").equalsIgnoreCase("pending")||jo.getString("status").equalsIgnoreCase("success_start")){
                                    hasPendingRequest=true;
                                }
                                // verify and gym_id are optional and default to empty strings.
                                if(jo.has("verify")){
                                    member.setVerify(jo.getString("verify"));
                                }else {
                                    member.setVerify("");
                                }
                                if(jo.has("gym_id")){
                                    member.setGymId(jo.getString("gym_id"));
                                }else {
                                    member.setGymId("");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            freezeRequests.add(member);
                        }
                        // The adapter gets this activity as its listener, the member role string
                        // and the RecyclerView itself.
                        freezeRequestAdapter = new FreezeRequestAdapter(getBaseContext(),freezeRequests, UserProfile.this,"member",freezeHistoryRV);
                        freezeHistoryRV.setAdapter(freezeRequestAdapter);
                        if(!hasPendingRequest) {
                            addFreezeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        freezeHistoryRV.setVisibility(View.GONE);
                        // When the device is online, a failed request counts as no history, so the
                        // add form is shown with a No Request Found message. Offline, the form
                        // stays hidden and a connection message appears.
                        if (!isNetworkAvailable()) {
                            addFreezeLayout.setVisibility(View.GONE);
                            AddMember.showMessage(UserProfile.this, "No Connection! Try Again", "e");
                        }else {
                            addFreezeLayout.setVisibility(View.VISIBLE);
                            AddMember.showMessage(UserProfile.this, "No Request Found", "e");
                        }
                    }
                }
        );
        RequestQueues.get(this).add(request);
    }

    /**
     * Only the delete action is handled. It sits behind a confirmation that cannot be dismissed by
     * tapping outside; Yes cancels the request by its id and No does nothing.
     */
    @Override
    public void onFreezeItemAction(MemberData member, String action) {
        if(action.equalsIgnoreCase("delete")){
            new AlertDialog.Builder(this)
                    .setTitle("Confirm?")
                    .setMessage("Do you want to Cancel the Request?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            cancelFreezeRequest(member.getId());
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Asks freeze_request.php to delete the request with the given id, again through query
     * parameters on a POST. On success it dismisses the sheet held in bottomSheetDialog, so the
     * history is refetched only when the sheet is reopened. The server's msg is shown either way.
     */
    private void cancelFreezeRequest(String id){
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
        Uri.Builder builder = Uri.parse(baseUrl+"/freeze_request.php").buildUpon();
        builder.appendQueryParameter("type","delete");
        builder.appendQueryParameter("id",id);
        builder.appendQueryParameter("gymid", gymId);
        builder.appendQueryParameter("log_by", memberId);
        final String result = builder.build().toString();
        StringRequest request = new StringRequest(Request.Method.POST, result.replaceAll(" ","%20"), response -> {
            progressDialog.dismiss();
            ResponseParser parser = new ResponseParser(response);
            JSONObject volleyData = parser.parse();
            try {
                if (volleyData.getString("error").equals("false")) {
                    if (bottomSheetDialog!=null){
                        bottomSheetDialog.dismiss();
                    }
                    String msg = volleyData.getString("msg");
                    Toast.makeText(UserProfile.this, msg, Toast.LENGTH_SHORT).show();
                }	 else {
                    String msg = volleyData.getString("msg");
                    Toast.makeText(UserProfile.this, msg, Toast.LENGTH_SHORT).show();
                }
            } catch(JSONException e){
                e.printStackTrace();
            }
        }, error -> {
            progressDialog.dismiss();
            Toast.makeText(UserProfile.this, "Request not cancelled! Try Again", Toast.LENGTH_SHORT).show();
        }) {
        };
        RequestQueues.get(this).add(request);

    }

    /**
     * Fetches the member's plan from my_plan.php and fills the ID card's start date, end date and
     * plan name from the first array entry; later entries are ignored.
     */
    private void loadMyPlan(TextView start,TextView end,TextView plan){
        String url = baseUrl+"/my_plan.php?"+"type=gym&member_id="+memberId+"&gymid="+gymId;
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The loop runs once, for index 0. An empty array throws inside the try,
                        // and the views keep their previous text.
                        for (int i = 0; i < 1; i++) {
                            try {
                                JSONObject jo = response.getJSONObject(i);
                                // Dates go to DateUtils.formatDate with input pattern yyyy-MM-dd
                                // and output pattern MMM dd, yyyy.
                                start.setText(DateUtils.formatDate(jo.getString("start_date"),"yyyy-MM-dd","MMM dd, yyyy"));
                                end.setText(DateUtils.formatDate(jo.getString("end_date"),"yyyy-MM-dd","MMM dd, yyyy"));
                                plan.setText(jo.getString("plan_name"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Errors are ignored, and the card keeps whatever its layout shows.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        RequestQueues.get(this).add(request);
    }



    /**
     * Loads the organisation's name, city, state and logo for the ID card from view_org.php, keyed
     * by gymId and the given org id. A cancelable progress dialog stays up until either outcome
     * and closes on both.
     */
    public void loadOrgInfo(TextView OrgName, TextView OrgAddress, ImageView OrgLogo, String OrgRandomId){
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(true);
        dialog.show();
        String url= baseUrl+"/view_org.php?gymid=" + gymId + "&id=" +OrgRandomId;
        Request<JSONArray> request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        dialog.dismiss();
                        JSONObject jsonObject = null;
                        try {
                            // Only the first record is used. Without one the method returns, and
                            // the card's gym fields stay unfilled.
                            jsonObject = response.getJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            OrgName.setText(""+jsonObject.getString("name"));
                            // The address line is city and state joined by a comma; for example,
                            // city A and state B give A, B.
                            OrgAddress.setText(jsonObject.getString("city")+", "+jsonObject.getString("state"));
                            String imageUrl = jsonObject.getString("logo");
                            // An empty logo name, or a logo that fails to load from /upload/logo/,
                            // hides the logo view entirely.
                            if (!imageUrl.equals("")) {
                                String url0 = gymUrl+"/upload/logo/"+imageUrl;
                                RequestCreator requestCreator = Picasso.with(UserProfile.this).load(url0);
                                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
                                requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
                                requestCreator.into(OrgLogo, new Callback() {
                                    @Override
                                    public void onError() {
                                        OrgLogo.setImageResource(R.drawable.naimage);
                                        OrgLogo.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onSuccess() {

                                    }
                                });
                            } else {
                                OrgLogo.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                    }
                }
        );
        // Uses the same single-attempt policy as changePassword, with a 500000 ms timeout.
        request.setRetryPolicy(new RetryPolicy() {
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
        RequestQueues.get(this).add(request);
    }
}
