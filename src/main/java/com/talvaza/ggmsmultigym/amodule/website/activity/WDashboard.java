/*
 * Runs a dashboard screen whose drawer opens add and manage screens for plans, categories, brands,
 * products, gallery items, users, and header, slider, about, team and contact content. The
 * NavigationView menu folds groups open and shut by toggling item visibility, keeping each group's
 * state in a 0/1 int field and its arrow in an action view picked by menu position. A second set
 * of LinearLayout sections in the layout works as an accordion, and there each section's own
 * visibility is its state. onCreate wires both, fills the drawer header from saved session values
 * and scales the content while the drawer slides.
 */
package com.talvaza.ggmsmultigym.amodule.website.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import com.amulyakhare.textdrawable.TextDrawable;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.amodule.website.brand.activity.AddBrandActivity;
import com.talvaza.ggmsmultigym.amodule.website.brand.activity.ManageBrandActivity;
import com.talvaza.ggmsmultigym.amodule.website.category.activity.AddCategoryActivity;
import com.talvaza.ggmsmultigym.amodule.website.category.activity.ManageCatActivity;
import com.talvaza.ggmsmultigym.amodule.website.contact.activity.ManageContactActivity;
import com.talvaza.ggmsmultigym.amodule.website.gallery.activity.AddGalleryActivity;
import com.talvaza.ggmsmultigym.amodule.website.gallery.activity.ManageGalleryActivity;
import com.talvaza.ggmsmultigym.amodule.website.plan.activity.AddPlanActivity;
import com.talvaza.ggmsmultigym.amodule.website.plan.activity.ManagePlanActivity;
import com.talvaza.ggmsmultigym.amodule.website.product.activity.AddProductActivity;
import com.talvaza.ggmsmultigym.amodule.website.product.activity.ManageProductActivity;
import com.talvaza.ggmsmultigym.amodule.website.slider.activity.AddSliderActivity;
import com.talvaza.ggmsmultigym.amodule.website.slider.activity.ManageSliderActivity;
import com.talvaza.ggmsmultigym.amodule.website.team.activity.AddTeamActivity;
import com.talvaza.ggmsmultigym.amodule.website.team.activity.ManageTeamActivity;
import com.talvaza.ggmsmultigym.amodule.website.wabout.ManageAboutActivity;
import com.talvaza.ggmsmultigym.amodule.website.wheader.ManageHeaderActivity;
import com.talvaza.ggmsmultigym.amodule.website.wuser.activity.AddUserActivity;
import com.talvaza.ggmsmultigym.amodule.website.wuser.activity.ManageUserActivity;
import com.talvaza.ggmsmultigym.helper.ImageTransform;
import com.talvaza.ggmsmultigym.helper.ThemeHelper;
import com.talvaza.lifetime.R;
import com.google.android.material.navigation.NavigationView;

/**
 * The activity is its own NavigationView listener, so every tap on a menu row lands in
 * onNavigationItemSelected. All view and state fields are assigned in onCreate. The toggle, hide
 * and reset methods dereference navigationMenu and navigationView without checks, so none of them
 * may run before onCreate has bound those two fields.
 */
