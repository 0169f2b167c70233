/*
 * Checks sign-in under Robolectric: good staff credentials yield an intent for MainActivity that
 * carries act=splesh, while a wrong password starts nothing and leaves the refusal in a toast.
 */
package com.talvaza.ggmsmultigym.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        App.backend();
    }

    @Test
    public void staffSignInOpensTheDashboardFresh() {
        Intent next = App.signIn("admin", "admin123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splesh", next.getStringExtra("act"));
    }

    @Test
    public void wrongPasswordStaysWithTheBackendsMessage() {
        assertNull(App.signIn("admin", "nope"));
        // The expected text is the message AccountApi.login returns when neither a staff user nor
        // a member matches the username and password.
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
    }
}
