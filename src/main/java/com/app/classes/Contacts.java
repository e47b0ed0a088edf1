package com.app.classes;

/**
 * One placed widget's row in DatabaseHandler: the widget id and the zero-based position of the
 * ringtone that the widget plays.
 */
public class Contacts {
    private int widgetID;
    private Integer pozicija;

    public Contacts(int widgetID, Integer pozicija){
        this.widgetID = widgetID;
        this.pozicija = pozicija;
    }

    public int getWidgetID() {
        return widgetID;
    }

    public Integer getPozicija() {
        return pozicija;
    }
}
