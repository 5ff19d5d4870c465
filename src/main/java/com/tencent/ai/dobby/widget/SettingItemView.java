/*
 * A settings row with an optional left image, a primary label, an optional second label, a red
 * dot, and a right-hand arrow or switch. The constructor inflates the row layout into this view
 * and finds the children. It then applies five styled attributes through the same setters callers
 * use later, so XML and code share one set of hide-when-empty rules.
 */
package com.tencent.ai.dobby.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.StyleAttrs;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;

public class SettingItemView extends RelativeLayout {
    public SettingItemView(Context context) {
        this(context, null);
    }

    private QBWebImageViewBase leftPic;
    private TextView primaryText;
    private TextView secondText;
    private View redPoint;
    private ImageView arrow;
    private Switch switchView;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.setting_item_views, this);

        leftPic = (QBWebImageViewBase) findViewById(R.id.setting_left_pic);
        primaryText = (TextView) findViewById(R.id.setting_primary_text);
        secondText = (TextView) findViewById(R.id.setting_second_text);
        redPoint = findViewById(R.id.setting_red_point);
        arrow = (ImageView) findViewById(R.id.setting_arrow);
        switchView = (Switch) findViewById(R.id.setting_switch);

        // Attributes are read by index (0 left image resource, 1 primary text, 2 right type, 3
        // second text, 4 red dot), so the indexes must follow the order of the
        // StyleableAttrs.SettingItemView array.
        TypedArray t = context.obtainStyledAttributes(attrs, StyleAttrs.StyleableAttrs.SettingItemView);
        // left pic
        setLeftPic(t.getResourceId(0, 0));
        // primary text
        setPrimaryText(t.getString(1));
        setSecondText(t.getString(3));
        // right type
        setRightType(t.getInt(2, 0) > 0 ? RightType.SWITCH : RightType.ARROW);
        setRedPointVisible(t.getBoolean(4, false));
        // recycle returns the TypedArray to the shared pool, so it must not be read afterwards.
        t.recycle();
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);

        // Calling this replaces any checked-change listener set on the switch through
        // getSwitchView.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
    }

    public void setPrimaryText(int strResId) {
        primaryText.setText(strResId);
    }

    public void setPrimaryText(String str) {
        primaryText.setText(str);
    }

    public void setSecondText(int arrId) {
        // Resource id 0 means no resource, so it hides the label instead of failing on lookup.
        if (arrId > 0) {
            secondText.setText(arrId);
            secondText.setVisibility(VISIBLE);
        } else {
            secondText.setVisibility(GONE);
        }
    }

    public void setSecondText(String str) {
        // Null and empty strings both hide the label, so a missing XML attribute leaves it gone.
        if (!TextUtils.isEmpty(str)) {
            secondText.setText(str);
            secondText.setVisibility(VISIBLE);
        } else {
            secondText.setVisibility(GONE);
        }
    }

    public void setLeftPic(int picResId) {
        if (picResId > 0) {
            leftPic.setImageResource(picResId);
            leftPic.setVisibility(VISIBLE);
        } else {
            leftPic.setVisibility(GONE);
        }
    }

    public void setLeftPic(Bitmap bitmap) {
        if (bitmap != null) {
            leftPic.setImageBitmap(bitmap);
            leftPic.setVisibility(VISIBLE);
        } else {
            leftPic.setVisibility(GONE);
        }
    }

    public void setLeftPic(String picUrl) {
        if (!TextUtils.isEmpty(picUrl)) {
            leftPic.applyScaleType(ImageView.ScaleType.CENTER_CROP);
            leftPic.setPlaceHolderDrawable(getContext().getResources().getDrawable(R.drawable.dingdang_device_icon_black));
            leftPic.setUrl(picUrl);
            leftPic.setVisibility(VISIBLE);
        } else {
            leftPic.setVisibility(GONE);
        }
    }

    /**
     * Hidden uses GONE, so the row's layout does not reserve the dot's space.
     */
    public void setRedPointVisible(boolean b) {
        redPoint.setVisibility(b ? VISIBLE : GONE);
    }

    public void setSwitchChecked(boolean b) {
        switchView.setChecked(b);
    }

    /**
     * Each type sets both arrow and switch visibility, so changing types never leaves both shown.
     */
    public void setRightType(RightType type) {
        switch (type) {
        case ARROW:
            arrow.setVisibility(VISIBLE);
            switchView.setVisibility(GONE);
            break;
        case SWITCH:
            arrow.setVisibility(GONE);
            switchView.setVisibility(VISIBLE);
            break;
        case NONE:
            arrow.setVisibility(GONE);
            switchView.setVisibility(GONE);
            break;
        }
    }

    /**
     * Exposed so callers can read the state or attach listeners directly.
     */
    public Switch getSwitchView() {
        return switchView;
    }

    public enum RightType {
        ARROW, SWITCH, NONE
    }
}
