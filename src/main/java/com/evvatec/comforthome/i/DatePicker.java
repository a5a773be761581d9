/*
 * Builds a PickerDialog with one numeric wheel per enabled date field and turns the wheels back
 * into a Date on submit. show first fixes the range (a hundred years either side of now when
 * unset) and a starting moment pulled into it. It then adds the enabled columns and, when there is
 * a day column, a listener on the year and month wheels that keeps the day maximum matching the
 * chosen month. Submit rebuilds the moment from the starting one, keeps the day within the month
 * and pulls the result back into the range before reporting it.
 */
package com.evvatec.comforthome.i;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A wheel date/time picker: the columns turned on by setType (year, month, day, hour, minute,
 * second) within setRangeDate, starting at setDate; answers the chosen moment, kept inside the
 * range. Fields without a column keep the starting date's value.
 */
public class DatePicker {

    public interface DateSelectListener {
        void onTimeSelect(Date date, View v);

        void onCancel();

        void onError();
    }

    /**
     * Index order shared by builder.type, builder.labels, pickers and ranges: 0 year, 1 month, 2
     * day, 3 hour, 4 minute, 5 second.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final DatePickerBuilder builder;

    private DatePicker(DatePickerBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        // Start and end are read as given, not copied; only current is a copy, so show never
        // changes the caller's date Calendar.
        final Calendar start = builder.startDate != null ? builder.startDate : yearsFromNow(-100);
        final Calendar end = builder.endDate != null ? builder.endDate : yearsFromNow(100);
        final Calendar current = (Calendar) (builder.date != null ? builder.date : Calendar.getInstance()).clone();
        // A start moment outside the range is replaced by the nearer bound, e.g. a date before
        // start becomes start.
        if (current.before(start) || current.after(end)) {
            current.setTimeInMillis(current.before(start) ? start.getTimeInMillis() : end.getTimeInMillis());
        }
        final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        PickerDialog dialog = new PickerDialog(builder.context, builder.titleText, builder.titleColor, builder.titleBgColor,
                builder.cancelText, builder.cancelColor, builder.submitText, builder.submitColor,
                builder.outSideCancelable, new PickerDialog.Callback() {
            @Override
            public void onSubmit(View v) {
                Calendar chosen = (Calendar) current.clone();
                // Day goes to 1 before year and month are set, so a day past the new month's end
                // can't roll the date into the next month, e.g. 31 January moved to February.
                chosen.set(Calendar.DAY_OF_MONTH, 1);
                for (int i = 0; i < FIELDS.length; i++) {
                    if (pickers[i] != null && i != 2) {
                        // The month wheel shows 1 to 12 while Calendar months count from 0, hence
                        // the minus one.
                        chosen.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
                    }
                }
                int day = pickers[2] != null ? pickers[2].getValue() : current.get(Calendar.DAY_OF_MONTH);
                // The day is capped at the chosen month's length, e.g. day 31 with February of
                // 2023 gives 28.
                chosen.set(Calendar.DAY_OF_MONTH, Math.min(day, chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
                // Wheels don't respect the range below the year, so a month before start's month
                // in start's year can be chosen; such a result becomes start itself.
                if (chosen.before(start)) {
                    chosen.setTimeInMillis(start.getTimeInMillis());
                } else if (chosen.after(end)) {
                    chosen.setTimeInMillis(end.getTimeInMillis());
                }
                builder.listener.onTimeSelect(chosen.getTime(), v);
            }

            @Override
            public void onCancel() {
                builder.listener.onCancel();
            }
        });
        // The day wheel starts with the length of current's month; the month listener below widens
        // or narrows it.
        int[][] ranges = {{start.get(Calendar.YEAR), end.get(Calendar.YEAR)}, {1, 12},
                {1, current.getActualMaximum(Calendar.DAY_OF_MONTH)}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            if (builder.type[i]) {
                pickers[i] = dialog.addColumn(1, builder.labels[i]);
                // Wheel value for the field, month shifted to 1-based; setRange clamps it into the
                // column's range.
                int value = current.get(FIELDS[i]) + (i == 1 ? 1 : 0);
                // Year shows four digits, the others two, so 7 minutes reads 07.
                PickerDialog.setRange(pickers[i], ranges[i][0], ranges[i][1], value, builder.loop, i == 0 ? 4 : 2);
            }
        }
        if (pickers[2] != null) {
            // Only needed with a day column; year and month fall back to current's when their
            // wheel is absent.
            NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    Calendar month = (Calendar) current.clone();
                    month.set(Calendar.DAY_OF_MONTH, 1);
                    if (pickers[0] != null) month.set(Calendar.YEAR, pickers[0].getValue());
                    if (pickers[1] != null) month.set(Calendar.MONTH, pickers[1].getValue() - 1);
                    pickers[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            };
            if (pickers[0] != null) pickers[0].setOnValueChangedListener(monthChange);
            if (pickers[1] != null) pickers[1].setOnValueChangedListener(monthChange);
        }
        dialog.show();
    }

    /**
     * Now shifted by the given number of years; show uses -100 and 100 as default bounds.
     */
    private static Calendar yearsFromNow(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        return calendar;
    }

    public static class DatePickerBuilder {
        private final Context context;
        private final DateSelectListener listener;
        /**
         * The default shows year, month and day only; an array given to setType needs at least six
         * flags in FIELDS order.
         */
        private boolean[] type = {true, true, true, false, false, false};
        private String[] labels = {"", "", "", "", "", ""};
        private boolean outSideCancelable = true;
        private String cancelText;
        private int cancelColor;
        private String submitText;
        private int submitColor;
        private String titleText;
        private int titleColor;
        private int titleBgColor;
        private int contentTextSize;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private ViewGroup decorView;
        private boolean loop;

        public DatePickerBuilder(Context context, DateSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public DatePickerBuilder setType(boolean[] type) { this.type = type; return this; }

        public DatePickerBuilder setLabel(String year, String month, String day, String hours, String minutes, String seconds) {
            this.labels = new String[]{year, month, day, hours, minutes, seconds};
            return this;
        }

        public DatePickerBuilder setOutSideCancelable(boolean cancelable) { this.outSideCancelable = cancelable; return this; }
        public DatePickerBuilder setCancelText(String text) { this.cancelText = text; return this; }
        public DatePickerBuilder setCancelColor(int color) { this.cancelColor = color; return this; }
        public DatePickerBuilder setSubmitText(String text) { this.submitText = text; return this; }
        public DatePickerBuilder setSubmitColor(int color) { this.submitColor = color; return this; }
        public DatePickerBuilder setTitleText(String text) { this.titleText = text; return this; }
        public DatePickerBuilder setTitleColor(int color) { this.titleColor = color; return this; }
        public DatePickerBuilder setTitleBgColor(int color) { this.titleBgColor = color; return this; }
        public DatePickerBuilder setContentTextSize(int size) { this.contentTextSize = size; return this; }
        public DatePickerBuilder setDate(Calendar date) { this.date = date; return this; }

        public DatePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** The picker shows as a dialog; a decor view, when given, is kept for its window. */
        public DatePickerBuilder setDecorView(ViewGroup decorView) { this.decorView = decorView; return this; }
        public DatePickerBuilder setLoop(boolean loop) { this.loop = loop; return this; }

        public DatePicker build() {
            return new DatePicker(this);
        }
    }
}
