/*
 * Shared static helpers for the app. It counts bundled sounds by probing the raw resources sound1,
 * sound2 and so on, redraws home-screen widgets from the contacts database, reads small internal
 * files, schedules the local-notification alarms that NotifReceiver handles, and logs ad events to
 * Firebase Analytics. It also holds broadcast action strings, preference keys and flash timing
 * defaults. The sound count is cached in a static field after the first lookup, and UpdateWidgets
 * relies on it, on the "prethodniZvuk" file and on the widget MediaPlayer to choose a play or stop
 * icon.
 */
package com.app.classes;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class Utils {
    /**
     * Same value as the channel id that NotifReceiver creates and posts to.
     */
    public static final String NOTIF_CHANNEL_NAME = BuildConfig.APPLICATION_ID;
    private static String UTILS_CLASS_LOG_TAG = "UTILS_CLASS_LOG_TAG";
    /**
     * A negative value means not yet counted; once set, the count is reused for the life of the
     * process.
     */
    public static int ringtonesNumber = -1;
    /**
     * Probes sound1, sound2 and so on until getIdentifier returns 0. For example, if sound1 to
     * sound12 exist, the loop stops with brojac at 13 and stores 12. If sound1 is absent, the
     * result is 0. Numbering stops at the first gap, so files after a missing number are never
     * counted.
     */
    public static int ReturnNumberOfRingtones(Context context){
        if(ringtonesNumber < 0){
            boolean zavrsenoIteriranje = false;
            int brojac = 0;

            while(!zavrsenoIteriranje){
                brojac++;
                String nazivZvuka = "sound" + brojac;
                int idZvuka = context.getResources().getIdentifier(nazivZvuka, "raw", context.getPackageName());

                if(idZvuka == 0){
                    zavrsenoIteriranje = true;
                }
            }
            //poslednji brojac nema zvuk
            ringtonesNumber = brojac - 1;
        }
        return ringtonesNumber;
    }


    /**
     * pozicija is a zero-based index into the sound_names array; an index past its end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String returnRingtoneName(Context context, int pozicija){
        String naziviSva[] = context.getResources().getStringArray(R.array.sound_names);
        return naziviSva[pozicija];
    }

    /**
     * Each action string ends with the package name, which keeps it distinct from other apps'
     * broadcasts.
     */
    public static String FILTER_LED_SERVIS_PALI = "FILTER_LED_SERVIS_PALIcom.ringtonesforoppo.freesounds";
    public static String FILTER_LED_SERVIS_GASI = "FILTER_LED_SERVIS_GASIcom.ringtonesforoppo.freesounds";
    public static String FILTER_LED_SERVIS_PALI_SMS = "FILTER_LED_SERVIS_PALI_SMScom.ringtonesforoppo.freesounds";
    public static String FILTER_LED_SERVIS_TEST_MODE_POZIV = "FILTER_LED_SERVIS_TEST_MODE_POZIVcom.ringtonesforoppo.freesounds";
    public static String FILTER_LED_SERVIS_TEST_MODE_SMS = "FILTER_LED_SERVIS_TEST_MODE_SMScom.ringtonesforoppo.freesounds";
    public static String FILTER_UGASI_DIJALOG_TEST_MODE = "FILTER_UGASI_DIJALOG_TEST_MODEcom.ringtonesforoppo.freesounds";
    public static String FILTER_UPALI_DIJALOG_TEST_MODE = "FILTER_UPALI_DIJALOG_TEST_MODEcom.ringtonesforoppo.freesounds";

    //KLJUCEVI ZA PODESAVANJA KOD BLIKANJA IPALJENJA EKRANA
    public static String KLJUC_UKLJUCENO_BLICANJE_ZA_CALL_NORMAL_MODE = "KLJUC_UKLJUCENO_BLICANJE_ZA_CALL_NORMAL_MODE";
    public static String KLJUC_UKLJUCENO_BLICANJE_ZA_CALL_VIBRATE_MODE = "KLJUC_UKLJUCENO_BLICANJE_ZA_CALL_VIBRATE_MODE";
    public static String KLJUC_UKLJUCENO_BLICANJE_ZA_CALL_SILENT_MODE = "KLJUC_UKLJUCENO_BLICANJE_ZA_CALL_SILENT_MODE";
    public static String KLJUC_ISKLJUCENO_BLICANJE_ZA_CALL_BATERY_LEVEL_MODE = "KLJUC_UKLJUCENO_BLICANJE_ZA_CALL_BATERY_LEVEL_MODE";


    public static String KLJUC_UKLJUCENO_BLICANJE_ZA_SMS_NORMAL_MODE = "KLJUC_UKLJUCENO_BLICANJE_ZA_SMS_NORMAL_MODE";
    public static String KLJUC_UKLJUCENO_BLICANJE_ZA_SMS_VIBRATE_MODE = "KLJUC_UKLJUCENO_BLICANJE_ZA_SMS_VIBRATE_MODE";
    public static String KLJUC_UKLJUCENO_BLICANJE_ZA_SMS_SILENT_MODE = "KLJUC_UKLJUCENO_BLICANJE_ZA_SMS_SILENT_MODE";
    public static String KLJUC_ISKLJUCENO_BLICANJE_ZA_SMS_BATERY_LEVEL_MODE = "KLJUC_UKLJUCENO_BLICANJE_ZA_SMS_BATERY_LEVEL_MODE";

    public static String KLJUC_VREME_UPALJEN_BLIC_POZIV = "KLJUC_VREME_UPALJEN_BLIC_POZIV";
    public static String KLJUC_VREME_UGASEN_BLIC_POZIV = "KLJUC_VREME_UGASEN_BLIC_POZIV";
    public static String KLJUC_VREME_UPALJEN_BLIC_SMS = "KLJUC_VREME_UPALJEN_BLIC_SMS";
    public static String KLJUC_VREME_UGASEN_BLIC_SMS = "KLJUC_VREME_UGASEN_BLIC_SMS";

    public static String KLJUC_UKLJUCENo_BLICANJE_ZA_CALL= "KLJUC_UKLJUCENE_BLICANJE_ZA_CALL";

    public static String KLJUC_UKLJUCENO_BLICANJE_ZA_SMS = "KLJUC_UKLJUCENO_BLICANJE_ZA_SMS";

    public static String KLJUC_BROJ_BLICEVA_SMS = "KLJUC_BROJ_BLICEVA_SMS";



    //VREMENSKI PERIODI ZA KOJE ZELIM "BLIKTANJE" DIJALOGA
    public static long duzinaTrajanjaAnimacije = 300;
    public static long defaultVremeUpaljenBlicPoziv = 300; //ms default vreme upaljen
    public static long defaultVremeUgasenBlicPoziv = 300; //ms default vreme ugasen
    public static long defaultVremeUpaljenBlicSMS = 300; //ms default vreme upaljen
    public static long defaultVremeUgasenBlicSMS = 300; //ms default vreme ugasen

    public static int defaultBrojBlicevaSMS = 3; //default broj blinkova za sms

    public static int brojBlicevaTestModePoziv = 3;




    //BATERY LEVEL BROJ ZA KOJI OPALJUJEM EKRAN
    public static float donjiNivoBaterije = 15f;

    /**
     * Redraws only widgets registered for ExampleAppWidgetProvider that have a row in
     * DatabaseHandler under their widget id; widgets without a row are left unchanged. Each
     * redrawn widget gets its sound image, a tap broadcast to WidgetSoundPlayReceiver carrying
     * BR_ZVUKA, and a play or stop icon.
     */
    public static void UpdateWidgets(Context context){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, ExampleAppWidgetProvider.class);

        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        int brojWidgeta = allWidgetIds.length;

        int prethodniZvuk = -1;

        try {
            // If the file is missing, read returns an empty string and parsing throws, so
            // prethodniZvuk stays -1 and no widget shows the stop icon.
            prethodniZvuk = Integer.valueOf(read(context, "prethodniZvuk"));
        }
        catch (Exception e){}


        //izvuci identifikatore slika notifikacija
        int brojrt = ReturnNumberOfRingtones(context);
        // Position p maps to drawable slika_(p+1); for example, position 0 uses slika_1. A missing
        // drawable yields id 0.
        int[] ids = new int[brojrt];

        for(int i = 0; i < brojrt; i++){
            String nazivSlike = "slika_" + (i + 1);
            ids[i] = context.getResources().getIdentifier(nazivSlike,"drawable", context.getPackageName());
        }

        DatabaseHandler dbh = new DatabaseHandler(context);


        for(int i = 0; i < brojWidgeta; i++){
            int trenutniID = allWidgetIds[i];


            Contacts contact = dbh.getContact(trenutniID);
            if(contact != null){//pogledaj ima l widget u bazi

                RemoteViews widgetLayout = new RemoteViews(context.getPackageName(), R.layout.widget_layoute);

                int pozicija = contact.getPozicija();

                Intent clickIntent = new Intent(context, WidgetSoundPlayReceiver.class);
                clickIntent.putExtra("BR_ZVUKA", pozicija);
                // Using the widget id as the request code gives each widget its own PendingIntent;
                // FLAG_CANCEL_CURRENT replaces the previous one, so its extra always carries the
                // current position.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, trenutniID, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);


                widgetLayout.setOnClickPendingIntent(R.id.widget_parrent, pendingIntent);

                //postavi sliku
                widgetLayout.setImageViewResource(R.id.ringtone_image, ids[pozicija]);

                //widget dugme play/stop
                if(prethodniZvuk == pozicija && WidgetSoundPlayReceiver.widgetMediaPlayer!= null && WidgetSoundPlayReceiver.widgetMediaPlayer.isPlaying()){
                    //pustaju se muzici za ovaj tako da se crta stop sr gumence
                    widgetLayout.setImageViewResource(R.id.play_stop_image, R.drawable.sr_item_stop);
                }
                else{//nece se pustati muzika, crtam sta
                    widgetLayout.setImageViewResource(R.id.play_stop_image, R.drawable.sr_item_play);
                }



                appWidgetManager.updateAppWidget(trenutniID, widgetLayout);
            }
        }
        dbh.close();


    }

    /**
     * Sizes the buffer from available(), reads until end of stream and decodes with the platform
     * default charset. A missing file or any read error yields an empty string instead of an
     * exception.
     */
    public static String read(Context context, String fileName) {
        String content = "";
        try (FileInputStream fis = context.openFileInput(fileName)) {
            byte[] input = new byte[fis.available()];
            while (input.length > 0 && fis.read(input) != -1) {}
            content += new String(input);
        }
        catch (Exception e) {
        }
        return content;
    }

    /**
     * Returns the default SMS app package only on KitKat and later, and only when it differs from
     * "com.android.mms"; every other case, including an exception, returns null.
     */
    public static String GetDefaultSmsPackage(Context context){
        try{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                String defaultPackage = Telephony.Sms.getDefaultSmsPackage(context);
                if(defaultPackage != null && !defaultPackage.equals("com.android.mms")){
                    return defaultPackage;
                }
                else{
                    return null;
                }

            }
            else{
                return null;//na pre kitcatu ne moram da brinem o ovome
            }
        }
        catch(Exception ex){
            return null;
        }

    }


    /**
     * Only NATIVE_FULLSCREEN_INTERSTITIAL changes the event names built below; the int values are
     * exposed through getValue.
     */
    public enum INTERSTIAL_TYPE {
        STANDARD_INTERSTITIAL(1),
        NATIVE_FULLSCREEN_INTERSTITIAL(2);

        private int value;

        private INTERSTIAL_TYPE(int val){
            value = val;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * These ids serve as PendingIntent request codes. Scheduling and cancelling must use the same
     * id for the cancel to find the alarm.
     */
    public static final int weekendNotifID = 123456;
    public static final int twoWeekNotifID = 234567;

    /**
     * ReturnDateForWeekendNotif returns null when that week is already marked in preferences, so
     * at most one weekend alarm is set per week.
     */
    public static void ScheuduleWeekendNotif(Context context){
        LogToConsole(" poziva ScheuduleWeekendNotif");
        Calendar date = ReturnDateForWeekendNotif(context);
        if(date != null){//sve ok zakazuj notifikaciju
            LogToConsole(" nije zakazano za ovaj viken, poziva ScheuduleWeekendNotif");
            SqueduleLocalNotifications(context, date, weekendNotifID);
        }
        else{//vec je zakazano, ne zakazuj ostalo
            LogToConsole(" vec je zakazano za ovu nedelju, ne zakazuj ponovo");
        }
    }

    /**
     * No duplicate check is made here; SqueduleLocalNotifications replaces any pending alarm with
     * the same id.
     */
    public static void ScheuduleTwoWeekNotif(Context context){
        LogToConsole("Poziva ScheuduleTwoWeekNotif");
        Calendar date = ReturnDateForTwoWeekNotif(context);
        SqueduleLocalNotifications(context, date, twoWeekNotifID);
    }


    /**
     * Sets a one-shot RTC_WAKEUP alarm that broadcasts to NotifReceiver with NOTIF_ID as an extra.
     * FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so each id
     * has one pending alarm. On API 19 and later AlarmManager.set is inexact, so delivery can come
     * later than cal.
     */
    private static void SqueduleLocalNotifications(Context context, Calendar cal, int notifikacijaID){

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM d, yyyy 'at' h:mm a");

        LogToConsole(" zakazuje SqueduleLocalNotifications za notif id= " + Integer.toString(notifikacijaID) + " za datum " + sdf.format(cal.getTime()));

        Intent notifIntent = new Intent(context, NotifReceiver.class);
        notifIntent.putExtra("NOTIF_ID", notifikacijaID);

        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, notifikacijaID, notifIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        android.app.AlarmManager alarmManager  = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(android.app.AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),alarmIntent);
    }


    public static void UnscheduleTwoWeekNotifications(Context context){
        LogToConsole("Poziva UnscheduleTwoWeekNotifications");

        // The intent carries no extras, but PendingIntent matching ignores extras, so this still
        // matches the alarm set with NOTIF_ID.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, twoWeekNotifID, new Intent(context, NotifReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        android.app.AlarmManager alarmManager  = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
    }

    /**
     * Picks Friday or Saturday at 19:mm of the current calendar week. If that moment has passed,
     * it tries Saturday 20:59 of the same week; if that has also passed, it uses the original day
     * and time seven days later. For example, called on Saturday at 22:00 with Friday 19:30
     * chosen, both checks fail and the result is next Friday at 19:30. The chosen week is then
     * recorded in preferences before the date is returned.
     */
    private static Calendar ReturnDateForWeekendNotif(Context context) {
        Calendar allDay = Calendar.getInstance();
        //uzmi random dan, 50% sanse petak i sub.

        int random = new Random().nextInt(999) + 1;
        int dan = 0;
        // random is 1 to 999, so 501 to 999 (499 values) picks Friday and 1 to 500 (500 values)
        // picks Saturday.
        if(random>500){
            dan = Calendar.FRIDAY;
        }
        else{
            dan = Calendar.SATURDAY;
        }

        // DAY_OF_WEEK moves within the current week as the locale's first day of week defines it,
        // so the result can fall before today.
        allDay.set(Calendar.DAY_OF_WEEK, dan);

        //sat uvece
        int sat = new Random().nextInt(1) + 19;

        //random minuti od 0 do 58
        int min = new Random().nextInt(59) + 0;

        allDay.set(Calendar.HOUR_OF_DAY,sat);
        allDay.set(Calendar.MINUTE,min);
        allDay.set(Calendar.SECOND,0);

        //ako je vreme proslo zakazi za subotu
        if(allDay.getTimeInMillis()- Calendar.getInstance().getTimeInMillis() <= 0){
            allDay.set(Calendar.HOUR_OF_DAY,20);
            allDay.set(Calendar.MINUTE,59);
            allDay.set(Calendar.SECOND,0);
            allDay.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        }


        //ako je vreme proslo zakazi za sledecu nedelju uvek
        if(allDay.getTimeInMillis()- Calendar.getInstance().getTimeInMillis() <= 0){
            allDay.set(Calendar.HOUR_OF_DAY,sat);
            allDay.set(Calendar.MINUTE,min);
            allDay.set(Calendar.SECOND,0);
            allDay.set(Calendar.DAY_OF_WEEK, dan);
            allDay.add(Calendar.DAY_OF_MONTH,7);
        }

        int weekOfYear = allDay.get(Calendar.WEEK_OF_YEAR);
        int year = allDay.get(Calendar.YEAR);

        // The key is the year digits followed by the week digits with no separator or padding.
        String squeduled = Integer.toString(year) + Integer.toString(weekOfYear);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        if(sharedPref.contains(squeduled)){//za ovu nedelju je vec zakazano, ne zakazuj više!
            return null;
        }
        else{//postavi flag da je zakazano za ovu nedelju i vrati kalendar
            // The flag is written as soon as the date is chosen, before the alarm is set.
            sharedPref.edit().putString(squeduled,"squeduled").apply();

            return allDay;
        }
    }


    /**
     * Uses the same Friday-or-Saturday and 19:mm choice as the weekend date, then adds 14 days
     * with no check against the current time. The gap therefore depends on today's weekday; for
     * example, on a Wednesday with Friday chosen, the alarm lands 16 days ahead.
     */
    private static Calendar ReturnDateForTwoWeekNotif(Context context){
        Calendar allDay = Calendar.getInstance();
        //uzmi random dan, 50% sanse petak i sub.

        int random = new Random().nextInt(999) + 1;
        int dan = 0;
        if(random>500){
            dan = Calendar.FRIDAY;
        }
        else{
            dan = Calendar.SATURDAY;
        }

        allDay.set(Calendar.DAY_OF_WEEK, dan);

        //sat uvece
        int sat = new Random().nextInt(1) + 19;

        //random minuti od 0 do 58
        int min = new Random().nextInt(59) + 0;

        allDay.set(Calendar.HOUR_OF_DAY,sat);
        allDay.set(Calendar.MINUTE,min);
        allDay.set(Calendar.SECOND,0);
        allDay.add(Calendar.DAY_OF_MONTH,14);

        return allDay;
    }


    /**
     * Replaces every {{APP_NAME}} in a TextView's text with the app name; null and non-TextView
     * views are ignored. AppClass.appContext must already be set, or the lookup throws.
     */
    public static void fixAppNameOccurencies(View someView){
        if(someView != null){
            if(someView instanceof TextView){
                TextView currentText = (TextView) someView;
                String txt = currentText.getText().toString();
                txt = txt.replace("{{APP_NAME}}", AppClass.appContext.getString(R.string.app_name));
                currentText.setText(txt);
            }
        }
    }

    private static void LogToConsole(String text){
        Log.i(UTILS_CLASS_LOG_TAG, text);
    }
    //#region Log interstitial and native events
    private static String FormEventNameForInterstitialClicked(String reason, INTERSTIAL_TYPE type){
        String nativeTekst = "";

        if(type == INTERSTIAL_TYPE.NATIVE_FULLSCREEN_INTERSTITIAL){nativeTekst = "ntv";}

        return "Interst_" + nativeTekst + "_Click";
    }


    /**
     * Logs two events per click: the type-specific name and a shared total.
     */
    public static void LogInterstitialClicked(Context context, String reason, INTERSTIAL_TYPE type){
        String eventName = FormEventNameForInterstitialClicked(reason,type);
        LogIntersttialAndNativeEventsOnFirebase(context, eventName);

        //log allin one event
        LogIntersttialAndNativeEventsOnFirebase(context, "Interstitial_all_Click");
    }

    private static String FormEventNameForInterstitialImpression(String reason, INTERSTIAL_TYPE type){
        String nativeTekst = "";

        if(type == INTERSTIAL_TYPE.NATIVE_FULLSCREEN_INTERSTITIAL){nativeTekst = "ntv";}

        // The result is "Interst__Impres" for the standard type and "Interst_ntv_Impres" for the
        // native one.
        return "Interst_" + nativeTekst + "_Impres";
    }



    /**
     * Logs two events per impression: the type-specific name and a shared total.
     */
    public static void LogInterstitialImpression(Context context, String reason, INTERSTIAL_TYPE type){
        String eventName = FormEventNameForInterstitialImpression(reason,type);
        LogIntersttialAndNativeEventsOnFirebase(context, eventName);

        //log allin one event
        LogIntersttialAndNativeEventsOnFirebase(context, "Interstitial_all_Impression");
    }
    public static void LogIntersttialAndNativeEventsOnFirebase(Context context, String eventName){
        LogEventUsingFirebase(context, eventName);
    }
    /**
     * Spaces and colons become underscores, and the same name is also sent as the event_name
     * parameter. Any exception is swallowed, so an analytics failure never reaches the caller.
     */
    private static void LogEventUsingFirebase(Context context, String eventName){
        try{
            eventName = eventName.replace(" ", "_");
            eventName = eventName.replace(":", "_");
            Bundle fbParams = new Bundle();
            fbParams.putString("event_name",eventName);

            FirebaseAnalytics.getInstance(context).logEvent(eventName,fbParams );

        }
        catch (Exception ex){

        }
    }
}
