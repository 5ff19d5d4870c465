/*
 * Binds a car-traffic conversation card from the payload's card items, filling one icon, a title
 * and a description. The inflated layout's first child becomes the clickable root. initViews must
 * run before onBind, because onBind writes to the views that initViews looks up. onBind stores the
 * payload's cardId as the root's tag. The click listener opens that tag as a URL when it is a
 * non-empty String and only logs it otherwise.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import SmartService.ImageTextCommCardItem;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.ImageCache;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.json.ResponseData;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

import java.util.ArrayList;
import java.util.Map;

public class SmartCarTrafficHolder extends ConversationCardViewHolder {
    private View rootView;
    private QBWebImageViewBase iconView;
    private TextView titleView;
    private TextView descView;

    public SmartCarTrafficHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected View createContentView() {
        // Inflated with no parent, so this call does not apply the root element's layout_*
        // attributes from the XML.
        return View.inflate(getContext(), R.layout.layout_smart_car_traffic, null);
    }

    @Override
    protected void initViews() {
        // The root is itemView's first child. The icon, both text views and the click listener
        // hang off it, and onBind tags this same view.
        rootView = ((ViewGroup) itemView).getChildAt(0);
        iconView = (QBWebImageViewBase) rootView.findViewById(R.id.smart_car_traffic_icon);
        // This placeholder is set on the icon view once. onBind only asks ImageCache for an image
        // when an item has a non-empty URL.
        iconView.setPlaceHolderDrawable(ResourceUtils.getDrawable(R.drawable.smart_car_traffic_default_icon));
        titleView = (TextView) rootView.findViewById(R.id.smart_car_traffic_title);
        descView = (TextView) rootView.findViewById(R.id.smart_car_traffic_desc);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is whatever onBind stored last, which is the card's cardId. A null or
                // non-String tag is only logged, an empty String is logged as missing, and only a
                // non-empty String is opened.
                Object obj =  v.getTag();
                if (null != obj && obj instanceof String) {
                    String url = (String) obj;
                    if (TextUtils.isEmpty(url)) {
                        Logger.info("SmartCarTrafficViewHold", "url is NULL");
                    } else {
                        UrlOpener.openUrl(url);
                    }
                } else {
                    Logger.info("SmartCarTrafficViewHold", "tag: " + obj);
                }
            }
        });
    }

    @Override
    protected void onBind(SceneData sceneData) {
        TextData textData = (TextData) sceneData;
        ResponseData.CommonCard commonCard = (ResponseData.CommonCard) textData.result.payload;
        // The tag is set before the empty-items check, so a card with no items still gets its
        // cardId as the click tag.
        rootView.setTag(commonCard.cardId);

        ArrayList<Object> cards = commonCard.items;
        if (null == cards || cards.isEmpty()) {
            Logger.warn("SmartCarTrafficViewHold", "bindViewHolderBase() called with: cards is NULL");
            return;
        }

        // Every item that passes the checks overwrites the same three views, so the last valid
        // item is the one shown. For example, with items [A, B] both valid, B's icon and texts
        // remain.
        for (int i = 0; i < cards.size(); i++) {
            Object o = cards.get(i);
            // instanceof is false for null, so null entries are logged and skipped here along with
            // entries of any other type.
            if (!(o instanceof ImageTextCommCardItem)) {
                Logger.info("SmartCarTrafficViewHold", "o: " + o);
                continue;
            }

            ImageTextCommCardItem item = (ImageTextCommCardItem) cards.get(i);
            if (null != item && null != item.imageInfo) {
                String iconUrl = item.imageInfo.strImageUrl;
                if (!TextUtils.isEmpty(iconUrl)) {
                    Logger.info("SmartCarTrafficViewHold", "iconUrl: " + iconUrl);
                    ImageCache.getInstance().loadImage(iconUrl, iconView);
                }

                Map<Integer, String> vecTitle;
                Logger.info("SmartCarTrafficViewHold", "item.vecContentItems: " + item.vecContentItems);
                // Title and description need at least two content maps. The value under key 100 of
                // the first map becomes the title, and the value under key 100 of the second map
                // becomes the description. With fewer than two maps, both views keep their earlier
                // text.
                if (item.vecContentItems != null && item.vecContentItems.size() >= 2) {
                    vecTitle = item.vecContentItems.get(0);
                    titleView.setText(vecTitle.get(100));
                    vecTitle = item.vecContentItems.get(1);
                    descView.setText(vecTitle.get(100));
                }
            } else {
                Logger.info("SmartCarTrafficViewHold", "item: " + item);
            }
        }
    }
}
