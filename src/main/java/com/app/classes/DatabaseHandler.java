/*
 * Persists which ringtone position each placed widget plays, in a single SQLite table keyed by
 * widget id. SQLiteOpenHelper calls onCreate once, when the database file is first created, to
 * build the table. addContact writes a row and getContact reads one back as a Contacts, each
 * opening the database through the helper. Callers construct a handler, make a call and close it.
 */
package com.app.classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores one row per placed widget: which ringtone position the widget plays.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade for databases created under the
     * old number.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "widgetsManager";
    private static final String TABLE_WIDGETS = "widgets";
    private static final String KEY_WIDGET_ID = "widget_id";
    private static final String KEY_POZICIJA = "pozicija";

    public DatabaseHandler(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // widget_id is the primary key, so a widget has at most one row; CONFLICT_REPLACE in
        // addContact relies on this to overwrite instead of failing.
        db.execSQL("CREATE TABLE " + TABLE_WIDGETS + " (" + KEY_WIDGET_ID + " INTEGER PRIMARY KEY, " + KEY_POZICIJA + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //samo jedna verzija baze
    }

    /**
     * A widget id that already has a row gets the new position.
     */
    public void addContact(Contacts contact){
        ContentValues values = new ContentValues();
        values.put(KEY_WIDGET_ID, contact.getWidgetID());
        values.put(KEY_POZICIJA, contact.getPozicija());
        getWritableDatabase().insertWithOnConflict(TABLE_WIDGETS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns null when the widget has no row.
     */
    public Contacts getContact(int widgetID){
        Cursor cursor = getReadableDatabase().query(TABLE_WIDGETS, new String[]{KEY_WIDGET_ID, KEY_POZICIJA},
                KEY_WIDGET_ID + "=?", new String[]{String.valueOf(widgetID)}, null, null, null);
        Contacts contact = null;
        // moveToFirst is false on an empty result, which leaves contact null; the primary key
        // means at most one row can match.
        if(cursor.moveToFirst()){
            contact = new Contacts(cursor.getInt(0), cursor.getInt(1));
        }
        cursor.close();
        return contact;
    }
}
