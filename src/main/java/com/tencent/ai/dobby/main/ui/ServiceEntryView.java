/*
 * Shows a paged grid of service shortcut tiles, each carrying a sample spoken query, and keeps it
 * in step with a menu pushed from the server. The constructors build a fixed list of 25 built-in
 * items, then lay them out two rows of four per page inside a flip pager, with a page indicator
 * below. A tap reports a statistic, passes the tile's query to the EnterListener, clears its red
 * point and reports the click together with the current menu checksum. Server menus arrive through
 * onDataUpdate, are moved onto the main looper by a Handler, and are matched to tiles by
 * "domain:intent" key to replace icon, label, query and badge.
 */
package com.tencent.ai.dobby.main.ui;

import DalvaNix.XiaoQMenuServiceItem;
import DalvaNix.XiaoQMenuServiceListRsp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.ResourceIds;
import com.tencent.ai.dobby.main.AppResources;
import com.tencent.ai.dobby.main.dispatch.MessageDispatcher;
import com.tencent.ai.dobby.main.stat.StatManager;
import com.tencent.ai.dobby.main.ui.base.DobbyBgLinearLayout;
import com.tencent.ai.dobby.main.ui.base.DobbyIndicatorView;
import com.tencent.ai.dobby.main.ui.base.PageAnimationListener;
import com.tencent.ai.dobby.main.ui.base.GestureFlipLayout;
import com.tencent.ai.dobby.main.utils.ActivityLauncher;
import com.tencent.ai.dobby.main.utils.DimenUtils;
import com.tencent.ai.dobby.main.utils.menu.MenuDataListener;
import com.tencent.ai.dobby.main.utils.menu.MenuServiceManager;
import com.tencent.common.dbutils.Logger2;
import com.tencent.common.imagecache.QBWebImageViewBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own Handler.Callback, so the main-looper handler built at the end of initViews
 * delivers server menus to handleMessage here.
 */
