/*
 * Base row holder for the media lists. The constructor forces full-width, wrap-content layout
 * params on the row, calls the subclass's initViews, and registers the holder as the row's click
 * listener. bind lets the subclass fill its views, then stores the MediaData as the row view's
 * tag. The default onClick reads that tag back to start playback when needed, open the media
 * detail screen, and report a statistic chosen by the list type.
 */
package com.tencent.ai.dobby.widget.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ai.dobby.stat.StatReporter;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;
import com.tencent.voice.service.layer.utils.MediaPlayHelper;

/**
 * 媒体列表 item 的 view 持有者
 */
public abstract class BaseMediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    
    /**
     * List type passed in by the adapter; onClick uses 4 and 5 to choose which statistic to
     * report.
     */
    protected int mType;
    
    public BaseMediaViewHolder(int type, View itemView) {
        super(itemView);
        mType = type;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This runs before any subclass constructor body or field initializer, so a subclass field
        // given an initializer would overwrite what initViews stored.
        initViews();
        itemView.setOnClickListener(this);
    }
    
    public void bind(int position, MediaData data) {
        bindData(position, data);
        // The tag is set after bindData, so it always refers to the item bound last; onClick
        // depends on it.
        itemView.setTag(data);
    }
    
    public abstract void initViews();
    
    /**
     * 绑定数据
     *
     * @param position 位置
     * @param data 数据
     */
    public abstract void bindData(int position, MediaData data);
    
    @Override
    public void onClick(View v) {
        // The tag is null until the first bind, in which case a click does nothing.
        MediaData data = (MediaData) v.getTag();
        if (null != data) {
            String groupid = data.getGroupId();
            if (data != null) {
                // Playback is started only for an item that is not already playing.
                boolean isPlaying = data.isPlaying();
                Logger.print("BaseMediaListHolder", "onClick() mediaId =" + data.sMediaId + " status = " + data.getCurrStatus());
                
                    //该item未在播放时立即播放
                    if (!isPlaying) {
                        // 播放
                        MediaPlayHelper.playMedia(groupid, data);
                    }
                    // The detail screen opens on every click, whether or not playback was just
                    // started.
                    MediaNavigator.openMediaDetail();

                switch (mType) {
                    // Type 4 lists report only non-music items; type 5 reports every click
                    // together with the item's scene.
                    case 4:
                       //热播电台 更新打点
                            if (!data.isMusicType()) {
                                StatReporter.reportEventWithParams("fm_toplist.click_item", "sMediaType", "fm", "sTitle", data.sMedia);
                            }

                        break;
                    case 5:
                        //媒体详情 更新打点
                        StatReporter.reportEventWithParam("mediaplayer.click", data.getScene(), data.sMedia);
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
