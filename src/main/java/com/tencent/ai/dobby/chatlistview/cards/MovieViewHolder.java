/*
 * Builds a paged card that lists either movies or cinemas from a TextData payload. getDataList and
 * getMoreUrl read the list and the more-link from the payload, and createItemView turns one
 * element into a freshly inflated view. Each call also records in itemType whether it built a
 * movie or a cinema, and getItemsPerPage reads that value. The view fields and starImages are
 * overwritten by every item of their kind, so after a build they refer to the latest such item.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import MTT.Movie_Cinema;
import MTT.Movie_CinemaRsp;
import MTT.Movie_Movie;
import MTT.Movie_MovieRsp;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.chatlistview.view.AbsPageItemView;
import com.tencent.ai.dobby.chatlistview.view.QBWebImageViewBase;
import com.tencent.ai.dobby.util.DimenUtils;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.dobby.widget.DobbyLinearLayout;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;

import java.util.ArrayList;
import java.util.List;

public class MovieViewHolder extends CardViewHolder {

    private QBWebImageViewBase posterImage;
    private TextView nameText;
    private TextView abstractText;
    private LinearLayout starLayout;
    private TextView scoreText;
    private TextView showTimeText;
    private Button buyButton;
    private TextView cinemaNameText;
    private TextView priceText;
    private TextView distanceText;
    private DobbyLinearLayout itemLayout; // 电影item
    private DobbyLinearLayout cinemaItemLayout; // 电影院item
    /**
     * Stays 0 until createItemView has run; only the value 2 changes the page size.
     */
    private int itemType = 0; // 1为电影 2 为电影院

    /**
     * Shared by every movie item: drawStars refills all five slots with new views and setScore
     * lights the ones just created.
     */
    private ImageView[] starImages = new ImageView[5];
    boolean ratingVisible = true;

    @Override
    protected List getDataList(SceneData scene) {
        return parseItems(scene);
    }

    MovieViewHolder(ViewGroup parent) {
        super(parent);
    }

    @SuppressWarnings("unchecked")
    protected ArrayList parseItems(SceneData baseData) {

        TextData scene = (TextData) baseData;
        Object rsp = scene.result.payload;

        // A null payload and any payload other than the two response types both throw, so only
        // cinema or movie responses can be bound.
        if (rsp == null) {
            throw new NullPointerException("rsp is NULL");
        }
        if (rsp instanceof Movie_CinemaRsp) {
            return ((Movie_CinemaRsp) rsp).vecCinemas;
        }
        if (rsp instanceof Movie_MovieRsp) {
            return ((Movie_MovieRsp) rsp).vecMovies;
        }

        throw new RuntimeException("rsp: " + rsp.toString());
    }

    @Override
    protected boolean shouldInterceptMore(SceneData baseData) {
        return false;
    }

    @Override
    protected String getMoreUrl(SceneData baseData) {
        TextData scene = (TextData) baseData;
        Object rsp = scene.result.payload;

        if (rsp == null) {
            throw new NullPointerException("rsp is NULL");
        }
        // The more-link comes from the sLink field in both response types, with the same errors as
        // parseItems for a null or unknown payload.
        if (rsp instanceof Movie_CinemaRsp) {
            return ((Movie_CinemaRsp) rsp).sLink;
        }
        if (rsp instanceof Movie_MovieRsp) {
            return ((Movie_MovieRsp) rsp).sLink;
        }

        throw new RuntimeException("rsp: " + rsp.toString());
    }

    @Override
    protected AbsPageItemView createItemView(Object item) {

        // Items of any other type yield null.
        AbsPageItemView view = null;
        if (item instanceof Movie_Movie) {
            Movie_Movie movie_movie = (Movie_Movie) item;
            itemType = 1;
            view = buildMovieItem(movie_movie);
        } else if (item instanceof Movie_Cinema) {
            itemType = 2;
            view = buildCinemaItem((Movie_Cinema) item);
        }
        return view;
    }

    @Override
    public int getItemsPerPage() {
        // Cinema pages use the inherited itemsPerPage; movie pages, and any call made before an
        // item was built, use 3.
        return itemType == 2 ? itemsPerPage : 3;
    }

    private AbsPageItemView buildMovieItem(final Movie_Movie item) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        AbsPageItemView filmItemView = (AbsPageItemView) inflater.inflate(R.layout.layout_new_filmitem, null);

        posterImage = (QBWebImageViewBase) filmItemView.findViewById(R.id.id_film_icon);
        posterImage.setUrl(item.sPostUrl);

        nameText = (TextView) filmItemView.findViewById(R.id.id_film_name);
        nameText.setText(item.sName);
        abstractText = (TextView) filmItemView.findViewById(R.id.id_abstract);
        abstractText.setText(item.sRemark);
        starLayout = (LinearLayout) filmItemView.findViewById(R.id.id_star);
        scoreText = (TextView) filmItemView.findViewById(R.id.id_score);
        showTimeText = (TextView) filmItemView.findViewById(R.id.id_show_time);

        buyButton = (Button) filmItemView.findViewById(R.id.id_buyticket_button);
        itemLayout = (DobbyLinearLayout) filmItemView.findViewById(R.id.id_film_item);

        // 显示评分，如果为数字则显示星星；否则直接显示评分文字，不显示星星
        long start = System.currentTimeMillis();
        // A parsable score draws stars and a rating through setScore; any other text, e.g. "N/A",
        // hides the stars and is shown as it is.
        if (isNumeric(item.sScore)) {
            drawStars(ResourceUtils.getAppContext(), starLayout, item.sScore);
        } else {
            starLayout.setVisibility(View.GONE);
            scoreText.setText(item.sScore);
        }
        showTimeText.setText(item.sTime);

        final String link = item.sLink;
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlOpener.openUrl(link);
            }
        });
        // 如果有购票链接才显示购买按钮
        final String sBuyLink = item.sBuyLink;
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlOpener.openUrl(sBuyLink);
            }
        });
        // The button shows only with a non-empty buy link and a nonzero flag; flags 1 and 2 set
        // their labels, while any other nonzero flag keeps the layout's text. Its click listener
        // is attached either way.
        if (!TextUtils.isEmpty(item.sBuyLink) && item.iBuyFlag != 0) { // iBuyFlag为0是不显示购买按钮
            if (item.iBuyFlag == 1) { // 1为购买
                buyButton.setText("购买");
            } else if (item.iBuyFlag == 2) { // 2为预售
                buyButton.setText("预售");
            }
        } else {
            buyButton.setVisibility(View.GONE);
        }
        return filmItemView;
    }

    private AbsPageItemView buildCinemaItem(final Movie_Cinema item) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        AbsPageItemView cinemaItemView = (AbsPageItemView) inflater.inflate(R.layout.layout_new_cinemaitem, null);

        cinemaNameText = (TextView) cinemaItemView.findViewById(R.id.id_cinema_name);
        cinemaNameText.setText(item.sName);
        priceText = (TextView) cinemaItemView.findViewById(R.id.id_price);
        priceText.setText(item.sPrice);
        distanceText = (TextView) cinemaItemView.findViewById(R.id.id_distance);
        distanceText.setText(item.sDistance);
        cinemaItemLayout = (DobbyLinearLayout) cinemaItemView.findViewById(R.id.id_cinema_item);

        final String link = item.sLink;
        cinemaItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlOpener.openUrl(link);
            }
        });
        return cinemaItemView;
    }

    /**
     * True when Float.parseFloat accepts the string, e.g. "8.5"; null, empty or non-numeric text
     * throws and yields false.
     */
    private boolean isNumeric(String str) {
        try {
            Float score = Float.valueOf(Float.parseFloat(str));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void drawStars(Context context, ViewGroup container, String score) {
        // The score is already non-empty when this is called from buildMovieItem, since isNumeric
        // rejects empty text.
        if (!TextUtils.isEmpty(score)) {
            int size = DimenUtils.getPixelSize(context, R.dimen.video_item_start_size);
            int margin = DimenUtils.getPixelSize(context, R.dimen.video_item_start_margin);

            // Creates five new star views with the base star image, each size by size pixels with
            // a right margin, and appends them to the container before setScore lights them.
            for (int i = 0; i < 5; i++) {
                starImages[i] = new ImageView(context);
                starImages[i].setImageResource(R.drawable.video_start);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.setMargins(0, 0, margin, 0);

                starImages[i].setLayoutParams(params);

                container.addView(starImages[i]);
            }
            setScore(score);
        }
    }

    /**
     * 设置评分，满分10分。
     */
    public void setScore(String strScore) {
        try {
            float score = Float.parseFloat(strScore);
            // Zero, negative and NaN scores show the no-rating text and leave every star unlit.
            if (score > 0) {

                // Scores are capped at 10, the full mark.
                if (score > 10) {
                    score = 10;
                }
                // Rounding gives the number of half stars: 7.4 rounds to 7, lighting 3 stars and
                // half of the fourth, while 10 gives 5 full stars and no half.
                int n = Math.round(score);
                int emptyCount = n / 2;
                for (int i = 0; i < emptyCount; i++) {
                    starImages[i].setImageResource(R.drawable.video_start_light);
                }
                // 是否还有半颗星
                if (n % 2 != 0 && emptyCount < starImages.length) {
                    // With n at most 10, an odd n is at most 9, so the half star lands at index 4
                    // at most.
                    starImages[emptyCount].setImageResource(R.drawable.video_start_half);
                }

                // 保留一位小数
                int index = strScore.indexOf(".");
                if (index != -1) {
                    try {
                        // Keeps one digit after the point by cutting, not rounding, so "7.65"
                        // becomes "7.6"; for "8." the cut runs past the end, the exception is
                        // caught and the text stays "8.".
                        int lastIndex = index + 2;
                        strScore = strScore.substring(0, lastIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A whole number such as "8" is shown as "8.0".
                    strScore = strScore + ".0";
                }

                // scoreText is the field from the most recently built movie item.
                scoreText.setText(strScore);
            } else {
                scoreText.setText("暂无评分");
            }
        } catch (Exception e) {
            // A parse failure only prints the stack trace and leaves the stars and score text
            // unchanged.
            e.printStackTrace();
        }
    }// end setScore

}
