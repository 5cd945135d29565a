/*
 * A dimmed dialog-style activity that lets the user pick a date on a CalendarView and a time on a
 * TimePicker, with two tabs that switch between the pickers. An optional "yyyyMMddHHmm" extra sets
 * the starting value, and otherwise the pickers' current values are shown. Labels for year, month,
 * day, hour, minute and weekday are refreshed as either picker changes. OK returns "yyyymmdd",
 * "hhmm" and isDateTime true. Cancel and the back key both return RESULT_OK with empty strings and
 * isDateTime false, so callers must check isDateTime and not the result code.
 */
package com.jalvenix.android.wedrive.common.component.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CalendarView;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.common.base.activity.DZBaseActivity;

import app.helper.DateUtils;
import app.config.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import debug.DebugLog;

public class DzDateTimePicker extends DZBaseActivity {

    DzTextView okButton, cancelButton;

    CalendarView calendarView;
    Chronometer chronometer;
    LinearLayout calendarContainer, timeContainer, calendarViewContainer;
    TimePicker timePicker;

    DzTextView yearView, monthView, dayView;
    DzTextView hourView, minuteView, dayOfWeekView;

    /**
     * Stays null until the user taps a day. OK then derives the date from the CalendarView
     * instead.
     */
    String selectedDate = null;
    String initData = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        // Only the dim flag and amount are set, and 0.5 dims what lies behind the dialog by half.
        windowParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowParams.dimAmount = 0.5f;
        getWindow().setAttributes(windowParams);

        setContentView(R.layout.dz_date_time_picker);

        Date testDate = null;
        // The expected form is "yyyyMMddHHmm", for example "202403051430". On a parse failure
        // testDate stays null and the current values are shown instead.
        if(getIntent().hasExtra("IntentExtraDataPickerInitData")){
            initData = (String) getIntent().getStringExtra("IntentExtraDataPickerInitData");

            DebugLog.log("test", "DzDateTimePicker :: " + initData);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            try {
                testDate = sdf.parse(initData);
            }catch (ParseException e) {
                Logger.info("ParseException");
            }
        }

        okButton = findViewById(R.id.tvOk);
        cancelButton = findViewById(R.id.tvCancel);

        chronometer = findViewById(R.id.chronometer1);
        calendarContainer = findViewById(R.id.ll_Cal);
        calendarViewContainer = findViewById(R.id.ll_calendarView1);
        timeContainer = findViewById(R.id.ll_Time);

        calendarView = findViewById(R.id.calendarView1);
        timePicker = findViewById(R.id.timePicker1);

        yearView = findViewById(R.id.tvYear);
        monthView = findViewById(R.id.tvMonth);
        dayView = findViewById(R.id.tvDay);
        hourView = findViewById(R.id.tvHour);
        minuteView = findViewById(R.id.tvMin);
        dayOfWeekView = findViewById(R.id.tvDayHan);


        timePicker.setVisibility(View.INVISIBLE);
        calendarViewContainer.setVisibility(View.INVISIBLE);

        timePicker.setVisibility(View.INVISIBLE);
        // The dialog opens on the calendar tab, so that tab is highlighted and the time tab is
        // dimmed. The two click listeners below repeat this pair of styles.
        calendarViewContainer.setVisibility(View.VISIBLE);
        calendarContainer.setBackgroundColor(getResources().getColor(R.color.white_date));
        ((DzTextView)findViewById(R.id.tv_cal_color)).setTextColor(getResources().getColor(R.color.common_list_main));

        timeContainer.setBackgroundColor(getResources().getColor(R.color.dropdown_menu_bg));
        ((DzTextView)findViewById(R.id.tv_time_color)).setTextColor(getResources().getColor(R.color.common_list_secondary));

