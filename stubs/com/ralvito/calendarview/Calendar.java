package com.ralvito.calendarview;

/**
 * Stand-in for the maker's month calendar (com.ralvito.calendarview, not served by any registry): one day,
 * with the colour it is marked in. toString() is the key CalendarView.setSchemeDate finds a day's mark by.
 */
public class Calendar {
    private int year;
    private int month;
    private int day;
    private int schemeColor;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1 to 12. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    /** yyyyMMdd, e.g. 20190307. */
    @Override
    public String toString() {
        return String.valueOf(year * 10000 + month * 100 + day);
    }
}
