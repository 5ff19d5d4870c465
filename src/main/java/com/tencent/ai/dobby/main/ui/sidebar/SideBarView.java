/*
 * Builds and drives a slide-in side panel: a translucent mask fills the view, and a white column
 * inset from the right edge holds a scrolling list above a fixed bottom bar with settings and help
 * entries. Each show() rebuilds the list rows below the header from the current account, the
 * current music track and the taxi card views, then fades the mask in and slides the scroll area
 * in from the left. hide() runs the reverse and, once the animation ends, removes the rebuilt rows
 * so the next show() can add them again. Account changes and downloaded avatar bitmaps reach the
 * views through imageHandler, which runs on the thread that built the view.
 */
package com.tencent.ai.dobby.main.ui.sidebar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.account.AccountManager;
import com.tencent.ai.dobby.main.account.base.AccountInfo;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.main.ui.dialog.SidebarDialog;
import com.tencent.ai.dobby.main.ui.domains.music.DobbyMusicCard;
import com.tencent.ai.dobby.main.ui.domains.music.DobbyMusicPlayer;
import com.tencent.ai.dobby.main.ui.domains.music.MusicManager;
import com.tencent.ai.dobby.main.ui.domains.taxi.TaxiManager;
import com.tencent.ai.dobby.main.utils.DimenUtils;
import com.tencent.ai.dobby.main.stat.StatReporter;
import com.tencent.ai.dobby.main.app.AppContextHolder;
import com.tencent.ai.dobby.sdk.common.net.ImageCallback;
import com.tencent.ai.dobby.sdk.common.net.ImageLoader;
import com.tencent.ai.dobby.sdk.common.net.ImageRequest;
import com.tencent.ai.dobby.sdk.common.net.ImageResponse;
import com.tencent.common.dbutils.Logger2;
import com.tencent.common.imagecache.CachedImage;
import com.tencent.common.imagecache.ImageCache;

import java.util.ArrayList;

/**
 * Listens for its own clicks, so a tap that lands on this view rather than on a clickable child
 * hides the panel; it also registers as an account listener when constructed.
 */
public class SideBarView extends FrameLayout implements View.OnClickListener, AccountManager.AccountListener, DobbyMusicPlayer.PlaybackCallback {

    ScrollView scrollView;
    View maskView;
    /**
     * Column inside scrollView; child 0 is the header block built once in initViews, and the
     * children after it are added by refreshContent and removed again by clearExtraViews.
     */
    LinearLayout contentLayout;

    /**
     * Created lazily by openSettings and reused on later calls.
     */
    SidebarDialog helpDialog;
    TextView titleText;
    ImageView headImage;
    /**
     * Assigned only when refreshContent finds a current track; hide releases it and onMusicPlay
     * refreshes it whenever it is non-null.
     */
    DobbyMusicCard musicCard;
    boolean visible = false;

