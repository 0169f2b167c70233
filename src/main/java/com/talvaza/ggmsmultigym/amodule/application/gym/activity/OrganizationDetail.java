/*
 * Shows a form for creating an organization or, when a serialized GymDetails arrives under the
 * "gymDetails" intent extra, for editing that one, and posts it to the server. onCreate reads the
 * session values (base URLs, gym subscription id, user id) that every request uses and picks the
 * mode. In edit mode it pre-fills the fields before loading the country and currency lists, which
 * arrive asynchronously and then fill the two spinners. A picked logo travels from the gallery
 * through onActivityResult into logoBitmap, and on submit encodeBitmap turns it into the logo
 * payload. The submit button checks the required fields, then saveOrganization posts everything
 * and, on success, opens ManageGym and closes this screen.
 */
package com.talvaza.ggmsmultigym.amodule.application.gym.activity;

import android.Manifest;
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
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.RequestQueues;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.data.api.gym.model.GymDetails;
import com.talvaza.ggmsmultigym.helper.CustomSearchableSpinner;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.lifetime.R;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationDetail extends AppCompatActivity {

    ImageView logoImage, cancelImageButton;
    EditText orgNameInput, addressInput, phoneInput, ownerNoInput, gstNoInput, websiteInput,
             transferFeeInput, enrollFeeInput, cityInput, emailInput,
             stateInput, address2Input, midPrefixInput, tncInput;
    CheckBox otpCheckBox, tcCheckBox;
    RadioButton yesRadio, noRadio;
    LinearLayout mainLayout;
    Button submitButton;

    /**
     * Bitmap from the gallery picker; it stays null when nothing has been picked, after the clear
     * button, or when loading the chosen image fails, and encodeBitmap then reports it as empty.
     */
    Bitmap logoBitmap = null;
    /**
     * logoPayload is what goes out as the "logo" parameter: "" means the parameter is left out,
     * "blank" is sent after the clear button, and otherwise it holds Base64 image data. country
     * and currency hold the selected display names, not ids, and stay "" until a real entry is
     * selected.
     */
    String logoPayload = "", gymEditId = "", autoMessage = "", country = "",currency = "";
    /**
     * emptyLogoCode is null until encodeBitmap meets a null bitmap and sets it to "empty"; the
     * submit handler compares against it to tell "no image" from real encoded data. saveMode is
     * "add" or "update" and decides the endpoint and whether "edit" is sent.
     */
    String pickerChoice, encodedLogo, emptyLogoCode, saveMode = "";

    ProgressDialog progressDialog;
    /**
     * Parallel lists filled by loadCountries and loadCurrencies; index 0 holds a placeholder with
     * an empty id, so a spinner position indexes the name list and the id list alike.
     */
    ArrayList<String> countryNames, countryIds, currencyNames, currencyIds;
    ArrayAdapter<String> countryAdapter, currencyAdapter;
    /**
     * Read once from the "appSession" preferences in onCreate; each defaults to "" when its key is
     * missing, which would leave request URLs without a host part.
     */
    String baseUrl, userId, gymSubsId, gymUrl;

    /**
     * Trimmed snapshots of the inputs, taken when submit is pressed; getParams reads these fields
     * rather than the EditTexts, so edits made while the request is in flight are not sent.
     */
    String orgName, branchName,address2, phone, ownerContact, gstNo, enrollmentFee, transferFee,
            city, memberPrefix, terms,state,
            email, website;

    CustomSearchableSpinner countrySpinner, currencySpinner;
    // Data passed to this activity
    GymDetails gymDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeHelper.applyTheme(OrganizationDetail.this, "");
        setContentView(R.layout.a_organization_detail);

        // getting shared preference
        SharedPreferences sp = getSharedPreferences("appSession", Context.MODE_PRIVATE);

        baseUrl = sp.getString("userBaseUrl", "");
        gymUrl = sp.getString("userGymUrl", "");
        gymSubsId = sp.getString("gymSubsID", "");
        userId = sp.getString("userId", "");

        mainLayout = findViewById(R.id.mainll);
        orgNameInput = findViewById(R.id.et_orgName);
        addressInput = findViewById(R.id.et_orgAddress);
        address2Input = findViewById(R.id.et_orgAddress2);
        cityInput = findViewById(R.id.et_orgcity);
        stateInput = findViewById(R.id.et_orgstate);
        emailInput = findViewById(R.id.et_orgemail);
        phoneInput = findViewById(R.id.et_orgPhone);
        websiteInput = findViewById(R.id.et_orgwebsite);
        ownerNoInput = findViewById(R.id.et_orgOwnerNo);
        gstNoInput = findViewById(R.id.et_orgGSTno);
        enrollFeeInput = findViewById(R.id.et_enrollFee);
        transferFeeInput = findViewById(R.id.et_transfee);
        midPrefixInput = findViewById(R.id.et_midprefix);
        tncInput = findViewById(R.id.et_tnc);
        submitButton = findViewById(R.id.btn_submit);
        otpCheckBox = findViewById(R.id.chk_otpAdd);
        tcCheckBox = findViewById(R.id.chk_showtnc);

        countrySpinner = findViewById(R.id.sp_ucountry);
        currencySpinner = findViewById(R.id.sp_ucurrency);

        countrySpinner.setTitle("");
        currencySpinner.setTitle("");

        RadioGroup radioGroup = findViewById(R.id.rg_msg);
        yesRadio = findViewById(R.id.rb_yes);
        noRadio = findViewById(R.id.rb_no);

        ImageView uploadImage = findViewById(R.id.upload_image);
        cancelImageButton = findViewById(R.id.cancle_image);
        // The clear button stays hidden until a picked or captured image is shown; both result
        // handlers make it visible.
        cancelImageButton.setVisibility(View.GONE);
        logoImage = findViewById(R.id.upload_orgLogo);

        // The mode hangs only on this extra: present means edit, absent means add.
        if (getIntent().getSerializableExtra("gymDetails") != null) {
            gymDetails = (GymDetails) getIntent().getSerializableExtra("gymDetails");

            getSupportActionBar().setTitle("Edit Organization");
            submitButton.setText("Update");
            saveMode = "update";

            // fillFormFromGym also starts the country and currency loads with the stored names, so
            // edit mode does not call loadCountries or loadCurrencies here.
            if (gymDetails != null) fillFormFromGym();

        } else {
            // Add Organization Mode
            getSupportActionBar().setTitle("Add Organization");
            submitButton.setText("Submit");
            // Add mode loads the lists with "" as the name to preselect, which leaves the
            // placeholder at position 0 selected.
            saveMode = "add";

            // 1. Load country list from server
            loadCountries("");
            // 2. Load currency list from server
            loadCurrencies("");
        }

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 is the placeholder with id "", so picking it keeps the previous
                // country rather than clearing it; picking France and then going back to "Select
                // Country" still submits France.
                if (!countryIds.get(pos).equals("")) country = countryNames.get(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Same rule as the country spinner: the placeholder never overwrites an earlier
                // currency choice.
                if (!currencyIds.get(pos).equals("")) currency = currencyNames.get(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        cancelImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After clearing, the "blank" marker is what gets sent as the logo parameter,
                // unless a newly picked image replaces it before submit.
                logoBitmap = null;
                cancelImageButton.setVisibility(View.GONE);
                logoImage.setImageResource(R.drawable.upload_image);
                logoPayload = "blank";
            }
        });

        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permission checks exist only from Marshmallow; older devices grant at
                // install, so the dialog opens directly. Request code 123 pairs with
                // onRequestPermissionsResult, which opens the dialog once access is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(OrganizationDetail.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(OrganizationDetail.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                    } else {
                        showImageSourceDialog();
                    }
                } else {
                    showImageSourceDialog();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // branchName is read from addressInput, which is why its validation message asks
                // for a branch name.
                orgName = orgNameInput.getText().toString().trim();
                branchName = addressInput.getText().toString().trim();
                address2 = address2Input.getText().toString().trim();
                city = cityInput.getText().toString().trim();
                state = stateInput.getText().toString().trim();
                email = emailInput.getText().toString().trim();
                website = websiteInput.getText().toString().trim();
                phone = phoneInput.getText().toString().trim();
                ownerContact = ownerNoInput.getText().toString().trim();
                gstNo = gstNoInput.getText().toString().trim();
                enrollmentFee = enrollFeeInput.getText().toString().trim();
                transferFee = transferFeeInput.getText().toString().trim();
                memberPrefix = midPrefixInput.getText().toString().trim();
                terms = tncInput.getText().toString().trim();

                // autoMessage becomes "No" even when neither radio is checked, but that case is
                // stopped by the validation below before anything is sent.
                if (yesRadio.isChecked()) autoMessage = "Yes";
                else autoMessage = "No";

                // Getting Logo
                encodedLogo = encodeBitmap(logoBitmap);
                // Trace: with no bitmap, encodeBitmap returns "empty" and sets emptyLogoCode to
                // "empty", so the test fails and logoPayload keeps "" or "blank"; with a bitmap,
                // the Base64 text differs from emptyLogoCode (null or "empty"), so it replaces the
                // payload.
                if (!encodedLogo.equals(emptyLogoCode)) logoPayload = encodedLogo;

                // Required fields are checked in a fixed order and only the first missing one is
                // reported; with a name but no branch and no phone, only "Enter Branch Name"
                // shows. Email, website, GST number, fees, prefix and terms may be empty.
                if (orgName.equals("")) {
                    Snackbar.make(mainLayout, "Enter Organization Name", Snackbar.LENGTH_LONG).show();
                } else if (branchName.equals("")) {
                    Snackbar.make(mainLayout, "Enter Branch Name", Snackbar.LENGTH_LONG).show();
                } else if (address2.equals("")) {
                    Snackbar.make(mainLayout, "Enter Organization Address", Snackbar.LENGTH_LONG).show();
                } else if (phone.equals("")) {
                    Snackbar.make(mainLayout, "Enter Organization Phone", Snackbar.LENGTH_LONG).show();
                } else if (ownerContact.equals("")) {
                    Snackbar.make(mainLayout, "Enter Organization Owner No.", Snackbar.LENGTH_LONG).show();
                } else if (city.equals("")) {
                    Snackbar.make(mainLayout, "Enter City", Snackbar.LENGTH_LONG).show();
                } else if (state.equals("")) {
                    Snackbar.make(mainLayout, "Enter State", Snackbar.LENGTH_LONG).show();
                } else if (!yesRadio.isChecked() && !noRadio.isChecked()) {
                    Snackbar.make(mainLayout, "Please select Auto Message", Snackbar.LENGTH_LONG).show();
                } else {
                    saveOrganization(saveMode);
                }
            }
        });
    }

    /**
     * Sends the organization form to the server
     */
    private void saveOrganization(String mode) {

        // The dialog is dismissed in the success, failure and parse-error paths; its title reads
        // "Updating..." in add mode too.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Updating...");
        progressDialog.show();

        String url;
        // Only the endpoint and the "edit" parameter differ between the two modes; every other
        // parameter is the same.
        if (mode.equals("update")) url = baseUrl + "/edit_org.php";
        else url = baseUrl + "/add_org.php";

        // Only spaces in the URL are escaped; the form fields go in the POST body built by
        // getParams.
        Request<String> request = new StringRequest(Request.Method.POST,
                url.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        // The server signals success with "false" under "error"; getString returns
                        // the value as text, so a JSON boolean false matches as well.
                        ResponseParser parser = new ResponseParser(response);
                        JSONObject jsonObject = parser.parse();

                        try {
                            if (jsonObject.getString("error").equals("false")) {
                                String msg = jsonObject.getString("msg");

                                Toast.makeText(OrganizationDetail.this, msg, Toast.LENGTH_SHORT).show();

                                // Finishing after starting ManageGym keeps the submitted form out
                                // of the back stack.
                                Intent intent = new Intent(getBaseContext(), ManageGym.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // On a server-side error the screen stays open with all entered
                                // values so the user can correct and resubmit.
                                String msg = jsonObject.getString("error_msg");

                                Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // A missing "error", "msg" or "error_msg" key lands here; the dialog
                            // is closed but no message is shown.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Network failures and the timeout set below both end here with one
                        // generic message.
                        Snackbar.make(mainLayout, "Something Went Wrong!!", Snackbar.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // "edit" carries the id stored by fillFormFromGym; in add mode the parameter is
                // left out.
                if (mode.equals("update")) params.put("edit", gymEditId);

                params.put("name", orgName);
                params.put("address", branchName);
                params.put("phone", phone);
                params.put("gst_no", gstNo);
                params.put("owner_contact", ownerContact);
                params.put("auto_msg", autoMessage);
                params.put("enrollment", enrollmentFee);
                params.put("transfer", transferFee);
                params.put("m_prefix", memberPrefix);
                params.put("terms", terms);

                params.put("address2", address2);
                params.put("state", state);
                params.put("city", city);
                params.put("email", email);
                params.put("website", website);
                params.put("country", country);
                params.put("currency", currency);

                // The logo is left out while the payload is "", i.e. nothing was picked and the
                // clear button was not pressed.
                if (!logoPayload.isEmpty()) params.put("logo", logoPayload);

                params.put("gymid", gymSubsId);
                params.put("log_by", userId);

                // Checkbox states travel as "1" or "0".
                if (otpCheckBox.isChecked()) params.put("otp_verify", "1");
                else params.put("otp_verify", "0");
                if (tcCheckBox.isChecked()) params.put("tc_view", "1");
                else params.put("tc_view", "0");

                return params;
            }
        };

        // Each attempt may take up to 50,000 ms; retry rethrows the error, so Volley gives up on
        // the first timeout or failure and the reported retry count is never used to try again.
        request.setRetryPolicy(new RetryPolicy() {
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

        // RequestQueues.get supplies the queue that all requests on this screen go through.
        RequestQueues.get(OrganizationDetail.this).add(request);
    }

    // Opens the image picker for the library
    private void openGalleryPicker() {
        // Request code 44 pairs with onActivityResult; the chooser lists every app that can return
        // image content.
        Intent pickIntent = new Intent();

        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(pickIntent, "Select File"), 44);
    }

    // To handle when an image is captured from camera
    private void handleCameraResult(Intent data) {
        // Reached for request code 22: the thumbnail comes from the "data" extra, is compressed to
        // JPEG at quality 90, written to a file named by the current time in the app's external
        // files directory, and shown. Write failures are only logged and the preview is shown
        // anyway.
        cancelImageButton.setVisibility(View.VISIBLE);

        Bundle extras = data.getExtras();
        Bitmap imageBitmap = (Bitmap) extras.get("data");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 90;

        imageBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        File mediaFile = new File(getExternalFilesDir(null),
                System.currentTimeMillis() + ".jpg");

        // Writing the bytes in file
        try {
            mediaFile.createNewFile();
            FileOutputStream fo = new FileOutputStream(mediaFile);
            fo.write(stream.toByteArray());
            fo.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        logoImage.setImageBitmap(imageBitmap);
    }


    // To handle when an image is selected from the phone
    private void handleGalleryResult(Intent data) {
        // logoBitmap is reset first so an empty or failed result leaves no stale image; with null
        // data or a load error the preview is cleared by setImageBitmap(null) while the clear
        // button stays visible.
        cancelImageButton.setVisibility(View.VISIBLE);

        logoBitmap = null;
        if (data != null) {
            try {
                logoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                logoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        logoImage.setImageBitmap(logoBitmap);
    }

    // To Open a dialog to display source
    private void showImageSourceDialog() {
        // The dialog offers only the gallery or cancel; choosing the gallery records pickerChoice
        // and opens the picker.
        final CharSequence[] items = {"Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (items[i].equals("Choose from Library")) {
                    pickerChoice = "Choose from Library";
                    openGalleryPicker();
                } else if (items[i].equals("Cancel")) {
                    dialogInterface.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted permission request returns an empty grantResults, which counts here as a
        // denial.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImageSourceDialog();
            } else {
                String msg = "Permission Denied!";
                AddMember.showMessage(this, msg, "e"); // showing Error
            }
        }
    }

    // Load Country list from server
    private void loadCountries(final String countryName) {
        // Fresh lists on each call keep repeated loads from stacking up entries; the list is
        // scoped to the gym subscription id.
        countryNames = new ArrayList<>();
        countryIds = new ArrayList<>();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(baseUrl + "/view_currency.php?type=country&gymid=" + gymSubsId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                // The placeholder goes in first so that server rows start at index 1 in both
                // lists.
                countryNames.add("Select Country");
                countryIds.add("");

                // An entry whose JSON cannot be read is logged and the loop moves on to the next
                // one.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject countryObject = jsonArray.getJSONObject(i);

                        countryNames.add(countryObject.getString("country_name"));
                        countryIds.add(countryObject.getString("id"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                countryAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, countryNames);
                countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                countrySpinner.setAdapter(countryAdapter);

                // Preselection matches case-insensitively, then capitalizes the first letter and
                // looks up that exact string. Example: stored "france" equals "France" ignoring
                // case, name becomes "France", and getPosition returns its index. getPosition
                // returns -1 when the capitalized text differs from the list entry, as with a list
                // entry "FRANCE".
                for (int i = 0; i < countryNames.size(); i++) {
                    if (countryName.equalsIgnoreCase(countryNames.get(i))) {
                        String name = countryName.substring(0, 1).toUpperCase()
                                + countryName.substring(1); //uppercase first letter

                        int spinnerPosition = countryAdapter.getPosition(name);
                        countrySpinner.setSelection(spinnerPosition);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the placeholder is added and no adapter is set, so the spinner
                // stays empty and country stays "".
                countryNames.add("Select Country");
                countryIds.add("");

                String msg = "Something Went Wrong!!";
                Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
            }
        });

        RequestQueues.get(OrganizationDetail.this).add(jsonArrayRequest);
    }

    // Load Currency list from server
    private void loadCurrencies(final String currencyName) {
        // Works like loadCountries, but with type=currency and each entry's "name" key as the
        // display text.
        currencyNames = new ArrayList<>();
        currencyIds = new ArrayList<>();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(baseUrl + "/view_currency.php?type=currency&gymid=" + gymSubsId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                currencyNames.add("Select Currency");
                currencyIds.add("");

                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject currencyObject = jsonArray.getJSONObject(i);

                        currencyNames.add(currencyObject.getString("name"));
                        currencyIds.add(currencyObject.getString("id"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                currencyAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, currencyNames);
                currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                currencySpinner.setAdapter(currencyAdapter);

                // Same preselection rule as for countries: case-insensitive match, then exact
                // lookup of the capitalized name.
                for (int i = 0; i < currencyNames.size(); i++) {
                    if (currencyName.equalsIgnoreCase(currencyNames.get(i))) {
                        String name = currencyName.substring(0, 1).toUpperCase()
                                + currencyName.substring(1); //uppercase first letter

                        int spinnerPosition = currencyAdapter.getPosition(name);
                        currencySpinner.setSelection(spinnerPosition);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As with countries, a failed load leaves the currency spinner without an adapter
                // and currency as "".
                currencyNames.add("Select Currency");
                currencyIds.add("");

                String msg = "Something Went Wrong!!";
                Snackbar.make(mainLayout, msg, Snackbar.LENGTH_LONG).show();
            }
        });

        RequestQueues.get(OrganizationDetail.this).add(jsonArrayRequest);
    }

    // Fills the form from the passed gym details
    private void fillFormFromGym() {
        // gymEditId is the value saveOrganization sends as "edit" on update.
        gymEditId = gymDetails.getId();

        orgNameInput.setText(gymDetails.getName());
        addressInput.setText(gymDetails.getAddress());
        address2Input.setText(gymDetails.getAddress2());
        cityInput.setText(gymDetails.getCity());
        stateInput.setText(gymDetails.getState());
        emailInput.setText(gymDetails.getEmail());
        phoneInput.setText(gymDetails.getPhone());
        websiteInput.setText(gymDetails.getWebsite());
        ownerNoInput.setText(gymDetails.getOwnerContact());
        gstNoInput.setText(gymDetails.getGstNo());
        enrollFeeInput.setText(gymDetails.getEnrollment());
        transferFeeInput.setText(gymDetails.getTransfer());
        midPrefixInput.setText(gymDetails.getPrefix());

        // To Show HTML Content in EditText
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Terms are stored as HTML and shown as styled text; on submit getText().toString()
            // yields only the plain characters, so the markup is not sent back.
            tncInput.setText(Html.fromHtml(gymDetails.getTerms(), Html.FROM_HTML_MODE_COMPACT));

        } else {
            tncInput.setText(Html.fromHtml(gymDetails.getTerms())); // or for older api
        }

        // Both checkboxes are only ever turned on here, never off, so any other stored value keeps
        // the layout default.
        if (gymDetails.getOtpVerify().equals("1")) otpCheckBox.setChecked(true);

        // Any value other than yes or no (in any case) leaves both radios unchecked, and submit
        // then asks for a choice.
        if (gymDetails.getAutoMsg().equalsIgnoreCase("yes")) yesRadio.setChecked(true);
        else if (gymDetails.getAutoMsg().equalsIgnoreCase("no")) noRadio.setChecked(true);

        if (gymDetails.getTcView().equals("1")) tcCheckBox.setChecked(true);

        // 1. Load country list from server
        loadCountries(gymDetails.getCountry());
        // 2. Load currency list from server
        loadCurrencies(gymDetails.getCurrency());

        // Image
        if (!gymDetails.getLogo().equals("")) {
            // The logo file name from GymDetails is resolved under the gym URL's upload/logo
            // folder.
            String logoUrl = gymUrl + "/upload/logo/" + gymDetails.getLogo();
            RequestCreator picBuilder = Picasso.with(this).load(logoUrl);

            // Both Picasso caches are skipped so a logo replaced under the same file name is
            // fetched fresh each time.
            picBuilder.memoryPolicy(MemoryPolicy.NO_CACHE);
            picBuilder.networkPolicy(NetworkPolicy.NO_CACHE);
            picBuilder.into(logoImage, new Callback() {
                @Override
                public void onError() {
                    // A failed download falls back to the placeholder image. The shown logo never
                    // enters logoBitmap, so an untouched logo is not resent on update.
                    logoImage.setImageResource(R.drawable.naimage);
                }

                @Override
                public void onSuccess() {
                }
            });
        } else {
            logoImage.setImageResource(R.drawable.naimage);
        }

        // Setting Cursor position at end
        orgNameInput.setSelection(orgNameInput.getText().length());
        addressInput.setSelection(addressInput.getText().length());
        address2Input.setSelection(address2Input.getText().length());
        cityInput.setSelection(cityInput.getText().length());
        stateInput.setSelection(stateInput.getText().length());
        emailInput.setSelection(emailInput.getText().length());
        phoneInput.setSelection(phoneInput.getText().length());
        websiteInput.setSelection(websiteInput.getText().length());
        ownerNoInput.setSelection(ownerNoInput.getText().length());
        gstNoInput.setSelection(gstNoInput.getText().length());
        enrollFeeInput.setSelection(enrollFeeInput.getText().length());
        transferFeeInput.setSelection(transferFeeInput.getText().length());
        midPrefixInput.setSelection(midPrefixInput.getText().length());
        tncInput.setSelection(tncInput.getText().length());
    }

    // To Encode the image in base 64 format
    public String encodeBitmap(Bitmap bitmap) {
        // A null bitmap yields the "empty" marker and records it in emptyLogoCode for the
        // comparison in the submit handler.
        if (bitmap == null) {
            emptyLogoCode = "empty";
            return emptyLogoCode;
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; Base64.DEFAULT inserts line breaks
        // into the encoded text.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    // data received when image is selected
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored; 44 is the gallery request and 22 the camera, and
        // other codes do nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 44) {
                handleGalleryResult(data);
            } else if (requestCode == 22) {
                handleCameraResult(data);
            }
        }
    }

    // For back button pressed
    @Override
    public void onBackPressed() {
        // Only closes this screen; whichever activity is below it in the back stack shows again,
        // and nothing is saved.
        finish();
    }
}
