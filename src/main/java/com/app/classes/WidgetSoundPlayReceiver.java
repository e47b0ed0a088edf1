/*
 * Toggles playback for a widget tap, using one static MediaPlayer shared by all widgets and the
 * last started position, kept in the private file prethodniZvuk. A tap on the sound that is
 * playing stops it. Any other tap stops whatever is playing, starts the tapped sound and records
 * its position. Every tap ends with Utils.UpdateWidgets, and a sound that ends by itself triggers
 * the same redraw.
 */
package com.app.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.FileOutputStream;

/**
 * A tap on a widget: plays raw sound(BR_ZVUKA + 1), or stops it when that one is playing.
 */
public class WidgetSoundPlayReceiver extends BroadcastReceiver {
    public static MediaPlayer widgetMediaPlayer;

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        // With no BR_ZVUKA extra this defaults to 0, the first ringtone.
        int pozicija = intent.getIntExtra("BR_ZVUKA", 0);

        int prethodniZvuk = -1;
        try {
            // A missing or empty file reads as empty text, so parsing throws and leaves -1, which
            // matches no position.
            prethodniZvuk = Integer.valueOf(Utils.read(context, "prethodniZvuk"));
        }
        catch (Exception e){}

        boolean sviraOvaj = prethodniZvuk == pozicija && widgetMediaPlayer != null && widgetMediaPlayer.isPlaying();

        //zaustavi sta god da svira
        if(widgetMediaPlayer != null){
            widgetMediaPlayer.release();
            widgetMediaPlayer = null;
        }

        if(!sviraOvaj){
            // Raw sounds are numbered from 1 and positions from 0, so position 0 plays raw/sound1.
            Uri zvuk = Uri.parse("android.resource://" + context.getPackageName() + "/raw/sound" + (pozicija + 1));
            widgetMediaPlayer = MediaPlayer.create(context, zvuk);
            if(widgetMediaPlayer != null){
                widgetMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //zvuk je gotov, widgeti opet crtaju play
                        Utils.UpdateWidgets(appContext);
                    }
                });
                widgetMediaPlayer.start();
            }

            try {
                FileOutputStream fos = context.openFileOutput("prethodniZvuk", Context.MODE_PRIVATE);
                fos.write(Integer.toString(pozicija).getBytes());
                fos.close();
            }
            catch (Exception e){}
        }

        Utils.UpdateWidgets(context);
    }
}
