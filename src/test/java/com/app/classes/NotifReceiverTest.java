/*
 * Fires the two-week reminder alarm by hand and checks what happens on the receiving side. One
 * notification is posted on a channel named after the application id, with text from one of three
 * strings and a tap intent that opens GlavnaActivity. The next alarm is scheduled in place of the
 * fired one.
 */
package com.app.classes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifReceiverTest {
    @Test
    public void firedAlarmPostsAReminderAndArmsTheNextOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        Utils.ScheuduleTwoWeekNotif(context);
        // Taken before the alarm fires, so the later difference measures how far ahead the new
        // alarm lies.
        long before = System.currentTimeMillis();

        alarms.peekNextScheduledAlarm().operation.send();
        // send only queues the broadcast; idling the main looper delivers it before the assertions
        // run.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(BuildConfig.APPLICATION_ID, n.getChannelId());
        List<String> texts = Arrays.asList(context.getString(R.string.notif_text1), context.getString(R.string.notif_text2), context.getString(R.string.notif_text3));
        // The notification id is expected to be the 1-based index of its text among the three
        // strings; for example, notif_text2 gives id 2. An unknown text makes indexOf return -1
        // and id 0, which fails the next check.
        int id = texts.indexOf(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()) + 1;
        assertTrue(id >= 1);
        assertNotNull(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id));

        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GlavnaActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra("notifikacija_id", 0));

        // The fired alarm was replaced, not joined, by one about two weeks ahead.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The window of 11 to 21 days accepts a trigger about 14 days ahead without fixing its
        // exact time of day.
        long ahead = alarms.peekNextScheduledAlarm().triggerAtTime - before;
        assertTrue(ahead > 11L * 24 * 3600 * 1000 && ahead < 21L * 24 * 3600 * 1000);
    }
}
