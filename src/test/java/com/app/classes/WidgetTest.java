/*
 * Tests widget drawing and the tap-to-play cycle with Robolectric's shadow AppWidgetManager and
 * MediaPlayer. placeWidget creates a widget and writes its ringtone row. drawn reports which
 * drawable resource a widget image was built from. tap fires the widget's pending broadcast and
 * idles the looper, so WidgetSoundPlayReceiver has run before the assertions. The tests follow the
 * order placeWidget, then UpdateWidgets, then tap, because the pending intent exists only once the
 * widgets have been drawn.
 */
package com.app.classes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Context context = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    private int placeWidget(int pozicija) {
        // The widget must exist in AppWidgetManager before its row is written, since the row is
        // keyed by the id this returns.
        int widgetId = widgets.createWidget(ExampleAppWidgetProvider.class, R.layout.widget_layoute);
        DatabaseHandler dbh = new DatabaseHandler(context);
        dbh.addContact(new Contacts(widgetId, pozicija));
        dbh.close();
        return widgetId;
    }

    private int drawn(int widgetId, int viewId) {
        ImageView view = widgets.getViewFor(widgetId).findViewById(viewId);
        // 0 stands for no drawable, which is what a widget without a row shows.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The request code is the widget id, so each widget has its own pending intent. FLAG_NO_CREATE
     * returns null when none has been set yet, and send would then throw.
     */
    private void tap(int widgetId) throws Exception {
        // The pending intent that UpdateWidgets set on the widget (extras do not count when matching).
        PendingIntent.getBroadcast(context, widgetId, new Intent(context, WidgetSoundPlayReceiver.class), PendingIntent.FLAG_NO_CREATE).send();
        // The broadcast, and any redraw it triggers, runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateDrawsOnlyWidgetsWithARow() {
        int withRow = placeWidget(2);
        // This widget exists in AppWidgetManager but has no database row.
        int withoutRow = widgets.createWidget(ExampleAppWidgetProvider.class, R.layout.widget_layoute);

        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(context, ExampleAppWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{withRow, withoutRow}));
        shadowOf(Looper.getMainLooper()).idle();

        // Position 2 is drawn as slika_3 with the play icon, because nothing is playing.
        assertEquals(R.drawable.slika_3, drawn(withRow, R.id.ringtone_image));
        assertEquals(R.drawable.sr_item_play, drawn(withRow, R.id.play_stop_image));
        assertEquals(0, drawn(withoutRow, R.id.ringtone_image));
    }

    @Test
    public void tapPlaysAndStopsAndTheEndShowsPlayAgain() throws Exception {
        // Gives the shadow player a 1000 ms sound at raw/sound1, the URI the receiver builds for
        // position 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/raw/sound1")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        int widgetId = placeWidget(0);
        Utils.UpdateWidgets(context);

        tap(widgetId);
        assertTrue(WidgetSoundPlayReceiver.widgetMediaPlayer.isPlaying());
        // The receiver wrote the tapped position as text, so position 0 reads back as "0".
        assertEquals("0", Utils.read(context, "prethodniZvuk"));
        assertEquals(R.drawable.sr_item_stop, drawn(widgetId, R.id.play_stop_image));

        tap(widgetId);
        // A second tap on the sound that is playing releases the player and leaves the static
        // field null.
        assertNull(WidgetSoundPlayReceiver.widgetMediaPlayer);
        assertEquals(R.drawable.sr_item_play, drawn(widgetId, R.id.play_stop_image));

        tap(widgetId);
        // Idling past the 1000 ms duration completes playback; the completion listener then
        // redraws the play icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(WidgetSoundPlayReceiver.widgetMediaPlayer.isPlaying());
        assertEquals(R.drawable.sr_item_play, drawn(widgetId, R.id.play_stop_image));
    }

    @Test
    public void emptyPrethodniZvukFileLeavesPlay() throws Exception {
        int widgetId = placeWidget(0);
        // Creates an existing but empty file; parsing its empty text fails, and the widget must
        // still show play.
        new FileOutputStream(context.getFileStreamPath("prethodniZvuk")).close();

        Utils.UpdateWidgets(context);

        assertEquals("", Utils.read(context, "prethodniZvuk"));
        assertEquals(R.drawable.sr_item_play, drawn(widgetId, R.id.play_stop_image));
    }
}
