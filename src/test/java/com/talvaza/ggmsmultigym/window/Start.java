/*
 * Drives the app through sign-in on a simulated 411x891dp hdpi screen and records each screen it
 * reaches. run resolves the launcher activity, fills both fields from system properties and
 * clicks. It then either prints the refusal toast, or starts the activity the login screen asked
 * for and waits for its dashboard list to fill. show renders the decor view to a PNG, which needs
 * the native graphics mode to draw real pixels, and texts walks the same view tree depth first.
 */
package com.talvaza.ggmsmultigym.window;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.testing.App;
import com.talvaza.lifetime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README "Start"), not a test: runs the app in Robolectric on the backend stand-in. It launches the
 * manifest's launcher activity, signs in with -Dgym.user and -Dgym.password, and for each screen it reaches (the
 * sign-in form, then the home screen once its dashboard tiles are loaded) writes target/start/NAME.png and prints the
 * texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-hdpi")
public class Start {

    @Test
    public void run() throws Exception {
        App.backend();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // is laid out with a nonzero size before show builds a bitmap from it; createBitmap
        // rejects a zero width or height.
        Activity login = Robolectric.buildActivity(activity(launch), launch).setup().get();
        show(login);

        ((EditText) login.findViewById(R.id.et_username)).setText(System.getProperty("gym.user", ""));
        ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("gym.password", ""));
        login.findViewById(R.id.btn_login).performClick();
        // Either outcome ends the wait: a finishing login means it moved on, and a toast means it
        // refused.
        App.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            System.out.println("Sign-in refused: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Activity home = App.start(activity(next), next);
        RecyclerView tiles = home.findViewById(R.id.rv_dash);
        // When the layout has no rv_dash, the condition holds at once, so the run doesn't wait on
        // a list that isn't there.
        App.waitFor(() -> tiles == null || tiles.getChildCount() > 0);
        show(home);
    }

    private static Class<? extends Activity> activity(Intent intent) throws ClassNotFoundException {
        // Only an intent that names an explicit component works here, and asSubclass throws if
        // that class is not an Activity.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** Writes the window as target/start/NAME.png and prints its texts. */
    private static void show(Activity activity) throws Exception {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The file is named after the activity's simple class name, so a second screen of the same
        // class overwrites the first; the path is relative to the working directory.
        File png = new File("target/start", activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getTitle() + " (" + png + ")");
        texts(window);
    }

    private static void texts(View view) {
        if (!view.isShown()) return;
        // The isShown check above prunes whole hidden subtrees; this check also drops text views
        // laid out entirely outside the window.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView text = (TextView) view;
            // An empty field prints its hint instead, so blank inputs still show what they ask
            // for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("   " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