        Calendar calendar = Calendar.getInstance();
        // This holds the CalendarView's own current date and is used only when no starting value
        // was given.
        calendar.setTimeInMillis(calendarView.getDate());
        if(testDate != null){
            // Tracing "202403051430": the calendar jumps to 5 March 2024, the picker to 14:30, and
            // the labels read 2024, 3, 5, with the hour and minute passed through DateUtils.
            calendarView.setDate(testDate.getTime());
            timePicker.setHour(testDate.getHours());
            timePicker.setMinute(testDate.getMinutes());
            Calendar testCalendar = Calendar.getInstance();
            testCalendar.setTime(testDate);

            yearView.setText(Integer.toString(testCalendar.get(Calendar.YEAR)));
            // Calendar.MONTH counts from zero, so March is 2 and is shown as 3.
            monthView.setText(Integer.toString(testCalendar.get(Calendar.MONTH) + 1));
            dayView.setText(Integer.toString(testCalendar.get(Calendar.DATE)));
            hourView.setText(DateUtils.toAmPmHour(Integer.toString(testDate.getHours())));
            minuteView.setText(DateUtils.padTwoDigits(testDate.getMinutes()));
            dayOfWeekView.setText(DateUtils.getKoreanWeekday(DateUtils.formatDate(testCalendar.get(Calendar.YEAR), testCalendar.get(Calendar.MONTH) + 1, testCalendar.get(Calendar.DATE))));
        }else{
            yearView.setText(Integer.toString(calendar.get(Calendar.YEAR)));
            monthView.setText(Integer.toString(calendar.get(Calendar.MONTH) + 1));
            dayView.setText(Integer.toString(calendar.get(Calendar.DATE)));
            // Without a starting value, the hour and minute labels come from the TimePicker's own
            // current setting.
            hourView.setText(DateUtils.toAmPmHour(Integer.toString(timePicker.getCurrentHour())));
            minuteView.setText(DateUtils.padTwoDigits(timePicker.getCurrentMinute()));
            dayOfWeekView.setText(DateUtils.getKoreanWeekday(DateUtils.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE))));
        }

        calendarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker.setVisibility(View.INVISIBLE);
                calendarViewContainer.setVisibility(View.VISIBLE);
                calendarContainer.setBackgroundColor(getResources().getColor(R.color.white_date));
                ((DzTextView)findViewById(R.id.tv_cal_color)).setTextColor(getResources().getColor(R.color.common_list_main));

                timeContainer.setBackgroundColor(getResources().getColor(R.color.dropdown_menu_bg));
                ((DzTextView)findViewById(R.id.tv_time_color)).setTextColor(getResources().getColor(R.color.common_list_secondary));
            }
        });

        timeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the time tab hides the calendar with INVISIBLE rather than GONE, so the
                // container keeps its size while switching.
                timePicker.setVisibility(View.VISIBLE);
                calendarViewContainer.setVisibility(View.INVISIBLE);
                calendarContainer.setBackgroundColor(getResources().getColor(R.color.dropdown_menu_bg));
                ((DzTextView)findViewById(R.id.tv_cal_color)).setTextColor(getResources().getColor(R.color.common_list_secondary));

                timeContainer.setBackgroundColor(getResources().getColor(R.color.white_date));
                ((DzTextView)findViewById(R.id.tv_time_color)).setTextColor(getResources().getColor(R.color.common_list_main));
            }
        });

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView calendarView, int year, int month, int dayOfMonth) {
                // month is zero-based.
                yearView.setText(Integer.toString(year));
                monthView.setText(Integer.toString(month + 1));
                dayView.setText(Integer.toString(dayOfMonth));
                dayOfWeekView.setText(DateUtils.getKoreanWeekday(DateUtils.formatDate(year, month + 1, dayOfMonth)));
                // The month is padded to two digits. For example, 2024, month 2, day 5 becomes
                // "20240305".
                selectedDate = String.valueOf(year) + String.format("%02d", month + 1) + String.format("%02d", dayOfMonth);
            }
        });

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                // Only the labels change here, because the time itself is read from the picker
                // when OK is pressed.
                hourView.setText(DateUtils.toAmPmHour(Integer.toString(hourOfDay)));
                minuteView.setText(DateUtils.padTwoDigits(minute));
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // This is the fallback used when no day was tapped, which includes a date that was
                // set from the starting value.
                calendar.setTimeInMillis(calendarView.getDate());

                if(selectedDate == null){
                    selectedDate = DateUtils.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
                }
                // The result is the hour and minute strings from DateUtils.padTwoDigits joined as
                // "hhmm".
                String timeStr = DateUtils.padTwoDigits(timePicker.getCurrentHour()) + DateUtils.padTwoDigits(timePicker.getCurrentMinute());
                Intent resultIntent = new Intent();
                resultIntent.putExtra("yyyymmdd", selectedDate);
                resultIntent.putExtra("hhmm", timeStr);
                resultIntent.putExtra("isDateTime", true);
                setResult(Activity.RESULT_OK, resultIntent);

                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel also reports RESULT_OK. The empty strings and isDateTime false are what
                // mark it as cancelled.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("yyyymmdd", "");
                resultIntent.putExtra("hhmm", "");
                resultIntent.putExtra("isDateTime", false);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like Cancel: it returns the same empty result, finishes, and skips the
        // default back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("yyyymmdd", "");
            resultIntent.putExtra("hhmm", "");
            resultIntent.putExtra("isDateTime", false);
            setResult(Activity.RESULT_OK, resultIntent);

            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
