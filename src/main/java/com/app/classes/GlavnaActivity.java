/*
 * Builds the ringtone list from Utils' ringtone count and names, and schedules the weekend and
 * two-week reminder alarms on every creation. When launched with a widget id, a tap stores the
 * tapped position for that widget in DatabaseHandler, redraws the widgets and returns RESULT_OK
 * carrying the id, so the launcher keeps the widget. Without an id, taps do nothing.
 */
package com.app.classes;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Main screen: lists every ringtone and arms the reminders. Started with EXTRA_APPWIDGET_ID it is
 * also the widget's configure step, where a tap picks the widget's ringtone.
 */
public class GlavnaActivity extends Activity {
    /**
     * Stays INVALID_APPWIDGET_ID for a normal launch; the click listener checks it to tell the two
     * modes apart.
     */
    private int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glavna_activity);

        widgetID = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if(widgetID != AppWidgetManager.INVALID_APPWIDGET_ID){
            //ako korisnik izadje bez izbora widget se ne postavlja
            setResult(RESULT_CANCELED);
        }

        int brojZvukova = Utils.ReturnNumberOfRingtones(this);
        String[] naziviZvukova = new String[brojZvukova];
        // Array indexes equal ringtone indexes, so the tapped list position is the index stored
        // for the widget; for example, position 1 is the second ringtone.
        for(int i = 0; i < brojZvukova; i++){
            naziviZvukova[i] = Utils.returnRingtoneName(this, i);
        }

        ListView listaZvukova = findViewById(R.id.lista_zvukova);
        listaZvukova.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, naziviZvukova));
        listaZvukova.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(widgetID == AppWidgetManager.INVALID_APPWIDGET_ID){
                    return;
                }
                DatabaseHandler dbh = new DatabaseHandler(GlavnaActivity.this);
                dbh.addContact(new Contacts(widgetID, position));
                dbh.close();

                // Runs after the row is written, so UpdateWidgets finds the new widget's row and
                // can draw its picture.
                Utils.UpdateWidgets(GlavnaActivity.this);

                Intent rezultat = new Intent();
                rezultat.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
                setResult(RESULT_OK, rezultat);
                finish();
            }
        });

        Utils.ScheuduleWeekendNotif(this);
        Utils.ScheuduleTwoWeekNotif(this);
    }
}
