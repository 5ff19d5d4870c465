/*
 * Lets the user pick one of four fixed supported device entries to add. It then opens
 * DeviceSearchTipsActivity with the chosen entry's level as "device_pattern" and the user's
 * existing device list. An "oem" extra equal to "alavening" opens the search tips for that device
 * immediately. Picking the headset entry while a headset is connected first asks to remove it. On
 * confirm it disconnects A2DP and the headset, closes the Bluetooth pipe socket, then continues.
 * Before launching, SentinelValues.UNSET is set for levels 0, 1 and 4.
 */
package com.tencent.ai.dobby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.manager.SentinelValues;
import com.tencent.ai.dobby.permission.RetryDialog;
import com.tencent.ai.dobby.widget.SettingItemView;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.bluetooth.BluetoothHeadsetManager;
import com.tencent.voice.service.layer.bluetooth.BluetoothPipe;
import com.tencent.voice.service.layer.bluetooth.BluetoothUtils;

import java.util.ArrayList;
import java.util.List;

public class ManualSelectingActivity extends DeviceBaseActivity implements View.OnClickListener{

    private TextView titleText;
    private ImageView backButton;
    private ListView deviceListView;

    /**
     * Passed unchanged to the next screen. It is null if the intent has no "my_devices" extra.
     */
    private ArrayList<String> myDevices;
    private SupportDeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_device_selecting;
    }

    @Override
    protected void initViews() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        Intent intent = getIntent();
        if(intent!=null){
            myDevices = intent.getStringArrayListExtra("my_devices");

            String oem = intent.getStringExtra("oem");
            Logger.log("ManualSelectingActivity","ManualSelectingAct Recv IntentOem = "+oem);
            // 指定了OEM时直接进入对应设备的搜索提示页
            if ("alavening".equals(oem)){
                Intent intent1 = new Intent(ManualSelectingActivity.this,DeviceSearchTipsActivity.class);
                intent1.putStringArrayListExtra("my_devices",myDevices);
                // The level is read from an entry built with the same arguments as device3 below,
                // so this direct path passes the same pattern as tapping that entry.
                int pattern = new com.tencent.ai.dobby.model.ResultEntry(R.drawable.dingdang_device_icon_alade,"Alavening无线声控闹钟音箱",null,4).level;
                intent1.putExtra("device_pattern",pattern);
                SentinelValues.UNSET = 4;
                // startActivity does not stop this method, so the rest of initViews still builds
                // the list, and this screen stays underneath the new one.
                startActivity(intent1);
            }
        }

        titleText = (TextView) findViewById(R.id.header_title);
        titleText.setText(R.string.setting_add_device);

        backButton = (ImageView) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);

        deviceListView = (ListView) findViewById(R.id.support_device_list);

        List<com.tencent.ai.dobby.model.ResultEntry> supportDevices = new ArrayList<>();
        com.tencent.ai.dobby.model.ResultEntry device1 = new com.tencent.ai.dobby.model.ResultEntry(R.drawable.dingdang_device_icon_black, "GGMM E2", null, 0);
        com.tencent.ai.dobby.model.ResultEntry device2 = new com.tencent.ai.dobby.model.ResultEntry(R.drawable.dingdang_device_icon_black, "INGENIC", null, 1);
        com.tencent.ai.dobby.model.ResultEntry device3 = new com.tencent.ai.dobby.model.ResultEntry(R.drawable.dingdang_device_icon_alade, "Alavening无线声控闹钟音箱", null, 4);
        com.tencent.ai.dobby.model.ResultEntry device4 = new com.tencent.ai.dobby.model.ResultEntry(R.drawable.avlight_do_big, getString(R.string.dingdang_headset), null, 3);
        // The display order is device3, device1, device2, device4, not the order they were
        // declared in.
        supportDevices.add(device3);
        supportDevices.add(device1);
        supportDevices.add(device2);
        supportDevices.add(device4);
        adapter = new SupportDeviceAdapter(supportDevices);
        Logger.log("ManualSelectingActivity", "initViews supportDevices size = " + supportDevices.size());
        deviceListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            onBackPressed();
            // Replaces the default animation for the back navigation with a slide.
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }


    /**
     * Binds the fixed device entries to SettingItemView rows, and each row click leads to
     * startSearchTips or the remove dialog.
     */
    private class SupportDeviceAdapter extends BaseAdapter{
        private List<com.tencent.ai.dobby.model.ResultEntry> items;

        public SupportDeviceAdapter(List<com.tencent.ai.dobby.model.ResultEntry> items){
            this.items = items;
        }

        @Override
        public int getCount() {
            Logger.log("ManualSelectingActivity", "SupportDeviceAdapter getCount size = " + items.size());
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since the list is fixed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles convertView when given. The cast below relies on every row this adapter
            // creates being a SettingItemView.
            if(convertView==null){
                convertView = new SettingItemView(ManualSelectingActivity.this);
            }
            SettingItemView itemView = (SettingItemView) convertView;
            final com.tencent.ai.dobby.model.ResultEntry entry = items.get(position);
            itemView.setLeftPic(entry.position);
            itemView.setPrimaryText(entry.title);
            // No secondary text is set when the entry has none.
            if(entry.text!=null) {
                itemView.setSecondText(entry.text);
            }
            itemView.setBackgroundColor(getResources().getColor(R.color.g_full_white_color));
            // A new listener is set on each bind, so a recycled row acts on the entry now at its
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 耳机已连接时需先移除当前耳机
                    if(entry.level!=3) {
                        startSearchTips(entry);
                    } else {
                        if(BluetoothUtils.isHeadsetConnected()){
                            showRemoveDialog(entry);
                        } else{
                            startSearchTips(entry);
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Every path to the search tips screen goes through here, except the direct OEM launch in
     * initViews.
     */
    private void startSearchTips(com.tencent.ai.dobby.model.ResultEntry entry) {
        Intent intent = new Intent(ManualSelectingActivity.this, DeviceSearchTipsActivity.class);
        intent.putStringArrayListExtra("my_devices", myDevices);
        intent.putExtra("device_pattern", entry.level);
        // Any other level, such as the headset's 3, leaves SentinelValues.UNSET unchanged.
        if(entry.level==0){
            SentinelValues.UNSET = 0;
        }else if(entry.level==1){
            SentinelValues.UNSET = 1;
        } else if(entry.level==4){
            SentinelValues.UNSET = 4;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void showRemoveDialog(final com.tencent.ai.dobby.model.ResultEntry entry) {
        final RetryDialog dialog = new RetryDialog(ManualSelectingActivity.this);
        dialog.setTitleText("已添加Dingdang耳机");
        dialog.setMessageText("你需要先移除当前已添加的Dingdang耳机，才能继续，确定要移除吗？");
        dialog.setCancelText("取消");
        dialog.setConfirmText("移除");
        // The user must pick a button; touching outside does not dismiss the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnRetryClickListener(new RetryDialog.OnRetryClickListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onRetry() {
                // The dialog closes, then A2DP, the headset and the socket are shut down, and only
                // then does the search tips screen open.
                dialog.dismiss();
                BluetoothHeadsetManager.getInstance().disconnectA2dp();
                BluetoothHeadsetManager.getInstance().disconnectHeadset();
                BluetoothPipe.getInstance().closeSocket();
                startSearchTips(entry);
            }
        });
    }

}
