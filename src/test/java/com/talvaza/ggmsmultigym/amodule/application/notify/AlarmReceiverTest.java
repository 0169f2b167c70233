/*
 * Checks that the alarm the dashboard schedules, when fired, posts one notification counting
 * today's birthdays and anniversaries. The expected counts come from the member store through
 * AccountApi.today, so the test holds on any run date.
 */
package com.talvaza.ggmsmultigym.amodule.application.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import com.talvaza.ggmsmultigym.amodule.application.dashborad.activity.MainActivity;
import com.talvaza.ggmsmultigym.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gymstub.AccountApi;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void theDashboardsAlarmPostsTodaysBirthdaysAndAnniversaries() throws Exception {
        App.backend();
        App.signIn("admin", "admin123");
        MainActivity main = App.start(MainActivity.class);
        // Sends the scheduled alarm's PendingIntent directly instead of advancing the clock.
        shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // The notification is posted asynchronously after the alarm fires, so this waits for
        // exactly one.
        App.waitFor(() -> shadowOf(notifications).size() == 1);

        // Counts members whose dob, and then whose marriage_anniversary, falls on today.
        long birthdays = App.store().rows("members").stream().filter(m -> AccountApi.today(m.get("dob"))).count();
        long anniversaries = App.store().rows("members").stream()
                .filter(m -> AccountApi.today(m.get("marriage_anniversary"))).count();
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(birthdays + " birthdays, " + anniversaries + " anniversaries today",
                posted.extras.getString(Notification.EXTRA_TEXT));
    }
}
