/*
 * Lists the signed-in account's organisations for editing and offers an Add action. onCreate
 * applies the theme, inflates the layout and gives the recycler a vertical LinearLayoutManager. It
 * then hands the progress bar, recycler and empty-state text to a GymListAdapter in "manage" mode,
 * which fills the list. The options menu's Add opens OrganizationDetail and closes this screen,
 * and the Up arrow just closes it.
 */
package com.talvaza.ggmsmultigym.amodule.application.gym.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.lifetime.R;

/**
 * The account's organisations: a tap opens one in OrganizationDetail to edit, "Add" opens the empty form.
 */
public class ManageGym extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so whatever it sets is already in place when the layout
        // inflates.
        ThemeHelper.applyTheme(this, "");
        setContentView(R.layout.a_manage_gym);
        getSupportActionBar().setTitle("Manage Organization");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView gymRecycler = findViewById(R.id.rv_gyms);
        ProgressBar progressBar = findViewById(R.id.pbar_gyms);
        TextView emptyText = findViewById(R.id.tv_nogym);
        // The layout manager must be set before the adapter fills the recycler, or RecyclerView
        // lays out no rows.
        gymRecycler.setLayoutManager(new LinearLayoutManager(this));
        new GymListAdapter(this).loadGyms(progressBar, gymRecycler, "manage", "", emptyText);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_manage_gym, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_addorg) {
            // The form opens the list anew once it has saved, so this one is closed.
            startActivity(new Intent(this, OrganizationDetail.class));
            finish();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
