/*
 * Inflates the reminder time picker layout straight into this LinearLayout; only the attribute
 * constructor exists, so it is created from XML.
 */
package com.tencent.ai.dobby.main.ui.domains.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.tencent.ai.dobby.R;

public class ReminderTimePicker extends LinearLayout {

    public ReminderTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Passing true attaches the inflated views as children of this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_reminder_timepicker, this, true);
    }


}
