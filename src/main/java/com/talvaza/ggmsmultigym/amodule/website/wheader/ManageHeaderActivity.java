/*
 * Lets a user view and edit a website header held on a server: title, phone, email, four social
 * links, a logo and a favicon. onCreate reads the site base URL from the "appSession" preferences,
 * starts loadHeader and sets up disabled fields. The Edit menu item unlocks the fields after a
 * one-second pause. Save trims the text, Base64-encodes any newly picked images and calls
 * saveHeader, whose success locks the fields again and copies the values into the "Session"
 * preferences. Images come from showImageSourceDialog, the storage-permission check and a content
 * chooser, and onActivityResult files them under imageTarget.
 */
package com.talvaza.ggmsmultigym.amodule.website.wheader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NavUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.amodule.website.activity.WDashboard;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.lifetime.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageHeaderActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Shared by loadHeader, saveHeader and the Edit step, each of which replaces it with a new
     * dialog before showing it, so only the latest one is dismissed.
     */
    ProgressDialog progressDialog;
    EditText titleField, phoneField, baseUrlField, emailField;
    EditText twitterField, facebookField, googlePlusField, instagramField;
    String title, phoneNo, email;
    String twitter, facebook, googlePlus, instagram;
    ImageView faviconView, logoView, cancelFaviconView, cancelLogoView;
    /**
     * Picked images waiting to be uploaded. handleGalleryResult sets them and they are encoded on
     * Save; null means no new image for that slot.
     */
    Bitmap faviconBitmap, logoBitmap;
    /**
     * imageTarget is "fav" or "logo", set by the image view click listeners before the source
     * dialog opens. emptyMarker stays null until encodeBitmap sees a null bitmap. logoToUpload and
     * titleIconToUpload hold Base64 data or "" for no upload, and both getParams and the success
     * handler read them.
     */
    String webBaseUrl, imageTarget = "", encodedLogo, emptyMarker, logoToUpload, titleIconToUpload;
    /**
     * Remembers the dialog choice so that a permission grant arriving later in
     * onRequestPermissionsResult knows whether to open the picker.
     */
    String selectedOption;
    TextView editModeText;
    MenuItem editMenuItem, saveMenuItem;

    /**
     * Read-storage permission check used before opening the gallery chooser. Request code 123 here
     * must match the case in onRequestPermissionsResult.
     */
    public static class StoragePermissionHelper {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public static boolean checkStoragePermission(final Context context) {
            // Below Android 6.0 the permission is granted at install time, so the method returns
            // true straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    Activity activity = (Activity) context;
                    // If the user has refused before, a dialog explains why, and the request is
                    // only made when they press yes. Otherwise the system prompt is shown
                    // directly.
                    if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE")) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(true);
                        builder.setTitle("Permission necessary");
                        builder.setMessage("External storage permission is necessary");
                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onClick(DialogInterface dialog, int which) {
                                androidx.core.app.ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                    }
                    // Returns false whenever a request is pending, so the caller waits and the
                    // picker is opened from the permission callback instead.
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Opens a chooser for any image type. Request code 44 routes the result to handleGalleryResult
     * through onActivityResult.
     */
    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), 44);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 123:
                // An empty grantResults array means the request was interrupted, so that case is
                // treated as a denial and nothing opens.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Opens the picker only if the last dialog choice was the library. Choosing
                    // Cancel can still trigger a permission request, but a grant then does
                    // nothing.
                    if (selectedOption.equals("Choose from Library")) {
                        openImagePicker();
                    }
                }
                break;
        }
    }

    /**
     * Takes the small bitmap found in the result's "data" extra and writes it as a JPEG at quality
     * 90 to a file named by the current time in milliseconds. The file goes in the app's external
     * files directory. The preview is always put in faviconView, and if the file write throws, the
     * error is only printed.
     */
    private void handleCameraResult(Intent data) {
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File destination = new File(getExternalFilesDir(null),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        faviconView.setImageBitmap(photo);
    }

    /**
     * The bitmap is reset to null before decoding, so a failed decode or a missing intent leaves
     * null. encodeBitmap later turns null into "empty", and Save then sends no image for that
     * slot. setImageBitmap(null) also clears the preview.
     */
    private void handleGalleryResult(Intent data) {
        // Any imageTarget other than "fav", including the initial "", is treated as the logo.
        if (imageTarget.equals("fav")) {
            faviconBitmap = null;
            if (data != null) {
                try {
                    faviconBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            faviconView.setImageBitmap(faviconBitmap);
        } else {
            logoBitmap = null;
            if (data != null) {
                try {
                    logoBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            logoView.setImageBitmap(logoBitmap);
        }
    }

    private void showImageSourceDialog() {
        final CharSequence[] items = {"Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ManageHeaderActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The permission check runs before the choice is read, so it runs for both items
                // and may show the system prompt even when Cancel is picked.
                boolean result = StoragePermissionHelper.checkStoragePermission(ManageHeaderActivity.this);
                if (items[item].equals("Choose from Library")) {
                    selectedOption = "Choose from Library";
                    // When the result is false, opening the picker is left to
                    // onRequestPermissionsResult after the user answers.
                    if (result) {
                        openImagePicker();
                    }
                } else if (items[item].equals("Cancel")) {
                    selectedOption = "Cancel";
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Fetches the current header with an empty POST body. The response listener uses the field and
     * image views, which onCreate looks up after calling this method, so filling them relies on
     * the response arriving after onCreate has finished.
     */
    private void loadHeader() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, webBaseUrl + "/api/view_header.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // getString throws JSONException when a key is missing. The catch below
                        // then only dismisses the dialog, prints the error and shows no message.
                        JSONObject serverResponse = new ResponseParser(response).parse();
                        try {

                            // The server marks success with the string "false" in "error"; any
                            // other value is treated as a failure.
                            if (serverResponse.getString("error").equals("false")) {
                                progressDialog.dismiss();
                                String header_title = serverResponse.getString("title");
                                String header_phone = serverResponse.getString("phone_no");
                                String header_email = serverResponse.getString("email");
                                String header_fb = serverResponse.getString("facebook");
                                String header_twitter = serverResponse.getString("twitter");
                                String header_google = serverResponse.getString("google");
                                String header_insta = serverResponse.getString("instagram");
                                String header_logo = serverResponse.getString("logo");
                                String header_title_icon = serverResponse.getString("title_icon");
                                titleField.setText(header_title);

                                phoneField.setText(header_phone);

                                emailField.setText(header_email);

                                twitterField.setText(header_twitter);

                                facebookField.setText(header_fb);

                                googlePlusField.setText(header_google);

                                instagramField.setText(header_insta);


                                // An empty logo URL, or a Picasso load error, shows the naimage
                                // placeholder instead, so the view never keeps a stale image.
                                if (!header_logo.equals("")) {
                                    Picasso.with(ManageHeaderActivity.this).load(header_logo).into(logoView,
                                            new com.squareup.picasso.Callback() {
                                                @Override
                                                public void onError() {
                                                    logoView.setImageResource(R.drawable.naimage);
                                                }

                                                @Override
                                                public void onSuccess() {

                                                }
                                            });
                                } else {
                                    logoView.setImageResource(R.drawable.naimage);
                                }
                                if (!header_title_icon.equals("")) {

                                    Picasso.with(ManageHeaderActivity.this).load(header_title_icon).into(faviconView,
                                            new com.squareup.picasso.Callback() {
                                                @Override
                                                public void onError() {
                                                    faviconView.setImageResource(R.drawable.naimage);
                                                }

                                                @Override
                                                public void onSuccess() {

                                                }
                                            });
                                } else {
                                    faviconView.setImageResource(R.drawable.naimage);
                                }

                            } else {
                                progressDialog.dismiss();
                                // The value read from "msg" is discarded, and a generic message is
                                // shown. If "msg" is missing, the call still throws into the catch
                                // below.
                                serverResponse.getString("msg");
                                AddMember.showMessage(ManageHeaderActivity.this, "Something Went Wrong", "e");

                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        AddMember.showMessage(ManageHeaderActivity.this, "Something Went Wrong", "e");
                    }
                }
        )

        {

        };

        com.talvaza.ggmsmultigym.helper.RequestQueues.get(ManageHeaderActivity.this).add(stringRequest);
    }

    /**
     * Sends the values captured by the Save menu branch. It must only run after that branch has
     * set the text fields, logoToUpload and titleIconToUpload, because getParams and the success
     * handler read them.
     */
    private void saveHeader() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Updating...");
        progressDialog.show();

        Request<String> stringRequest = new StringRequest(Request.Method.POST, webBaseUrl + "/api/edit_header.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so a JSONException in this
                        // listener still leaves it closed, unlike in loadHeader.
                        progressDialog.dismiss();
                        String logo, title_icon;
                        JSONObject serverResponse = new ResponseParser(response).parse();
                        try {

                            if (serverResponse.getString("error").equals("false")) {
                                String msg = serverResponse.getString("msg");
                                logo = serverResponse.getString("logo");
                                title_icon = serverResponse.getString("title_icon");
                                // On success the form goes back to read-only, matching its state
                                // after onCreate. The menu was already switched back to Edit by
                                // the caller.
                                editModeText.setVisibility(View.GONE);
                                titleField.setEnabled(false);
                                phoneField.setEnabled(false);
                                emailField.setEnabled(false);
                                twitterField.setEnabled(false);
                                facebookField.setEnabled(false);
                                googlePlusField.setEnabled(false);
                                instagramField.setEnabled(false);
                                faviconView.setEnabled(false);
                                logoView.setEnabled(false);
                                // Saved values are copied into the "Session" preferences. The URLs
                                // the server returns for logo and title_icon are stored only when
                                // that image was actually uploaded, so existing entries stay
                                // untouched otherwise.
                                SharedPreferences sessionPreferences =
                                        getSharedPreferences("Session", MODE_PRIVATE);
                                SharedPreferences.Editor session = sessionPreferences.edit();
                                session.putString("email", email);
                                session.putString("phone_no", phoneNo);
                                session.putString("title", title);
                                if (!logoToUpload.equals("")) {
                                    session.putString("logo", logo);
                                }
                                if (!titleIconToUpload.equals("")) {
                                    session.putString("title_icon", title_icon);
                                }
                                session.putString("twitter", twitter);
                                session.putString("facebook", facebook);
                                session.putString("google", googlePlus);
                                session.putString("instagram", instagram);
                                // commit writes synchronously on the main thread before the
                                // success message is shown.
                                session.commit();
                                AddMember.showMessage(ManageHeaderActivity.this, msg, "s");

                            } else {
                                // Failures are read from "error_msg", a different key from the one
                                // loadHeader reads. A missing key throws and is only printed.
                                String err_msg = serverResponse.getString("error_msg");
                                AddMember.showMessage(ManageHeaderActivity.this, err_msg, "e");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        AddMember.showMessage(ManageHeaderActivity.this, "Something Went Wrong", "e");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", "1");
                params.put("title", title);
                params.put("phone_no", phoneNo);
                params.put("email", email);
                params.put("facebook", facebook);
                params.put("twitter", twitter);
                params.put("google", googlePlus);
                params.put("instagram", instagram);
                if (!titleIconToUpload.isEmpty()) {
                    params.put("title_icon", titleIconToUpload);
                }
                if (!logoToUpload.isEmpty()) {
                    params.put("logo", logoToUpload);
                }
                return params;
            }
        };
        // Both values returned here are 500000, and the error hook rethrows, so a failure is not resent.
        // Base64 image bodies can be large.
        stringRequest.setRetryPolicy(new com.android.volley.RetryPolicy() {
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

        com.talvaza.ggmsmultigym.helper.RequestQueues.get(ManageHeaderActivity.this).add(stringRequest);
    }


    /**
     * Returns "empty" for a null bitmap and also stores that marker in emptyMarker. Otherwise it
     * returns lossless PNG bytes as Base64; the DEFAULT flag inserts line breaks, and the quality
     * value 100 has no effect on PNG.
     */
    public String encodeBitmap(Bitmap bm) {
        if (bm == null) {
            emptyMarker = "empty";
            return "empty";
        } else {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            return Base64.encodeToString(byteArray, Base64.DEFAULT);


        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled chooser leaves the current bitmaps and
     * previews unchanged. Code 44 comes from openImagePicker. Code 22 goes to handleCameraResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 44) {
                handleGalleryResult(data);
            } else if (requestCode == 22) {
                handleCameraResult(data);
            }
        }
    }

    /**
     * Back always goes to WDashboard with a left slide and finishes this screen, whatever activity
     * opened it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ManageHeaderActivity.this, WDashboard.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that it affects the inflated layout.
        ThemeHelper.applyTheme(this, "");
        setContentView(R.layout.wa_manage_header);
        getSupportActionBar().setTitle("Manage Header");
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", MODE_PRIVATE);
        sharedPreferences.getString("userBaseUrl", "");
        // The base URL for both API calls comes from "appSession" and is also shown read-only in
        // baseUrlField.
        webBaseUrl = sharedPreferences.getString("webBaseUrl", "");

        // The request is only queued here. Its callback fills the views assigned below.
        loadHeader();

        editModeText = findViewById(R.id.tv_editmode);
        editModeText.setVisibility(View.GONE);

        // Every editable field starts disabled. Only the Edit menu path enables them, and a
        // successful save disables them again.
        titleField = (EditText) findViewById(R.id.et_title);
        titleField.setEnabled(false);
        phoneField = (EditText) findViewById(R.id.et_mobile);
        phoneField.setEnabled(false);
        baseUrlField = (EditText) findViewById(R.id.et_burl);
        // This field is never enabled anywhere in this class, so the base URL cannot be edited
        // from this screen.
        baseUrlField.setText(webBaseUrl);
        baseUrlField.setEnabled(false);
        emailField = (EditText) findViewById(R.id.et_email);
        emailField.setEnabled(false);

        twitterField = (EditText) findViewById(R.id.et_twitter);
        twitterField.setEnabled(false);
        facebookField = (EditText) findViewById(R.id.et_facebook);
        facebookField.setEnabled(false);
        googlePlusField = (EditText) findViewById(R.id.et_gplus);
        googlePlusField.setEnabled(false);
        instagramField = (EditText) findViewById(R.id.et_insta);
        instagramField.setEnabled(false);

        faviconView = (ImageView) findViewById(R.id.upload_favicon);
        ImageView addFaviconImageView = (ImageView) findViewById(R.id.add_image_fav);
        cancelFaviconView = (ImageView) findViewById(R.id.cancle_image_fav);
        cancelFaviconView.setVisibility(View.GONE);

        // A disabled view ignores clicks, so the picker listener below only reacts once Edit mode
        // has enabled the image view.
        faviconView.setEnabled(false);

        faviconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags which slot the next picked image belongs to; handleGalleryResult reads this
                // after the chooser returns.
                imageTarget = "fav";
                showImageSourceDialog();
            }
        });
        logoView = (ImageView) findViewById(R.id.upload_logo);
        ImageView addLogoImageView = (ImageView) findViewById(R.id.add_image_logo);
        cancelLogoView = (ImageView) findViewById(R.id.cancle_image_logo);
        cancelLogoView.setVisibility(View.GONE);

        logoView.setEnabled(false);

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageTarget = "logo";
                showImageSourceDialog();
            }
        });

    }


    /**
     * Starts in view mode: Save is hidden and Edit is shown. The two items are swapped by the Edit
     * and Save branches.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        editMenuItem = menu.findItem(R.id.menu_edit);
        saveMenuItem = menu.findItem(R.id.menu_save);
        saveMenuItem.setVisible(false);
        editMenuItem.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Uses the manifest parent activity for Up navigation rather than going straight to
            // WDashboard.
            NavUtils.navigateUpFromSameTask(ManageHeaderActivity.this);
            return true;
        }

        else if (id == R.id.menu_edit) {
            // A one-second "Please wait..." dialog comes first. The Runnable then dismisses it,
            // swaps Edit for Save and enables the fields and image views.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    saveMenuItem.setVisible(true);
                    editMenuItem.setVisible(false);
                    editModeText.setVisibility(View.VISIBLE);
                    titleField.setEnabled(true);
                    phoneField.setEnabled(true);
                    emailField.setEnabled(true);
                    twitterField.setEnabled(true);
                    facebookField.setEnabled(true);
                    googlePlusField.setEnabled(true);
                    instagramField.setEnabled(true);
                    faviconView.setEnabled(true);
                    logoView.setEnabled(true);
                }
            }, 1000);
            return true;
        }

        else if (id == R.id.menu_save) {


            // Trimmed values are stored in fields because saveHeader's getParams and success
            // handler read them after this method returns.
            title = titleField.getText().toString().trim();
            phoneNo = phoneField.getText().toString().trim();
            email = emailField.getText().toString().trim();
            twitter = twitterField.getText().toString().trim();
            facebook = facebookField.getText().toString().trim();
            googlePlus = googlePlusField.getText().toString().trim();
            instagram = instagramField.getText().toString().trim();
            // The logo is encoded first. If it is null, emptyMarker becomes "empty" before either
            // comparison below runs.
            encodedLogo = encodeBitmap(logoBitmap);
            String favicon = encodeBitmap(faviconBitmap);

            // Compares against emptyMarker. For example, with no logo picked and a favicon picked,
            // the logo encodes to "empty" and gets logoToUpload "", while the favicon's Base64
            // differs from "empty" and is uploaded. If neither image is null, emptyMarker stays
            // null and both encodings are uploaded.
            if (!encodedLogo.equals(emptyMarker)) {
                logoToUpload = encodedLogo;
            } else {
                logoToUpload = "";
            }
            if (!favicon.equals(emptyMarker)) {
                titleIconToUpload = favicon;
            } else {
                titleIconToUpload = "";
            }
            // Title is the only field checked. The other fields may be sent empty.
            if (title.equals("")) {
                AddMember.showMessage(ManageHeaderActivity.this, "Title is required", "e");
            } else {
                // The menu switches back to Edit before the request is sent, whatever its outcome.
                saveMenuItem.setVisible(false);
                editMenuItem.setVisible(true);
                saveHeader();
            }
            return true;
        }

        // Every other item is reported as handled without any action.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        startActivity(new Intent(ManageHeaderActivity.this, WDashboard.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
        return super.onSupportNavigateUp();
    }
}
