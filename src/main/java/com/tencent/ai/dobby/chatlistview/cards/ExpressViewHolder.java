/*
 * Renders a parcel-tracking card from an ExpressQueryRsp payload. initViews finds the views once
 * and gives the more-detail text and the whole card click listeners that open the URL stored in
 * the clicked view's tag. onBind fills the logo and company line, and lastState then chooses
 * between a four-step progress row built from ExpressData items and an error banner. It then sets
 * a one-line route summary and finally stores the detail URL in both tags, so clicks open whatever
 * URL the latest bind left.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import SolriRel.ExpressQueryRsp;
import SolriRel.ExpressRoute;
import SolriRel.UserExpressInfo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.cards.ExpressViewHolder.ExpressData.ExpressStatus;
import com.tencent.ai.dobby.chatlistview.view.ChatListDataSource;
import com.tencent.ai.dobby.chatlistview.view.ExpressProgress;
import com.tencent.ai.dobby.chatlistview.view.ImageCache;
import com.tencent.ai.dobby.chatlistview.view.QBWebGifImageView;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

import java.util.ArrayList;
import java.util.List;

public class ExpressViewHolder extends ConversationCardViewHolder implements OnClickListener {

    /**
     * The first child of itemView; onBind stores the detail URL in its tag for the card-wide
     * click.
     */
    private View rootView;
    /**
     * 快递公司logo
     */
    private QBWebGifImageView logoImage;
    /**
     * 快递公司名称
     */
    private TextView companyText;

    /**
     * 中间的进度条容器
     */
    private ViewGroup cardContainer;

    /**
     * 快递摘要
     */
    private TextView abstractText;

    /**
     * 更多详情
     */
    private TextView moreDetailText;

    /**
     * 快递异常的双旗结构
     */
    private LinearLayout errorLayout;

    /**
     * 快递异常状态中的ImageView
     */
    private ImageView errorIcon;

    /**
     * 快递异常状态中的 TextView
     */
    private TextView errorText;

    ExpressViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected ViewGroup createContentView() {
        return (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_new_aio_express_view, null, false);

    }

    @Override
    protected void initViews() {

        rootView = ((ViewGroup) itemView).getChildAt(0);
        logoImage = (QBWebGifImageView) rootView.findViewById(R.id.express_company_logo);// 快递公司logo
        // 默认logo是shunfeng的图片
        logoImage.setLoadingDrawable(ResourceUtils.getDrawable(R.drawable.shunfeng));

        companyText = (TextView) rootView.findViewById(R.id.express_company);// 快递公司名称
        cardContainer = (ViewGroup) rootView.findViewById(R.id.express_card);// 中间的进度条容器

        moreDetailText = (TextView) rootView.findViewById(R.id.express_more_detail);// 更多详情

        errorLayout = (LinearLayout) rootView.findViewById(R.id.error_express_linearLayout);// 快递异常的双旗结构
        errorIcon = (ImageView) rootView.findViewById(R.id.express_error_icon);// 快递异常状态中的ImageView
        errorText = (TextView) rootView.findViewById(R.id.express_error);// 快递异常状态中的 TextView

        abstractText = (TextView) rootView.findViewById(R.id.express_abstract);// 快递摘要

        /*
         * 点击更多详情
         */
        moreDetailText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the detail URL set at the end of onBind; before any bind it is null.
                UrlOpener.openUrl((String) v.getTag());
            }
        });

        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UrlOpener.openUrl((String) v.getTag());
            }
        });
    }

    @Override
    protected void onBind(SceneData baseData) {

        // Each bind adds a new ExpressProgress, so the old one must be removed first or rows from
        // earlier binds would pile up in a reused holder.
        cardContainer.removeAllViews();

        ExpressQueryRsp response = (ExpressQueryRsp) (((TextData) baseData).result.payload);
        UserExpressInfo expressInfo = response.express;
        // A logo load starts only for a non-empty icon URL; otherwise the logo view is left as it
        // was.
        if (!TextUtils.isEmpty(expressInfo.company.iconUrl)) {
            ImageCache.getInstance().loadImage(expressInfo.company.iconUrl, logoImage);
        }
        // Produces the company name, a spaced dash, then the tracking number, e.g. "X - 1234".
        companyText.setText(expressInfo.company.companyName + " - " + expressInfo.expressNum);

        // These views are reset to the normal layout on every bind, since a reused holder may
        // still show the error views from an earlier error state.
        cardContainer.setVisibility(View.VISIBLE);// 默认情况下是显示快递进度结构
        errorLayout.setVisibility(View.GONE);
        errorIcon.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        final String url;

        // States 0, 1, 3 and 5 keep the progress row; every other value, including unknown ones,
        // switches to the error views.
        switch (expressInfo.lastState) {
            case 0:
            case 1:
            case 5:
            case 3:
                break;
            default:// 如果是有异常情况，则处理为先隐藏中间的部分
                cardContainer.setVisibility(View.GONE);
                // The error views are made visible here and hidden again at the start of each bind.
                errorLayout.setVisibility(View.VISIBLE);
                errorIcon.setVisibility(View.VISIBLE);
                errorIcon.setBackgroundResource(R.drawable.express_error);// 设置X
                errorText.setVisibility(View.VISIBLE);

                // Error states 2, 4 and 6 get their own message; any other, e.g. 7, falls to the
                // undetermined-state text.
                switch (expressInfo.lastState) {// 设置相应的提示
                    case 2:
                        errorText.setText("寄送意外!");
                        break;
                    case 4:
                        errorText.setText("已退回!");
                        break;
                    case 6:
                        errorText.setText("退回中!");
                        break;
                    default:
                        errorText.setText("状态不能确定!");
                }
        }

        // 处理中间的进度条状结构
        if (cardContainer.getVisibility() == View.VISIBLE) {
            // The visibility left by the switch doubles as the branch flag, so only states 0, 1, 3
            // and 5 get here.
            List<ExpressData> items = new ArrayList<ExpressData>();
            // Each state marks one of the four steps SELECT, with earlier steps PASSED and later
            // ones UNPASSED: state 1 selects the first step, 0 the second, 5 the third and 3 the
            // last. The lower texts are always empty.
            if (expressInfo.lastState == 1) {
                items.add(new ExpressData("已揽件", "", ExpressStatus.SELECT));
                items.add(new ExpressData("在途中", "", ExpressStatus.UNPASSED));
                items.add(new ExpressData("派件中", "", ExpressStatus.UNPASSED));
                items.add(new ExpressData("已签收", "", ExpressStatus.UNPASSED));

            } else if (expressInfo.lastState == 0) {
                items.add(new ExpressData("已揽件", "", ExpressStatus.PASSED));
                items.add(new ExpressData("在途中", "", ExpressStatus.SELECT));
                items.add(new ExpressData("派件中", "", ExpressStatus.UNPASSED));
                items.add(new ExpressData("已签收", "", ExpressStatus.UNPASSED));

            } else if (expressInfo.lastState == 5) {
                items.add(new ExpressData("已揽件", "", ExpressStatus.PASSED));
                items.add(new ExpressData("在途中", "", ExpressStatus.PASSED));
                items.add(new ExpressData("派件中", "", ExpressStatus.SELECT));
                items.add(new ExpressData("已签收", "", ExpressStatus.UNPASSED));

            } else if (expressInfo.lastState == 3) {
                items.add(new ExpressData("已揽件", "", ExpressStatus.PASSED));
                items.add(new ExpressData("在途中", "", ExpressStatus.PASSED));
                items.add(new ExpressData("派件中", "", ExpressStatus.PASSED));
                items.add(new ExpressData("已签收", "", ExpressStatus.SELECT));
            }
            // A fresh progress view is made per bind; it receives the items through an anonymous
            // data source before buildRows is called.
            ExpressProgress progress = new ExpressProgress(getContext());
            progress.setExpressData(new ChatListDataSource() {
                @Override
                public int size() {
                    return items.size();
                }

                @Override
                public List<ExpressData> items() {
                    return items;
                }
            });
            progress.buildRows();
            cardContainer.addView(progress);
        }

        // For example, a first route detail of "arrived" is shown as "物流动态:arrived"; a null or
        // empty detail hides the summary, just as an empty route list does.
        ArrayList<ExpressRoute> routes = expressInfo.routes;
        // Only the first route is used as the summary; with no routes the summary is hidden.
        if (routes.size() > 0) {
            String detail = routes.get(0).detail;
            if (detail == null || detail.length() == 0) {
                abstractText.setVisibility(View.GONE);
            } else {
                abstractText.setVisibility(View.VISIBLE);
                String abstractStr = "物流动态:" + routes.get(0).detail;
                abstractText.setText(abstractStr);
            }
        } else {
            abstractText.setVisibility(View.GONE);
        }

        // Both tags get the same URL, so the more-detail text and the rest of the card open the
        // same page.
        url = expressInfo.detailUrl;
        moreDetailText.setTag(url);
        rootView.setTag(url);
    }

    @Override
    public void onClick(final View v) {
    }

    /*************************************************** 内部类 ***************************************************/

    public static class ExpressData {
        /**
         * One step of the progress row: upText holds the step label, downText a second line that
         * onBind leaves empty, and status the step's position relative to the current step.
         */
        private String upText;
        private String downText;
        private ExpressStatus status;

        public ExpressData(String upText, String downText, ExpressStatus status) {
            super();
            this.upText = upText;
            this.downText = downText;
            this.status = status;
        }

        /**
         * @return the upText
         */
        public String getUpText() {
            return upText;
        }

        /**
         * @return the downText
         */
        public String getDownText() {
            return downText;
        }

        /**
         * @return the status
         */
        public ExpressStatus getStatus() {
            return status;
        }

        @Override
        public String toString() {
            // The status is left out of the string.
            return "ExpressData{upText=" + upText + ", downText=" + downText + "}";
        }

        /**
         * onBind uses PASSED for steps before the current one, SELECT for the current one and
         * UNPASSED for those after it.
         */
        public enum ExpressStatus {
            PASSED, SELECT, UNPASSED
        }
    }

}
