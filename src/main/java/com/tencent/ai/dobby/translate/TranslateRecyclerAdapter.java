/*
 * Fills a RecyclerView with TranslateDataManager's items, one row each showing the source text
 * above its translation. The adapter keeps no copy of the list: the row count and the row text are
 * read from the manager's singleton on every call, so the view matches the manager only while the
 * adapter is told of each change.
 */
package com.tencent.ai.dobby.translate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.voice.service.layer.translate.TranslateData;

/**
 * Shows each translation of TranslateDataManager: the words heard and their translation.
 */
public class TranslateRecyclerAdapter extends RecyclerView.Adapter<TranslateRecyclerAdapter.TranslateViewHolder> {

    /**
     * Holds the row's two text views, found once when the row is created so that binding a
     * recycled row skips the view lookup.
     */
    static class TranslateViewHolder extends RecyclerView.ViewHolder {
        final TextView sourceText;
        final TextView translationText;

        TranslateViewHolder(View itemView) {
            super(itemView);
            sourceText = (TextView) itemView.findViewById(R.id.translate_source_text);
            translationText = (TextView) itemView.findViewById(R.id.translate_translation_text);
        }
    }

    @Override
    public TranslateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so the row gets its layout parameters, but not attached,
        // because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.translate_list_item, parent, false);
        return new TranslateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TranslateViewHolder holder, int position) {
        TranslateData data = TranslateDataManager.getInstance().getItem(position);
        holder.sourceText.setText(data.getSourceText());
        holder.translationText.setText(data.getTranslationText());
    }

    /**
     * Items are only appended or all cleared, so the position is a stable id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return TranslateDataManager.getInstance().getCount();
    }
}
