package com.ralvito.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's month calendar (com.ralvito.calendarview, not served by any registry). It shows
 * the days of one month under a row of weekday names (Sunday first), starting at the current month with
 * today selected. Days given by setSchemeDate are filled with their scheme colour inside a thin ring of the
 * day's text colour; the selected day is ringed in blue.
 * Tapping a day selects it; moving to another month selects its first day (today in the current month).
 * A listener set later is told the current selection or month at once, so a screen can load the month shown.
 */
public class CalendarView extends LinearLayout {
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int SELECTED_COLOR = 0xFF1E88E5;
    private final TextView[] cells = new TextView[42];
    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private int year = today.get(java.util.Calendar.YEAR);
    private int month = today.get(java.util.Calendar.MONTH) + 1;
    private int selectedDay = today.get(java.util.Calendar.DAY_OF_MONTH);
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        /** month is 1 to 12. */
        void onMonthChange(int year, int month);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String weekdays = "日一二三四五六";
        LinearLayout names = row();
        for (int i = 0; i < 7; i++) names.addView(cell(String.valueOf(weekdays.charAt(i))));
        for (int r = 0; r < 6; r++) {
            LinearLayout week = row();
            for (int c = 0; c < 7; c++) {
                final TextView day = cell("");
                day.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) select((Integer) v.getTag(), true);
                    }
                });
                cells[r * 7 + c] = day;
                week.addView(day);
            }
        }
        render();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        return row;
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(TEXT_COLOR);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private void render() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int day = i - offset + 1;
            boolean inMonth = day >= 1 && day <= days;
            cell.setText(inMonth ? String.valueOf(day) : "");
            cell.setTag(inMonth ? day : null);
            cell.setClickable(inMonth);
            Calendar scheme = inMonth ? schemes.get(calendar(day).toString()) : null;
            GradientDrawable mark = null;
            int textColor = TEXT_COLOR;
            if (scheme != null || (inMonth && day == selectedDay)) {
                mark = new GradientDrawable();
                mark.setShape(GradientDrawable.OVAL);
                mark.setColor(scheme != null ? scheme.getSchemeColor() : Color.TRANSPARENT);
                if (scheme != null && isDark(scheme.getSchemeColor())) textColor = Color.WHITE;
                // a thin ring in the day's text colour shows any fill, white on the white page too
                if (day == selectedDay) mark.setStroke(dp(2), SELECTED_COLOR);
                else mark.setStroke(dp(1), textColor);
            }
            cell.setBackground(mark);
            cell.setTextColor(textColor);
        }
    }

    private static boolean isDark(int color) {
        return Color.alpha(color) > 127
                && Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
    }

    private Calendar calendar(int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private void select(int day, boolean isClick) {
        selectedDay = day;
        render();
        if (selectListener != null) selectListener.onCalendarSelect(calendar(day), isClick);
    }

    private void moveMonth(int by) {
        month += by;
        if (month < 1) {
            month = 12;
            year--;
        } else if (month > 12) {
            month = 1;
            year++;
        }
        boolean current = year == today.get(java.util.Calendar.YEAR) && month == today.get(java.util.Calendar.MONTH) + 1;
        select(current ? today.get(java.util.Calendar.DAY_OF_MONTH) : 1, false);
        if (monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
    }

    public void showPreviousMonth() {
        moveMonth(-1);
    }

    public void showNextMonth() {
        moveMonth(1);
    }

    /** Marks the given days; the keys are the days' toString(). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = new HashMap<>(schemeDates);
        render();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
        if (listener != null) listener.onCalendarSelect(calendar(selectedDay), false);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
        if (listener != null) listener.onMonthChange(year, month);
    }
}
