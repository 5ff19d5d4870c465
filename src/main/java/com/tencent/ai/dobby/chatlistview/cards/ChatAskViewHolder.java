/*
 * Renders the user's own question bubble with its send state. createContentView inflates the
 * layout, and initViews looks up the child views under the holder's first child. It wires an edit
 * tap that passes the current text to onTextUpdate and a long press that copies it. onBind then
 * reads a CardData to set the progress bar and failure icon, the edit button and the text, and
 * posts a check that narrows multi-line text.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.CardData;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;

public class ChatAskViewHolder extends BaseCardHolder {

    private static final String TAG = "ChatAskViewHolder";

    /**
     * 提问内容
     */
    private TextView askText;
    /**
     * 编辑文本按钮
     */
    private TextView editButton;
    /**
     * 发送失败图标
     */
    private ImageView failedImage;

    /**
     * 发送进度条
     */
    private ProgressBar sendProgress;
    /**
     * 是否可以重新编辑
     */
    private boolean canReEdit = false;

    ChatAskViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected ViewGroup createContentView() {
        ViewGroup convertView = (ViewGroup) View.inflate(getContext(), R.layout.layout_new_ask, null);
        // Only the left side is padded, by the fraction widthRatio of cardWidth; e.g. a width of
        // 1000 and a ratio of 0.2 give 200 px.
        convertView.setPadding((int) (cardWidth * widthRatio), 0, 0, 0);
        return convertView;
    }

    @Override
    public LinearLayout.LayoutParams adjustParams(LinearLayout.LayoutParams layoutParams) {
        return layoutParams;
    }

    @Override
    protected void initViews() {
        View convertView = ((ViewGroup) itemView).getChildAt(0);
        Logger.debug(TAG, "initView convertView=" + convertView);

        askText = (TextView) convertView.findViewById(R.id.tv_ask);
        editButton = (TextView) convertView.findViewById(R.id.tv_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextUpdate(askText.getText().toString());//拿到textview上的文本
            }
        });
        failedImage = (ImageView) convertView.findViewById(R.id.send_status_failed_imageView);
        sendProgress = (ProgressBar) itemView.findViewById(R.id.send_status_progressBar);
        askText.setLongClickable(true);
        //文本长按事件，长按后拷贝该文字到粘贴板
        askText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                ClipboardManager cbm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cbm.setText(askText.getText());
                // Returning true marks the long press as handled, so no regular click follows it.
                return true;
            }
        });
    }

    @Override
    protected void onBind(SceneData baseData) {
        Logger.debug(TAG, "bindViewHolderBase baseData=" + baseData);
        // Data of any other type leaves every view as the previous bind left it.
        if (baseData instanceof CardData) {
            CardData tempChatData = (CardData) baseData;
            // 188 hides only the failure icon and leaves the progress bar untouched, 189 swaps the
            // bar for the failure icon, and 190 hides both; any other style changes neither.
            switch (tempChatData.cardStyle) {
                case 188:
                    failedImage.setVisibility(View.GONE);
                    break;
                case 189:
                    sendProgress.setVisibility(View.GONE);
                    failedImage.setVisibility(View.VISIBLE);
                    break;
                case 190:
                    sendProgress.setVisibility(View.GONE);
                    failedImage.setVisibility(View.GONE);
                    break;
            }
            Logger.info(TAG, "tempChatData.canReEdit:" + tempChatData.cardComplete);
            Logger.info(TAG, "mIfCanReEdit:" + canReEdit);
            // The edit button appears only once the card is complete.
            if (tempChatData.cardComplete) {
                editButton.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.GONE);
            }
            String txt = tempChatData.cardText;
            // Null or empty text is shown as an ellipsis, so the bubble is never blank.
            if (TextUtils.isEmpty(txt)) {
                txt = "...";
            }
            Logger.debug(TAG, "bindViewHolderBase txt=" + txt);
            askText.setText(txt);

            // The line count is only known after the text has been laid out, so the check is
            // posted to the view's queue rather than run directly after setText.
            askText.post(new Runnable() {

                @Override
                public void run() {

                    Logger.debug(TAG, "mTvAsk.getLineCount txt=" + askText.getLineCount());
                    if (askText.getLineCount() > 1) {
                        // A negative right padding of half the text size, e.g. -20 px for 40 px
                        // text, gives wrapped lines a little more width.
                        askText.setPadding(0, 0, (int) -(askText.getTextSize() * 0.5), 0);
                        askText.requestLayout();
                    }
                }
            });
            failedImage.setTag(baseData);
        }
    }

}
