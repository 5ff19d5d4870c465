/*
 * Adapter for a list whose rows are all of one kind, fixed by the type passed to the constructor.
 * getItemViewType returns that type for every position, onCreateViewHolder maps it to one holder
 * class, and onBindViewHolder hands the item at that position to the holder's bind. setData
 * replaces the backing items and refreshes the whole list.
 */
package com.tencent.ai.dobby.widget.media;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.tencent.ai.dobby.widget.media.item.AlbumItemViewHolder;
import com.tencent.ai.dobby.widget.media.item.DayListItemViewHolder;
import com.tencent.ai.dobby.widget.media.item.HotFmItemViewHolder;
import com.tencent.ai.dobby.widget.media.item.MediaDetailItemViewHolder;
import com.tencent.ai.dobby.widget.media.item.MusicCardViewHolder;
import com.tencent.ai.dobby.widget.media.item.NewsCardViewHolder;
import com.tencent.ai.dobby.widget.media.item.RankItemViewHolder;
import com.tencent.ai.voiceservice.scenes.media.data.MediaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Media 列表适配器
 */
public class MediaListAdapter extends RecyclerView.Adapter{
	
	/**
	 * Public, and changed directly by setData; a change made from outside needs a matching notify
	 * call before the list shows it.
	 */
	public List<MediaData> mItems = new ArrayList<>();
    
    private int mViewType;
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder builds only BaseMediaViewHolder subclasses.
        bindItemViewHolder((BaseMediaViewHolder) holder, position);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
    
    public MediaListAdapter(int viewType) {
        mViewType = viewType;
    }
    
    public void setData(List<MediaData> data) {
        // Copies into the existing list rather than keeping the caller's list, so later changes to
        // the caller's list are not seen; null simply clears it.
        mItems.clear();
        if (null != data) {
        	mItems.addAll(data);
        }
        // Refreshes the whole list, with no per-item change animations.
        notifyDataSetChanged();
    }
    
    public BaseMediaViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseMediaViewHolder baseMediaViewHolder = null;
        // Switches on mViewType rather than the viewType argument; the two are equal because
        // getItemViewType returns mViewType. A type outside 1 to 7 returns null.
        switch (mViewType) {
            case 3:
                //每日推荐
                baseMediaViewHolder = new DayListItemViewHolder(viewType);
                break;
            case 5:
                //媒体简介
                baseMediaViewHolder = new MediaDetailItemViewHolder(viewType);
                break;
            case 4:
                //热播电台
                baseMediaViewHolder = new HotFmItemViewHolder(viewType);
                break;
            case 1:
                //专辑或者歌单详情页
                baseMediaViewHolder = new AlbumItemViewHolder(viewType);
                break;
            case 2:
                //排行榜
                baseMediaViewHolder = new RankItemViewHolder(viewType);
                break;
            case 6:
                baseMediaViewHolder = new MusicCardViewHolder(viewType);
                break;
            case 7:
                baseMediaViewHolder = new NewsCardViewHolder(viewType);
                break;
            default:
                break;
        }
        return baseMediaViewHolder;
    }
    
    public void bindItemViewHolder(BaseMediaViewHolder holder, int position) {
        // RecyclerView supplies a position below getItemCount, so the lookup stays in range.
        holder.bind(position, mItems.get(position));
    }
    
    @Override
    public int getItemCount() {
        return mItems.size();
    }
    
    @Override
    public int getItemViewType(int position) {
        // Every row has the same view type, so all rows share one recycling pool.
        return mViewType;
    }
}
