/*
 * Drives the website header screen under Robolectric, signed in as admin. It checks that the
 * header loads locked, that Edit unlocks it and Save stores it, and that refused or failed saves
 * leave the stored row alone. open waits until the title, the options menu and both pictures are
 * ready, because later steps read editMenuItem, saveMenuItem and the picture bitmaps. Edit must
 * come before any field change or picture pick, since the fields and picture views are disabled
 * until then. The picture flow runs in a fixed order: the source dialog, a storage permission
 * request with code 123, a chooser wrapping a GET_CONTENT pick, and the result fed back to the
 * screen.
 */
package com.talvaza.ggmsmultigym.amodule.website.wheader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvaza.ggmsmultigym.testing.App;
import com.talvaza.lifetime.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import gymstub.GymBackend;

@RunWith(RobolectricTestRunner.class)
public class ManageHeaderActivityTest {

    private ManageHeaderActivity screen;

    @Before
    public void setUp() {
        App.backend();
        App.signIn("admin", "admin123");
        ShadowToast.reset();
    }

    /** Opens the screen as the website dashboard does and waits for the header, its two pictures and the menu. */
    private void open() {
        screen = App.start(ManageHeaderActivity.class);
        // saveMenuItem is set only once the options menu is built, so a non-null value marks the
        // menu as ready; the picture checks wait for the logo and the favicon to finish loading.
        App.waitFor(() -> !text(R.id.et_title).isEmpty() && screen.saveMenuItem != null
                && picture(R.id.upload_logo) != null && picture(R.id.upload_favicon) != null);
    }

    private Bitmap picture(int id) {
        Drawable shown = ((ImageView) screen.findViewById(id)).getDrawable();
        // Anything other than a BitmapDrawable, including no drawable at all, reads as null, so
        // open keeps waiting until real pictures are shown.
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    private static Map<String, String> header() {
        // The header is the single web_header row with id 1.
        return App.store().find("web_header", "id", "1");
    }

    /** Taps Edit and waits out its one-second "Please wait...". */
    private void edit() {
        shadowOf(screen).clickMenuItem(R.id.menu_edit);
        // Save becomes visible only after the wait, so polling for it sits out the delay without a
        // fixed sleep.
        App.waitFor(() -> screen.saveMenuItem.isVisible());
    }

    @Test
    public void showsTheHeaderLocked() {
        open();
        assertEquals("Lifetime Fitness", text(R.id.et_title));
        assertEquals("02012345678", text(R.id.et_mobile));
        assertEquals("central@example.com", text(R.id.et_email));
        assertEquals("twitter.com/lifetime", text(R.id.et_twitter));
        assertEquals("facebook.com/lifetime", text(R.id.et_facebook));
        assertEquals("google.com/lifetime", text(R.id.et_gplus));
        assertEquals("instagram.com/lifetime", text(R.id.et_insta));
        // The base URL comes from the appSession preferences, not from the header row. The dash
        // default makes a missing key fail unless the field also shows a dash.
        assertEquals(screen.getSharedPreferences("appSession", 0).getString("webBaseUrl", "-"), text(R.id.et_burl));
        // Until Edit is tapped, the fields and the pictures are disabled and only the Edit item is
        // offered.
        assertFalse(field(R.id.et_title).isEnabled());
        assertFalse(screen.findViewById(R.id.upload_logo).isEnabled());
        assertTrue(screen.editMenuItem.isVisible());
        assertFalse(screen.saveMenuItem.isVisible());
        // logo.png is 64 px, favicon.png 32 px
        assertEquals(64, picture(R.id.upload_logo).getWidth());
        assertEquals(32, picture(R.id.upload_favicon).getWidth());
    }

    @Test
    public void editThenSaveStoresTheChangedFieldsAndAPickedLogo() throws Exception {
        open();
        edit();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_editmode).getVisibility());
        assertFalse(screen.editMenuItem.isVisible());
        assertTrue(field(R.id.et_title).isEnabled());
        // The base URL stays read-only even in edit mode.
        assertFalse(field(R.id.et_burl).isEnabled());
        // The outer spaces must be trimmed before saving, as the stored title checked below shows.
        field(R.id.et_title).setText(" Lifetime Gym ");
        field(R.id.et_insta).setText("instagram.com/lifetimegym");