public class WDashboard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Root drawer container. The toolbar click handler and the drawer listeners use this field.
     * onNavigationItemSelected and the profile-row click look the same view up again by id instead
     * of reading it.
     */
    private DrawerLayout drawerLayout;
    /**
     * Made visible whenever the drawer has moved away from fully closed, and hidden again in
     * onDrawerClosed; both changes come from the drawer listener set in onCreate.
     */
    private TextView drawerLabel;
    /**
     * The view that shrinks and moves right while the drawer opens. Its scale and translation are
     * recomputed from scratch on every slide event, so no earlier value carries over between
     * events.
     */
    private View contentView;
    /**
     * The toggle methods set arrows through navigationView.getMenu() by hard-coded position, while
     * they show and hide rows through navigationMenu by id. Both refer to the same menu, so the
     * ids and positions must describe the same rows.
     */
    NavigationView navigationView;
    Toolbar toolbar;
    /**
     * Toolbar button that asks for confirmation before it clears the session and opens the login
     * screen.
     */
    ImageView logoutButton;

    // User Profile
    RelativeLayout userProfileLayout;
    /**
     * Drawer header labels filled from the saved userName and userEmail. userImage shows a round
     * letter avatar made from the first character of the name.
     */
    TextView usernameLabel, useremailLabel;
    ImageView userImage;
    /**
     * Cached result of navigationView.getMenu(), used for every findItem call. It has to be set
     * before any toggle method or hideAllMenuItems runs, or those calls throw a
     * NullPointerException.
     */
    Menu navigationMenu;

    /**
     * Labels of the layout-based accordion, plus appNameLabel in the toolbar. Each expandable
     * label starts with a right arrow and switches to a down arrow and colorPrimary text when its
     * section opens. The add and manage labels only start activities.
     */
    TextView productLabel, addProductLabel,manageProductLabel, appNameLabel,
            masterLabel, planLabel, addPlanLabel, managePlanLabel, userLabel, addUserLabel, manageUserLabel,
            categoryLabel, addCategoryLabel, manageCategoryLabel,
            brandLabel, addBrandLabel, manageBrandLabel,
            galleryLabel, addGalleryLabel, manageGalleryLabel,
            cmsLabel, headerLabel, manageHeaderLabel,
            sliderLabel, addSliderLabel, manageSliderLabel,
            aboutLabel, manageAboutLabel, teamLabel, addTeamLabel,
            manageTeamLabel, contactLabel, manageContactLabel;



    /**
     * Section containers of the accordion. The click listeners treat master, product, gallery and
     * cms as one group of mutually exclusive sections. User, plan, category and brand form a
     * second such group, and header, slider, about, team and contact form a third.
     */
    LinearLayout
            masterLayout, masterContent,
            planContent, userContent,categoryContent,
            brandContent,
            productContent,galleryContent,
            cmsContent, headerContent, sliderContent, aboutContent, teamContent, contactContent;
    /**
     * Menu rows whose titles bindMenuTitles restyles; they are assigned and read in that method.
     */
    MenuItem planMenuItem, categoryMenuItem,brandMenuItem,
            addProductMenuItem, manageProductMenuItem,
            addGalleryMenuItem,manageGalleryMenuItem,
            headerDetailsMenuItem, sliderMenuItem, aboutMenuItem,teamMenuItem, contactMenuItem;

    /**
     * Styled copies of those rows' titles. Each one is covered from its first character to its
     * last by a single TextAppearanceSpan.
     */
    SpannableString planTitle, categoryTitle,
            brandTitle,
            addProductTitle,manageProductTitle,
            addGalleryTitle ,manageGalleryTitle,
            headerDetailsTitle, sliderTitle, aboutTitle,teamTitle ,contactTitle;


    // Expansion state of each navigation menu group: 0 collapsed, 1 expanded
    int masterExpanded = 0;

    /**
     * Plan, category and brand are nested under master. Collapsing master also hides their
     * children and sets these three flags back to 0, so the next time master opens all three
     * appear folded with down arrows.
     */
    int planExpanded = 0;
    int categoryExpanded = 0;

    int brandExpanded = 0;

    /**
     * Product and gallery are top-level groups with no parent flag. Only toggleProductMenu and
     * toggleGalleryMenu change these two values.
     */
    int productExpanded = 0;
    int galleryExpanded = 0;

    /**
     * cmsExpanded is the parent of the five flags below it. The collapse branch of toggleCmsMenu
     * hides all five groups' children and sets each of those flags back to 0.
     */
    int cmsExpanded = 0;
    int headerDetailsExpanded = 0;
    int sliderExpanded = 0;
    int aboutExpanded = 0;
    int teamExpanded = 0;
    int contactExpanded = 0;




    /**
     * Flips the master group. Opening reveals only the plan, category and brand rows; their
     * children stay hidden from the last collapse or from hideAllMenuItems. Closing hides both
     * levels, resets the three nested flags and arrows, and only then marks master closed. A flag
     * holding anything other than 0 or 1 matches neither branch, so the call then changes nothing.
     */
    public void toggleMasterMenu() {
        if (masterExpanded == 0) {
            navigationMenu.findItem(R.id.plan).setVisible(true);
            navigationMenu.findItem(R.id.category).setVisible(true);
            navigationMenu.findItem(R.id.brand).setVisible(true);
            // getItem takes a position in the menu, and hidden items count toward that position.
            // Index 2 therefore has to remain the master row in the menu resource; reordering rows
            // there moves every hard-coded arrow onto the wrong row.
            navigationView.getMenu().getItem(2).setActionView(R.layout.menu_image_up);
            masterExpanded = 1;
        } else if (masterExpanded == 1) {
            navigationMenu.findItem(R.id.plan).setVisible(false);
            navigationMenu.findItem(R.id.category).setVisible(false);
            navigationMenu.findItem(R.id.brand).setVisible(false);
            navigationMenu.findItem(R.id.addplan).setVisible(false);
            navigationMenu.findItem(R.id.manageplan).setVisible(false);
            // Index 3 is the plan row. Its arrow is set to down even if plan was already folded,
            // because its children are being hidden in every case. Example: master and plan are
            // open. Closing master hides addplan and manageplan and sets planExpanded to 0, and
            // the next time master opens, plan shows folded.
            navigationView.getMenu().getItem(3).setActionView(R.layout.menu_image_down);
            planExpanded = 0;

            navigationMenu.findItem(R.id.addcategory).setVisible(false);
            navigationMenu.findItem(R.id.managecategory).setVisible(false);
            // Index 6 is category and index 9 is brand. These steps repeat the hide half of
            // toggleCategoryMenu and toggleBrandMenu, so a change to those groups' children has to
            // be made here as well.
            navigationView.getMenu().getItem(6).setActionView(R.layout.menu_image_down);
            categoryExpanded = 0;

            navigationMenu.findItem(R.id.addbrand).setVisible(false);
            navigationMenu.findItem(R.id.managebrand).setVisible(false);
            navigationView.getMenu().getItem(9).setActionView(R.layout.menu_image_down);
            brandExpanded = 0;

            // The master arrow is set last, after the nested resets, and the flag becomes 0 only
            // once every row under master has been hidden.
            navigationView.getMenu().getItem(2).setActionView(R.layout.menu_image_down);
            masterExpanded = 0;
        }
    }

    /**
     * Shows or hides addplan and manageplan and flips the plan arrow at index 3. It does not read
     * masterExpanded. It is reached only by tapping the plan row, which the code here makes
     * visible only while master is open.
     */
    public void togglePlanMenu() {
        if (planExpanded == 0) {
            navigationMenu.findItem(R.id.addplan).setVisible(true);
            navigationMenu.findItem(R.id.manageplan).setVisible(true);
            navigationView.getMenu().getItem(3).setActionView(R.layout.menu_image_up);
            planExpanded = 1;
        } else if (planExpanded == 1) {
            navigationMenu.findItem(R.id.addplan).setVisible(false);
            navigationMenu.findItem(R.id.manageplan).setVisible(false);
            navigationView.getMenu().getItem(3).setActionView(R.layout.menu_image_down);
            planExpanded = 0;
        }
    }
    /**
     * Category's two-state flip, with the arrow at index 6. The close branch of toggleMasterMenu
     * and the body of hideAllMenuItems also hide addcategory and managecategory, so a new child
     * row must be added in all three places.
     */
    public void toggleCategoryMenu() {
        if (categoryExpanded == 0) {
            navigationMenu.findItem(R.id.addcategory).setVisible(true);
            navigationMenu.findItem(R.id.managecategory).setVisible(true);
            navigationView.getMenu().getItem(6).setActionView(R.layout.menu_image_up);
            categoryExpanded = 1;
        } else if (categoryExpanded == 1) {
            navigationMenu.findItem(R.id.addcategory).setVisible(false);
            navigationMenu.findItem(R.id.managecategory).setVisible(false);
            navigationView.getMenu().getItem(6).setActionView(R.layout.menu_image_down);
            categoryExpanded = 0;
        }
    }
    /**
     * Brand's flip, with the arrow at index 9. It is reached only through the brand row that
     * toggleMasterMenu reveals, and that row is hidden again whenever master collapses.
     */
    public void toggleBrandMenu() {
        if (brandExpanded == 0) {
            navigationMenu.findItem(R.id.addbrand).setVisible(true);
            navigationMenu.findItem(R.id.managebrand).setVisible(true);
            navigationView.getMenu().getItem(9).setActionView(R.layout.menu_image_up);
            brandExpanded = 1;
        } else if (brandExpanded == 1) {
            navigationMenu.findItem(R.id.addbrand).setVisible(false);
            navigationMenu.findItem(R.id.managebrand).setVisible(false);
            navigationView.getMenu().getItem(9).setActionView(R.layout.menu_image_down);
            brandExpanded = 0;
        }
    }
    /**
     * Product has no parent group, and no code here hides its header row, so this toggle can run
     * at any time after onCreate. The arrow is at index 12. addproduct and manageproduct start
     * hidden because of hideAllMenuItems, so the first call reveals them.
     */
    public void toggleProductMenu() {
        if (productExpanded == 0) {
            navigationMenu.findItem(R.id.addproduct).setVisible(true);
            navigationMenu.findItem(R.id.manageproduct).setVisible(true);
            navigationView.getMenu().getItem(12).setActionView(R.layout.menu_image_up);
            productExpanded = 1;
        } else if (productExpanded == 1) {
            navigationMenu.findItem(R.id.addproduct).setVisible(false);
            navigationMenu.findItem(R.id.manageproduct).setVisible(false);
            navigationView.getMenu().getItem(12).setActionView(R.layout.menu_image_down);
            productExpanded = 0;
        }
    }
    /**
     * Gallery is top-level like product, with the arrow at index 15. It reveals or hides
     * addgallery and managegallery and flips galleryExpanded between 0 and 1.
     */
    public void toggleGalleryMenu() {
        if (galleryExpanded == 0) {
            navigationMenu.findItem(R.id.addgallery).setVisible(true);
            navigationMenu.findItem(R.id.managegallery).setVisible(true);
            navigationView.getMenu().getItem(15).setActionView(R.layout.menu_image_up);
            galleryExpanded = 1;
        } else if (galleryExpanded == 1) {
            navigationMenu.findItem(R.id.addgallery).setVisible(false);
            navigationMenu.findItem(R.id.managegallery).setVisible(false);
            navigationView.getMenu().getItem(15).setActionView(R.layout.menu_image_down);
            galleryExpanded = 0;
        }
    }
    /**
     * Opening reveals only the five CMS sub-headers. Closing hides them, then for each nested
     * group hides its children, sets its arrow down and sets its flag to 0, and finally closes CMS
     * itself. Example: with CMS and slider open, closing hides add_slider and manage_slider and
     * sets sliderExpanded to 0. The next time CMS opens, slider appears folded.
     */
    public void toggleCmsMenu() {
        if (cmsExpanded == 0) {
            navigationMenu.findItem(R.id.hDetails).setVisible(true);
            navigationMenu.findItem(R.id.slider).setVisible(true);
            navigationMenu.findItem(R.id.about).setVisible(true);
            navigationMenu.findItem(R.id.team).setVisible(true);
            navigationMenu.findItem(R.id.contactdetail).setVisible(true);

            navigationView.getMenu().getItem(18).setActionView(R.layout.menu_image_up);
            cmsExpanded = 1;
        } else if (cmsExpanded == 1) {
            navigationMenu.findItem(R.id.hDetails).setVisible(false);
            navigationMenu.findItem(R.id.slider).setVisible(false);
            navigationMenu.findItem(R.id.about).setVisible(false);
            navigationMenu.findItem(R.id.team).setVisible(false);
            navigationMenu.findItem(R.id.contactdetail).setVisible(false);

            navigationMenu.findItem(R.id.mHDetails).setVisible(false);
            // Positions 19, 21, 24, 26 and 29 are the header details, slider, about, team and
            // contact rows. Each reset here must use the same index as that group's own toggle
            // method, otherwise the arrow on some other row changes instead.
            navigationView.getMenu().getItem(19).setActionView(R.layout.menu_image_down);
            headerDetailsExpanded = 0;

            navigationMenu.findItem(R.id.add_slider).setVisible(false);
            navigationMenu.findItem(R.id.manage_slider).setVisible(false);

            navigationView.getMenu().getItem(21).setActionView(R.layout.menu_image_down);
            sliderExpanded = 0;

            navigationMenu.findItem(R.id.manage_about).setVisible(false);
            navigationView.getMenu().getItem(24).setActionView(R.layout.menu_image_down);
            aboutExpanded = 0;

            navigationMenu.findItem(R.id.add_team).setVisible(false);
            navigationMenu.findItem(R.id.manage_team).setVisible(false);
            navigationView.getMenu().getItem(26).setActionView(R.layout.menu_image_down);
            teamExpanded = 0;

            navigationMenu.findItem(R.id.m_contactdetail).setVisible(false);
            navigationView.getMenu().getItem(29).setActionView(R.layout.menu_image_down);
            contactExpanded = 0;


            // The CMS arrow at index 18 goes down last, after every nested group has been reset,
            // and cmsExpanded returns to 0 at the very end.
            navigationView.getMenu().getItem(18).setActionView(R.layout.menu_image_down);
            cmsExpanded = 0;
        }
    }

    /**
     * Header details has a single child, mHDetails, which is shown or hidden together with the
     * arrow at index 19.
     */
    public void toggleHeaderDetailsMenu() {
        if (headerDetailsExpanded == 0) {
            navigationMenu.findItem(R.id.mHDetails).setVisible(true);
            navigationView.getMenu().getItem(19).setActionView(R.layout.menu_image_up);
            headerDetailsExpanded = 1;
        } else if (headerDetailsExpanded == 1) {
            navigationMenu.findItem(R.id.mHDetails).setVisible(false);
            navigationView.getMenu().getItem(19).setActionView(R.layout.menu_image_down);
            headerDetailsExpanded = 0;
        }
    }
    /**
     * Two children, add_slider and manage_slider, with the arrow at index 21. The slider row
     * itself is visible only while CMS is open, because toggleCmsMenu shows it and hides it again.
     */
    public void toggleSliderMenu() {
        if (sliderExpanded == 0) {
            navigationMenu.findItem(R.id.add_slider).setVisible(true);
            navigationMenu.findItem(R.id.manage_slider).setVisible(true);
            navigationView.getMenu().getItem(21).setActionView(R.layout.menu_image_up);
            sliderExpanded = 1;
        } else if (sliderExpanded == 1) {
            navigationMenu.findItem(R.id.add_slider).setVisible(false);
            navigationMenu.findItem(R.id.manage_slider).setVisible(false);
            navigationView.getMenu().getItem(21).setActionView(R.layout.menu_image_down);
            sliderExpanded = 0;
        }
    }
    /**
     * One child, manage_about, with the arrow at index 24. The close branch of toggleCmsMenu
     * repeats the hide half of this method.
     */
    public void toggleAboutMenu() {
        if (aboutExpanded == 0) {
            navigationMenu.findItem(R.id.manage_about).setVisible(true);
            navigationView.getMenu().getItem(24).setActionView(R.layout.menu_image_up);
            aboutExpanded = 1;
        } else if (aboutExpanded == 1) {
            navigationMenu.findItem(R.id.manage_about).setVisible(false);
            navigationView.getMenu().getItem(24).setActionView(R.layout.menu_image_down);
            aboutExpanded = 0;
        }
    }
    /**
     * add_team and manage_team, with the arrow at index 26. Reached only while the team row is
     * visible, which is only while CMS is open.
     */
    public void toggleTeamMenu() {
        if (teamExpanded == 0) {
            navigationMenu.findItem(R.id.add_team).setVisible(true);
            navigationMenu.findItem(R.id.manage_team).setVisible(true);
            navigationView.getMenu().getItem(26).setActionView(R.layout.menu_image_up);
            teamExpanded = 1;
        } else if (teamExpanded == 1) {
            navigationMenu.findItem(R.id.add_team).setVisible(false);
            navigationMenu.findItem(R.id.manage_team).setVisible(false);
            navigationView.getMenu().getItem(26).setActionView(R.layout.menu_image_down);
            teamExpanded = 0;
        }
    }
    /**
     * One child, m_contactdetail, with the arrow at index 29. Position 29 is also the last index
     * touched by resetMenuIcons.
     */
    public void toggleContactMenu() {
        if (contactExpanded == 0) {
            navigationMenu.findItem(R.id.m_contactdetail).setVisible(true);
            navigationView.getMenu().getItem(29).setActionView(R.layout.menu_image_up);
            contactExpanded = 1;
        } else if (contactExpanded == 1) {
            navigationMenu.findItem(R.id.m_contactdetail).setVisible(false);
            navigationView.getMenu().getItem(29).setActionView(R.layout.menu_image_down);
            contactExpanded = 0;
        }
    }



    /**
     * Hides every nested header and child row. Rows it does not name, such as master, product,
     * gallery and CMS, keep the visibility the menu resource gives them. It does not touch the
     * expansion flags. They are 0 here only because onCreate calls this method on a fresh
     * instance, so if it ran while a flag was 1, the next toggle of that group would hide rows
     * instead of showing them.
     */
    public void hideAllMenuItems() {
        navigationMenu.findItem(R.id.plan).setVisible(false);
        navigationMenu.findItem(R.id.addplan).setVisible(false);
        navigationMenu.findItem(R.id.manageplan).setVisible(false);

        navigationMenu.findItem(R.id.category).setVisible(false);
        navigationMenu.findItem(R.id.addcategory).setVisible(false);
        navigationMenu.findItem(R.id.managecategory).setVisible(false);

        navigationMenu.findItem(R.id.brand).setVisible(false);
        navigationMenu.findItem(R.id.addbrand).setVisible(false);
        navigationMenu.findItem(R.id.managebrand).setVisible(false);

        navigationMenu.findItem(R.id.addproduct).setVisible(false);
        navigationMenu.findItem(R.id.manageproduct).setVisible(false);

        navigationMenu.findItem(R.id.addgallery).setVisible(false);
        navigationMenu.findItem(R.id.managegallery).setVisible(false);

        navigationMenu.findItem(R.id.hDetails).setVisible(false);
        navigationMenu.findItem(R.id.mHDetails).setVisible(false);

        navigationMenu.findItem(R.id.slider).setVisible(false);
        navigationMenu.findItem(R.id.add_slider).setVisible(false);
        navigationMenu.findItem(R.id.manage_slider).setVisible(false);

        navigationMenu.findItem(R.id.about).setVisible(false);
        navigationMenu.findItem(R.id.manage_about).setVisible(false);

        navigationMenu.findItem(R.id.team).setVisible(false);
        navigationMenu.findItem(R.id.add_team).setVisible(false);
        navigationMenu.findItem(R.id.manage_team).setVisible(false);

        navigationMenu.findItem(R.id.contactdetail).setVisible(false);
        navigationMenu.findItem(R.id.m_contactdetail).setVisible(false);
    }
    public void resetMenuIcons() {
        // Puts a down arrow on all twelve expandable rows by position. Like hideAllMenuItems it
        // leaves the flags unchanged, so arrows and flags agree only while every flag is 0, which
        // is the case when onCreate calls it.
        navigationView.getMenu().getItem(2).setActionView(R.layout.menu_image_down);
        navigationView.getMenu().getItem(3).setActionView(R.layout.menu_image_down);
        navigationView.getMenu().getItem(6).setActionView(R.layout.menu_image_down);
        navigationView.getMenu().getItem(9).setActionView(R.layout.menu_image_down);
        navigationView.getMenu().getItem(12).setActionView(R.layout.menu_image_down);
        navigationView.getMenu().getItem(15).setActionView(R.layout.menu_image_down);
        // The indices match each group's number of children if the menu resource lists every child
        // directly after its header. Plan at 3 with two children puts category at 6; CMS at 18 is
        // followed directly by header details at 19, whose one child pushes slider to 21.
        navigationView.getMenu().getItem(18).setActionView(R.layout.menu_image_down);
        navigationView.getMenu().getItem(19).setActionView(R.layout.menu_image_down);
        navigationView.getMenu().getItem(21).setActionView(R.layout.menu_image_down);
        navigationView.getMenu().getItem(24).setActionView(R.layout.menu_image_down);
        navigationView.getMenu().getItem(26).setActionView(R.layout.menu_image_down);
        navigationView.getMenu().getItem(29).setActionView(R.layout.menu_image_down);
    }


    // Bind the Menus
    public void bindMenuTitles(){
        // Restyles twelve menu titles with R.style.TextAppearance. Each title is copied into a
        // SpannableString, one TextAppearanceSpan is applied across its whole length, and the
        // styled string is set back as the row's title. The lookups go through
        // navigationView.getMenu(), so this must run after that view is bound.
        planMenuItem = navigationView.getMenu().findItem(R.id.plan);
        categoryMenuItem = navigationView.getMenu().findItem(R.id.category);
        brandMenuItem = navigationView.getMenu().findItem(R.id.brand);
        addProductMenuItem = navigationView.getMenu().findItem(R.id.addproduct);
        manageProductMenuItem = navigationView.getMenu().findItem(R.id.manageproduct);
        addGalleryMenuItem = navigationView.getMenu().findItem(R.id.addgallery);
        manageGalleryMenuItem = navigationView.getMenu().findItem(R.id.managegallery);
        headerDetailsMenuItem = navigationView.getMenu().findItem(R.id.hDetails);
        sliderMenuItem = navigationView.getMenu().findItem(R.id.slider);
        aboutMenuItem = navigationView.getMenu().findItem(R.id.about);
        teamMenuItem = navigationView.getMenu().findItem(R.id.team);
        contactMenuItem = navigationView.getMenu().findItem(R.id.contactdetail);

        // The copy is needed because setSpan works only on a Spannable, and getTitle returns a
        // plain CharSequence. The copy keeps the title's text and any spans it already had.
        planTitle = new SpannableString(planMenuItem.getTitle());
        categoryTitle = new SpannableString(categoryMenuItem.getTitle());
        brandTitle = new SpannableString(brandMenuItem.getTitle());
        addProductTitle = new SpannableString(addProductMenuItem.getTitle());
        manageProductTitle = new SpannableString(manageProductMenuItem.getTitle());
        addGalleryTitle = new SpannableString(addGalleryMenuItem.getTitle());
        manageGalleryTitle = new SpannableString(manageGalleryMenuItem.getTitle());
        headerDetailsTitle = new SpannableString(headerDetailsMenuItem.getTitle());
        sliderTitle = new SpannableString(sliderMenuItem.getTitle());
        aboutTitle = new SpannableString(aboutMenuItem.getTitle());
        teamTitle = new SpannableString(teamMenuItem.getTitle());
        contactTitle = new SpannableString(contactMenuItem.getTitle());


        // Each title gets its own new TextAppearanceSpan, which reads the style attributes through
        // this activity's context. Because the span runs from 0 to length, the whole title takes
        // the style; an empty title gets a zero-length span.
        planTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance), 0, planTitle.length(), 0);
        categoryTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance), 0, categoryTitle.length(), 0);
        brandTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance), 0, brandTitle.length(), 0);
        addProductTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance), 0, addProductTitle.length(), 0);
        manageProductTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance), 0, manageProductTitle.length(), 0);
        addGalleryTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance), 0, addGalleryTitle.length(), 0);
        manageGalleryTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance), 0, manageGalleryTitle.length(), 0);
        headerDetailsTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance), 0, headerDetailsTitle.length(), 0);
        sliderTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance), 0, sliderTitle.length(), 0);
        aboutTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance), 0, aboutTitle.length(), 0);
        teamTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance), 0, teamTitle.length(), 0);
        contactTitle.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance), 0, contactTitle.length(), 0);


        // Setting the styled string back as the title is what makes the style appear in the
        // drawer. Visibility is separate, so rows hidden earlier keep their new titles until a
        // toggle reveals them.
        planMenuItem.setTitle(planTitle);
        categoryMenuItem.setTitle(categoryTitle);
        brandMenuItem.setTitle(brandTitle);
        addProductMenuItem.setTitle(addProductTitle);
        manageProductMenuItem.setTitle(manageProductTitle);
        addGalleryMenuItem.setTitle(addGalleryTitle);
        manageGalleryMenuItem.setTitle(manageGalleryTitle);
        headerDetailsMenuItem.setTitle(headerDetailsTitle);
        sliderMenuItem.setTitle(sliderTitle);
        aboutMenuItem.setTitle(aboutTitle);
        teamMenuItem.setTitle(teamTitle);
        contactMenuItem.setTitle(contactTitle);

    }




    /**
     * Routes every tap on a drawer menu row. Group rows call their toggle method. Leaf rows start
     * an add or manage activity with a slide from the right and leave this screen on the back
     * stack. nav_application switches to MainActivity and finishes this screen, and nav_dashboard
     * only closes the drawer. Every id, including ones no branch matches, returns true, so the
     * tapped row is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.nav_dashboard) {
            // This local variable shadows the drawerLayout field and looks the same view up again.
            // Only this branch and the profile-row click close the drawer. The toggle branches
            // leave it open so the newly shown rows can be tapped next.
            DrawerLayout drawerLayout = this.findViewById(R.id.web_drawer_layout);
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (id == R.id.nav_application) {
            // finish runs right after startActivity, so this dashboard leaves the back stack when
            // the application side opens. No transition override follows here, so the default
            // animation plays.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

        } else if (id == R.id.master) {
            toggleMasterMenu();




        } else if (id == R.id.plan) {
            togglePlanMenu();
        } else if (id == R.id.addplan) {
            // Every leaf branch follows one pattern: an explicit intent, startActivity, then
            // overridePendingTransition. The override has to come immediately after startActivity
            // to replace that launch's default animation.
            Intent intent = new Intent(this, AddPlanActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (id == R.id.manageplan) {
            Intent intent = new Intent(this, ManagePlanActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (id == R.id.category) {
            toggleCategoryMenu();
        } else if (id == R.id.addcategory) {
            Intent intent = new Intent(this, AddCategoryActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (id == R.id.managecategory) {
            Intent intent = new Intent(this, ManageCatActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (id == R.id.brand) {
            toggleBrandMenu();
        } else if (id == R.id.addbrand) {
            Intent intent = new Intent(this, AddBrandActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (id == R.id.managebrand) {
            Intent intent = new Intent(this, ManageBrandActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (id == R.id.product) {
            // Product and gallery branches have no parent row to open first, because both headers
            // stay outside hideAllMenuItems. Their leaves become reachable after a single tap on
            // the header.
            toggleProductMenu();
        } else if (id == R.id.addproduct) {
            Intent intent = new Intent(this, AddProductActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (id == R.id.manageproduct) {
            Intent intent = new Intent(this, ManageProductActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (id == R.id.gallery) {
            toggleGalleryMenu();
        } else if (id == R.id.addgallery) {
            Intent intent = new Intent(this, AddGalleryActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (id == R.id.managegallery) {
            Intent intent = new Intent(this, ManageGalleryActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (id == R.id.CMS) {
            // The CMS branches are two levels deep. Reaching add_slider takes three taps: CMS
            // shows the sub-headers, slider shows its children, and add_slider opens the screen.
            toggleCmsMenu();
        } else if (id == R.id.hDetails) {
            toggleHeaderDetailsMenu();
        } else if (id == R.id.mHDetails) {
            // The header-details leaf opens the same screen as manageHeaderLabel in the layout
            // accordion; each route has its own intent code, so a change to one has to be copied
            // to the other.
            Intent intent = new Intent(this, ManageHeaderActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


        } else if (id == R.id.slider) {
            toggleSliderMenu();
        } else if (id == R.id.add_slider) {
            Intent intent = new Intent(this, AddSliderActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (id == R.id.manage_slider) {
            Intent intent = new Intent(this, ManageSliderActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (id == R.id.about) {
            toggleAboutMenu();
        } else if (id == R.id.manage_about) {
            Intent intent = new Intent(this, ManageAboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (id == R.id.team) {
            toggleTeamMenu();
        } else if (id == R.id.add_team) {
            Intent intent = new Intent(this, AddTeamActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (id == R.id.manage_team) {
            Intent intent = new Intent(this, ManageTeamActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (id == R.id.contactdetail) {
            toggleContactMenu();
        } else if (id == R.id.m_contactdetail) {
            Intent intent = new Intent(this, ManageContactActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        // true is returned after toggles as well, so tapping a group row also marks that row as
        // selected in the NavigationView.
        return true;
    }
    /**
     * Back never simply closes this screen. It opens MainActivity with the mirrored slide
     * animation and then finishes. super.onBackPressed is not called, so this explicit move to
     * MainActivity fully replaces the default behaviour.
     */
    @Override
    public void onBackPressed() {
        // The fully qualified name refers to the same MainActivity class that is imported at the
        // top of the file.
        Intent intent = new Intent(this, com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity.class);
        startActivity(intent);
        // slide_in_left with slide_out_right mirrors the forward pair used for the leaf screens,
        // so going back reads as moving to the left.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }
    /**
     * Builds the screen in a fixed order: theme, layout, session values, toolbar and logout,
     * drawer toggle, drawer header, drawer animation, menu reset and styling, then the layout
     * accordion and its listeners. Menu work has to follow the navigationView lookup. Each click
     * listener reads fields only when clicked, so a listener registered before a later
     * findViewById still sees that view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so whatever ThemeHelper changes is already in place when
        // the layout is inflated.
        ThemeHelper.applyTheme(this, "tool");
        setContentView(R.layout.wa_main);

        // Each value falls back to an empty string when its key is missing from the appSession
        // file. The logout handler later clears this same file.
        SharedPreferences sharedPreferences = getSharedPreferences("appSession", Context.MODE_PRIVATE);
        String userID = sharedPreferences.getString("userId", "");
        String userName = sharedPreferences.getString("userName", "");
        String userMobile = sharedPreferences.getString("userMobile", "");
        String userEmail = sharedPreferences.getString("userEmail", "");
        String userAType = sharedPreferences.getString("userAType", "");
        String userPermission = sharedPreferences.getString("userPermission", "");
        String userBaseUrl = sharedPreferences.getString("userBaseUrl", "");


        // Find the toolbar view inside the activity layout
        toolbar = findViewById(R.id.web_toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);

        // logout button
        appNameLabel = findViewById(R.id.wtoolbar_appname);
        // One Typeface loaded from the app's assets is shared by the toolbar title and both drawer
        // header labels.
        Typeface tface = Typeface.createFromAsset(getAssets(), "fonts/montserratregular.otf");
        appNameLabel.setTypeface(tface);
        logoutButton = findViewById(R.id.wtoolbar_logout);
        // Logout asks for confirmation first. Because setCancelable is false, the back key and
        // taps outside the dialog do not dismiss it; only Yes or No close it.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    new AlertDialog.Builder(WDashboard.this)
                    .setTitle("Confirm?")
                    .setMessage("Are you sure you want to logout?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {
                            // Both preference files are cleared with apply. apply updates the
                            // in-memory values at once and writes to disk in the background, so
                            // the login screen started next in this process already reads them as
                            // empty.
                            getSharedPreferences("appSession", Context.MODE_PRIVATE).edit().clear().apply();
                            getSharedPreferences("appDash", Context.MODE_PRIVATE).edit().clear().apply();
                            // The intent carries the extra show=login to the Login screen. finish
                            // then removes this dashboard from the back stack.
                            startActivity(new Intent(WDashboard.this, com.talvaza.ggmsmultigym.window.Login.class).putExtra("show", "login"));
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .setCancelable(false) // Set to cancelable=false
                    .show();
            }
        });

        // Side Menu
        drawerLayout = findViewById(R.id.web_drawer_layout);
        // The toggle is registered as a drawer listener and synced to the drawer's current state.
        // setDrawerIndicatorEnabled(false) stops it from showing its own icon; the toolbar's icon
        // and click handling are set up separately further down.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(false);
        toggle.syncState();

        // Menu Items
        navigationView = findViewById(R.id.web_navigation_view);
        navigationMenu = navigationView.getMenu();


        // Access header view
        View headerView = navigationView.getHeaderView(0); // Access first header view
        // The profile views are found inside the first header view of the NavigationView, not in
        // the activity layout, so the header layout must contain these ids.
        usernameLabel = headerView.findViewById(R.id.username_nav);
        useremailLabel = headerView.findViewById(R.id.useremil_nav);
        userImage = headerView.findViewById(R.id.userimage_nav);
        usernameLabel.setTypeface(tface);
        useremailLabel.setTypeface(tface);
        userProfileLayout = headerView.findViewById(R.id.rluserProfile_nav);
        // Set values to views
        usernameLabel.setText(userName);
        useremailLabel.setText(userEmail);
        // Precondition: userName must have at least one character, because charAt(0) on an empty
        // string throws StringIndexOutOfBoundsException. The first character, upper-cased, becomes
        // the letter drawn in the round avatar.
        String avatarString = String.valueOf(userName.charAt(0)).toUpperCase();
        // The colour argument 0 is the ARGB value of Color.TRANSPARENT, so the circle behind the
        // letter is drawn fully transparent.
        TextDrawable drawable = TextDrawable.builder().buildRound(avatarString, 0);
        // The letter drawable is the placeholder for this Picasso request, and ImageTransform is
        // applied to any image it loads. The two NO_CACHE policies make Picasso skip both its
        // memory cache and the HTTP cache for this request.
        RequestCreator avatarRequest = Picasso.with(this).load("empty");
        avatarRequest.transform(new ImageTransform());
        avatarRequest.placeholder(drawable);
        avatarRequest.memoryPolicy(MemoryPolicy.NO_CACHE);
        avatarRequest.networkPolicy(NetworkPolicy.NO_CACHE);
        avatarRequest.into(userImage);
        // Tapping the profile row only closes the drawer, looking the drawer up again by id.
        userProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawerLayout = findViewById(R.id.web_drawer_layout);
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        navigationView.setNavigationItemSelectedListener(this);

        // A null tint list makes the menu draw each icon in its own colours instead of applying
        // the default tint.
        navigationView.setItemIconTintList(null);
        Menu menu = navigationView.getMenu();


        drawerLabel = findViewById(R.id.label);
        // The id is taken from the app's R. The drawer listener below reads this view on every
        // call, so a null result here surfaces only once the drawer starts moving.
        contentView = findViewById(R.id.content);

        // The toolbar gets its own DrawerArrowDrawable and its own click listener. That listener
        // replaces the one ActionBarDrawerToggle installed on the toolbar, so toolbar taps are
        // handled only by the check below.
        toolbar.setNavigationIcon(new DrawerArrowDrawable(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The NavigationView is passed as the drawer view, and DrawerLayout matches it to
                // its drawer child. A tap opens the drawer unless it currently counts as open.
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else {
                    drawerLayout.openDrawer(navigationView);
                }
            }
        });

        // With a transparent scrim the content is not dimmed, so its shrink and shift are the only
        // visual sign that the drawer is opening.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset runs from 0 when closed to 1 when fully open. The label becomes
                // visible as soon as the offset rises above 0.
                drawerLabel.setVisibility(slideOffset > 0 ? View.VISIBLE : View.GONE);

                // Apply scale transformation to the content view
                float scaleOffset = (1.0f - 0.9f) * slideOffset;
                // The content shrinks linearly from full size to 0.9 as the drawer opens. At
                // slideOffset 0.5, scaleOffset is 0.1 × 0.5 = 0.05, so scaleFactor is 0.95.
                float scaleFactor = 1.0f - scaleOffset;
                contentView.setScaleX(scaleFactor);
                contentView.setScaleY(scaleFactor);

                // Apply translation to move the content view horizontally only when sliding
                float translationX = slideOffset * drawerView.getWidth() - scaleOffset * contentView.getWidth() / 2;
                // Scaling around the default centre pivot moves the left edge inward by
                // scaleOffset times half the width, so that amount is subtracted. Example: drawer
                // 300px, content 1080px, fully open: the edge moves in 54px, translationX = 300 −
                // 54 = 246, and the edge lands at 300. At offset 0.5: 150 − 27 = 123, edge at 150.
                contentView.setTranslationX(translationX);
            }

            // Only the label is hidden on close. The content's scale and translation keep whatever
            // values the last slide event set.
            @Override
            public void onDrawerClosed(View drawerView) {
                // Hide the drawerLabel
                drawerLabel.setVisibility(View.GONE);
            }
        });

        // All three calls need navigationView bound. Resetting arrows and hiding rows leaves every
        // flag at its initial 0, so arrows, visibility and flags agree when the drawer first
        // opens.
        resetMenuIcons();

        hideAllMenuItems();

        // Titles are restyled after the rows are hidden. Visibility and titles are independent, so
        // the styling is already in place when a toggle later reveals a row.
        bindMenuTitles();

        // Master
        masterLayout = findViewById(R.id.masterll);
        // Each section container is looked up once. The click listeners below show or hide it with
        // setVisibility and test whether it is open with isShown.
        masterContent = findViewById(R.id.llmaster_content);
        userContent = findViewById(R.id.lluser_content);
        planContent = findViewById(R.id.llplan_content);
        categoryContent = findViewById(R.id.llcat_content);
        brandContent = findViewById(R.id.llbrand_content);

        // Main Master
        masterLabel = findViewById(R.id.tv_master);
        // Each expandable label starts with a right arrow as its right-hand compound drawable.
        // Opening its section swaps in ic_arrow_down, and closing it swaps the right arrow back.
        Drawable arrow = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_arrow_right);
        masterLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);

        // Sub Master
        userLabel = findViewById(R.id.tv_user);
        Drawable arrowSub = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_arrow_right);
        // Labels of nested sections start the same way. When they close they turn Gray with normal
        // weight, while top-level labels turn Black.
        userLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowSub, null);
        addUserLabel = findViewById(R.id.tv_adduser);
        manageUserLabel = findViewById(R.id.tv_manageuser);

        planLabel = findViewById(R.id.tv_plan);
        Drawable arrowPlan = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_arrow_right);
        planLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowPlan, null);
        addPlanLabel = findViewById(R.id.tv_addplan);
        managePlanLabel = findViewById(R.id.tv_manageplan);

        categoryLabel = findViewById(R.id.tv_cat);
        Drawable arrowCat = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_arrow_right);
        categoryLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowCat, null);
        addCategoryLabel = findViewById(R.id.tv_addcat);
        manageCategoryLabel = findViewById(R.id.tv_managecat);

        brandLabel = findViewById(R.id.tv_brand);
        Drawable arrowBrand = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_arrow_right);
        brandLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowBrand, null);
        addBrandLabel = findViewById(R.id.tv_addbrand);
        manageBrandLabel = findViewById(R.id.tv_managebrand);

        // Top-level accordion, master's turn. If master's section is showing it closes. Otherwise
        // product, cms and gallery are each closed if showing, and then master opens. The click is
        // registered on masterLayout, while product, gallery and cms use their labels.
        // productContent and the other fields are assigned later in onCreate, which works because
        // this code runs only on a click.
        masterLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // isShown is true only when the view and every ancestor are visible and the view
                // is attached to a window, not merely when its own visibility is VISIBLE. A
                // section inside a parent that is GONE therefore reads as not shown, even though
                // its own visibility is VISIBLE.
                if (masterContent.isShown()){
                    masterContent.setVisibility(View.GONE);
                    masterLabel.setTextColor(getResources().getColor(R.color.Black));
                    Drawable a = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                    masterLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a, null);
                }else {
                    // Closing a sibling restores Black text and the right arrow. Siblings that are
                    // not showing are left exactly as they are.
                    if (productContent.isShown()){
                        productContent.setVisibility(View.GONE);
                        productLabel.setTextColor(getResources().getColor(R.color.Black));
                        Drawable as = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        productLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, as, null);
                    }
                    if (cmsContent.isShown()){
                        cmsContent.setVisibility(View.GONE);
                        cmsLabel.setTextColor(getResources().getColor(R.color.Black));
                        Drawable ab = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        cmsLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ab, null);
                    }



                    if (galleryContent.isShown()){
                        galleryContent.setVisibility(View.GONE);
                        galleryLabel.setTextColor(getResources().getColor(R.color.Black));
                        Drawable a_ = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        galleryLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a_, null);
                    }
                    // The open state is the section visible, the label in colorPrimary and the
                    // down arrow. Example: with product open, tapping master closes product,
                    // setting it to Black with a right arrow, and then opens master.
                    masterContent.setVisibility(View.VISIBLE);
                    masterLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    Drawable arrowDown = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_down);
                    masterLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                }
            }
        });

        // Second-level accordion among user, plan, category and brand. Opening one closes any of
        // the other three that is showing. Open labels are colorPrimary and bold; closed ones are
        // Gray with normal weight.
        userLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (userContent.isShown()){
                    userContent.setVisibility(View.GONE);
                    userLabel.setTextColor(getResources().getColor(R.color.Gray));
                    // Passing a null typeface with a style gives the default font family in that
                    // style, so any typeface set earlier on this label is replaced.
                    userLabel.setTypeface(null, Typeface.NORMAL);

                    Drawable a = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                    userLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a, null);
                }else {
                    if (planContent.isShown()){
                        planContent.setVisibility(View.GONE);
                        planLabel.setTextColor(getResources().getColor(R.color.Gray));
                        planLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable as = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        planLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, as, null);
                    }
                    if (categoryContent.isShown()){
                        categoryContent.setVisibility(View.GONE);
                        categoryLabel.setTextColor(getResources().getColor(R.color.Gray));
                        categoryLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable ab = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        categoryLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ab, null);
                    }
                    if (brandContent.isShown()){
                        brandContent.setVisibility(View.GONE);
                        brandLabel.setTextColor(getResources().getColor(R.color.Gray));
                        brandLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable a_ = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        brandLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a_, null);
                    }



                    userContent.setVisibility(View.VISIBLE);
                    userLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    userLabel.setTypeface(null, Typeface.BOLD);
                    Drawable arrowDown = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_down);
                    userLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                }
            }
        });

        // Plan follows the same rule as userLabel, closing user, category and brand before plan
        // opens. Example: with category open, tapping plan turns category Gray with normal weight
        // and a right arrow, hides it, then shows plan bold in colorPrimary.
        planLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (planContent.isShown()){
                    planContent.setVisibility(View.GONE);
                    planLabel.setTextColor(getResources().getColor(R.color.Gray));
                    planLabel.setTypeface(null, Typeface.NORMAL);

                    Drawable a = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                    planLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a, null);
                }else {
                    if (userContent.isShown()){
                        userContent.setVisibility(View.GONE);
                        userLabel.setTextColor(getResources().getColor(R.color.Gray));
                        userLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable as = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        userLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, as, null);
                    }
                    if (categoryContent.isShown()){
                        categoryContent.setVisibility(View.GONE);
                        categoryLabel.setTextColor(getResources().getColor(R.color.Gray));
                        categoryLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable ab = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        categoryLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ab, null);
                    }
                    if (brandContent.isShown()){
                        brandContent.setVisibility(View.GONE);
                        brandLabel.setTextColor(getResources().getColor(R.color.Gray));
                        brandLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable a_ = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        brandLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a_, null);
                    }



                    planContent.setVisibility(View.VISIBLE);
                    planLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    planLabel.setTypeface(null, Typeface.BOLD);
                    Drawable arrowDown = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_down);
                    planLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                }
            }
        });

        // Category's version of the rule closes user, plan and brand. A new section added to this
        // group must be added to all four of these listeners, or two sections could be open at
        // once.
        categoryLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (categoryContent.isShown()){
                    categoryContent.setVisibility(View.GONE);
                    categoryLabel.setTextColor(getResources().getColor(R.color.Gray));
                    categoryLabel.setTypeface(null, Typeface.NORMAL);

                    Drawable a = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                    categoryLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a, null);
                }else {
                    if (userContent.isShown()){
                        userContent.setVisibility(View.GONE);
                        userLabel.setTextColor(getResources().getColor(R.color.Gray));
                        userLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable as = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        userLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, as, null);
                    }
                    if (planContent.isShown()){
                        planContent.setVisibility(View.GONE);
                        planLabel.setTextColor(getResources().getColor(R.color.Gray));
                        planLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable ab = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        planLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ab, null);
                    }
                    if (brandContent.isShown()){
                        brandContent.setVisibility(View.GONE);
                        brandLabel.setTextColor(getResources().getColor(R.color.Gray));
                        brandLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable a_ = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        brandLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a_, null);
                    }



                    categoryContent.setVisibility(View.VISIBLE);
                    categoryLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    categoryLabel.setTypeface(null, Typeface.BOLD);
                    Drawable arrowDown = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_down);
                    categoryLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                }
            }
        });

        // Brand's version closes user, plan and category first. Every one of the four second-level
        // listeners gives the same colour, weight and arrow for the open and closed states.
        brandLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (brandContent.isShown()){
                    brandContent.setVisibility(View.GONE);
                    brandLabel.setTextColor(getResources().getColor(R.color.Gray));
                    brandLabel.setTypeface(null, Typeface.NORMAL);
                    Drawable a = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                    brandLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a, null);
                }else {
                    if (userContent.isShown()){
                        userContent.setVisibility(View.GONE);
                        userLabel.setTextColor(getResources().getColor(R.color.Gray));
                        userLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable as = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        userLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, as, null);
                    }
                    if (planContent.isShown()){
                        planContent.setVisibility(View.GONE);
                        planLabel.setTextColor(getResources().getColor(R.color.Gray));
                        planLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable ab = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        planLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ab, null);
                    }
                    if (categoryContent.isShown()) {
                        categoryContent.setVisibility(View.GONE);
                        categoryLabel.setTextColor(getResources().getColor(R.color.Gray));
                        categoryLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable a_ = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        categoryLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a_, null);
                    }

                    brandContent.setVisibility(View.VISIBLE);
                    brandLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    brandLabel.setTypeface(null, Typeface.BOLD);
                    Drawable arrowDown = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_down);
                    brandLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                }
            }
        });


        // Sub menus Click
        addUserLabel.setOnClickListener(new View.OnClickListener() {
            // Leaf labels start their screen with the forward slide and leave this dashboard
            // underneath on the back stack. onNavigationItemSelected has no user branch, so these
            // two labels are the only route in this class to the user screens.
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, AddUserActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        manageUserLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, ManageUserActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // The plan, category and brand leaf labels open the same activities as the matching
        // branches of onNavigationItemSelected. A new target has to be wired in both places.
        addPlanLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, AddPlanActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        managePlanLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, ManagePlanActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        addCategoryLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, AddCategoryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        manageCategoryLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, ManageCatActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        addBrandLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, AddBrandActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        manageBrandLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, ManageBrandActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });


        // Product
        productLabel = findViewById(R.id.tv_product);
        // Product setup. productLabel and productContent are assigned here, after masterLayout's
        // listener already refers to them; that is fine because the listener runs only on a later
        // click.
        Drawable arrowproduct = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_arrow_right);
        productLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowproduct, null);
        productContent = findViewById(R.id.llproduct_content);
        addProductLabel = findViewById(R.id.tv_addproduct);
        manageProductLabel = findViewById(R.id.tv_manageproduct);
        // Top-level accordion, product's turn: master, cms and gallery are closed if showing, then
        // product opens. Top-level labels change only colour and arrow, never font weight, unlike
        // the nested labels.
        productLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (productContent.isShown()){
                    productContent.setVisibility(View.GONE);
                    productLabel.setTextColor(getResources().getColor(R.color.Black));
                    Drawable ad = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                    productLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ad, null);
                }else {
                    if (masterContent.isShown()){
                        masterContent.setVisibility(View.GONE);
                        masterLabel.setTextColor(getResources().getColor(R.color.Black));
                        Drawable a_ = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        masterLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a_, null);
                    }
                    if (cmsContent.isShown()){
                        cmsContent.setVisibility(View.GONE);
                        cmsLabel.setTextColor(getResources().getColor(R.color.Black));
                        Drawable ab = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        cmsLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ab, null);
                    }
                    if (galleryContent.isShown()){
                        galleryContent.setVisibility(View.GONE);
                        galleryLabel.setTextColor(getResources().getColor(R.color.Black));
                        Drawable WQ = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        galleryLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, WQ, null);
                    }
                    productContent.setVisibility(View.VISIBLE);
                    productLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    Drawable arrowDown = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_down);
                    productLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                }
            }
        });

        // Product sub click
        addProductLabel.setOnClickListener(new View.OnClickListener() {
            // Product leaves mirror the addproduct and manageproduct menu branches, using the same
            // activities and the same forward slide.
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, AddProductActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        manageProductLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, ManageProductActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });


        // Gallery
        galleryLabel = findViewById(R.id.tv_gallery);
        // Gallery is set up the same way as product: a right arrow, its section container, and two
        // leaf labels.
        Drawable arrowgallery = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_arrow_right);
        galleryLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowgallery, null);
        galleryContent = findViewById(R.id.llgallery_content);
        addGalleryLabel = findViewById(R.id.tv_addgallery);
        manageGalleryLabel = findViewById(R.id.tv_managegallery);
        // Gallery's turn: master, cms and product are closed if showing, then gallery opens. All
        // four top-level listeners apply the same rule, so any tap that opens a section first
        // hides whichever of the other three was showing.
        galleryLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (galleryContent.isShown()){
                    galleryContent.setVisibility(View.GONE);
                    galleryLabel.setTextColor(getResources().getColor(R.color.Black));
                    Drawable ad = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                    galleryLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ad, null);
                }else {
                    if (masterContent.isShown()){
                        masterContent.setVisibility(View.GONE);
                        masterLabel.setTextColor(getResources().getColor(R.color.Black));
                        Drawable a_ = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        masterLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a_, null);
                    }
                    if (cmsContent.isShown()){
                        cmsContent.setVisibility(View.GONE);
                        cmsLabel.setTextColor(getResources().getColor(R.color.Black));
                        Drawable ab = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        cmsLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ab, null);
                    }
                    if (productContent.isShown()){
                        productContent.setVisibility(View.GONE);
                        productLabel.setTextColor(getResources().getColor(R.color.Black));
                        Drawable WQ = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        productLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, WQ, null);
                    }
                    galleryContent.setVisibility(View.VISIBLE);
                    galleryLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    Drawable arrowDown = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_down);
                    galleryLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                }
            }
        });
        // gallery sub click
        addGalleryLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Gallery leaves open the same activities as the addgallery and managegallery
                // branches of onNavigationItemSelected.
                Intent intent = new Intent(WDashboard.this, AddGalleryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        manageGalleryLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, ManageGalleryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });





        // CMS
        cmsLabel = findViewById(R.id.tv_cms);
        // CMS and its five sub-sections are looked up here. Header, about and contact each have
        // one leaf label; slider and team have two each.
        Drawable arrowcms = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_arrow_right);
        cmsLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowcms, null);
        cmsContent = findViewById(R.id.llcms_content);

        headerLabel = findViewById(R.id.tv_header);
        Drawable arrowheader = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_arrow_right);
        headerLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowheader, null);
        headerContent = findViewById(R.id.llheader_content);
        manageHeaderLabel = findViewById(R.id.tv_manageHDetails);

        sliderLabel = findViewById(R.id.tv_slider);
        Drawable arrowslider = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_arrow_right);
        sliderLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowslider, null);
        sliderContent = findViewById(R.id.llslider_content);
        addSliderLabel = findViewById(R.id.tv_addslider);
        manageSliderLabel = findViewById(R.id.tv_manageslider);

        aboutLabel = findViewById(R.id.tv_about);
        Drawable arrowabout = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_arrow_right);
        aboutLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowabout, null);
        aboutContent = findViewById(R.id.llabout_content);
        manageAboutLabel = findViewById(R.id.tv_manageabout);

        teamLabel = findViewById(R.id.tv_ourteam);
        Drawable arrowteam = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_arrow_right);
        teamLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowteam, null);
        teamContent = findViewById(R.id.llteam_content);
        addTeamLabel = findViewById(R.id.tv_addteam);
        manageTeamLabel = findViewById(R.id.tv_manageteam);

        contactLabel = findViewById(R.id.tv_contact);
        Drawable arrowcontact = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_arrow_right);
        contactLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowcontact, null);
        contactContent = findViewById(R.id.llcontact_content);
        manageContactLabel = findViewById(R.id.tv_managecontact);

        // CMS's turn at the top level: master, product and gallery are closed if showing, then cms
        // opens with colorPrimary text and a down arrow.
        cmsLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (cmsContent.isShown()){
                    cmsContent.setVisibility(View.GONE);
                    cmsLabel.setTextColor(getResources().getColor(R.color.Black));
                    Drawable ai = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                    cmsLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ai, null);
                }else {
                    if (masterContent.isShown()){
                        masterContent.setVisibility(View.GONE);
                        masterLabel.setTextColor(getResources().getColor(R.color.Black));
                        Drawable a_ = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        masterLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a_, null);
                    }
                    if (productContent.isShown()){
                        productContent.setVisibility(View.GONE);
                        productLabel.setTextColor(getResources().getColor(R.color.Black));
                        Drawable W_ = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        productLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, W_, null);
                    }
                    if (galleryContent.isShown()){
                        galleryContent.setVisibility(View.GONE);
                        galleryLabel.setTextColor(getResources().getColor(R.color.Black));
                        Drawable _w = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        galleryLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, _w, null);
                    }
                    cmsContent.setVisibility(View.VISIBLE);
                    cmsLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    Drawable arrowDown = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_down);
                    cmsLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                }
            }
        });
        // Third accordion, among header, slider, about, team and contact: opening one closes every
        // other one that is showing. Nested CMS labels close to Black with normal weight, whereas
        // the nested labels of the master group close to Gray.
        headerLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (headerContent.isShown()){
                    headerContent.setVisibility(View.GONE);
                    headerLabel.setTextColor(getResources().getColor(R.color.Black));
                    headerLabel.setTypeface(null, Typeface.NORMAL);
                    Drawable a = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                    headerLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a, null);
                }else {
                    if (aboutContent.isShown()){
                        aboutContent.setVisibility(View.GONE);
                        aboutLabel.setTextColor(getResources().getColor(R.color.Black));
                        aboutLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable ab = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        aboutLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ab, null);
                    }
                    if (sliderContent.isShown()){
                        sliderContent.setVisibility(View.GONE);
                        sliderLabel.setTextColor(getResources().getColor(R.color.Black));
                        sliderLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable w = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        sliderLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, w, null);
                    }
                    if (teamContent.isShown()){
                        teamContent.setVisibility(View.GONE);
                        teamLabel.setTextColor(getResources().getColor(R.color.Black));
                        teamLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable a_ = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        teamLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a_, null);
                    }
                    if (contactContent.isShown()){
                        contactContent.setVisibility(View.GONE);
                        contactLabel.setTextColor(getResources().getColor(R.color.Black));
                        contactLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable ac = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        contactLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ac, null);
                    }
                    headerContent.setVisibility(View.VISIBLE);
                    headerLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    headerLabel.setTypeface(null, Typeface.BOLD);
                    Drawable arrowDown = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_down);
                    headerLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                }
            }
        });
        // Slider's version closes about, team, contact and header first. The checks only ever hide
        // sections, so their order does not change the result.
        sliderLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sliderContent.isShown()){
                    sliderContent.setVisibility(View.GONE);
                    sliderLabel.setTextColor(getResources().getColor(R.color.Black));
                    sliderLabel.setTypeface(null, Typeface.NORMAL);
                    Drawable ae = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                    sliderLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ae, null);
                }else {
                    if (aboutContent.isShown()){
                        aboutContent.setVisibility(View.GONE);
                        aboutLabel.setTextColor(getResources().getColor(R.color.Black));
                        aboutLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable a = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        aboutLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a, null);
                    }
                    if (teamContent.isShown()){
                        teamContent.setVisibility(View.GONE);
                        teamLabel.setTextColor(getResources().getColor(R.color.Black));
                        teamLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable aa = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        teamLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, aa, null);
                    }
                    if (contactContent.isShown()){
                        contactContent.setVisibility(View.GONE);
                        contactLabel.setTextColor(getResources().getColor(R.color.Black));
                        contactLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable ac = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        contactLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ac, null);
                    }
                    if (headerContent.isShown()) {
                        headerContent.setVisibility(View.GONE);
                        headerLabel.setTextColor(getResources().getColor(R.color.Black));
                        headerLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable ad = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        headerLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ad, null);
                    }

                    sliderContent.setVisibility(View.VISIBLE);
                    sliderLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    sliderLabel.setTypeface(null, Typeface.BOLD);
                    Drawable arrowDown = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_down);
                    sliderLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                }
            }
        });
        // About's version closes slider, team, contact and header. Example: with team open,
        // tapping about hides team, resets it to Black with normal weight and a right arrow, then
        // shows about bold in colorPrimary.
        aboutLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (aboutContent.isShown()){
                    aboutContent.setVisibility(View.GONE);
                    aboutLabel.setTextColor(getResources().getColor(R.color.Black));
                    aboutLabel.setTypeface(null, Typeface.NORMAL);
                    Drawable ag = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                    aboutLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ag, null);
                }else {
                    if (sliderContent.isShown()){
                        sliderContent.setVisibility(View.GONE);
                        sliderLabel.setTextColor(getResources().getColor(R.color.Black));
                        sliderLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable a = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        sliderLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a, null);
                    }
                    if (teamContent.isShown()){
                        teamContent.setVisibility(View.GONE);
                        teamLabel.setTextColor(getResources().getColor(R.color.Black));
                        teamLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable aa = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        teamLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, aa, null);
                    }
                    if (contactContent.isShown()){
                        contactContent.setVisibility(View.GONE);
                        contactLabel.setTextColor(getResources().getColor(R.color.Black));
                        contactLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable ac = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        contactLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ac, null);
                    }
                    if (headerContent.isShown()){
                        headerContent.setVisibility(View.GONE);
                        headerLabel.setTextColor(getResources().getColor(R.color.Black));
                        headerLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable ar = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        headerLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ar, null);
                    }

                    aboutContent.setVisibility(View.VISIBLE);
                    aboutLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    aboutLabel.setTypeface(null, Typeface.BOLD);
                    Drawable arrowDown = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_down);
                    aboutLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                }
            }
        });

        // Team's version closes about, slider, contact and header before team opens. All five CMS
        // listeners use the same open and closed styling.
        teamLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (teamContent.isShown()){
                    teamContent.setVisibility(View.GONE);
                    teamLabel.setTextColor(getResources().getColor(R.color.Black));
                    teamLabel.setTypeface(null, Typeface.NORMAL);
                    Drawable a = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                    teamLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a, null);
                }else {
                    if (aboutContent.isShown()){
                        aboutContent.setVisibility(View.GONE);
                        aboutLabel.setTextColor(getResources().getColor(R.color.Black));
                        aboutLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable ab = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        aboutLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ab, null);
                    }
                    if (sliderContent.isShown()){
                        sliderContent.setVisibility(View.GONE);
                        sliderLabel.setTextColor(getResources().getColor(R.color.Black));
                        sliderLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable ac = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        sliderLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ac, null);
                    }
                    if (contactContent.isShown()){
                        contactContent.setVisibility(View.GONE);
                        contactLabel.setTextColor(getResources().getColor(R.color.Black));
                        contactLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable aT = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        contactLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, aT, null);
                    }
                    if (headerContent.isShown()){
                        headerContent.setVisibility(View.GONE);
                        headerLabel.setTextColor(getResources().getColor(R.color.Black));
                        headerLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable ar = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        headerLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ar, null);
                    }

                    teamContent.setVisibility(View.VISIBLE);
                    teamLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    teamLabel.setTypeface(null, Typeface.BOLD);
                    Drawable arrowDown = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_down);
                    teamLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                }
            }
        });
        // Contact's version closes about, slider, team and header first. A sixth CMS section would
        // have to be added to all five listeners.
        contactLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (contactContent.isShown()){
                    contactContent.setVisibility(View.GONE);
                    contactLabel.setTextColor(getResources().getColor(R.color.Black));
                    contactLabel.setTypeface(null, Typeface.NORMAL);
                    Drawable ae = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                    contactLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ae, null);
                }else {
                    if (aboutContent.isShown()){
                        aboutContent.setVisibility(View.GONE);
                        aboutLabel.setTextColor(getResources().getColor(R.color.Black));
                        aboutLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable a = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        aboutLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, a, null);
                    }
                    if (sliderContent.isShown()){
                        sliderContent.setVisibility(View.GONE);
                        sliderLabel.setTextColor(getResources().getColor(R.color.Black));
                        sliderLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable ab = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        sliderLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ab, null);
                    }
                    if (teamContent.isShown()){
                        teamContent.setVisibility(View.GONE);
                        teamLabel.setTextColor(getResources().getColor(R.color.Black));
                        teamLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable ac = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        teamLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ac, null);
                    }
                    if (headerContent.isShown()){
                        headerContent.setVisibility(View.GONE);
                        headerLabel.setTextColor(getResources().getColor(R.color.Black));
                        headerLabel.setTypeface(null, Typeface.NORMAL);
                        Drawable ar = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_right);
                        headerLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, ar, null);
                    }

                    contactContent.setVisibility(View.VISIBLE);
                    contactLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    contactLabel.setTypeface(null, Typeface.BOLD);
                    Drawable arrowDown = androidx.appcompat.content.res.AppCompatResources.getDrawable(WDashboard.this, R.drawable.ic_arrow_down);
                    contactLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                }
            }
        });

        //sub menu item click
        manageHeaderLabel.setOnClickListener(new View.OnClickListener() {
            // CMS leaf labels mirror the menu's CMS leaves. Each one starts a single activity with
            // the forward slide and leaves this dashboard on the back stack.
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, ManageHeaderActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        addSliderLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, AddSliderActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // Slider management opens the same activity as the manage_slider menu branch.
        manageSliderLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, ManageSliderActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        manageAboutLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, ManageAboutActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        addTeamLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, AddTeamActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        manageTeamLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, ManageTeamActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // Contact management is the last leaf. Like the others, it starts its activity and keeps
        // this screen underneath.
        manageContactLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(WDashboard.this, ManageContactActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }
}
