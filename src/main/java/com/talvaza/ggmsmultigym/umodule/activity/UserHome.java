/*
 * onCreate applies the theme, inflates the layout and puts the plan fragment into fl_user_home on
 * first creation only. The options menu adds one route, to the profile.
 */
package com.talvaza.ggmsmultigym.umodule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.ggmsmultigym.memberplan.MemberPlanFragment;
import com.talvaza.lifetime.R;

/**
 * The member side's home screen, opened by Login for a member account: it hosts MemberPlanFragment (my plan) and
 * opens UserProfile from its menu. Its layout holds the internet_not panel and the btn_retry button the fragment
 * looks up in its host.
 */
public class UserHome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, after which a theme change no longer reaches the inflated
        // views.
        ThemeHelper.applyTheme(this, "");
        setContentView(R.layout.ua_user_home);
        // After a recreation the FragmentManager restores the fragment itself; replacing it here
        // would drop that restored instance and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_user_home, new MemberPlanFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.m_profile) {
            startActivity(new Intent(this, UserProfile.class));
            return true;
        }
        // Any other item gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