        // pick a logo from the library; storage permission is asked for first
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 48 px picture differs from the 64 px logo already shown, so the width checked after
        // saving proves that the new picture was the one sent.
        Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registered so that the content resolver can open the picked URI when the screen reads
        // the chosen image.
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        assertTrue(screen.findViewById(R.id.upload_logo).isEnabled());
        screen.findViewById(R.id.upload_logo).performClick();
        // Item 0 of the source dialog does not open a picker straight away; it first asks for
        // storage permission with request code 123.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(123, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Robolectric does not answer a permission request by itself, so the grant is recorded and
        // the callback is called directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The result is delivered against the chooser intent so that its request code reaches the
        // screen's result handling.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Bitmap shown = picture(R.id.upload_logo);

        shadowOf(screen).clickMenuItem(R.id.menu_save);
        App.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Header updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Lifetime Gym", header().get("title"));
        assertEquals("instagram.com/lifetimegym", header().get("instagram"));
        // Fields left alone keep their stored values, and the favicon, which was not picked again,
        // keeps its stored path.
        assertEquals("02012345678", header().get("phone_no"));
        assertEquals("upload/website/favicon.png", header().get("title_icon"));
        // the logo sent is the picture shown, as PNG
        byte[] logo = App.store().uploads.get(header().get("logo"));
        assertEquals(shown.getWidth(), ImageIO.read(new ByteArrayInputStream(logo)).getWidth());
        // A successful save returns the screen to its locked state.
        assertFalse(field(R.id.et_title).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_editmode).getVisibility());
        assertTrue(screen.editMenuItem.isVisible());
    }

    @Test
    public void anEmptyTitleIsRefused() {
        open();
        edit();
        field(R.id.et_title).setText("   ");
        // The phone number is changed too, and it must not be stored either: one refused field
        // stops the whole save.
        field(R.id.et_mobile).setText("02099999999");
        shadowOf(screen).clickMenuItem(R.id.menu_save);
        assertEquals("Title is required", ShadowToast.getTextOfLatestToast());
        // After the refusal the screen stays in edit mode.
        assertTrue(screen.saveMenuItem.isVisible());
        assertTrue(field(R.id.et_title).isEnabled());
        assertEquals("02012345678", header().get("phone_no"));
    }

    @Test
    public void aHeaderThatCannotBeLoadedSaysSo() {
        // Without row id 1 the header load fails and the fields stay empty.
        App.store().delete("web_header", "id", "1");
        screen = App.start(ManageHeaderActivity.class);
        App.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.et_title));
    }

    @Test
    public void aSaveThatFailsSaysSo() {
        open();
        edit();
        field(R.id.et_title).setText("Lifetime Gym");
        // Set after open and edit, so only the save request fails, with 403.
        GymBackend.failing.put("edit_header.php", 403);
        shadowOf(screen).clickMenuItem(R.id.menu_save);
        App.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.progressDialog.isShowing());
        assertEquals("Lifetime Fitness", header().get("title"));
    }

    @Test
    public void aPermissionGrantedAfterCancelOpensNothing() {
        open();
        edit();
        screen.findViewById(R.id.upload_favicon).performClick();
        // Item 1 is the cancel choice, so a permission grant arriving afterwards must not open a
        // picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        screen.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // no picker was opened
        IntentForResult started;
        // Drains every activity started for a result and requires that none of them is a chooser.
        while ((started = shadowOf(screen).getNextStartedActivityForResult()) != null) {
            assertFalse(Intent.ACTION_CHOOSER.equals(started.intent.getAction()));
        }
    }
}
