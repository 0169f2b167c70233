/*
 * Test harness shared by the Robolectric tests. backend() must run first in each test: it starts
 * the local HTTP backend on the port the app's login_url names, restores its rows and clears
 * static library state left by earlier tests. signIn and start then drive real activities. waitFor
 * and settle advance the paused main looper in 10 ms steps while the backend answers real requests
 * on other threads. Tests arrange data and check what the app sent through store().
 */
package com.talvaza.ggmsmultigym.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.talvaza.ggmsmultigym.window.Login;
import com.talvaza.lifetime.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import androidx.core.content.FileProvider;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gymstub.GymBackend;
import gymstub.Store;

/**
 * Test support: the backend stand-in the app talks to, waiting for the app's real requests, and a real sign-in.
 * Call {@link #backend()} first in each test (it puts the stand-in's rows back as its data files give them).
 */
public final class App {

    private App() {
    }

    /** Starts the stand-in once, on the port of the app's sign-in address, and reloads its rows. */
    public static void backend() {
        try {
            // The port comes from the app's own login_url string resource, so the app's requests
            // reach this backend without any change to its addresses.
            GymBackend.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.login_url)).getPort());
        } catch (IOException e) {
            // Wrapped as unchecked so that @Before methods calling this need not declare
            // IOException.
            throw new UncheckedIOException(e);
        }
        GymBackend.reset();
        // FileProvider keeps each authority's folders in a static cache; every test has new folders.
        try {
            // Clearing this map makes FileProvider build its folder mapping again on the next
            // lookup, so Uris point into this test's folders.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            // Material's SnackbarManager is static too. A snackbar an earlier test left showing never times out (its
            // timeout went with that test's looper), so the next one would queue behind it, held only weakly, and a
            // garbage collection could drop it unshown. A new manager starts with none showing.
            Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            snackbars.setAccessible(true);
            // With the singleton set to null, the next snackbar lookup creates a new manager with
            // nothing queued.
            snackbars.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A field that cannot be found or set fails setup at once, rather than letting state
            // from earlier tests through.
            throw new AssertionError(e);
        }
    }

    /** The stand-in's rows. */
    public static Store store() {
        return GymBackend.store;
    }

    /** Runs the main looper until the stand-in has answered nothing for half a second: no late answer reaches the next test. */
    public static void settle() {
        // lastAnswered is compared with System.currentTimeMillis, so the half second is wall time,
        // not the looper's clock.
        waitFor(() -> System.currentTimeMillis() - GymBackend.lastAnswered > 500);
    }

    /** Runs the main looper (and its clock, 10 ms a step) until the condition holds; fails after about a minute. */
    public static void waitFor(BooleanSupplier condition) {
        // 6000 steps of 10 ms looper time plus a 10 ms real sleep give the roughly one-minute
        // bound. The condition is checked after idling, so even a condition already true costs one
        // step.
        for (int i = 0; i < 6000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                // idleFor only moves the paused looper's clock; the real sleep gives the backend
                // and the app's network threads time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /**
     * Signs in through Login as a user does and returns the Intent it started (MainActivity for staff, UserHome for
     * members), or null when Login refused (its message is then the latest toast). The session is left in place.
     */
    public static Intent signIn(String username, String password) {
        // Resetting toasts first means a refusal message the caller reads afterwards belongs to
        // this sign-in.
        ShadowToast.reset();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        View button = login.findViewById(R.id.btn_login);
        button.performClick();
        // Login disables its button while it waits, and enables it again when it refuses; a toast alone may be
        // an earlier test's late answer.
        waitFor(() -> login.isFinishing() || button.isEnabled());
        // This is null when Login refused and started nothing.
        return shadowOf(login).getNextStartedActivity();
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() takes the activity through create, start, post-create and resume and makes it
        // visible, so its views are laid out when this returns.
        return controller.setup().get();
    }

    /** Starts the activity with no extras. */
    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }
}
