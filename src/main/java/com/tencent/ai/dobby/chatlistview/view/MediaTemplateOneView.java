/*
 * Renders a verse-style card with a title, an author and a dynasty taken from a tab-separated
 * description, and a body that is regrouped two verses per line when it looks like regular verse.
 * onFinishInflate must look up the four text views before bindData can fill them. bindData decides
 * what to show and calls formatQuatrains, which uses isQuatrains to decide whether to reflow the
 * body. A non-empty destination URL makes the whole card open that URL on click.
 */
package com.tencent.ai.dobby.chatlistview.view;

import SmartService.AIResponseDataItem;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.util.UrlOpener;
import com.tencent.ai.voiceservice.log.Logger;

public class MediaTemplateOneView extends AbsPageItemView {

	private static final String TAG = "MediaTemplateOneView";
	private TextView nameView;
	private TextView authorView;
	private TextView dynastyView;
	private TextView contentView;



	public MediaTemplateOneView(Context context) {
		this(context, null);
	}
	
	public MediaTemplateOneView (Context context,@Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public MediaTemplateOneView( Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		this(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		nameView = (TextView) findViewById(R.id.template_media_name);
		authorView = (TextView) findViewById(R.id.template_media_author);
		dynastyView = (TextView) findViewById(R.id.template_media_dynasty);
		contentView = (TextView) findViewById(R.id.template_media_content);
	}

	/**
	 * Author and dynasty are shown only when the description splits into at least two
	 * tab-separated parts, and any parts after the second are ignored. A single part hides both
	 * and shows the content unformatted. An empty or null description hides the content too,
	 * leaving only the title visible.
	 */
	public void bindData(AIResponseDataItem item) {
		nameView.setText(item.strTitle);
		final String description = item.strDescription;
		if (!TextUtils.isEmpty(description)) {
			String[] strs = description.split("\\t"); // String.split()的参数是正则表达式
			if (strs != null && strs.length > 1) {
				if (strs != null && strs.length > 1) {
					authorView.setVisibility(View.VISIBLE);
					authorView.setText(strs[0]);
					dynastyView.setVisibility(View.VISIBLE);
					dynastyView.setText(strs[1]);
				}
				contentView.setText(formatQuatrains(item.strContentData));
				contentView.setVisibility(View.VISIBLE);
			} else {
				authorView.setVisibility(View.GONE);
				dynastyView.setVisibility(View.GONE);
				contentView.setText(item.strContentData);
				contentView.setVisibility(View.VISIBLE);
			}
		} else {
			authorView.setVisibility(View.GONE);
			dynastyView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
		}

		// The URL is stored as the view tag and read back inside the listener, so the listener
		// keeps no reference to item, and ActionThrottle gates rapid repeated taps.
		if (!TextUtils.isEmpty(item.strDestURL)) {
			setTag(item.strDestURL);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ActionThrottle.allowAction()) {
						String url = (String) v.getTag();
						UrlOpener.openUrl(url);
					}
				}
			});
		}
	}

	/**
	 * A body counts as verse only if it has at least four pieces, an even count, and every piece
	 * matches the first piece's length of at most 10 chars. For example, four 5-char pieces pass,
	 * while three pieces, or pieces of lengths 5 and 7, fail.
	 */
	private boolean isQuatrains(String[] texts) {
		if (texts == null || texts.length < 4) {
			return false;
		} else {
			int length = texts[0].length();
			if (length > 10 || texts.length % 2 != 0) {
				return false;
			}
			for (int i = 1; i < texts.length; i++) {
				if (texts[i].length() > 10 || texts[i].length() != length) {
					return false;
				}
			}
		}

		return true;
	}

	private String formatQuatrains(String content) {
		// The body splits on the listed punctuation and space characters, and String.split drops
		// trailing empty strings, so a closing mark at the very end adds no empty piece.
		String[] texts = content.split("[\uff0c\u3002\uff1f \uff01\uff1b]");
		boolean isQuatrains = isQuatrains(texts);
		Logger.log(TAG,"getQuatrainsContent()... isQuatrains = " + isQuatrains);
		String result = content;
		if (isQuatrains) {
			StringBuffer buffer = new StringBuffer();
			// Each verse takes its own length plus one separator. For example, with
			// "ABCDE，FGHIJ。KLMNO，PQRST。" the step is 6, so the pairs are content[0,12) and
			// [12,24), giving two lines.
			int singleLineSpace = texts[0].length() + 1;
			for (int i = 0; i < texts.length; i += 2) {
				// Slices the original content, not the pieces, so punctuation is kept; this relies
				// on exactly one separator char after every line but the last, and trailing text beyond the
				// last full pair is dropped.
				buffer.append(content.substring(i * singleLineSpace, Math.min((i + 2) * singleLineSpace, content.length())));
				// No newline is added after the final pair.
				if (i < texts.length - 2) {
					buffer.append("\n");
				}
			}
			result = buffer.toString();
		}
		return result;
	}

}
