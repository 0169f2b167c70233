/*
 * Form screen that creates a gym staff user, or edits one when the launching Intent carries a
 * UserData extra named uData. onCreate reads session values, binds views and fetches the role
 * list. Choosing a role fetches the permission tree and hands it to a PermissionAdapter, whose
 * callbacks collect checked parent keys in selectedPermissions. The photo and three document
 * images are chosen through one ImagePicker, tracked by state flags and Base64-encoded on submit.
 * The submit handler copies every input into fields, validates them in order, joins the
 * permissions into one string and calls saveUser, whose POST parameters are read from those fields
 * when Volley asks for them.
 */
package com.talvaza.ggmsmultigym.amodule.application.usermgt.activity;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.core.app.usermgt.model.UserData;
import com.talvaza.ggmsmultigym.core.app.usermgt.permission.ChildPermission;
import com.talvaza.ggmsmultigym.core.app.usermgt.permission.ParentPermission;
import com.talvaza.ggmsmultigym.core.app.usermgt.permission.PermissionAdapter;
import com.talvaza.ggmsmultigym.core.app.usermgt.permission.SubChildPermission;
import com.talvaza.ggmsmultigym.helper.DatePickerFragment;
import com.talvaza.ggmsmultigym.helper.ImagePicker;
import com.talvaza.ggmsmultigym.helper.ImageTransform;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.lifetime.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the PermissionListener for each adapter it creates, so checkbox changes in the
 * permission list come back through onPermissionChanged into selectedPermissions.
 */
public class AddUser extends AppCompatActivity implements PermissionAdapter.PermissionListener {
    RadioButton maleRadio, femaleRadio, giveAllRadio, manualRadio, allDataRadio, selfDataRadio;
    EditText nameInput, addressInput, phoneInput, emailInput, descriptionInput, experienceInput, usernameInput, passwordInput, confirmPasswordInput;
    Spinner roleSpinner;
    Button submitButton;
    ProgressDialog progressDialog;
    TextView dobText;
    CheckBox updatePermCheck;
    /**
     * Submit copies values from the views into these fields and saveUser's getParams reads them
     * later. mode is "add" or "update", and editId holds the edited user's id. The *Data strings
     * hold new Base64 image text, "blank" after the user removes an image, or "" when nothing is
     * to be sent for that slot.
     */
    String selectedRole = "", selectedRolePermission = "", name = "", phone = "", email = "", username = "",
            password = "", confirmPassword = "", address = "", description = "", dob = "", experience = "", gender = "", opType = "",
            mode = "", editId = "", permissionString = "", logoData = "", doc1Data = "", doc2Data = "", doc3Data = "";
    UserData userData;
    ImageView userImage, addImageButton, cancelImage, docImage1, docImage2, docImage3, deleteDoc1, deleteDoc2, deleteDoc3, uploadDoc1, uploadDoc2, uploadDoc3;
    ImagePicker imagePicker;
    /**
     * Parallel lists filled by loadRoles. Index 0 is the "Select Role" placeholder with empty id
     * and permission, and index i in each list describes the same role; the spinner listener
     * relies on that alignment.
     */
    ArrayList<String> roleNames, roleIds, rolePermissions;
    /**
     * Each flag becomes 1 when its picker is opened and returns to 0 when its image is removed;
     * submit encodes an image only while its flag is 1.
     */
    int cancelState = 0, doc1State = 0, doc2State = 0, doc3State = 0;
    String loggedUserId, baseUrl, gymId, gymUrl;
    ArrayAdapter<String> roleAdapter;
    LinearLayout updateCheckLayout, radioPermLayout, permissionLayout, roleTypeLayout;
    RecyclerView permissionRecycler;
    PermissionAdapter permissionAdapter;
    List<ParentPermission> parentPermissions;
    List<ChildPermission> childPermissions;
    List<SubChildPermission> subChildPermissions;
    /**
     * Parent permission keys reported as checked by the adapter; it can hold duplicates until
     * submit dedups it through a HashSet.
     */
    List<String> selectedPermissions;
    private Bitmap photoBitmap, doc1Bitmap, doc2Bitmap, doc3Bitmap;
    /**
     * Makes the first role selection in edit mode load the user's own saved permissions instead of
     * the role's defaults; it is cleared after that one use.
     */
    boolean firstLoad = true;

