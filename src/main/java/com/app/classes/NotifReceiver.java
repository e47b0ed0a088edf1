/*
 * Handles the alarm broadcast that Utils schedules. Each delivery first cancels the pending
 * two-week alarm and sets a fresh one about 14 days ahead, so the reminder keeps repeating. It
 * then posts a notification with one of three random texts; tapping it opens GlavnaActivity, which
 * receives the chosen text number. On Android O and later, the channel named after the application
 * ID is created before posting.
 */
package com.app.classes;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.Random;

public class NotifReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //Code to execute when the broadcast is received

        //unschedule all notifications for 2 weeks period
        Utils.UnscheduleTwoWeekNotifications(context);

        //schedule next notifications for 2 weeks period
        Utils.ScheuduleTwoWeekNotif(context);

        // The switch covers every value rnd can take, so this initial text is always replaced
        // before use.
        String notifikacijaTekst = "unused";
        int id = 0;

        // nextInt(3) gives 0 to 2, so rnd is 1, 2 or 3 with equal chance.
        int rnd = new Random().nextInt(3) + 1;

        switch (rnd){
            case 1:
                // The id is used both as the notification id and as the extra sent to the
                // activity, so a later notification with the same text replaces the earlier one.
                id = 1;
                notifikacijaTekst = context.getResources().getString(R.string.notif_text1);
                break;
            case 2:
                id = 2;
                notifikacijaTekst = context.getResources().getString(R.string.notif_text2);
                break;
            case 3:
                id = 3;
                notifikacijaTekst = context.getResources().getString(R.string.notif_text3);
                break;
        }




        Intent activityIntent = new Intent(context, GlavnaActivity.class);
        activityIntent.putExtra("notifikacija_id", id);

        // Request code 0 is shared by every posted notification, and FLAG_UPDATE_CURRENT rewrites
        // the extras of the existing PendingIntent. Any older notification therefore opens the
        // activity with the newest id, and FLAG_ONE_SHOT lets it fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);



        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, BuildConfig.APPLICATION_ID)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setColor(ContextCompat.getColor(context, R.color.app_background))
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(notifikacijaTekst)
                    .setContentIntent(contentIntent)
                    .setChannelId(BuildConfig.APPLICATION_ID);

        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));


        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notifChannel;
            try{
                // The channel id matches the one given to the builder; any exception here is
                // swallowed so that notify below still runs.
                notifChannel = new NotificationChannel(BuildConfig.APPLICATION_ID, BuildConfig.APPLICATION_ID, NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(notifChannel);
            }catch (Exception e){}
        }






        // With id 1 to 3, at most three of these notifications can be shown at once.
        mNotificationManager.notify(id, mBuilder.build());
    }
}
