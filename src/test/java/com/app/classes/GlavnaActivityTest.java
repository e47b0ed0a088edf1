/*
 * Drives GlavnaActivity in both of its modes under Robolectric. The launcher test checks that the
 * list is filled from resources, that creation leaves two alarms, and that a tap without a widget
 * id does not finish the activity. The configure test places a widget and opens the activity with
 * its id. It then taps and checks the stored row, the drawn picture and the returned result.
 */
package com.app.classes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class GlavnaActivityTest {
    private Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherListsRingtonesArmsRemindersAndIgnoresTaps() {
        GlavnaActivity activity = Robolectric.setupActivity(GlavnaActivity.class);
        ListView list = activity.findViewById(R.id.lista_zvukova);
        assertEquals(3, list.getCount());
        assertEquals("Soft Chime", list.getItemAtPosition(1));
        // The weekend and the two-week alarm.
        assertEquals(2, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

        // Arguments are view, position and id; with no widget id the listener returns early, so
        // the activity stays open.
        list.performItemClick(null, 0, 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void configureStepStoresTheChoiceAndDrawsTheWidget() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int widgetId = widgets.createWidget(ExampleAppWidgetProvider.class, R.layout.widget_layoute);
        Intent configure = new Intent(context, GlavnaActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        GlavnaActivity activity = Robolectric.buildActivity(GlavnaActivity.class, configure).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // onCreate sets RESULT_CANCELED before any tap, so leaving without a choice would not keep
        // the widget.
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());

        ((ListView) activity.findViewById(R.id.lista_zvukova)).performItemClick(null, 1, 1);

        DatabaseHandler dbh = new DatabaseHandler(context);
        assertEquals(Integer.valueOf(1), dbh.getContact(widgetId).getPozicija());
        dbh.close();
        ImageView picture = widgets.getViewFor(widgetId).findViewById(R.id.ringtone_image);
        // The test expects position 1 to be drawn with slika_2, so pictures are numbered from 1,
        // like the raw sounds.
        assertEquals(R.drawable.slika_2, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(widgetId, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // finish only marks the activity as finishing, which is what isFinishing reports here.
        assertTrue(activity.isFinishing());
    }
}