    /**
     * Results from the picker opened by ImagePicker.pickImage arrive here and go back to the same
     * ImagePicker instance, which is why onCreate creates one instance and keeps it in a field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(AddUser.this, "");
        setContentView(R.layout.activity_n_add_user);
        // Server base URL, image host URL, gym id and logged-in user id come from the appSession
        // preferences; each defaults to an empty string when missing.
        SharedPreferences preference = this.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl = preference.getString("userBaseUrl", "");
        gymUrl = preference.getString("userGymUrl", "");
        gymId = preference.getString("gymSubsID", "");
        loggedUserId = preference.getString("userId", "");
        imagePicker = new ImagePicker(AddUser.this);
        // Views must be bound before the edit branch below writes into them and before any
        // listener is attached.
        bindViews();
        selectedPermissions = new ArrayList<>();
        // A uData extra switches to edit mode: the permission list and radios stay hidden until
        // the update checkbox is ticked.
        if (getIntent().getSerializableExtra("uData") != null) {
            userData = (UserData) getIntent().getSerializableExtra("uData");
            Objects.requireNonNull(getSupportActionBar()).setTitle("Edit User");
            submitButton.setText("Update");
            mode = "update";
            updateCheckLayout.setVisibility(View.VISIBLE);
            permissionLayout.setVisibility(View.GONE);
            radioPermLayout.setVisibility(View.GONE);
            if (userData != null) {
                populateFields();
                // The user's role name is passed so loadRoles can preselect it once the list
                // arrives; the permission list for it loads from the spinner listener.
                loadRoles(userData.getRole());
            }
        } else {
            Objects.requireNonNull(getSupportActionBar()).setTitle("Add User");
            submitButton.setText("Submit");
            mode = "add";
            updateCheckLayout.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.GONE);
            // In add mode no role is preselected; the spinner starts on the placeholder and
            // permissions load only after a real role is chosen.
            loadRoles("");
        }

        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes all three role lists at once, so the lists must
                // stay the same length and order.
                selectedRole = roleNames.get(position);
                selectedRolePermission = rolePermissions.get(position);
                // Choosing admin hides the data-scope radios, and saveUser then leaves op_type out
                // of the request.
                if (selectedRole.equalsIgnoreCase("admin")) {
                    roleTypeLayout.setVisibility(View.GONE);
                } else {
                    roleTypeLayout.setVisibility(View.VISIBLE);
                }
                // An empty id marks the placeholder at position 0: both permission radios are
                // cleared and the list is hidden instead of loading anything.
                if (!roleIds.get(position).equals("")) {
                    if (mode.equals("update")) {
                        // Only the first selection in edit mode shows the user's saved permission
                        // string; any later role change loads that role's default set, replacing
                        // the boxes the user saw.
                        if (firstLoad) {
                            firstLoad = false;
                            loadPermissions(userData.getPermission());
                        } else {
                            loadPermissions(selectedRolePermission);
                        }
                    } else {
                        // In add mode every real role switches to manual mode and shows its
                        // default permissions so they can be adjusted before saving.
                        loadPermissions(selectedRolePermission);
                        giveAllRadio.setChecked(false);
                        manualRadio.setChecked(true);
                        permissionLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    giveAllRadio.setChecked(false);
                    manualRadio.setChecked(false);
                    permissionLayout.setVisibility(View.GONE);
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both radios are set explicitly on each click. Give-all hides the list, and saveUser then
        // sends allpermissions whatever boxes were checked.
        giveAllRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giveAllRadio.setChecked(true);
                manualRadio.setChecked(false);
                permissionLayout.setVisibility(View.GONE);
            }
        });

        manualRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giveAllRadio.setChecked(false);
                manualRadio.setChecked(true);
                permissionLayout.setVisibility(View.VISIBLE);
            }
        });

        // Ticking the checkbox in edit mode opens the permission controls in manual mode.
        // Unticking clears both radios and hides them, so saveUser sends the user's existing
        // permission string.
        updatePermCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioPermLayout.setVisibility(View.VISIBLE);
                    giveAllRadio.setChecked(false);
                    manualRadio.setChecked(true);
                    permissionLayout.setVisibility(View.VISIBLE);
                } else {
                    giveAllRadio.setChecked(false);
                    manualRadio.setChecked(false);
                    radioPermLayout.setVisibility(View.GONE);
                    permissionLayout.setVisibility(View.GONE);
                }
            }
        });

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set when the picker opens, not when an image comes back, so submit
                // encodes whatever drawable the view holds at that moment.
                imagePicker.pickImage(cancelImage, userImage);
                cancelState = 1;
            }
        });

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the photo restores the default drawable and sets logoData to "blank".
                // Because that value is not empty, saveUser sends it as the logo.
                photoBitmap = null;
                cancelState = 0;
                cancelImage.setVisibility(View.GONE);
                RequestCreator creator = Picasso.with(AddUser.this).load(R.drawable.male_member);
                creator.transform(new ImageTransform());
                creator.into(userImage);
                logoData = "blank";
            }
        });

        // Each document slot works like the photo: its picker gets the slot's image view and
        // delete icon, and its flag marks the slot for encoding on submit.
        uploadDoc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.pickImage(deleteDoc1, docImage1);
                doc1State = 1;
            }
        });

        uploadDoc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.pickImage(deleteDoc2, docImage2);
                doc2State = 1;
            }
        });

        uploadDoc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.pickImage(deleteDoc3, docImage3);
                doc3State = 1;
            }
        });

        deleteDoc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting a document restores the sample drawable and sets "blank", so the
                // request carries id1 with that value instead of leaving it out.
                doc1Bitmap = null;
                doc1State = 0;
                deleteDoc1.setVisibility(View.GONE);
                docImage1.setImageResource(R.drawable.upload_doc_sample);
                doc1Data = "blank";
            }
        });

        deleteDoc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doc2Bitmap = null;
                doc2State = 0;
                deleteDoc2.setVisibility(View.GONE);
                docImage2.setImageResource(R.drawable.upload_doc_sample);
                doc2Data = "blank";
            }
        });

        deleteDoc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doc3Bitmap = null;
                doc3State = 0;
                deleteDoc3.setVisibility(View.GONE);
                docImage3.setImageResource(R.drawable.upload_doc_sample);
                doc3Data = "blank";
            }
        });

        dobText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "userdob" argument tells the shared DatePickerFragment which dialog this is.
                DialogFragment newFragment = new DatePickerFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showDialog", "userdob");
                newFragment.setArguments(bundle);
                newFragment.show(getFragmentManager(), "Date Picker");
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // image data converting into string
                if (cancelState == 1) {
                    // The view's drawable is cast to BitmapDrawable. encodeBitmap returns "empty"
                    // only for a null bitmap, and that marker becomes "" so getParams omits the
                    // logo.
                    BitmapDrawable drawable = (BitmapDrawable) userImage.getDrawable();
                    photoBitmap = drawable.getBitmap();
                    logoData = encodeBitmap(photoBitmap);
                    if (logoData.equals("empty")) {
                        logoData = "";
                    }
                }

                // Documents follow the same rule: a slot whose flag is 0 keeps its earlier value,
                // "" when untouched or "blank" after deletion.
                if (doc1State == 1) {
                    BitmapDrawable drawable = (BitmapDrawable) docImage1.getDrawable();
                    doc1Bitmap = drawable.getBitmap();
                    doc1Data = encodeBitmap(doc1Bitmap);
                    if (doc1Data.equals("empty")) {
                        doc1Data = "";
                    }
                }

                if (doc2State == 1) {
                    BitmapDrawable drawable = (BitmapDrawable) docImage2.getDrawable();
                    doc2Bitmap = drawable.getBitmap();
                    doc2Data = encodeBitmap(doc2Bitmap);
                    if (doc2Data.equals("empty")) {
                        doc2Data = "";
                    }
                }

                if (doc3State == 1) {
                    BitmapDrawable drawable = (BitmapDrawable) docImage3.getDrawable();
                    doc3Bitmap = drawable.getBitmap();
                    doc3Data = encodeBitmap(doc3Bitmap);
                    if (doc3Data.equals("empty")) {
                        doc3Data = "";
                    }
                }

                // gender selection
                if (maleRadio.isChecked()) {
                    // When neither gender radio is checked, gender keeps its previous value, which
                    // is "" on the first submit.
                    gender = "male";
                } else if (femaleRadio.isChecked()) {
                    gender = "female";
                }


                if (allDataRadio.isChecked()) {
                    // Same rule for the data scope: with neither radio checked, opType keeps its
                    // previous value.
                    opType = "all_data";
                } else if (selfDataRadio.isChecked()) {
                    opType = "self_data";
                }


                // Getting input data
                name = nameInput.getText().toString();
                // All fields are re-read on each submit, so after a failed validation the next
                // attempt sees the current text in every view.
                phone = phoneInput.getText().toString();
                address = addressInput.getText().toString();
                email = emailInput.getText().toString();
                description = descriptionInput.getText().toString();
                experience = experienceInput.getText().toString();
                dob = dobText.getText().toString();
                username = usernameInput.getText().toString();
                password = passwordInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();

                // Validation

                if (selectedRole.equalsIgnoreCase("Select Role")) {
                    // Checks run in this order and only the first failure is shown; the
                    // placeholder role is detected by its label text.
                    AddMember.showMessage(AddUser.this, "Please select a role!", "e");
                } else if (name.isEmpty()) {
                    AddMember.showMessage(AddUser.this, "Please Enter Name", "e");
                } else if (phone.isEmpty()) {
                    AddMember.showMessage(AddUser.this, "Please Enter Phone number", "e");
                } else if (email.isEmpty()) {
                    AddMember.showMessage(AddUser.this, "Please Enter Email", "e");
                } else if (username.isEmpty()) {
                    AddMember.showMessage(AddUser.this, "Please Enter Username", "e");
                } else if (password.isEmpty() && mode.equals("add")) {
                    // A password is required only when adding. In edit mode both boxes may stay
                    // empty, and that passes the match check below since "" equals "".
                    AddMember.showMessage(AddUser.this, "Please Enter Password", "e");
                } else if (confirmPassword.isEmpty() && mode.equals("add")) {
                    AddMember.showMessage(AddUser.this, "Please Confirm Password", "e");
                } else if (!password.equals(confirmPassword)) {
                    // This check runs in both modes, so an edit that fills only one password box
                    // is rejected.
                    AddMember.showMessage(AddUser.this, "Password does not match", "e");
                } else if (mode.equals("update") && updatePermCheck.isChecked() && manualRadio.isChecked()) {
                    // Manual permissions in edit mode need at least one entry in the list before
                    // saving.
                    if (selectedPermissions.size() < 1) {
                        AddMember.showMessage(AddUser.this, "Please give permissions", "e");
                    } else {
                        {
                            permissionString = "";
                            // The HashSet drops duplicate keys from repeated check events. Entries
                            // equal to the text "null" are skipped, and each kept key gets a
                            // trailing comma: [a, b, a] becomes "a,b," or "b,a,", since order
                            // follows the set.
                            HashSet hs = new HashSet(selectedPermissions);
                            selectedPermissions.clear();
                            selectedPermissions.addAll(hs);
                            for (int p = 0; p < selectedPermissions.size(); p++) {
                                String seldata = selectedPermissions.get(p);
                                if (!seldata.equals("null")) {
                                    permissionString = permissionString + seldata + ",";
                                }
                            }
                            saveUser(mode);
                        }
                    }

                } else if (mode.equals("add") && manualRadio.isChecked()) {
                    // Adding with manual permissions uses the same non-empty check and joining as
                    // the edit branch above.
                    if (selectedPermissions.size() < 1) {
                        AddMember.showMessage(AddUser.this, "Please give permissions", "e");
                    } else {
                        {
                            permissionString = "";
                            HashSet hs = new HashSet(selectedPermissions);
                            selectedPermissions.clear();
                            selectedPermissions.addAll(hs);
                            for (int p = 0; p < selectedPermissions.size(); p++) {
                                String seldata = selectedPermissions.get(p);
                                if (!seldata.equals("null")) {
                                    permissionString = permissionString + seldata + ",";
                                }
                            }
                            saveUser(mode);
                        }
                    }
                } else {
                    // Reached for give-all and for edits without the update checkbox; getParams
                    // then sends allpermissions or the user's saved permission, not the string
                    // built here.
                    permissionString = "";
                    HashSet hs = new HashSet(selectedPermissions);
                    selectedPermissions.clear();
                    selectedPermissions.addAll(hs);
                    for (int p = 0; p < selectedPermissions.size(); p++) {
                        String seldata = selectedPermissions.get(p);
                        if (!seldata.equals("null")) {
                            permissionString = permissionString + seldata + ",";
                        }
                    }
                    saveUser(mode);
                }

            }
        });
    }


    /**
     * Shows a progress dialog and POSTs the form to add_user.php, or for edits to update_user.php
     * with edit=editId in the query. Form fields are read only when Volley calls getParams, so
     * they must be set before this runs.
     */
    private void saveUser(String mode) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
        String saveUrl;

