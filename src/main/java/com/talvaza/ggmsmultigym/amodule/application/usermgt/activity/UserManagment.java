/*
 * Fetches the gym's staff users from the server and lists them in a RecyclerView, with a
 * placeholder text when the list is empty. onCreate reads the server base URL and gym id once from
 * the "appSession" preferences and wires the views. onResume then calls loadUsers each time the
 * screen comes to the front. Its Volley callbacks build a list of UserData and hand it to
 * showUsers, which swaps in a new adapter built from that list. The add button and each row both
 * start AddUser, but only a row passes a user along.
 */
package com.talvaza.ggmsmultigym.amodule.application.usermgt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.ggmsmultigym.helper.RequestQueues;

import com.talvaza.ggmsmultigym.core.app.usermgt.model.UserData;
import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.lifetime.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the account's staff users. "Add User" opens AddUser to create one; a tap on a user opens
 * AddUser with that user as "uData" to edit it. The list is loaded each time the screen comes to
 * the front, so it shows what AddUser saved.
 */
public class UserManagment extends AppCompatActivity {

    RecyclerView userRecycler;
    TextView noUserText;
    Button addUserButton;
    /**
     * Both are read once in onCreate and default to "" when the preference is absent; loadUsers
     * builds its URL from them on every call.
     */
    String baseUrl, gymId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the layout is inflated after the theme call has run.
        ThemeHelper.applyTheme(this, "");
        setContentView(R.layout.a_user_managment);
        getSupportActionBar().setTitle("Manage User");

        // Only reads these preferences; this screen never writes them.
        SharedPreferences preference = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl = preference.getString("userBaseUrl", "");
        gymId = preference.getString("gymSubsID", "");

        userRecycler = findViewById(R.id.rv_users);
        noUserText = findViewById(R.id.tv_nouser);
        addUserButton = findViewById(R.id.btn_add_user);
        addUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), AddUser.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load runs in onResume rather than onCreate, so it also runs when the user returns
        // from AddUser. Because onResume follows onCreate, it covers the first display too.
        loadUsers();
    }

    private void loadUsers() {
        // The URL is the stored base plus a fixed path and the gym id appended as is. For example,
        // base "B" and id "7" give "B/view_user.php?gymid=7".
        JsonArrayRequest request = new JsonArrayRequest(baseUrl + "/view_user.php?gymid=" + gymId,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A fresh list is built on each response, so nothing carries over from an
                        // earlier load.
                        List<UserData> users = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            // Each element is parsed on its own. An element that is not a JSON
                            // object is logged and skipped, and the rest still show: three
                            // elements with a bad second one give two rows.
                            try {
                                users.add(new UserData(response.getJSONObject(i)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        showUsers(users);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error clears the list and shows the empty text, exactly as
                // an empty response would; no separate error is shown.
                showUsers(new ArrayList<UserData>());
            }
        });
        // The request is only queued here. The callbacks run later, on the main thread as Volley
        // delivers them, so showUsers can change the views.
        RequestQueues.get(this).add(request);
    }

    private void showUsers(List<UserData> users) {
        // A new adapter replaces the old one on every load instead of updating it in place.
        userRecycler.setAdapter(new UserAdapter(users));
        // The text is visible only for an empty list, whether the server sent none or the request
        // failed.
        noUserText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** One row per user: name, username and phone, role; a tap edits the user. */
    class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

        private List<UserData> users;

        UserAdapter(List<UserData> users) {
            this.users = users;
        }

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false));
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            // Declared final so the click listener below can capture this row's user.
            final UserData user = users.get(position);
            holder.nameText.setText(user.getName());
            // Joins the two values with " | ", e.g. username "u1" and phone "123" show as "u1 |
            // 123".
            holder.usernameText.setText(user.getUsername() + " | " + user.getPhone());
            holder.roleText.setText(user.getRole());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseContext(), AddUser.class);
                    // UserData is Serializable, which lets it be stored as an Intent extra under
                    // the key "uData".
                    intent.putExtra("uData", user);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        class UserViewHolder extends RecyclerView.ViewHolder {
            TextView nameText, usernameText, roleText;

            UserViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_name);
                usernameText = itemView.findViewById(R.id.tv_username);
                roleText = itemView.findViewById(R.id.tv_role);
            }
        }
    }
}
