package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Replacement for the pickerview library's options picker (obfuscated names kept, as the callers
 * use them): shows the caller's custom layout in a dialog, and lists the options in the
 * NumberPicker that layout holds. Styling calls are accepted and not applied.
 */
public class a_2 {

    /** Option selection listener. */
    public interface b_2 {
        void a(int options1, int options2, int options3, View v);
    }

    /** Builder. */
    public static class a_3 {
        private final Context context;
        private final b_2 listener;
        private int layoutRes;
        private com.bigkoo.pickerview.b.a_2 customListener;

        public a_3(Context context, b_2 listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Custom layout and its listener. */
        public a_3 a(int layoutRes, com.bigkoo.pickerview.b.a_2 customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /** Background colour. */
        public a_3 a(int color) {
            return this;
        }

        /** Line spacing. */
        public a_3 a(float lineSpacing) {
            return this;
        }

        /** Cyclic wheel. */
        public a_3 a(boolean cyclic) {
            return this;
        }

        /** Text size. */
        public a_3 b(int size) {
            return this;
        }

        /** Divider colour. */
        public a_3 c(int color) {
            return this;
        }

        /** Centre text colour. */
        public a_3 d(int color) {
            return this;
        }

        /** Outer text colour. */
        public a_3 e(int color) {
            return this;
        }

        public a_2 a() {
            return new a_2(new PickerDialog(context, layoutRes, customListener), listener);
        }
    }

    private final PickerDialog dialog;
    private final b_2 listener;
    private int selected;

    private a_2(PickerDialog dialog, b_2 listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    /** The options. */
    public void a(List<String> options) {
        NumberPicker picker = PickerDialog.find(dialog.ensureContent(), NumberPicker.class);
        if (picker != null) {
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(Math.max(0, options.size() - 1));
            picker.setDisplayedValues(options.isEmpty() ? null : options.toArray(new String[0]));
            picker.setValue(Math.min(selected, picker.getMaxValue()));
        }
    }

    /** Cancelable by the back key or a touch outside. */
    public void a(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /** Preselected option. */
    public void a_8(int option) {
        selected = Math.max(0, option);
        NumberPicker picker = PickerDialog.find(dialog.ensureContent(), NumberPicker.class);
        if (picker != null && selected <= picker.getMaxValue()) {
            picker.setValue(selected);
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

    /** Hands the shown option to the listener. */
    public void a_9() {
        View content = dialog.ensureContent();
        NumberPicker picker = PickerDialog.find(content, NumberPicker.class);
        int option = picker != null ? picker.getValue() : selected;
        listener.a(option, 0, 0, content);
    }
}
