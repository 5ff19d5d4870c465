/*
 * Shows one album in a chat card. bindData fills the cover, the title and a singer/time line from
 * an AlbumMediaData and stores that object as the view's tag. A click reads the tag back and opens
 * the album group. Clicks pass through a throttle, and any speech playback is stopped before
 * navigating.
 */
package com.tencent.ai.dobby.chatlistview.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.util.ActionThrottle;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.voiceservice.log.AnswerSpeaker;
import com.tencent.ai.voiceservice.scenes.media.data.AlbumMediaData;
import com.tencent.voice.service.layer.tts.TtsPlaybackManager;

/**
 * description：专辑版的card
 */
public class AlbumCardItem extends AbsPageItemView implements View.OnClickListener {

    private ImageView albumIcon;
    private TextView albumName;
    private TextView albumSinger;

    public AlbumCardItem(Context context) {
        this(context, null);
    }

    public AlbumCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the item layout into this view itself, so the lookups below find its children.
        inflate(context, R.layout.layout_album_item_view, this);

        albumIcon = (ImageView) findViewById(R.id.album_icon);
        albumName = (TextView) findViewById(R.id.album_name);
        albumSinger = (TextView) findViewById(R.id.album_singer);

        // The view is its own click listener, so onClick receives this view, whose tag bindData
        // sets.
        setOnClickListener(this);
    }

    public AlbumCardItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public void bindData(AlbumMediaData data) {

        if (data != null) {
            // With no cover URL no load is started and the icon is left untouched.
            if (!TextUtils.isEmpty(data.sAlbumPic)) {
                int size = getResources().getDimensionPixelSize(R.dimen.album_icon_size);
                // The cover is requested as a square, using the album icon size for both width and
                // height.
                ImageCache.getInstance().loadImage(data.sAlbumPic, size, size, albumIcon, null);
            }

            albumName.setText(data.sAlbum);

            String singer = "";
            String time = "";
            // When a person is given it fills the singer slot; otherwise the publish time takes
            // that slot, and with neither both format arguments are empty strings.
            if (!TextUtils.isEmpty(data.sPerson)) {
                singer = data.sPerson;
                if (!TextUtils.isEmpty(time)) {
                    time = data.sAlbumPubTime;
                }
            } else if (!TextUtils.isEmpty(data.sAlbumPubTime)) {
                singer = data.sAlbumPubTime;
            }
            albumSinger.setText(getContext().getString(R.string.album_card_singer_push_teime, singer, time));
        }
        // Set even when data is null, which clears an earlier tag so that onClick ignores the
        // click.
        setTag(data);
    }


    @Override
    public void onClick(View v) {
        // ActionThrottle decides whether this click may act; a rejected click does nothing.
        if(ActionThrottle.allowAction()) {
            if (v.getTag() != null && v.getTag() instanceof AlbumMediaData) {
                AlbumMediaData data = (AlbumMediaData) v.getTag();
                TtsPlaybackManager voiceManager = TtsPlaybackManager.getInstance(VoiceApplication.getInstance());
                // Ongoing speech is stopped first so it does not keep playing over the opened
                // album.
                if (voiceManager.isPlaying()) {
                    AnswerSpeaker.stop();
                }
                MediaNavigator.openAlbumGroup(data.getGroupId(), null, data);
            }
        }
    }
}
