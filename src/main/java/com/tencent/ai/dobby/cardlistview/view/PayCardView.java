/*
 * Shows a card offering a paid item, with its title, description, price and icon. setData splits a
 * price such as "amount/unit" into two text views and picks either the bundled icon or a remote
 * image that is scaled to the icon's height. A tap on the close icon records the card as invalid
 * in the local database and then removes it through CardManager. A tap on the pay button, limited
 * by ActionThrottle, asks WXPayManager for a prepay order for this card. Both clicks use payData,
 * so setData must run first.
 */
package com.tencent.ai.dobby.cardlistview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.cache.DingDangDbHelper;
import com.tencent.ai.dobby.cardlistview.cards.CardInfo;
import com.tencent.ai.dobby.cardlistview.cards.PayCardInfo;
import com.tencent.ai.dobby.cardlistview.CardManager;
import com.tencent.ai.dobby.chatlistview.view.ImageCache;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.wxpay.WXPayManager;
import com.tencent.tms.qube.memory.AbstractImageCache;

public class PayCardView extends CardView implements View.OnClickListener {

    public PayCardView(Context context) {
        super(context);
        initViews();
    }

    private TextView titleText;
    private TextView sourceText;
    private TextView priceText;
    private TextView priceUnitText;
    private ImageView icon;

    private PayCardInfo payData;

    @Override
    public void setData(CardInfo data) {
        payData = (PayCardInfo) data;
        titleText.setText(payData.getTitle());
        sourceText.setText(payData.getGoodsDesc());
        //价格中带有"/"时拆分出价格和单位
        if (payData.getPrice().contains("/")) {
            String[] priceAndUnit = payData.getPrice().split("/");
            priceUnitText.setVisibility(VISIBLE);
            priceUnitText.setText("/ " + priceAndUnit[1]);
            priceText.setText("￥" + priceAndUnit[0]);
        } else {
            // Without a "/" the unit view is hidden and the price text is shown as given, with no
            // "￥" added.
            priceUnitText.setVisibility(GONE);
            priceText.setText(payData.getPrice());
        }
        //设置默认图标,如果领域特殊，例如QQ音乐，就不用远程设置
        if ("music".equals(payData.getDomain()) || TextUtils.isEmpty(payData.getIconUrl())) {
            icon.setImageDrawable(getResources().getDrawable(R.drawable.dingdang_pay_icon));
        } else {
            ImageCache.getInstance().loadImage(payData.getIconUrl(), icon, new AbstractImageCache.ImageLoadCallback() {
                @Override
                public void onExecuteTaskEnd(AbstractImageCache.ImageTask task, ImageView imageHolder, BitmapDrawable bitmap) {
                    // The scale fits the bitmap to the view's current height and is applied to
                    // both axes, keeping the aspect ratio. For example, a 120 px tall view and a
                    // 60×80 bitmap give a scale of 2 and a 120×160 result.
                    float scale = (float) imageHolder.getHeight() / (float) bitmap.getIntrinsicHeight();
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap resizeBitmap = Bitmap.createBitmap(bitmap.getBitmap(), 0, 0, bitmap.getIntrinsicWidth(), bitmap.getIntrinsicHeight(), matrix, true);
                    imageHolder.setImageBitmap(resizeBitmap);
                }
            });
        }
    }

    /**
     * 初始化view
     */
    public void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.pay_card_view, null);
        //点击叉叉关闭并且不会在出现
        ImageView close = (ImageView) view.findViewById(R.id.pay_close);
        // Closing removes the card for good, because the database step below marks it invalid
        // before it leaves the list.
        close.setOnClickListener(this);

        titleText = (TextView) view.findViewById(R.id.pay_text);
        sourceText = (TextView) view.findViewById(R.id.source_text);
        priceText = (TextView) view.findViewById(R.id.price_text);
        priceUnitText = (TextView) view.findViewById(R.id.price_unit_text);

        icon = (ImageView) view.findViewById(R.id.pay_icon);

        Button button = (Button) view.findViewById(R.id.pay_button);
        button.setOnClickListener(this);
        button.setText(getContext().getString(R.string.dingdang_pay_button_text));

        addView(view);
    }

    @Override
    public void onClick(View v) {
        // invalidateCard runs before removeCard, so the closed state is stored even though the
        // card is then dropped from CardManager.
        if (v.getId() == R.id.pay_close) {
            //记录关闭的状态
            DingDangDbHelper.getInstance(getContext()).invalidateCard(payData);
            //移除卡片
            CardManager.getInstance().removeCard(payData);
        } else if (v.getId() == R.id.pay_button) {
            // While ActionThrottle refuses the action, a tap does nothing, which keeps repeated
            // taps from sending more than one prepay request.
            if (ActionThrottle.allowAction()) {
                WXPayManager.getInstance().requestPrepayOrder(payData);
            }
        }
    }
}
