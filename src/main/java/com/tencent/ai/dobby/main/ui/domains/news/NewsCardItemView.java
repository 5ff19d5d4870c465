/*
 * A single news row: a text column on the left and a fixed-size web image on the right, laid out
 * horizontally and centred vertically. The title can take up to two lines, with the source and
 * time side by side beneath it. initViews builds the whole tree once from dimension resources and
 * fills it with sample text. The setters then overwrite that text, and setImageUrl also decides
 * whether the image takes any space. A stored link is kept apart from the image, and dispatchDraw
 * paints a divider along the bottom edge after the children.
 */
package com.tencent.ai.dobby.main.ui.domains.news;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.ResourceUtils;
import com.tencent.ai.dobby.main.ui.mainrecycleview.viewholder.AbsPageItemView;
import com.tencent.ai.dobby.main.utils.DimenUtils;
import com.tencent.common.imagecache.QBWebImageViewBase;

public class NewsCardItemView extends AbsPageItemView {

    /**
     * Static, so one paint is shared by every row; its colour is set once in the static block
     * below.
     */
    static Paint dividerPaint2 = new Paint();

    QBWebImageViewBase imageView;

    TextView titleView;

    TextView sourceView;

    TextView timeView;

    static {
        // The alpha byte is 0xff, so the divider is fully opaque.
        dividerPaint2.setColor(0xffe6e4ea);
    }

    public NewsCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NewsCardItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setPosition(0);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setPadding(ResourceUtils.dpToPx(16),0,ResourceUtils.dpToPx(16),0);
        // The row fills the parent's width and takes a fixed height from a dimension resource, not
        // its content height.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.getDimen(getContext(), R.dimen.news_item_height)));

        final LinearLayout textViewParent = new LinearLayout(getContext());
        LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the text column flex while the image, added last with an explicit size,
        // keeps its own width.
        parentLayoutParams.weight = 1;
        // The right margin keeps the text from touching the image; the small top margin nudges the
        // text block down.
        parentLayoutParams.setMargins(0, ResourceUtils.marginDp(5), DimenUtils.getDimen(getContext(), R.dimen.news_text_margin_right), 0);
        textViewParent.setOrientation(VERTICAL);
        textViewParent.setLayoutParams(parentLayoutParams);
        addView(textViewParent);
        textViewParent.setGravity(Gravity.CENTER_VERTICAL);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimen(getContext(), R.dimen.textsize_15));
        // Long titles stop after two lines with a trailing ellipsis.
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleView.setTextColor(ResourceUtils.getColor(R.color.g_deep_black_color));
        titleView.setIncludeFontPadding(false);
        titleView.setText("今天的新闻是什么");
        // The extra spacing is added in pixels, and multiplier 1 leaves the font's normal line
        // height unchanged.
        titleView.setLineSpacing(DimenUtils.getDimen(getContext(), R.dimen.news_text_line_space), 1);
        LayoutParams layoutParamsTitle = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(layoutParamsTitle);
        textViewParent.addView(titleView);

        LinearLayout sourceTextViewParent = new LinearLayout(getContext());
        LinearLayout.LayoutParams sourceParentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sourceParentLayoutParams.weight = 1;
        // The top margin opens the gap between the title and the source/time line.
        sourceParentLayoutParams.setMargins(0, DimenUtils.getDimen(getContext(), R.dimen.news_text_margin_bottom), 0, 0);
        sourceTextViewParent.setOrientation(HORIZONTAL);
        sourceTextViewParent.setLayoutParams(sourceParentLayoutParams);
        textViewParent.addView(sourceTextViewParent);
        sourceTextViewParent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        sourceView = new TextView(getContext());
        sourceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimen(getContext(), R.dimen.textsize_12));
        sourceView.setSingleLine(true);
        sourceView.setEllipsize(TextUtils.TruncateAt.END);
        sourceView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        sourceView.setTextColor(ResourceUtils.getColor(R.color.g_mid_gray_color));
        sourceView.setIncludeFontPadding(false);
        sourceView.setText("示例资讯");
        LayoutParams layoutParamsSource = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sourceView.setLayoutParams(layoutParamsSource);
        sourceTextViewParent.addView(sourceView);

        timeView = new TextView(getContext());
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimen(getContext(), R.dimen.textsize_12));
        timeView.setSingleLine(true);
        timeView.setEllipsize(TextUtils.TruncateAt.END);
        timeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        timeView.setTextColor(ResourceUtils.getColor(R.color.g_mid_gray_color));
        timeView.setIncludeFontPadding(false);
        timeView.setText("9月26号");
        LayoutParams layoutParamsTime = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the time view gets a left margin, which separates it from the source text.
        layoutParamsTime.setMargins(DimenUtils.getDimen(getContext(), R.dimen.news_text_source_margin), 0, 0, 0);
        timeView.setLayoutParams(layoutParamsTime);
        sourceTextViewParent.addView(timeView);

        // Added after the text column, so in this horizontal layout it sits at the right end of
        // the row.
        imageView = new QBWebImageViewBase(getContext());
        LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(DimenUtils.getDimen(getContext(), R.dimen.news_image_size_width), DimenUtils.getDimen(getContext(), R.dimen.news_image_size_hight));
        imageView.setScaleTypeInternal(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(paramsImage);
        addView(imageView);
    }

    /**
     * A null or empty url sets the image to GONE rather than INVISIBLE, so it gives up its space.
     * Any other url starts loading and makes the image visible again, which matters when a row is
     * reused.
     */
    public void setImageUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setUrl(url);
            imageView.setVisibility(VISIBLE);
        }
    }

    public void setTitleView(final String title) {
        titleView.setText(title);
    }

    /**
     * Only the title colour changes; source and time keep their grey.
     */
    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSourceView(final String source) {
        sourceView.setText(source);
    }

    public void setTimeView(final String time) {
        timeView.setText(time);
    }


    /**
     * A separate link field that is just stored and returned; setImageUrl never reads it.
     */
    String url;
    public void setUrl(final String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * draw divider
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The divider is drawn after the children so it lies on top of them. Drawing at
        // getHeight() - 1 uses the last visible pixel row; for example, a height of 120 puts the
        // line at y = 119.
        super.dispatchDraw(canvas);
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint2);
    }
}
