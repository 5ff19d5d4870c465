/*
 * A vertical side-bar trip card with three image-and-text rows: driver status, start address and
 * end address. initViews builds the rows, sizes their icons from dimension resources and stores
 * them in the public fields. bindData later overwrites their text from a TaxiInfo. As a
 * TaxiCardItemBinder it returns itself from getView and does nothing with a click listener.
 */
package com.tencent.ai.dobby.main.ui.domains.taxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.main.ui.sidebar.SideBarImageTextView;
import com.tencent.ai.dobby.main.utils.DimenUtils;

/**
 * 侧边栏查看滴滴行程视图
 */
public class TaxiSideBarTaxiView extends LinearLayout implements TaxiCardItemBinder {

    /**
     * Assigned at the end of initViews, which both constructors call, so bindData can rely on them
     * being set.
     */
    public SideBarImageTextView driverView;
    public SideBarImageTextView startView;
    public SideBarImageTextView endView;

    public TaxiSideBarTaxiView(Context context) {
        super(context);
        initViews();
    }

    public TaxiSideBarTaxiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);


        // This local shadows the field of the same name; the field is assigned only at the end of
        // this block.
        SideBarImageTextView driverView = new SideBarImageTextView(getContext());
        // setting input
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DimenUtils.getDimen(getContext(), R.dimen.sidebar_small_image_size));
        // The bottom margin separates the driver row from the start-address row.
        imageLayoutParams.setMargins(0, 0, 0, DimenUtils.getDimen(getContext(), R.dimen.sidebar_content_title_margin_bottom));

        // The driver icon is square, with width and height both taken from the small image size.
        int width = DimenUtils.getDimen(getContext(), R.dimen.sidebar_small_image_size);
        int height = width;
        int top = ResourceUtils.getDimensionPixelSize(R.dimen.dp_10);
        driverView.setLayoutParams(imageLayoutParams);
        driverView.setImageSize(width, height);
        driverView.setImageMargins(0, 0, top, 0);
        addView(driverView);

        int size = DimenUtils.getDimen(getContext(), R.dimen.textsize_16);
        driverView.setTextSize(size);
        driverView.setText("滴滴:司机正在接你的路上");
        driverView.setTextColor(ResourceUtils.getColor(R.color.theme_common_color_item_text));
        driverView.setImageViewId(R.drawable.sidebar_didi);
        this.driverView = driverView;

        ResourceUtils.getDimensionPixelSize(R.dimen.dp_7);
        // This single value is passed as the first image margin to both address rows, so they line
        // up.
        int bottom = ResourceUtils.getDimensionPixelSize(R.dimen.dp_2);
        SideBarImageTextView startTaxiView = new SideBarImageTextView(getContext());
        LinearLayout.LayoutParams startLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The address rows use the content image size, not the smaller driver icon size.
        int imageSize = DimenUtils.getDimen(getContext(), R.dimen.sidebar_content_image_size);
        int right = ResourceUtils.getDimensionPixelSize(R.dimen.dp_12);
        startTaxiView.setLayoutParams(startLayoutParams);
        startTaxiView.setImageSize(imageSize, imageSize);
        startTaxiView.setImageMargins(bottom, 0, right, 0);
        addView(startTaxiView);

        int start_size = DimenUtils.getDimen(getContext(), R.dimen.textsize_14);
        startTaxiView.setTextSize(start_size);
        // The start and end rows share this hard-coded ARGB grey instead of a colour resource.
        startTaxiView.setTextColor(0xffa5a6a8);
        startTaxiView.setImageViewId(R.drawable.sidebar_taxi_start);
        this.startView = startTaxiView;

        int space = ResourceUtils.getDimensionPixelSize(R.dimen.dp_7);
        LinearLayout.LayoutParams endLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Only the end row gets a top margin, which spaces it below the start row.
        endLayoutParams.setMargins(0, space, 0, 0);
        SideBarImageTextView endTaxiView = new SideBarImageTextView(getContext());
        int imageSize2 = DimenUtils.getDimen(getContext(), R.dimen.sidebar_content_image_size);
        endTaxiView.setLayoutParams(endLayoutParams);
        endTaxiView.setImageSize(imageSize2, imageSize2);
        endTaxiView.setImageMargins(bottom, 0, right, 0);
        addView(endTaxiView);

        int end_size = DimenUtils.getDimen(getContext(), R.dimen.textsize_14);
        endTaxiView.setTextSize(end_size);
        endTaxiView.setTextColor(0xffa5a6a8);
        endTaxiView.setImageViewId(R.drawable.sidebar_taxi_end);
        this.endView = endTaxiView;
    }

    @Override
    public void setItemClickListener(OnClickListener listener) {

    }

    @Override
    public void bindData(final Object taxiInfo) {
        // For null or any other type, instanceof is false and the sample texts stay as they are.
        if (taxiInfo instanceof TaxiCardItemBinder.TaxiInfo) {
            TaxiCardItemBinder.TaxiInfo info = (TaxiCardItemBinder.TaxiInfo) taxiInfo;
            // A fixed prefix goes in front of the status returned by getStatus.
            driverView.setText("滴滴打车:" + info.getStatus());
            startView.setText(info.startAddress);
            endView.setText(info.endAddress);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * A constant that does not depend on the bound data.
     */
    public int getViewType() {
        return 3;
    }
}
