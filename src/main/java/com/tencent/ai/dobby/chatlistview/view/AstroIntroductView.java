/*
 * Displays a zodiac answer either as a sign introduction or as a fortune reading, chosen by the
 * response's sub-command, and decodes the payload with JceCodec. Child views are looked up in
 * onFinishInflate, so the view must be inflated from a layout before bindData runs. The fortune
 * row sits in a ViewStub that the first fortune bind inflates; later binds reuse it, and an
 * introduction bind hides it again. The response's more-URL is kept as the tag and opened on
 * click.
 */
package com.tencent.ai.dobby.chatlistview.view;

import SmartService.AstroRspV2;

import TIRI.AstroFortune;
import TIRI.AstroIntroduction;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.codec.JceCodec;
import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.UrlOpener;

public class AstroIntroductView extends LinearLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameView;
    private TextView dateView;
    private ViewGroup fortuneArea;
    private ViewStub fortuneStub;
    private TextView contentView;

    public AstroIntroductView(Context context) {
        this(context, null);
    }

    public AstroIntroductView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AstroIntroductView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.astro_introduct_name);
        dateView = (TextView) findViewById(R.id.astro_introduct_date);
        iconView = (ImageView) findViewById(R.id.astro_introduct_icon);
        // Only the stub is found here; the area it produces is looked up later in bindData, after
        // inflation.
        fortuneStub = (ViewStub) findViewById(R.id.astro_fortune_stub);

        contentView = (TextView) findViewById(R.id.astro_introduct_content);

        setOnClickListener(this);
    }

    public void bindData(AstroRspV2 rsp) {

        // Sub-command 1 is the introduction and 2 the fortune; any other value changes no text and
        // only resets the tag below.
        switch (rsp.iSubCmd) {
            case 1: {
                // 星座简介
                AstroIntroduction introduction = JceCodec.decode(AstroIntroduction.class, rsp.vcData);

                nameView.setText(introduction.sAstroName);
                dateView.setText(introduction.sAstroBirthday);
                contentView.setText(introduction.sCharacter);
                iconView.setImageResource(getZodiacIcon(introduction.sAstroName));
                // fortuneArea stays null until a fortune bind has inflated the stub, so this check
                // lets an introduction bind run first without failing.
                if (fortuneArea != null) {
                    fortuneArea.setVisibility(GONE);
                }
            }
            break;
            case 2: {
                AstroFortune fortune = JceCodec.decode(AstroFortune.class, rsp.vcData);

                nameView.setText(fortune.sAstroName);
                // For fortunes the date slot shows a fixed label instead of a birthday range.
                dateView.setText("运势");
                contentView.setText(fortune.sFortuneDesc);

                // A ViewStub can be inflated only once, so it is cleared afterwards and later
                // fortune binds skip this step.
                if (fortuneStub != null) {
                    fortuneStub.inflate();
                    fortuneStub = null;
                }
                if (fortuneArea == null) {
                    fortuneArea = (ViewGroup) findViewById(R.id.astro_fortune_area);
                }
                fortuneArea.setVisibility(VISIBLE);
                final int level = fortune.iFortuneLevel;
                ImageView lastChild = null;
                // Lights the first level children, bounded by the child count: a level of 3 with 5
                // star images changes children 0 to 2, and a level of 0 or below changes none.
                for (int i=0; i < level && i < fortuneArea.getChildCount(); i++) {
                    lastChild = (ImageView) fortuneArea.getChildAt(i);
                    lastChild.setImageResource(R.drawable.video_start_light);
                }
                // Only the last lit star has its visibility forced on.
                if (lastChild != null) {
                    lastChild.setVisibility(VISIBLE);
                }

                iconView.setImageResource(getZodiacIcon(fortune.sAstroName));
            }
            break;
        }

        // The tag holds the URL when present; otherwise it is cleared.
        if (! TextUtils.isEmpty(rsp.sMoreUrl)) {
            setTag(rsp.sMoreUrl);
        } else {
            setTag(null);
        }
    }


    @Override
    public void onClick(View v) {
        // The cast holds because bindData only stores a String or null as the tag.
        String url = (String) v.getTag();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        UrlOpener.openUrl(url);
    }

    /**
     * Picks the icon by substring match on the sign name, testing the signs in a fixed order; a
     * name that matches no sign falls back to the Capricorn icon, the same as a real Capricorn.
     */
    public static int getZodiacIcon(String name) {
        if (name.contains("摩羯座")) {
            return R.drawable.astro_capricorn;
        } else if(name.contains("天蝎座")) {
            return R.drawable.astro_scorpio;
        } else if(name.contains("白羊座")) {
            return R.drawable.astro_aries;
        } else if(name.contains("处女座")) {
            return R.drawable.astro_virgo;
        } else if (name.contains("金牛座")) {
            return R.drawable.astro_taurus;
        } else if(name.contains("巨蟹座")) {
            return R.drawable.astro_cancer;
        } else if(name.contains("射手座")) {
            return R.drawable.astro_sagittarius;
        } else if(name.contains("狮子座")) {
            return R.drawable.astro_leo;
        } else if(name.contains("双鱼座")) {
            return R.drawable.astro_pisces;
        } else if (name.contains("双子座")) {
            return R.drawable.astro_gemini;
        } else if (name.contains("水瓶座")) {
            return R.drawable.astro_aquarius;
        } else if(name.contains("天秤座")) {
            return R.drawable.astro_libra;
        } else {
            return R.drawable.astro_capricorn;
        }
    }
}
