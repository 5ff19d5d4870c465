/*
 * Shows a date picker in a custom white layout inside an AlertDialog and reports the chosen date
 * through DateSetCallback when the confirm button is pressed. The constructor inflates the layout,
 * seeds the picker with the given year, zero-based month and day, and wires both buttons. Callers
 * then use showDialog so the custom layout replaces the dialog's default content. The picked date
 * is saved to and restored from the dialog's instance state.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.tencent.ai.dobby.R;

import java.util.Calendar;
import java.util.Locale;

public class DateDialog extends AlertDialog implements DatePicker.OnDateChangedListener {
    private final DateSetCallback callback;
    private final DatePicker datePicker;//时间选择器
    private final Calendar calendar;
    private boolean autoUpdate = true;
    private View contentView; // 自定义的弹框布局

    /**
     * @param callback 回调接口，返回结果
     */
    public DateDialog(Context context, int themeResId, DateSetCallback callback,
                      int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId);
        this.callback = callback;
        calendar = Calendar.getInstance(Locale.CHINA);
        // Inflated without a parent, so the root's layout attributes are not applied; the view is
        // attached later in showDialog.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_new_dare_picker_dialog, null);
        contentView.setBackgroundColor(Color.WHITE);
        datePicker = (DatePicker) contentView.findViewById(R.id.datePicker);
        // The month follows DatePicker's zero-based convention, so January is 0; this dialog is
        // registered as the date change listener.
        datePicker.init(year, monthOfYear, dayOfMonth, this);
        setupButtons();
    }


    /**
     * 设置按钮，以及按钮的监听
     */
    private void setupButtons() {
        contentView.findViewById(R.id.date_picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调数据处理
                if (callback != null) {
                    // The dialog is not dismissed here, so closing it after a confirmed date is
                    // left to the callback; with a null callback the button does nothing.
                    datePicker.clearFocus();
                    callback.onDateSet(datePicker, datePicker.getYear(),
                            datePicker.getMonth(), datePicker.getDayOfMonth());
                }
            }
        });
        contentView.findViewById(R.id.date_picker_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               DateDialog.this.cancel();
            }
        });
    }

    /**
     * 显示弹出框
     */
    public void showDialog(){
        this.show();
        // Content is set after show because AlertDialog installs its own layout when first shown,
        // which would replace a view set earlier.
        setContentView(contentView);
    }


    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        datePicker.init(year, monthOfYear, dayOfMonth, this);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Month is stored zero-based, exactly as the picker reports it, and read back the same way
        // on restore.
        state.putInt("year", datePicker.getYear());
        state.putInt("month", datePicker.getMonth());
        state.putInt("day", datePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt("year");
        int month = savedInstanceState.getInt("month");
        int day = savedInstanceState.getInt("day");
        datePicker.init(year, month, day, this);
    }

    /**
     * 接口对象，用于点击确定按钮后执行的动作，回传参数时间
     */
    public interface DateSetCallback {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }
}