public class ServiceEntryView extends DobbyBgLinearLayout implements Handler.Callback, View.OnClickListener,
    MenuDataListener {
    private GestureFlipLayout pager;
    /**
     * Checksum of the last server menu applied; it stays null until one is applied, and each click
     * report sends whatever value it holds.
     */
    private String menuMd5 = null;
    EnterListener enterListener;
    /**
     * List position decides grid placement: the item at index n goes on page n/8, row (n/4)%2,
     * column n%4.
     */
    private ArrayList<ServiceItem> items = new ArrayList<ServiceItem>();
    private Map<String, ServiceItemView> itemViews = new HashMap<String, ServiceItemView>();
    private Handler handler = null;

    /**
     * Built-in defaults for one tile; the five-argument constructor leaves iconUrl and badge null,
     * so built-in tiles use the bundled icon and show no red point.
     */
    class ServiceItem {
        public String label;
        public String hint;
        public int iconRes;
        public String iconUrl;
        public int id;
        String semanticKey;
        String badge;

        public ServiceItem(int id, String semanticKey, String label, String hint, int res) {
            this(id, semanticKey, label, hint, res, null, null);
        }

        public ServiceItem(int id, String semanticKey, String label, String hint, int res,
                           String iconUrl, String badge) {
            this.id = id;
            this.label = label;
            this.hint = hint;
            this.iconRes = res;
            this.iconUrl = iconUrl;
            this.badge = badge;
            this.semanticKey = semanticKey;
        }
    }

    /**
     * One tile: an icon with a red-point badge layered in a RelativeLayout, and a single-line
     * label below, plus the query sent when the tile is tapped.
     */
    class ServiceItemView extends LinearLayout {
        QBWebImageViewBase icon;
        TextView redPointView;
        TextView labelView;
        String query;

        public ServiceItemView(Context context, int marginTop) {
            super(context);
            initLayout(marginTop);
        }

        private void initLayout(int marginTop) {
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);


            RelativeLayout rLayout = new RelativeLayout(AppResources.getContext());
            rLayout.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The only caller in this class passes 0, so this top margin is currently zero.
            rLayoutParams.setMargins(0, marginTop, 0, 0);
            rLayout.setLayoutParams(rLayoutParams);

            icon = new QBWebImageViewBase(getContext());
            int imageWidth = DimenUtils.getPixelSize(getContext(), R.dimen.service_item_image_size);
            LayoutParams lp = new LayoutParams(imageWidth, imageWidth);
            lp.gravity = Gravity.CENTER;
            icon.setLayoutParams(lp);

            rLayout.addView(icon);

            //add redPoint
            redPointView = new TextView(AppResources.getContext());
            redPointView.setGravity(Gravity.CENTER);
            redPointView.setSingleLine(true);
            redPointView.setPadding(0, 0, 0, AppResources.dpToPx(10));
            redPointView.setVisibility(GONE);
            redPointView.getPaint();
            redPointView.setTextColor(AppResources.getColor(R.color.white));
            redPointView.setBackgroundResource(R.mipmap.redpointbackground);
            // A 12dp square badge, 18dp in from the left of the icon's container; RelativeLayout
            // draws it after the icon, so it sits on top.
            RelativeLayout.LayoutParams redPtLp = new RelativeLayout.LayoutParams(AppResources.dpToPx(12),
                    AppResources.dpToPx(12));
            redPtLp.leftMargin = AppResources.dpToPx(18);
            rLayout.addView(redPointView, redPtLp);

            addView(rLayout);

            labelView = new TextView(getContext());
            labelView.setEllipsize(TextUtils.TruncateAt.END);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.getPixelSize(getContext(), R.dimen.textsize_12));
            labelView.setSingleLine(true);
            labelView.setTextColor(AppResources.getColor(R.color.g_deep_black_color));
            labelView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, DimenUtils.getPixelSize(getContext(), R.dimen.service_item_image_word_space), 0, 0);
            labelView.setLayoutParams(llp);

            addView(labelView);
        }

        public void setIconResource(int res) {
            icon.setImageResource(res);
        }

        public void setIconUrl(String url) {
            icon.setUrl(url);
        }

        public void setPlaceholder(Drawable placeholder) {
            icon.setPlaceHolderDrawable(placeholder);
        }

        public void setLabel(String text) {
            labelView.setText(text);
        }

        public void setQuery(String q) {
            query = q;
        }

        /**
         * Null or empty input leaves the badge as it is rather than hiding it; a non-numeric
         * string falls back to count 0 and still shows the badge.
         */
        public void setRedPoint(String rp) {
            if (rp == null || rp.length() == 0)
                return;
            int count = 0;
            try {
                count = Integer.valueOf(rp);
            } catch (NumberFormatException e) {
            }
            showRedPoint(count);
        }

        /**
         * Negative counts do nothing; otherwise the background is looked up by name, e.g. 3 gives
         * "redpoint3" while 9 is above 6 and gives "redpoint0".
         */
        public void showRedPoint(int count) {
            if (count >= 0) {
                int id = ActivityLauncher.getResourceId("redpoint" + (count > 6 ? 0 : count),
                        ResourceIds.Mipmap.class);
                redPointView.setBackgroundResource(id);
                redPointView.setVisibility(VISIBLE);
            }
        }

        public void hideRedPoint() {
            if (redPointView.getVisibility() == VISIBLE) {
                redPointView.setVisibility(GONE);
            }
        }

        public String getQuery() {
            return query;
        }

        public String getLabelText() {
            return labelView.getText().toString();
        }
    }

    class PageLayout extends LinearLayout {
        public PageLayout(Context context) {
            super(context);
            initLayout();
        }

        private void initLayout() {
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            setBackgroundColor(getResources().getColor(R.color.white));
            LinearLayout.LayoutParams lp = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            lp.setMargins(AppResources.dpToPx(8), 0, AppResources.dpToPx(8), 0);
            setLayoutParams(lp);
        }
    }

    public interface EnterListener {
        public void onEnter(String keyword);
    }

    /**
     * Edit mode skips building items and views, so the preview shows an empty layout.
     */
    public ServiceEntryView(Context context) {
        super(context);
        if (!isInEditMode()) {
            initItems();
            initViews();
        }
    }

    public ServiceEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initItems();
            initViews();
        }
    }

    /**
     * Ids run 1 to 25 in list order; each id becomes the tile's view id and the suffix of its
     * click statistic.
     */
    private void initItems() {
        items.add(new ServiceItem(1, "game_start:start", "游戏", "开始游戏", R.mipmap.game));
        items.add(new ServiceItem(2, "train:search_ticket", "车票", "帮我订火车票",
                R.drawable.train));
        items.add(new ServiceItem(3, "weather:general_search",
                "天气", "最近天气怎么样", R.drawable.service_weather));
        items.add(new ServiceItem(4, "sports:search_schedule",
                "体育", "查一下最近NBA比赛", R.drawable.sport));
        items.add(new ServiceItem(5, "joke:tell", "笑话",
                "给我讲个笑话", R.drawable.service_xiaohua));
        items.add(new ServiceItem(6, "translate:translate",
                "翻译", "梨子用英语怎么说", R.drawable.service_translation));
        items.add(new ServiceItem(7, "humanity", "百科",
                "周星驰是谁", R.drawable.service_baike));
        items.add(new ServiceItem(8, "express:search", "快递",
                "帮我查快递", R.drawable.express_entry_icon));
        items.add(new ServiceItem(9, "news:search", "新闻", "热门新闻",
                R.drawable.service_news));
        items.add(new ServiceItem(10, "music:play", "音乐",
                "播放刘德华的歌", R.drawable.service_music));
        items.add(new ServiceItem(11, "fm:play", "电台",
                "播放热门的有声节目", R.drawable.radio));
        items.add(new ServiceItem(12, "humanity:search_baike", "成语",
                "背水一战是什么意思", R.drawable.chengyu));
        items.add(new ServiceItem(13, "geography:capital",
                "地理", "匈牙利的首都是哪里", R.drawable.geography));

        items.add(new ServiceItem(14, "native_app:call", "电话",
                "给妈妈打电话", R.mipmap.entry_phone));
        items.add(new ServiceItem(15, "native_app:message", "短信",
                "给妈妈发短信", R.mipmap.entry_sms));
        items.add(new ServiceItem(16, "native_app:run", "应用",
                "打开微信", R.mipmap.entry_app));
        items.add(new ServiceItem(17, "native_app:navigation", "导航",
                "导航去北京", R.mipmap.navigation));

        items.add(new ServiceItem(18, "native_app:search_app", "下载",
                "下载微信", R.mipmap.download_app));
        items.add(new ServiceItem(19, "native_app:navigation", "视频",
                "我要看电影", R.mipmap.video));
        items.add(new ServiceItem(20, "astro:search_astro", "星座", "今天是什么星座", R
                .mipmap.constellation));
        items.add(new ServiceItem(21, "lottery:search_lottery", "彩票",
                "最近一期双色球开什么", R.mipmap.lottery));
        items.add(new ServiceItem(22, "cinema:cinema_search", "影院",
                "最近有什么好看的电影", R.mipmap.cinema));

        items.add(new ServiceItem(23, "flight:search_ticket", "机票",
                "帮我订机票", R.mipmap.flight));
        items.add(new ServiceItem(24, "reminder:new", "闹钟",
                "帮我定个明天8点的闹钟", R.mipmap.remind));
        items.add(new ServiceItem(25, "surround:search", "周边",
                "附近的银行", R.mipmap.surround));
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setPosition(0);
        View devideLine = new View(AppResources.getContext());
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        devideLine.setLayoutParams(vlp);
        devideLine.setBackgroundColor(AppResources.getColor(R.color.main_entry_service_devide_color));
        addView(devideLine);

        // Despite the name this is the number of four-tile rows, rounded up: (25 - 1 + 4) / 4 = 7.
        int pageCount = (items.size() - 1 + 4) / 4;

        pager = new GestureFlipLayout(AppResources.getContext(), null);
        pager.setParallax(1);
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        pager.setLayoutParams(lllp);
        addView(pager);
        pager.setForwardGestureEnabled(true);
        pager.setShouldShowMask(false);

        // Pages of two rows, rounded up: (7 - 1 + 2) / 2 = 4, so the loop below builds 8 rows and
        // 32 tiles.
        int realNum = (pageCount - 1 + 2) / 2;

        int lineCount = 4, line = 0;
        PageLayout page = null;
        for (line = 0; line < realNum * 2; line++) {
            LinearLayout lineLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llp.leftMargin = DimenUtils.getPixelSize(getContext(), R.dimen.service_line_left_margin);
            llp.rightMargin = DimenUtils.getPixelSize(getContext(), R.dimen.service_line_left_margin);
            llp.topMargin = DimenUtils.getPixelSize(getContext(), R.dimen.dp_22);
            // Each even row starts a new page; the finished previous page is added to the pager
            // only at that point.
            if (line % 2 == 0) {
                if (page != null) {
                    pager.addView(page);
                }
                page = new PageLayout(AppResources.getContext());
            }
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            lineLayout.setLayoutParams(llp);
            lineLayout.setGravity(Gravity.CENTER_VERTICAL);
            page.addView(lineLayout);

            for (int i = 0; i < lineCount; i++) {
                ServiceItemView item = new ServiceItemView(getContext(), 0);
                // Weight 1 on every tile spreads the row's spare width evenly over the four, on
                // top of the 30dp base width and the 44dp gap before every tile but the first.
                LayoutParams lp = new LayoutParams(AppResources.dpToPx(30), AppResources.dpToPx(52));
                if (i != 0)
                    lp.setMargins(AppResources.dpToPx(44), 0, 0, 0);
                lp.weight = 1;

                item.setLayoutParams(lp);
                lineLayout.addView(item);
                // Example: row 2, column 1 gives index 9, the item with id 10, shown on the second
                // page in its top row.
                int index = line * lineCount + i;
                if (index < items.size()) {
                    ServiceItem serviceItem = items.get(index);
                    // Views are looked up by semantic key when the server menu arrives. Ids 17 and
                    // 19 share "native_app:navigation", so the earlier view keeps the key in the
                    // map and only that one gets updates.
                    if (!itemViews.containsKey(serviceItem.semanticKey)) {
                        itemViews.put(serviceItem.semanticKey, item);
                    }
                    if (serviceItem.iconUrl != null) {
                        item.setIconUrl(serviceItem.iconUrl);
                    } else {
                        item.setIconResource(serviceItem.iconRes);
                    }
                    item.setLabel(serviceItem.label);
                    item.setQuery(serviceItem.hint);
                    item.setId(serviceItem.id);
                    item.setRedPoint(serviceItem.badge);
                    item.setClickable(true);
                    item.setOnClickListener(this);
                } else {
                    // Slots past the item list (7 of the 32 here) stay as blank tiles that ignore
                    // taps.
                    item.setClickable(false);
                }
            }
        }
        // The loop adds each page only when the next one starts, so the last page must be added
        // here.
        pager.addView(page);

        //add indicator
        final DobbyIndicatorView indicator = new DobbyIndicatorView(AppResources.getContext());

        LinearLayout.LayoutParams indicatorLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.getPixelSize(AppResources.getContext(), R.dimen.news_indicator_line_height));
        indicator.setLayoutParams(indicatorLp);
        indicator.setBackgroundColor(AppResources.getColor(R.color.white));
        addView(indicator);
        // Read after every page has been added, so the indicator shows the full page count.
        indicator.setTotalPage(pager.getTotalNum());

        pager.setAnimationListener(new PageAnimationListener() {

            @Override
            public void onPageScrolled(float toOffset, int toPageIndex) {
            }

            @Override
            public void onPageSelected(int pageIndex) {
            }

            @Override
            public void onAnimationStart() {
                Logger2.log("test");
            }

            @Override
            public void onPageChanged(int currentPageIndex, boolean stable) {
                // Takes the index from the pager rather than from the callback argument.
                int index = pager.getCurrentIndex();
                indicator.setPageIndex(index);
            }

        });

        // Created last, so data updates are always handled on the main thread whatever thread
        // calls onDataUpdate.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setEnterListener(EnterListener listener) {
        this.enterListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach to a window posts a fresh message with code 0x437 to the shared dispatcher's
        // handler.
        Message msg = new Message();
        msg.what = 0x437;
        MessageDispatcher.getIntance().handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ServiceItemView) {
            // The event name includes the tile id, e.g. the tile with id 10 reports
            // "UB_SERVICE_ENTRY_10"; this happens even without a listener.
            StatManager.getInstance().reportUserBehavior(String.format("UB_SERVICE_ENTRY_%d", v.getId()));

            // With no listener set, a tap clears no red point and sends no click report.
            if (this.enterListener != null) {
                enterListener.onEnter(((ServiceItemView) v).getQuery());
                ((ServiceItemView) v).hideRedPoint();
                MenuServiceManager.getInstance().reportServiceClick(
                        menuMd5,
                        ((ServiceItemView) v).getLabelText(),
                        ((ServiceItemView) v).getQuery());

            }
        }
    }

    @Override
    public void onDataUpdate(final String key, final Object data) {
        // Only the "menuList" key is handled; the data object is passed on as it stands and cast
        // in handleMessage.
        if (key.equals("menuList")) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A menu that arrives while the view is VISIBLE is consumed without being applied and is
        // not queued again, so only a later menu can change the tiles.
        if (getVisibility() == VISIBLE) {
            // 视图可见时不更新菜单
            return true;
        }

        XiaoQMenuServiceListRsp rsp = (XiaoQMenuServiceListRsp) msg.obj;
        if (rsp != null) {
            // menuMd5 starts null, so the first menu always passes this check; an identical
            // checksum means nothing to update.
            if (rsp.sListMd5.equals(menuMd5)) {
                // 菜单列表未发生变化, 不进行处理
                return true;
            }
            // Recorded before the tiles are updated, so the next click reports are tagged with
            // this menu's checksum.
            menuMd5 = rsp.sListMd5;
            for (XiaoQMenuServiceItem item : rsp.vServiceList) {
                // Server keys always contain a colon, so the built-in "humanity" key (id 7) can
                // never match and that tile keeps its defaults.
                String key = item.stSemantic.domain + ":" + item.stSemantic.intent;
                ServiceItemView tmpItem = itemViews.get(key);
                if (tmpItem != null) {
                    // The first built-in item with this key supplies the placeholder, so the icon
                    // it shows belongs to the same item as the view in itemViews.
                    for (ServiceItem serviceItem : items) {
                        if (serviceItem.semanticKey.equals(key)) {
                            tmpItem.setPlaceholder(AppResources.getDrawable(serviceItem.iconRes));
                            break;
                        }
                    }
                    // An empty image URL keeps the current icon; the URL is stored
                    // percent-encoded, and UTF-8 is always supported, so the catch is not expected
                    // to run.
                    if (!TextUtils.isEmpty(item.sImgUrl)) {
                        try {
                            tmpItem.setIconUrl(URLDecoder.decode(item.sImgUrl, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    tmpItem.setLabel(item.sName);
                    tmpItem.setQuery(item.stSemantic.query);
                    // A server badge that is empty leaves any existing red point in place.
                    tmpItem.setRedPoint(item.sRedPoint);
                }
            }
        }
        // Returning false lets the Handler run its own handleMessage after this callback.
        return false;
    }
}