    public SideBarView(Context context) {
        super(context);
        initViews();
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Builds the parts of the panel that never change: mask, white column, scroll area, header and
     * bottom bar. Rows that depend on music, taxi and account state are added later by
     * refreshContent.
     */
    private void initViews() {
        setClickable(true);
        this.setOnClickListener(this);

        AccountManager.getInstance().addListener(this);

        maskView = new View(getContext());
        // 0x66000000 is black at alpha 0x66 (about 40%), dimming what lies behind; show and hide
        // animate the view's own alpha between 0 and 1 on top of that.
        maskView.setBackgroundColor(0x66000000);
        LayoutParams maskParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(maskParams);
        this.addView(maskView);

        // mainLayout

        LinearLayout mainLayout = new LinearLayout(ResourceUtils.getAppContext());
        mainLayout.setBackgroundColor(Color.WHITE);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        int margin_right = DimenUtils.getDimension(getContext(), R.dimen.sidebar_right_margin);
        // The right margin leaves a strip where only the mask covers this view, so a tap there
        // reaches this view's own click listener and hides the panel.
        params.setMargins(0, 0, margin_right, 0);
        mainLayout.setLayoutParams(params);
        this.addView(mainLayout);

        scrollView = new ScrollView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // In the vertical column the 51dp bottom bar is added after this view; weight 1 gives the
        // scroll area whatever height is left above that bar.
        layoutParams.weight = 1;
        scrollView.setLayoutParams(layoutParams);
        mainLayout.addView(scrollView);
        scrollView.setVerticalScrollBarEnabled(false);

        contentLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollView.addView(contentLayout);

        LinearLayout titleLayout = new LinearLayout(getContext());
        titleLayout.setBackgroundColor(Color.WHITE);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        int titleImageSize = DimenUtils.getDimension(getContext(), R.dimen.sidebar_title_image_size);
        titleLayout.setLayoutParams(titleParams);
        contentLayout.addView(titleLayout);

        headImage = new ImageView(getContext());
        headImage.setBackgroundResource(R.drawable.sidebar_setting_head_bg);
        int imagePadding = DimenUtils.getDimension(getContext(), R.dimen.sidebar_title_image_padding);
        headImage.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        LinearLayout.LayoutParams headParam = new LinearLayout.LayoutParams(
                titleImageSize,
                titleImageSize);
        // The avatar sits 40dp below the top of the header; the name below it gets a 30dp bottom
        // margin before the first divider.
        headParam.topMargin = ResourceUtils.dpToPx(40);
        headImage.setLayoutParams(headParam);
        titleLayout.addView(headImage);

        titleText = new TextView(getContext());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimension(getContext(), R.dimen.textsize_16));
        titleText.setSingleLine(true);
        titleText.setTextColor(0xFF333333);
        // Long nicknames stay on one line and end with an ellipsis.
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setIncludeFontPadding(false);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DimenUtils.getDimension(getContext(), R.dimen.sidebar_title_space);
        textParams.bottomMargin = ResourceUtils.dpToPx(30);
        titleText.setLayoutParams(textParams);
        titleLayout.addView(titleText);

        // Added to mainLayout, not to the scroll content, so the bar stays fixed at the bottom
        // while the list scrolls.
        LinearLayout descLayout = new LinearLayout(ResourceUtils.getAppContext());
        descLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams descParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ResourceUtils.dpToPx(51)
        );
        descLayout.setLayoutParams(descParam);
        mainLayout.addView(descLayout);

