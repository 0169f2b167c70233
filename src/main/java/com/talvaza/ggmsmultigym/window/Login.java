/*
 * A tap on the button checks that both fields are filled; signIn then posts them with Volley and
 * waits. The response is parsed into JSON. An error shows its message. A member login writes
 * userappSession plus the server addresses in appSession, and any other login writes the staff
 * keys into appSession. The next activity opens, and the form finishes, only after a store
 * succeeds, so a failed sign-in leaves the form in place with the button enabled again.
 */
package com.talvaza.ggmsmultigym.window;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvaza.ggmsmultigym.helper.RequestQueues;
import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.ggmsmultigym.helper.ResponseParser;
import com.talvaza.ggmsmultigym.umodule.activity.UserHome;
import com.talvaza.lifetime.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's start: the sign-in form. It posts the credentials to the sign-in address (the login_url setting),
 * stores the session the screens read and opens the staff dashboard, or, for a member account, the member side.
 * The logouts open it with "act" or "show" extras; it shows the form whatever they carry.
 */
public class Login extends AppCompatActivity {

    /**
     * Looked up in onCreate; null until then.
     */
    EditText etUsername;
    EditText etPassword;
    Button btnLogin;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_login);
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_login);
        progressBar = findViewById(R.id.pbar);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is trimmed and the password is taken as typed, so a username of
                // only spaces counts as empty and is rejected before any request.
                String username = etUsername.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (username.isEmpty() || password.isEmpty()) {
                    AddMember.showMessage(Login.this, "Enter your username and password", "e");
                } else {
                    signIn(username, password);
                }
            }
        });
    }

    private void signIn(final String username, final String password) {
        // The spinner shows and the button stays disabled until either listener runs, so a second
        // tap cannot send a second request while one is pending.
        progressBar.setVisibility(View.VISIBLE);
        btnLogin.setEnabled(false);
        // Volley delivers both listeners on the main thread, which lets them touch the views
        // directly.
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.login_url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both outcomes restore the spinner and the button first, even when a new screen
                // is about to open.
                progressBar.setVisibility(View.GONE);
                btnLogin.setEnabled(true);
                JSONObject json = new ResponseParser(response).parse();
                try {
                    // getString throws when "error" is missing, which lands in the catch below.
                    // Any value but "false" counts as failure, and "Sign-in failed" is shown when
                    // msg is absent.
                    if (!json.getString("error").equals("false")) {
                        AddMember.showMessage(Login.this, json.optString("msg", "Sign-in failed"), "e");
                    } else if (json.optString("login_type").equals("member")) {
                        // The session is stored before startActivity so the next screen finds it.
                        // finish takes the form off the back stack, so Back does not return to it.
                        storeMember(json);
                        startActivity(new Intent(Login.this, UserHome.class));
                        finish();
                    } else {
                        // A response without login_type also lands here, because optString gives
                        // "" for it.
                        storeStaff(json);
                        Intent intent = new Intent(Login.this, MainActivity.class);
                        // The same "act" value the dashboard's gym switcher sends when it reloads.
                        intent.putExtra("act", "splesh");
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    // Also reached when storeMember or storeStaff meets a missing key; no screen
                    // opens then.
                    AddMember.showMessage(Login.this, "Something went wrong!", "e");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on a network failure or an HTTP error status; the form stays for another
                // try.
                progressBar.setVisibility(View.GONE);
                btnLogin.setEnabled(true);
                AddMember.showMessage(Login.this, "Could not reach the server", "e");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map form-encoded in the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };
        RequestQueues.get(this).add(request);
    }

    /** The appSession keys the staff screens read (MainActivity writes the organisation picked). */
    private void storeStaff(JSONObject json) throws JSONException {
        // Every getString runs before apply and throws on a missing key, so a response lacking any
        // one key writes none of these staff keys.
        SharedPreferences.Editor editor = getSharedPreferences("appSession", MODE_PRIVATE).edit();
        editor.putString("userId", json.getString("user_id"));
        editor.putString("uniqe_username", json.getString("username"));
        editor.putString("userName", json.getString("name"));
        editor.putString("userEmail", json.getString("email"));
        editor.putString("userMobile", json.getString("phone_no"));
        editor.putString("userAType", json.getString("account_type"));
        editor.putString("userPermission", json.getString("permission"));
        // The two parts are joined with no separator: api_url "host/" and api_folder "gym/" store
        // "host/gym/".
        editor.putString("userBaseUrl", json.getString("api_url") + json.getString("api_folder"));
        editor.putString("userGymUrl", json.getString("gym_url"));
        editor.putString("gymSubsID", json.getString("gymid"));
        editor.putString("webBaseUrl", json.getString("web_url"));
        editor.putString("gymExpiry", json.getString("end_date"));
        editor.putString("cPassword", json.getString("ukey"));
        editor.putString("gymMultiple", json.getString("multi_gym"));
        editor.putString("gymCount", json.getString("org_count"));
        editor.putString("access_gymid", json.getString("gym_id"));
        editor.putString("access_gymName", json.getString("gym_names"));
        editor.apply();
    }

    /** The userappSession keys the member screens read, and the appSession addresses they use. */
    private void storeMember(JSONObject json) throws JSONException {
        // userappSession is applied before the appSession values are read. A response lacking
        // api_url, api_folder, gym_url or gymid therefore still leaves the member keys written,
        // while appSession stays unchanged.
        SharedPreferences.Editor editor = getSharedPreferences("userappSession", MODE_PRIVATE).edit();
        editor.putString("userId", json.getString("id"));
        editor.putString("usermem_id", json.getString("mem_id"));
        editor.putString("userName", json.getString("member_name"));
        editor.putString("userImage", json.getString("image"));
        editor.putString("userGmail", json.getString("gmail"));
        editor.putString("userCellno", json.getString("cell_phone"));
        editor.putString("userhomeno", json.getString("home_phone"));
        editor.putString("userAddress", json.getString("member_address"));
        editor.putString("userVip", json.getString("vip"));
        editor.putString("userDob", json.getString("dob"));
        editor.putString("userGender", json.getString("gender"));
        editor.putString("userDesig", json.getString("designation"));
        editor.putString("userMarrAnni", json.getString("marriage_anniversary"));
        editor.putString("userEmerName", json.getString("emergency_name"));
        editor.putString("userEmerPhone", json.getString("emergency_phone"));
        editor.putString("userReferedBy", json.getString("referred"));
        editor.putString("userDate", json.getString("date"));
        editor.putString("org_id", json.getString("org_id"));
        editor.putString("org_prefix", json.getString("prefix"));
        editor.putString("org_name", json.getString("org_name"));
        editor.putString("isAutoLogout", json.getString("auto_logout"));
        editor.apply();
        // Only these three appSession keys are overwritten; the rest of that file keeps its
        // values.
        getSharedPreferences("appSession", MODE_PRIVATE).edit()
                .putString("userBaseUrl", json.getString("api_url") + json.getString("api_folder"))
                .putString("userGymUrl", json.getString("gym_url"))
                .putString("gymSubsID", json.getString("gymid"))
                .apply();
    }
}