        if (mode.equalsIgnoreCase("add")) {
            saveUrl = baseUrl + "/add_user.php";
        } else {
            // For example, editId 42 gives baseUrl + "/update_user.php?edit=42".
            saveUrl = baseUrl + "/update_user.php?" + "edit=" + editId;
        }
        // Only spaces in the URL are escaped, as %20.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, (saveUrl.replaceAll(" ",
                "%20")), new Response.Listener<String>() {

            @Override

            public void onResponse(String response) {
                // The dialog is dismissed first, on success and on error alike.
                progressDialog.dismiss();
                ResponseParser r = new ResponseParser(response);
                JSONObject object = r.parse();

                try {
                    // An "error" value equal to the string "false" means success. The user list
                    // screen is then opened and this one finished, so Back does not return to the
                    // filled form.
                    if (object.getString("error").equals("false")) {
                        AddMember.showMessage(AddUser.this, object.getString("msg"), "s");
                        Intent intent = new Intent(getBaseContext(), UserManagment.class);
                        startActivity(intent);
                        finish();
                    } else {
                        String msg = object.getString("msg");
                        AddMember.showMessage(AddUser.this, "" + msg, "e");
                    }
                } catch (JSONException e) {
                    // A reply without error or msg keys is only logged; the dialog is already gone
                    // and the form stays open.
                    e.printStackTrace();
                }


            }

        }, new Response.ErrorListener() {

            @Override

            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Network and server failures get a generic toast; the form keeps its values so
                // the user can submit again.
                Toast.makeText(getBaseContext(), R.string.label_something_went_wrong, Toast.LENGTH_SHORT).show();

            }

        }

        ) {

            @Override

            protected Map<String, String> getParams() throws AuthFailureError {

                // Keys use the server's field names exactly as spelled, such as phone_no and
                // exprience.
                Map<String, String> params = new HashMap<>();

                params.put("name", name);

                params.put("phone_no", phone);

                params.put("address", address);

                params.put("email", email);

                params.put("description", description);

                params.put("exprience", experience);

                params.put("dob", dob);
                params.put("gender", gender);

                // op_type is left out for admin, matching the radios hidden for that role.
                if (!selectedRole.equalsIgnoreCase("admin")) {
                    params.put("op_type", opType);
                }

                // In edit mode an empty password is sent as "" like any other field.
                params.put("password", password);
                params.put("gymid", gymId);
                params.put("log_by", loggedUserId);
                // The role name is sent lowercased, e.g. "Manager" becomes "manager".
                params.put("account_type", selectedRole.toLowerCase());
                params.put("username", username);
                // Images are sent only when non-empty: new Base64 text, or "blank" after removal.
                // Untouched images leave the parameter out.
                if (!logoData.isEmpty()) {
                    params.put("logo", logoData);
                }

                if (!doc1Data.isEmpty()) {
                    params.put("id1", doc1Data);
                }

                if (!doc2Data.isEmpty()) {
                    params.put("id2", doc2Data);
                }
                if (!doc3Data.isEmpty()) {
                    params.put("id3", doc3Data);
                }

                // Add mode sends either the manual list prefixed with "(," or allpermissions; e.g.
                // permissionString "a,b," becomes "(,a,b,".
                if (mode.equalsIgnoreCase("add")) {

                    if (manualRadio.isChecked()) {
                        params.put("permission", "(," + permissionString);
                    } else {
                        params.put("permission", "allpermissions");
                    }
                } else if (updatePermCheck.isChecked()) {
                    if (manualRadio.isChecked()) {
                        params.put("permission", "(," + permissionString);
                    } else {
                        params.put("permission", "allpermissions");
                    }
                } else {
                    // Without the update checkbox, the user's existing permission string is sent
                    // back exactly as loaded.
                    params.put("permission", userData.getPermission());
                }


                return params;

            }

        };

        // The request goes on the app-wide queue returned by RequestQueues.
        RequestQueues.get(getBaseContext()).add(stringRequest);

    }

    /**
     * Must run after setContentView. It also hides the photo and document delete icons until an
     * image exists. The gender and data-scope RadioGroups are looked up, but only their buttons
     * are kept.
     */
    private void bindViews() {
        roleSpinner = findViewById(R.id.sp_uType);
        nameInput = findViewById(R.id.et_uName);
        addressInput = findViewById(R.id.et_uAddress);
        phoneInput = findViewById(R.id.et_uPhone);
        emailInput = findViewById(R.id.et_uEmail);
        usernameInput = findViewById(R.id.et_uUsername);
        experienceInput = findViewById(R.id.et_experience);
        descriptionInput = findViewById(R.id.et_Desc);
        passwordInput = findViewById(R.id.et_uPwd);
        confirmPasswordInput = findViewById(R.id.et_ucnfPwd);
        permissionRecycler = findViewById(R.id.rv_permission);
        dobText = findViewById(R.id.tv_DOB);
        roleTypeLayout = findViewById(R.id.llroletype);
        submitButton = findViewById(R.id.btn_submit);
        RadioGroup genderRadio = findViewById(R.id.rg_gender);
        maleRadio = findViewById(R.id.rb_male);
        femaleRadio = findViewById(R.id.rb_female);
        RadioGroup rTypeRadio = findViewById(R.id.rg_rtype);
        allDataRadio = findViewById(R.id.rb_alldata);
        selfDataRadio = findViewById(R.id.rb_selfdata);
        userImage = findViewById(R.id.user_img);
        addImageButton = findViewById(R.id.add_image);
        cancelImage = findViewById(R.id.cancle_image);
        cancelImage.setVisibility(View.GONE);
        updateCheckLayout = findViewById(R.id.ll_chk_update);
        radioPermLayout = findViewById(R.id.ll_radio_perm);
        permissionLayout = findViewById(R.id.ll_permision);
        updatePermCheck = findViewById(R.id.chk_update_per);
        giveAllRadio = findViewById(R.id.rb_giveall);
        manualRadio = findViewById(R.id.rb_manually);
        docImage1 = findViewById(R.id.iv_doc1);
        docImage2 = findViewById(R.id.iv_doc2);
        docImage3 = findViewById(R.id.iv_doc3);
        deleteDoc1 = findViewById(R.id.iv_delete_doc1);
        deleteDoc2 = findViewById(R.id.iv_delete_doc2);
        deleteDoc3 = findViewById(R.id.iv_delete_doc3);
        deleteDoc1.setVisibility(View.GONE);
        deleteDoc2.setVisibility(View.GONE);
        deleteDoc3.setVisibility(View.GONE);
        uploadDoc1 = findViewById(R.id.iv_upload_doc1);
        uploadDoc2 = findViewById(R.id.iv_upload_doc2);
        uploadDoc3 = findViewById(R.id.iv_upload_doc3);
    }

    /**
     * Fetches every permission for the gym as parent, child and optional sub-child levels and
     * builds the tree. It then installs a new PermissionAdapter with perm as its starting value,
     * so each call replaces the earlier list.
     */
    private void loadPermissions(final String perm) {
        parentPermissions = new ArrayList<>();
        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest(baseUrl +
                "/permission.php?type=all&gymid=" + gymId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // A parent whose fields fail to parse is still added, holding whatever was set
                // before the exception.
                for (int i = 0; i < response.length(); i++) {
                    ParentPermission parentPermission = new ParentPermission();
                    try {
                        JSONObject pObject = response.getJSONObject(i);
                        parentPermission.setParent(pObject.getString("parent"));
                        parentPermission.setParentPermission(pObject.getString("p_per"));
                        parentPermission.setChildCount(pObject.getString("count_c_per"));
                        // childPermissions and subChildPermissions are fields reassigned for each
                        // parent and child, so every level gets its own new list.
                        childPermissions = new ArrayList<>();
                        JSONArray cObjects = pObject.getJSONArray("child_permissions");
                        for (int j = 0; j < cObjects.length(); j++) {

                            JSONObject object = cObjects.getJSONObject(j);

                            try {
                                ChildPermission childPermission = new ChildPermission();
                                childPermission.setChild(object.getString("child"));
                                childPermission.setChildPermission(object.getString("c_per"));
                                subChildPermissions = new ArrayList<>();
                                // subchild_permissions may be a non-array value. Such a child is
                                // marked "0", and its list holds one null entry instead of being
                                // empty.
                                if (object.get("subchild_permissions") instanceof JSONArray) {
                                    childPermission.setHasSubChild("1");
                                    JSONArray sObjects = object.getJSONArray("subchild_permissions");
                                    for (int s = 0; s < sObjects.length(); s++) {

                                        JSONObject sObject = sObjects.getJSONObject(s);

                                        try {
                                            SubChildPermission subChildPermission = new SubChildPermission();
                                            subChildPermission.setSubChild(sObject.getString("subchild"));
                                            subChildPermission.setSubChildPermission(sObject.getString("s_per"));
                                            subChildPermissions.add(subChildPermission);
                                        } catch (JSONException e) {
                                            // A malformed sub-child entry is skipped and the
                                            // remaining entries are kept.
                                            e.printStackTrace();
                                        }

                                    }
                                } else {
                                    childPermission.setHasSubChild("0");
                                    subChildPermissions.add(null);
                                }


                                childPermission.setSubChildPermissions(subChildPermissions);

                                childPermissions.add(childPermission);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        parentPermission.setChildPermissions(childPermissions);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    parentPermissions.add(parentPermission);
                }

                // The new list's starting boxes replace the earlier role's selection.
                selectedPermissions.clear();
                permissionAdapter = new PermissionAdapter(AddUser.this, parentPermissions, AddUser.this, perm);
                permissionRecycler.setAdapter(permissionAdapter);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddUser.this, "No Permission found! Try again", Toast.LENGTH_SHORT).show();

            }
        });
        // retry rethrows at once, so a failed or timed-out request goes straight to the error
        // listener; the timeout is 500000 ms.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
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

        RequestQueues.get(AddUser.this).add(jsonArrayRequest);
    }

    /**
     * Fetches the gym's roles and rebuilds the spinner. name is matched case-insensitively to
     * preselect a role in edit mode; pass "" for none.
     */
    private void loadRoles(String name) {
        roleNames = new ArrayList<>();
        roleIds = new ArrayList<>();
        rolePermissions = new ArrayList<>();
        final String nameRole = name;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(baseUrl +
                "/role.php?type=view&gymid=" + gymId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The placeholder goes first into all three lists so their indexes match the
                // spinner positions.
                roleNames.add("Select Role");
                roleIds.add("");
                rolePermissions.add("");
                String rName = null;
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        if (nameRole.equalsIgnoreCase(object.getString("name"))) {
                            // The server's spelling is kept because getPosition below compares
                            // exactly: saved role "trainer" matches server "Trainer", and
                            // "Trainer" is then found in the adapter.
                            rName = object.getString("name");
                        }
                        roleNames.add(object.getString("name"));
                        roleIds.add(object.getString("id"));
                        rolePermissions.add(object.getString("permission"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                roleAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, roleNames);
                roleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                roleSpinner.setAdapter(roleAdapter);
                // In edit mode, a role missing from the list falls back to the placeholder, which
                // hides the permission section.
                if (mode.equals("update")) {
                    if (rName != null) {
                        int rolePosition = roleAdapter.getPosition(rName);
                        roleSpinner.setSelection(rolePosition);
                    } else {
                        int rolePosition = roleAdapter.getPosition("Select Role");
                        roleSpinner.setSelection(rolePosition);
                    }
                }
                // The spinner is enabled again once its adapter is set.
                roleSpinner.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner gets only the placeholder, so no role can be chosen and
                // submit stops at the role check.
                roleNames.add("Select Role");
                roleIds.add("");
                rolePermissions.add("");
                roleAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, roleNames);
                roleAdapter.setDropDownViewResource(R.layout.spinner_item);
                roleSpinner.setAdapter(roleAdapter);
                roleSpinner.setEnabled(true);

            }
        });

        RequestQueues.get(AddUser.this).add(jsonArrayRequest);
    }

    /**
     * Copies the edited user's data into the form, keeps editId for the update URL and starts the
     * photo and document image loads.
     */
    private void populateFields() {

        editId = userData.getId();
        String uName = userData.getName();
        String uPhone = userData.getPhone();
        String uUsername = userData.getUsername();
        userData.getRole();
        userData.getPermission();
        String eEmail = userData.getEmail();

        String eAddress = userData.getAddress();
        String eDob = userData.getDob();
        String eGender = userData.getGender();
        String eExperience = userData.getExperience();
        String eDesc = userData.getDescription();
        String eRoleType = userData.getRoleType();
        String eLogo = userData.getLogo();
        String eDoc1 = userData.getDoc1();
        String eDoc2 = userData.getDoc2();
        String eDoc3 = userData.getDoc3();

        nameInput.setText(uName);
        phoneInput.setText(uPhone);
        addressInput.setText(eAddress);
        emailInput.setText(eEmail);
        descriptionInput.setText(eDesc);
        experienceInput.setText(eExperience);
        usernameInput.setText(uUsername);
        dobText.setText(eDob);
        // The password boxes start empty; an edit may leave them that way, since the required
        // checks apply only when adding.
        passwordInput.setText("");
        confirmPasswordInput.setText("");
        // Gender and data scope are matched case-insensitively; any other value leaves both radios
        // of that pair unchecked.
        if (eGender.equalsIgnoreCase("male")) {
            maleRadio.setChecked(true);
        } else if (eGender.equalsIgnoreCase("female")) {
            femaleRadio.setChecked(true);
        }
        if (eRoleType.equalsIgnoreCase("all_data")) {
            allDataRadio.setChecked(true);
        } else if (eRoleType.equalsIgnoreCase("self_data")) {
            selfDataRadio.setChecked(true);
        }



        // Image loading
        cancelImage.setVisibility(View.VISIBLE);
        // An empty logo name shows a placeholder and hides the remove icon. Otherwise the file is
        // loaded from gymUrl/upload/user/ with memory and network caches bypassed, so a
        // just-replaced photo is fetched fresh.
        if (!eLogo.equals("")) {
            String imageUrl = gymUrl + "/upload/user/" + eLogo;
            RequestCreator creator = Picasso.with(AddUser.this).load(imageUrl);
            creator.memoryPolicy(MemoryPolicy.NO_CACHE);
            creator.networkPolicy(NetworkPolicy.NO_CACHE);
            creator.into(userImage, new Callback() {
                @Override
                public void onError() {
                    // If the load fails, a placeholder is shown with the same transform used for
                    // the default photo.
                    RequestCreator creator = Picasso.with(AddUser.this).load(R.drawable.naimage);
                    creator.transform(new ImageTransform());
                    creator.into(userImage);
                }

                @Override
                public void onSuccess() {

                }
            });

        } else {
            RequestCreator creator = Picasso.with(AddUser.this).load(R.drawable.naimage);
            creator.transform(new ImageTransform());
            creator.into(userImage);
            cancelImage.setVisibility(View.GONE);
        }

        //Doc1 image loading
        if (eDoc1.equals("1")) {
            // A doc flag of "1" means the file is at gymUrl/upload/doc/<id>-id1.jpg, e.g. id 42
            // gives 42-id1.jpg; any other value leaves the slot as the layout set it, with its
            // delete icon hidden.
            deleteDoc1.setVisibility(View.VISIBLE);
            String imageUrl = gymUrl + "/upload/doc/" + userData.getId() + "-id1.jpg";
            RequestCreator creator = Picasso.with(AddUser.this).load(imageUrl);
            creator.memoryPolicy(MemoryPolicy.NO_CACHE);
            creator.networkPolicy(NetworkPolicy.NO_CACHE);
            creator.into(docImage1, new Callback() {
                @Override
                public void onError() {

                    docImage1.setImageResource(R.drawable.naimage);
                }

                @Override
                public void onSuccess() {
                }
            });
        }

        //Doc2 image loading
        if (eDoc2.equals("1")) {
            // Second document, same rule, with the -id2.jpg suffix.
            deleteDoc2.setVisibility(View.VISIBLE);
            String imageUrl = gymUrl + "/upload/doc/" + userData.getId() + "-id2.jpg";
            RequestCreator creator = Picasso.with(AddUser.this).load(imageUrl);
            creator.memoryPolicy(MemoryPolicy.NO_CACHE);
            creator.networkPolicy(NetworkPolicy.NO_CACHE);
            creator.into(docImage2, new Callback() {
                @Override
                public void onError() {

                    docImage2.setImageResource(R.drawable.naimage);
                }

                @Override
                public void onSuccess() {
                }
            });
        }

        //Doc3 image loading
        if (eDoc3.equals("1")) {
            // Third document, same rule, with the -id3.jpg suffix.
            deleteDoc3.setVisibility(View.VISIBLE);
            String imageUrl = gymUrl + "/upload/doc/" + userData.getId() + "-id3.jpg";
            RequestCreator creator = Picasso.with(AddUser.this).load(imageUrl);
            creator.memoryPolicy(MemoryPolicy.NO_CACHE);
            creator.networkPolicy(NetworkPolicy.NO_CACHE);
            creator.into(docImage3, new Callback() {
                @Override
                public void onError() {

                    docImage3.setImageResource(R.drawable.naimage);
                }

                @Override
                public void onSuccess() {
                }
            });
        }

        // Puts each cursor at the end of its prefilled text.
        nameInput.setSelection(nameInput.getText().length());
        phoneInput.setSelection(phoneInput.getText().length());
        addressInput.setSelection(addressInput.getText().length());
        emailInput.setSelection(emailInput.getText().length());
        descriptionInput.setSelection(descriptionInput.getText().length());
        experienceInput.setSelection(experienceInput.getText().length());
        usernameInput.setSelection(usernameInput.getText().length());
        passwordInput.setSelection(passwordInput.getText().length());
        confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
    }


    /**
     * Called by the adapter for each checkbox change: "1" appends the parent key and "0" removes
     * one matching occurrence. Any other value is ignored. Repeated checks can add duplicates,
     * which submit removes.
     */
    @Override
    public void onPermissionChanged(String parent, String child, String value) {
        if (value.equals("1")) {
            selectedPermissions.add(parent);
        } else if (value.equals("0")) {
            selectedPermissions.remove(parent);
        }
    }

    /**
     * Returns "empty" for null. Otherwise it compresses to PNG, where the quality value of 100 has
     * no effect because PNG is lossless, and Base64-encodes with the DEFAULT flag, which inserts
     * line breaks in the text.
     */
    public String encodeBitmap(Bitmap bitmap) {
        if(bitmap == null){
            return "empty";
        }
        ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageStream);
        byte[] imageBytes = imageStream.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
}
