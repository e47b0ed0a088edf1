/*
 * Exercises Utils' static helpers under Robolectric with the application context, observing
 * effects through shadows or Mockito mocks instead of a device. The alarm tests call a scheduler
 * twice to show that a second call replaces the first alarm instead of adding one. The Firebase
 * test swaps FirebaseAnalytics.getInstance for a mock only inside a try-with-resources block; the
 * verifications after the block still see the calls made inside it.
 */
package com.app.classes;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Context context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric starts each test with a fresh application, so this shadow begins with no alarms.
     */
    private ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void weekendReminderIsAFridayOrSaturdayEveningOncePerWeek() {
        Utils.ScheuduleWeekendNotif(context);
        // The second call must replace the first alarm, so exactly one is expected.
        Utils.ScheuduleWeekendNotif(context);

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(NotifReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.triggerAtTime);
        assertTrue(when.after(Calendar.getInstance()));
        int day = when.get(Calendar.DAY_OF_WEEK);
        assertTrue(day == Calendar.FRIDAY || day == Calendar.SATURDAY);
        // Only a lower bound on the hour is checked; the exact evening hour and minutes are left
        // to Utils.
        assertTrue(when.get(Calendar.HOUR_OF_DAY) >= 19);
    }

    @Test
    public void twoWeekReminderIsReplacedAndUnscheduled() {
        Utils.ScheuduleTwoWeekNotif(context);
        Utils.ScheuduleTwoWeekNotif(context);
        assertEquals(1, alarms.getScheduledAlarms().size());

        Utils.UnscheduleTwoWeekNotifications(context);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void ringtonesAreCountedAndNamedFromResources() {
        assertEquals(3, Utils.ReturnNumberOfRingtones(context));
        assertEquals("Morning Bell", Utils.returnRingtoneName(context, 0));
        assertEquals("Quick Beep", Utils.returnRingtoneName(context, 2));
        // Indexes run from 0 to count minus 1; with three ringtones, index 3 is expected to throw
        // instead of returning a default.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Utils.returnRingtoneName(context, 3));
    }

    @Test
    public void readGivesTheTextOrEmptyWhenAbsent() throws Exception {
        // A file that was never written reads as the empty string, not null or an exception.
        assertEquals("", Utils.read(context, "nema"));
        context.openFileOutput("ima", Context.MODE_PRIVATE).write("12".getBytes());
        assertEquals("12", Utils.read(context, "ima"));
    }

    @Test
    public void defaultSmsPackageSkipsTheStockOne() {
        // With no default SMS app set the result is null. The stock com.android.mms package also
        // gives null, while any other package is returned as it is.
        assertNull(Utils.GetDefaultSmsPackage(context));
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.mms");
        assertNull(Utils.GetDefaultSmsPackage(context));
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        assertEquals("com.example.sms", Utils.GetDefaultSmsPackage(context));
    }

    @Test
    public void appNameIsFilledInTextViewsOnly() {
        TextView text = new TextView(context);
        text.setText("Rate {{APP_NAME}}!");
        Utils.fixAppNameOccurencies(text);
        assertEquals("Rate " + context.getString(R.string.app_name) + "!", text.getText().toString());

        // A mocked view that is not a TextView and a null must both be ignored;
        // verifyNoInteractions shows the mock was not even queried.
        View other = mock(View.class);
        Utils.fixAppNameOccurencies(other);
        Utils.fixAppNameOccurencies(null);
        verifyNoInteractions(other);
    }

    @Test
    public void adEventsReachFirebaseWithFormedNames() {
        FirebaseAnalytics analytics = mock(FirebaseAnalytics.class);
        try (MockedStatic<FirebaseAnalytics> firebase = mockStatic(FirebaseAnalytics.class)) {
            firebase.when(() -> FirebaseAnalytics.getInstance(any())).thenReturn(analytics);

            // Event names join a fixed prefix with a tag for each type: a standard interstitial
            // gives an empty tag, hence Interst__Click, and native fullscreen gives ntv. Each
            // event is also logged under an Interstitial_all name.
            Utils.LogInterstitialClicked(context, "r", Utils.INTERSTIAL_TYPE.STANDARD_INTERSTITIAL);
            Utils.LogInterstitialImpression(context, "r", Utils.INTERSTIAL_TYPE.NATIVE_FULLSCREEN_INTERSTITIAL);
            Utils.LogIntersttialAndNativeEventsOnFirebase(context, "a b:c");
        }
        verify(analytics).logEvent(eq("Interst__Click"), any());
        verify(analytics).logEvent(eq("Interstitial_all_Click"), any());
        verify(analytics).logEvent(eq("Interst_ntv_Impres"), any());
        verify(analytics).logEvent(eq("Interstitial_all_Impression"), any());
        // Spaces and colons in a free-form name become underscores, and the cleaned name is also
        // sent as the event_name parameter.
        verify(analytics).logEvent(eq("a_b_c"), argThat(b -> "a_b_c".equals(b.getString("event_name"))));
    }
}