        // Left entry of the bar, labelled 设置: opens the settings dialog through openSettings,
        // which also hides the panel, and reports a click stat.
        SideBarImageTextView helpText = getSettingItem();
        descLayout.addView(helpText);
        helpText.setText("设置");
        helpText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
                StatReporter.getInstance().report("UB_SIDEBAR_CLICK_SETTING");
            }
        });
        helpText.setImageViewId(R.drawable.sidebar_setting_icon);

        // The weighted spacer takes all free width, pushing the second entry to the right end of
        // the bar.
        View space = new View(getContext());
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        spaceParams.weight = 1;
        space.setLayoutParams(spaceParams);
        descLayout.addView(space);

        SideBarImageTextView settingText = getSettingItem();
        settingText.setText("帮助");
        settingText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike openSettings, this builds a new SidebarDialog with type 3 on every click,
                // then hides the panel.
                new SidebarDialog(AppContextHolder.getInstance().getActivity()).setType(3, null);
                hide();
            }
        });
        descLayout.addView(settingText);
        settingText.setImageViewId(R.drawable.sidebar_setting_help);
    }

    /**
     * Creates one bottom-bar entry that wraps its width, fills the bar's height, has the same
     * margin on both sides and a small gap between icon and label.
     */
    private SideBarImageTextView getSettingItem() {
        int imageSize = DimenUtils.getDimension(getContext(), R.dimen.sidebar_small_image_size);
        int imageMargin = ResourceUtils.getDimensionPixelSize(R.dimen.dp_24);
        int marginLeft = DimenUtils.getDimension(getContext(), R.dimen.sidebar_title_margin_left);
        int gap = ResourceUtils.getDimensionPixelSize(R.dimen.dp_5);

        SideBarImageTextView helpText = new SideBarImageTextView(getContext());
        LinearLayout.LayoutParams helpParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        helpParams.setMargins(marginLeft, 0, marginLeft, 0);
        helpText.setLayoutParams(helpParams);
        helpText.setImageSize(imageSize, imageSize);
        helpText.setImageMargins(0, 0, gap, 0);
        helpText.setTextSize(DimenUtils.getDimension(getContext(), R.dimen.textsize_14));
        helpText.setTextColor(ResourceUtils.getColor(R.color.theme_common_color_item_text));
        return helpText;
    }

    /**
     * Appends the per-show rows after the header: a 1px divider, a spacer, then a music card, taxi
     * cards or an empty placeholder. It only adds, so it depends on clearExtraViews having run
     * since the last call.
     */
    private void refreshContent() {
        int sectionTitle = DimenUtils.getDimension(getContext(), R.dimen.sidebar_section_title_height);
        int itemMargin = ResourceUtils.getDimensionPixelSize(R.dimen.dp_34);
        int marginLeft = DimenUtils.getDimension(getContext(), R.dimen.sidebar_title_margin_left);

        // Counts the cards added; for example one playing track plus two taxi views gives 3, which
        // shows the spacer, while 0 shows the placeholder instead.
        int sectionCount = 0;
        AccountInfo info = AccountManager.getInstance().getCurrentAccount();
        // Refreshes avatar and nickname from the current account each time the panel opens.
        updateAccount(info);

        LinearLayout.LayoutParams topParams;
        View topDivider = new View(getContext());
        topDivider.setBackgroundColor(0xFFD4D9E7);
        topParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                1);
        topDivider.setLayoutParams(topParams);
        contentLayout.addView(topDivider);

        // Spacer that is only shown when there is at least one card
        View musicDivider = new View(getContext());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimenUtils.getDimension(getContext(), R.dimen.sidebar_content_title_margin_top));
        dividerParams.setMargins(marginLeft, 0, 0, 0);
        musicDivider.setLayoutParams(dividerParams);
        // Hidden until the card count is known at the end of this method.
        musicDivider.setVisibility(GONE);
        contentLayout.addView(musicDivider);

        //添加音乐卡片
        if (MusicManager.getInstance().getPlayer().getCurrentMusic() != null) {
            musicCard = (DobbyMusicCard) View.inflate(ResourceUtils.getAppContext(), R.layout.layout_music, null);
            View musicCardLayout = musicCard.findViewById(R.id.music_card);
            View image = musicCard.findViewById(R.id.widget_album);
            ((TextView) musicCard.findViewById(R.id.widget_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimension(getContext(), R.dimen.textsize_12));
            View msgLayout = musicCard.findViewById(R.id.music_info);
            int cardMargin = marginLeft;
            musicCard.setData(MusicManager.getInstance().getPlayer().getCurrentMusic());
            contentLayout.addView(musicCard);
            musicCard.setCheck(false);
            // The margin casts below rely on addView having run: inflating with a null root leaves
            // the card without params, and adding it to contentLayout gives it LinearLayout
            // params. The card then sits 10dp further left than marginLeft on its left side and
            // exactly marginLeft on its right.
            musicCard.refreshState();

            ((FrameLayout.LayoutParams)musicCardLayout.getLayoutParams()).setMargins(0, 0, 0, 0);

            ((LinearLayout.LayoutParams)musicCard.getLayoutParams()).setMargins(cardMargin - ResourceUtils.dpToPx(10), 0, cardMargin, 0);
            sectionCount++;
        }

        //添加打车卡片
        ArrayList<View> viewList = TaxiManager.getInstance().getCardViews();
        // Each taxi view gets fresh params with marginLeft on both sides and itemMargin above and
        // below, and counts as one section; a null or empty list adds nothing.
        if (viewList != null && viewList.size() > 0) {
            for (View view : viewList) {
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                imageParams.setMargins(marginLeft, itemMargin, marginLeft, itemMargin);
                view.setLayoutParams(imageParams);
                contentLayout.addView(view);
                sectionCount++;
            }
        }

        // With no cards, an image and the text 暂无进度事项 fill the list in their place.
        if (sectionCount == 0) {
            //留空提醒
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(R.drawable.sidebar_null_bg);

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            int imageMargin = DimenUtils.getDimension(getContext(), R.dimen.sidebar_null_margin);
            imageParams.setMargins(0, imageMargin, 0, 0);

            imageView.setLayoutParams(imageParams);
            contentLayout.addView(imageView);

            TextView nullText = new TextView(getContext());
            nullText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimension(getContext(), R.dimen.textsize_12));
            nullText.setSingleLine(true);
            nullText.setTextColor(ResourceUtils.getColor(R.color.g_mid_gray_color));
            nullText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams nullParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    sectionTitle);
            nullParams.setMargins(0, DimenUtils.getDimension(getContext(), R.dimen.sidebar_null_space), 0, 0);
            nullText.setLayoutParams(nullParams);
            contentLayout.addView(nullText);

            nullText.setText("暂无进度事项");
            musicDivider.setVisibility(GONE);
        }else {
            musicDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * Rebuilds the rows first so the panel slides in with current content; both animators run
     * together for 300ms with a strong deceleration (factor 5).
     */
    public void show() {
        refreshContent();
        setVisibility(View.VISIBLE);
        maskView.setAlpha(0);
        // Sets the start position before animating so the first frame does not draw the list at
        // its resting place; x is measured within the white column, so minus its width puts it
        // just off the left edge.
        scrollView.setX(-scrollView.getWidth());

        ObjectAnimator maskAnimate = ObjectAnimator.ofFloat(maskView, "alpha", 0, 1);
        ObjectAnimator leftLayoutAnimate = ObjectAnimator.ofFloat(scrollView, "x", -scrollView.getWidth(), 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only logs; the shown state needs no cleanup.
                Logger2.d("test11", "onAnimationEnd");
            }
        });
        animatorSet.setInterpolator(new DecelerateInterpolator(5f));
        animatorSet.play(maskAnimate).with(leftLayoutAnimate);
        animatorSet.setDuration(300);
        animatorSet.start();
        StatReporter.getInstance().report("UB_SIDEBAR_SHOW");
    }

    public void hide() {
        if (musicCard != null) {
            musicCard.release();
        }
        // Detaches this view from the player callbacks; the released card is kept in musicCard
        // until the next refreshContent replaces it.
        MusicManager.getInstance().getPlayer().removeCallback(this);

        ObjectAnimator maskAnimate = ObjectAnimator.ofFloat(maskView, "alpha", 1, 0);
        // Mirrors show: mask fades out while the list slides left by its own width, this time
        // accelerating.
        ObjectAnimator leftLayoutAnimate = ObjectAnimator.ofFloat(scrollView, "x", 0, -scrollView.getWidth());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Leaves the same state show() starts from, then removes the rows only after the
                // slide has finished so they stay visible while moving out.
                maskView.setAlpha(0);
                scrollView.setX(-scrollView.getWidth());
                setVisibility(INVISIBLE);
                clearExtraViews();
            }
        });
        animatorSet.setInterpolator(new AccelerateInterpolator(5f));
        animatorSet.play(maskAnimate).with(leftLayoutAnimate);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Keeps the first two children of contentLayout, the header and the first view added after it,
     * and removes every later one; a null layout or two or fewer children leave it unchanged.
     */
    public void clearExtraViews() {
        while (contentLayout != null && contentLayout.getChildCount() > 2) {
            contentLayout.removeViews(2, contentLayout.getChildCount() - 2);
        }
    }

    @Override
    public void onClick(View v) {
        // Fires for taps that reach this view itself, such as on the uncovered strip at the right.
        hide();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the panel and consumes the key; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hide();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Opens the settings dialog, built once with type 1 and then reused.
     */
    public void openSettings() {
        if (helpDialog == null) {
            helpDialog = new SidebarDialog(AppContextHolder.getInstance().getActivity());
            helpDialog.setType(1, null);
        }

        // If the dialog is already showing, nothing happens and the panel stays open.
        if(!helpDialog.isShowing()) {
            helpDialog.show();
            hide();
        }
    }

    /**
     * A Handler made with no arguments binds to the looper of the thread running this field
     * initializer, which is the one constructing the view; message 0 carries the avatar bitmap,
     * and other codes are ignored.
     */
    public Handler imageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    headImage.setImageBitmap((Bitmap) msg.obj);
                    break;
            }
        }
    };

    /**
     * Updates the header from an account; null does nothing. The avatar comes from the image cache
     * or a download, but always reaches headImage through imageHandler, while the nickname is set
     * at once on the calling thread.
     */
    private void updateAccount(final AccountInfo info) {
        if (info != null) {
            if (info.iconUrl != null) {
                final CachedImage cachedImage = ImageCache.getInstance().get(info.iconUrl);
                // Cache miss: downloads the image, rounds it and stores the rounded bitmap under
                // the same URL, so the next call takes the cache branch.
                if (cachedImage == null) {
                    ImageRequest request = new ImageRequest(info.iconUrl, new ImageCallback() {
                        @Override
                        public void onResponse(ImageResponse response) {
                            try {
                                // The response object is read as the ImageRequest itself to get
                                // the raw bytes.
                                byte[] result = ((ImageRequest) response).getData();
                                Bitmap src = BitmapFactory.decodeByteArray(result, 0, result.length);
                                // Rounds using the source width as the size, so a 200px-wide image
                                // yields a 200px round avatar.
                                final Bitmap circle = DimenUtils.toRoundBitmap(src, src.getWidth());
                    ImageCache.getInstance().put(info.iconUrl, circle);
                                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = circle;
                // Hands the bitmap to imageHandler so headImage is changed on the handler's thread
                // rather than in this callback.
                imageHandler.sendMessage(msg);

                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e){
                                e.printStackTrace();
                            }
                        }
                    });
                    request.prepare();
                    ImageLoader.getInstance().enqueue(request);
                } else {
                    // Cache hit: the cached bitmap is rounded again and also sent through the
                    // handler, so the avatar changes after this method returns even on the
                    // handler's own thread.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    Bitmap src = cachedImage.getBitmap();
            final Bitmap circle = DimenUtils.toRoundBitmap(src, src.getWidth());
        msg.obj = circle;
        imageHandler.sendMessage(msg);
                }
            } else {
                // No icon URL: the default head image is set directly.
                headImage.setImageResource(R.drawable.account_icon_default_head);
                }
            titleText.setText(info.nickName);
        }
    }

    /**
     * Login, logout and login-state events do nothing here; the header is refreshed by
     * onAccountChanged and by every show().
     */
    @Override
    public void onAccountLogin(AccountInfo info) {

    }

    @Override
    public void onLoginStateChanged(int i) {

    }

    @Override
    public void onAccountLogout(AccountInfo info) {

    }

    @Override
    public void onAccountChanged(final AccountInfo oldInfo, final AccountInfo newInfo) {
        // The update is posted to imageHandler, so updateAccount touches the views on the thread
        // that built this view.
        imageHandler.post(new Runnable() {
            @Override
            public void run() {
                updateAccount(newInfo);
            }
        });
    }

    /**
     * Only onMusicPlay updates the card; prepare, pause, stop and failure events are ignored.
     */
    @Override
    public void onPrepared() {

    }

    /**
     * Reloads the card with the player's current track and redraws its state, which keeps it in
     * step when playback moves to another track.
     */
    @Override
    public void onMusicPlay() {
        if (musicCard != null) {
            musicCard.setData(MusicManager.getInstance().getPlayer().getCurrentMusic());
            musicCard.refreshState();
        }
    }

    @Override
    public void onMusicPause() {

    }

    @Override
    public void onMusicStop() {

    }

    @Override
    public void onMusicFail() {

    }
}
