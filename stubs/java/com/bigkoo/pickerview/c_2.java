package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Replacement for the pickerview library's time picker (obfuscated names kept, as the callers use
 * them): shows the caller's custom layout in a dialog, and reads the date and time from the
 * DatePicker and TimePicker that layout holds. Styling calls are accepted and not applied.
 */
public class c_2 {

    /** Time selection listener. */
    public interface b_2 {
        void onTimeSelect(Date date, View v);
    }

    /** Builder. */
    public static class a_2 {
        private final Context context;
        private final b_2 listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int layoutRes;
        private com.bigkoo.pickerview.b.a_2 customListener;

        public a_2(Context context, b_2 listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Preselected date. */
        public a_2 a(Calendar date) {
            this.date = date;
            return this;
        }

        /** Selectable range. */
        public a_2 a(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** Custom layout and its listener. */
        public a_2 a(int layoutRes, com.bigkoo.pickerview.b.a_2 customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /** Shown fields (year, month, day, hour, minute, second). */
        public a_2 a(boolean[] type) {
            // The flags are ignored here; pickerview shows only the wheels flagged true.
            return this;
        }

        /** Labels of the fields. */
        public a_2 a(String year, String month, String day, String hours, String minutes, String seconds) {
            return this;
        }

        /** Background colour. */
        public a_2 a(int color) {
            return this;
        }

        /** Line spacing. */
        public a_2 a(float lineSpacing) {
            return this;
        }

        /** Cyclic wheels. */
        public a_2 a(boolean cyclic) {
            return this;
        }

        /** Text size. */
        public a_2 b(int size) {
            return this;
        }

        /** Shown as a dialog. */
        public a_2 b(boolean dialog) {
            return this;
        }

        /** Label only on the centre item. */
        public a_2 c(boolean centerLabel) {
            return this;
        }

        /** Divider or title colour. */
        public a_2 c(int color) {
            return this;
        }

        /** Centre text colour. */
        public a_2 d(int color) {
            return this;
        }

        /** Outer text colour. */
        public a_2 e(int color) {
            return this;
        }

        public c_2 a() {
            c_2 picker = new c_2(new PickerDialog(context, layoutRes, customListener), listener, startDate, endDate);
            picker.a(date != null ? date : Calendar.getInstance());
            return picker;
        }
    }

    private final PickerDialog dialog;
    private final b_2 listener;
    private final Calendar startDate;
    private final Calendar endDate;

    private c_2(PickerDialog dialog, b_2 listener, Calendar startDate, Calendar endDate) {
        this.dialog = dialog;
        this.listener = listener;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /** Cancelable by the back key or a touch outside. */
    public void a(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /** Sets the shown date and time. */
    public void a(Calendar date) {
        View content = dialog.ensureContent();
        DatePicker datePicker = PickerDialog.find(content, DatePicker.class);
        if (datePicker != null) {
            if (startDate != null) {
                datePicker.setMinDate(startDate.getTimeInMillis() - 1000L);
            }
            if (endDate != null) {
                datePicker.setMaxDate(endDate.getTimeInMillis());
            }
            datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
        TimePicker timePicker = PickerDialog.find(content, TimePicker.class);
        if (timePicker != null) {
            timePicker.setIs24HourView(true);
            timePicker.setHour(date.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(date.get(Calendar.MINUTE));
        }
    }

    /** Shows the picker. */
    public void d() {
        dialog.show();
    }

    /** Dismisses the picker. */
    public void e() {
        dialog.dismiss();
    }

    /** Hands the shown date and time to the listener. */
    public void a_8() {
        View content = dialog.ensureContent();
        Calendar selected = Calendar.getInstance();
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        DatePicker datePicker = PickerDialog.find(content, DatePicker.class);
        if (datePicker != null) {
            selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        TimePicker timePicker = PickerDialog.find(content, TimePicker.class);
        if (timePicker != null) {
            selected.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            selected.set(Calendar.MINUTE, timePicker.getMinute());
        }
        listener.onTimeSelect(selected.getTime(), content);
    }
}
