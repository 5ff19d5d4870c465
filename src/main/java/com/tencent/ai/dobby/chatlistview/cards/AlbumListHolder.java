/*
 * Shows a chat card listing album media items and, when its "more" action is intercepted, opens a
 * full album list screen. getDataList pulls the album list out of a TextData payload and returns
 * an empty list for any other SceneData. createItemView builds one AlbumCardItem per entry.
 * shouldInterceptMore reads the same list again and hands it to DingdangAlbumListActivity as a
 * parcelable extra.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.activity.DingdangAlbumListActivity;
import com.tencent.ai.dobby.chatlistview.view.AbsPageItemView;
import com.tencent.ai.dobby.chatlistview.view.AlbumCardItem;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.ai.voiceservice.scenes.media.data.AlbumMediaData;
import com.tencent.ai.voiceservice.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class AlbumListHolder extends CardViewHolder<AlbumMediaData> {
    @Override
    protected List<AlbumMediaData> getDataList(SceneData data) {
        Logger.debug("MusicSearchCardViewHolder", "getListData()... ");
        List<AlbumMediaData> resultList = new ArrayList<>();

        // Only TextData carries albums, and its payload is cast unchecked to a list of
        // AlbumMediaData; any other scene data gets the empty list created above.
        if (data instanceof TextData) {
            TextData textData = (TextData) data;
            List<AlbumMediaData> albumList = (List<AlbumMediaData>) textData.result.payload;
            return albumList;
        }

        return resultList;
    }
    public AlbumListHolder(ViewGroup list) {
        super(list);
    }

    @Override
    protected boolean shouldInterceptMore(SceneData sceneData) {
        List<AlbumMediaData> albumData=getDataList(sceneData);
        // This is the application context rather than an activity, so the FLAG_ACTIVITY_NEW_TASK
        // added below is required for startActivity to work from it.
        Context context = VoiceApplication.getInstance();
        boolean isShow = false;
        if (context != null) {
            Intent intent = new Intent(context, DingdangAlbumListActivity.class);
            // putParcelableArrayListExtra takes an ArrayList, and getDataList may return another
            // List type, so the items are copied into a new ArrayList.
            ArrayList<AlbumMediaData> albumMedias = new ArrayList<>();
            albumMedias.addAll(albumData);
            intent.putParcelableArrayListExtra("extra_album_data", albumMedias);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            isShow = true;
        }
        // True only when the activity was started; a null application instance leaves false.
        return isShow;
    }

    @Override
    protected String getMoreUrl(SceneData data) {
        return null;
    }

    @Override
    protected AbsPageItemView createItemView(AlbumMediaData albumMediaData) {
        AlbumCardItem defaultPageItemView = new AlbumCardItem(getContext());
        defaultPageItemView.bindData(albumMediaData);
        return defaultPageItemView;
    }

}
