/*
 * Lists candidate apps from the scene result, one row per app with icon and name, separated by
 * one-pixel divider lines. Tapping a row launches that app. When the AppInfo tag is empty the
 * package is launched by name; otherwise the package and tag are passed to launchComponent. Rows
 * are rebuilt from scratch on every bind.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.scenes.base.data.SceneData;
import com.tencent.ai.voiceservice.scenes.base.data.TextData;
import com.tencent.voice.service.layer.app.AppDataManager;
import com.tencent.voice.service.layer.app.AppInfo;

import java.util.ArrayList;

public class OpenAppCardViewHolder extends ConversationCardViewHolder {

    private LinearLayout appContainer;
    private View rootView;

    OpenAppCardViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.layout_new_openapp_container, null);
    }

    @Override
    protected void initViews() {
        // Takes the first child of the item view as the root of the inflated content and finds the
        // row container inside it.
        rootView = ((ViewGroup) itemView).getChildAt(0);
        appContainer = (LinearLayout) rootView.findViewById(R.id.id_openapp_container);
    }

    @Override
    protected void onBind(SceneData sceneData) {
        TextData data = (TextData) sceneData;
        // Clears rows left from the previous item bound to this reused holder. A null data, result
        // or payload leaves the card empty.
        appContainer.removeAllViews();
        if (data != null && data.result != null && data.result.payload != null) {
            // Unchecked cast. The payload must be an ArrayList of AppInfo, or bind fails here.
            ArrayList<AppInfo> apps = (ArrayList<AppInfo>) data.result.payload;
            int size = apps.size();
            // An empty list is only logged, and the card shows no rows.
            if (size == 0) {
                Logger.warn("OpenAppCardViewHolder", "bindViewHolderBase()... apps is empty");
            }
            for (int i = 0; i < size; i++) {
                // A divider goes before every row except the first. Example: 3 apps give 2 lines,
                // so the container holds 5 children.
                if (i != 0) {
                    View line = new View(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    line.setLayoutParams(params);
                    line.setBackgroundColor(ResourceUtils.getColor(R.color.g_divide_line_color));
                    appContainer.addView(line);
                }
                final View v = View.inflate(getContext(), R.layout.layout_new_openapp, null);
                ImageView imgIcon = (ImageView) v.findViewById(R.id.id_icon);
                TextView tvAppName = (TextView) v.findViewById(R.id.id_appname);
                TextView tvOpen = (TextView) v.findViewById(R.id.id_open);
                final AppInfo appInfo = apps.get(i);
                imgIcon.setImageDrawable(appInfo.icon);
                tvAppName.setText(appInfo.appName);
                // Copied into finals so each row's listener launches its own app.
                final String packageName = appInfo.packageName;
                final String tag = appInfo.tag;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(tag)) {
                            AppDataManager.getInstance().launchApp(packageName);
                        } else {
                            AppDataManager.getInstance().launchComponent(packageName, tag);
                        }
                    }
                });
                appContainer.addView(v);
            }
        }
    }
}
