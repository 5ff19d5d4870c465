/*
 * Builds the user center screen: an avatar and nickname read from shared preferences, menu rows
 * that open settings, help, feedback, profile and add-device screens, and a "my devices" list in
 * myDeviceArea. On each onResume the device list is cleared, a push-device query is sent through
 * the login manager, and a headset row is added if the Bluetooth pipe socket is connected. The
 * query's results come back to onSuccess or onError, which add the device rows. A Bluetooth
 * observer, registered in onResume and removed in onPause, keeps the headset row in step with
 * connect events. The header background is composed by TopAreaBackgroundTask and set on
 * topAreaView once it is ready.
 */
package com.tencent.ai.dobby.activity;

import SmartService.AIPushDeviceInfo;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.manager.DingdangDeviceManager;
import com.tencent.ai.dobby.stat.StatReporter;
import com.tencent.ai.dobby.util.MediaNavigator;
import com.tencent.ai.dobby.widget.CircleAvatarLoader;
import com.tencent.ai.dobby.widget.SettingItemView;
import com.tencent.ai.tvs.BindingListener;
import com.tencent.ai.tvs.TvsLoginManager;
import com.tencent.ai.tvs.state.LoginState;
import com.tencent.ai.tvs.state.UserInfoHolder;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.env.EUserAttrType;
import com.tencent.ai.tvs.comm.TvsResult;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.tms.qlauncher.compatibility.AsyncTaskCompat;
import com.tencent.tms.qube.memory.AbstractImageCache;
import com.tencent.tms.qube.memory.BitmapLoader;
import com.tencent.voice.service.layer.bluetooth.BluetoothPipe;
import com.tencent.voice.service.layer.bluetooth.data.BrandData;
import com.tencent.voice.service.layer.bluetooth.data.ModelData;
import com.tencent.voice.service.layer.reminder.SharedPrefs;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UserCenterActivity extends BaseActivity implements
        View.OnClickListener, BindingListener,View.OnLongClickListener {

    private ImageView userHeaderIcon;
    private TextView nicknameText;
    private SettingItemView addDeviceItem,//添加设备
    phoneAddressItem,//手机和地址
    helperItem,//使用帮助
    feedBackItem,//意见反馈
    settingMainItem;//设置
    /**
     * Built and configured in onCreate, then used only for the header avatar.
     */
    private CircleAvatarLoader imageLoader;
    private TvsLoginManager accountSdk;
    /**
     * Each device adds two children here, a row and then a divider, so child indices do not match
     * device indices.
     */
    private LinearLayout myDeviceArea;
    /**
     * Null until a push-device callback runs: onSuccess fills it with device names and onError
     * sets an empty list. It is passed to ManualSelectingActivity as the "my_devices" extra.
     */
    private ArrayList<String> myDeviceNames;
    private View topAreaView;

    public static final String TAG = "UserCenterActivity";

    /**
     * Rows are matched by view tag. The headset row carries a BluetoothDevice tag and push-device
     * rows carry an Integer index, so device.equals(tag) can only match the headset row.
     */
    private BluetoothPipe.PipeObserver bluetoothPipeListener = new BluetoothPipe.PipeObserver() {
        @Override
        public void onConnectFailed(int reason, BluetoothDevice device) {
            Logger.debug(TAG, "onBluetoothPipeConnectFailed() reason: " + reason + ", device: " + device);
            if (device != null && myDeviceArea != null) {
                for (int i = 0; i < myDeviceArea.getChildCount(); i++) {
                    Object tag = myDeviceArea.getChildAt(i).getTag();
                    Logger.warn(TAG, "onBluetoothPipeConnectFailed tag: " + tag);
                    // Stops after the first match, because removeViewAt shifts the later children
                    // and the loop index would no longer line up.
                    if (device.equals(tag)) {
                        myDeviceArea.removeViewAt(i);
                        return;
                    }
                }
            }
        }

        @Override
        public void onDeviceReady(BluetoothDevice device) {
            Logger.debug(TAG, "onBluetoothPipeConnected() device = [" + device + "]");
            if (device != null && myDeviceArea != null) {
                for (int i = 0; i < myDeviceArea.getChildCount(); i++) {
                    Object tag = myDeviceArea.getChildAt(i).getTag();
                    Logger.warn(TAG, "onBluetoothPipeConnected tag: " + tag);
                    // An existing row tagged with this device means it is already shown, so
                    // repeated ready events do not stack duplicate rows.
                    if (device.equals(tag)) {
                        return;
                    }
                }
                addBluetoothDevice();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Caches avatars in a disk cache directory named dingdang_cache. The corner ratio and
        // border settings shape how the avatar is drawn.
        imageLoader = new CircleAvatarLoader(this, AbstractImageCache.getDiskCacheDir(this, "dingdang_cache", true));
        imageLoader.setCornerRatio(0.1f);

        imageLoader.setShowBorder(false);
        userHeaderIcon = (ImageView) findViewById(R.id.user_header_icon);
        AbstractImageCache.ImageTask imageTask = new AbstractImageCache.ImageTask();
        imageTask.placeholderResId = 0;
        // The request is square: height copies the width taken from the header icon dimension.
        imageTask.width = MediaNavigator.getPixelSize(this, R.dimen.dingdang_user_header_icon_size);
        imageTask.height = imageTask.width;
        imageTask.url = SharedPrefs.getString(this, "user_header");
        // With no saved URL nothing is loaded, and the icon keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(imageTask.url)) {
            imageLoader.loadImage(imageTask, userHeaderIcon);
        }

    String intentOem=getIntent().getStringExtra("oem");
    Logger.debug(TAG,"UserCenterAct Recv IntentOem = "+intentOem);

    // With the "alavening" oem extra, the screen forwards at once to device selection and passes
    // the oem value on. myDeviceNames holds whatever it has at this moment; only the push-device
    // callbacks assign it.
    if( "alavening".equals(intentOem)){
        Intent intent = new Intent(UserCenterActivity.this, ManualSelectingActivity.class);
        intent.putStringArrayListExtra("my_devices",myDeviceNames);
        intent.putExtra("oem",intentOem);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VoiceApplication.startActivitySafe(intent);
    }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removeObserver in onPause, so connect events reach this screen only between
        // resume and pause.
        BluetoothPipe.getInstance().addObserver(bluetoothPipeListener);

        //清空所有子View,否则会累加
        myDeviceArea.removeAllViews();


        // Registers this activity as the binding listener, so the result of getPushDeviceInfo
        // comes back through onSuccess or onError with its type code.
        accountSdk = TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", this);
        // A loginType of 0 picks WX; any other value picks QQOpen.
        int loginType = UserInfoHolder.getInstance().loginType;
        //weixin or qq is the defaults
        ELoginPlatform loginPlatform = loginType == 0 ?
                ELoginPlatform.WX : ELoginPlatform.QQOpen;


        accountSdk.setActivity(this);
        accountSdk.setBindingListener(this);
        accountSdk.getPushDeviceInfo(loginPlatform);

        // The observer only adds a row on a later ready event. This covers a socket that is
        // already connected when the screen resumes.
        if (BluetoothPipe.getInstance().isSocketConnected()) {
            addBluetoothDevice();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        BluetoothPipe.getInstance().removeObserver(bluetoothPipeListener);
    }

    /**
     * Adds the headset row only when the pipe holds a brand packet or a model packet; if both are
     * null it only logs. The row is tagged with the pipe's current device so the observer can find
     * or remove it later, and a divider view follows it.
     */
    private void addBluetoothDevice() {
        Logger.debug(TAG, "addBluetoothDevice() called");

        SettingItemView settingItemView = new SettingItemView(this);
        settingItemView.setLeftPic(R.drawable.avlight_do_big);

        BrandData brandData = BluetoothPipe.getInstance().getTypeThreePacket();
        ModelData modelData = BluetoothPipe.getInstance().getTypeFourPacket();

        if (brandData == null && modelData == null) {
            Logger.warn(TAG, "addBluetoothDevice() brandData: " + brandData + ", modelData: " + modelData);
        } else {
            settingItemView.setPrimaryText(R.string.dingdang_headset);
            settingItemView.setSecondText(null);

            settingItemView.setBackgroundColor(this.getResources().getColor(R.color.g_full_white_color));
            // This tag is the key onConnectFailed and onDeviceReady compare against.
            settingItemView.setTag(BluetoothPipe.getInstance().getDevice());
            myDeviceArea.addView(settingItemView);

            settingItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Started from the application context, which is why NEW_TASK is added below.
                    // A failed start is logged instead of thrown.
                    Context context = VoiceApplication.getInstance();
                    Intent dingdangIntent = new Intent(context, TMSWebViewActivity.class);
                    dingdangIntent.putExtra("url", "https://help.example/sdk/doc/earphone_help.html");
                    dingdangIntent.putExtra("show_title", true);
                    //这里不加flag，立即执行startActivity会抛exception
                    dingdangIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(dingdangIntent);
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

                }
            });


            View dividerView = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    this.getResources().getDimensionPixelSize(R.dimen.dp_1));

            // Left margin only, so the divider line starts inset from the left edge and runs to
            // the right edge.
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, 0, 0);
            dividerView.setLayoutParams(layoutParams);
            dividerView.setBackgroundColor(this.getResources().getColor(R.color.mydevice_divier_line));
            myDeviceArea.addView(dividerView);
        }
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_user_center;
    }

    @Override
    protected void initViews() {

        topAreaView = findViewById(R.id.user_center_top_area);

        nicknameText = (TextView) findViewById(R.id.user_nickname);
        nicknameText.setText(SharedPrefs.getString(this, "user_nickname"));

        findViewById(R.id.backBtn).setOnClickListener(this);

        phoneAddressItem = (SettingItemView) findViewById(R.id.phone_address);
        phoneAddressItem.setOnClickListener(this);
        addDeviceItem = (SettingItemView) findViewById(R.id.add_device);
        addDeviceItem.setOnClickListener(this);

        myDeviceArea = (LinearLayout) findViewById(R.id.my_device_area);

        helperItem = (SettingItemView) findViewById(R.id.helper);
        helperItem.setOnClickListener(this);
        feedBackItem = (SettingItemView) findViewById(R.id.feed_back);
        feedBackItem.setOnClickListener(this);
        settingMainItem = (SettingItemView) findViewById(R.id.setting_main);
        settingMainItem.setOnClickListener(this);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        settingMainItem.setOnLongClickListener(this);
        updateTopAreaBackground();
        ((SettingItemView) findViewById(R.id.setting_sparta)).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.setting_main:
                Intent settingIntent = new Intent(this, DingDangSettingActivity.class);
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                VoiceApplication.startActivitySafe(settingIntent);
                StatReporter.reportEvent("privatepage.setting");
                break;
            case R.id.feed_back:
                // Maps 0 to WX and 1 to QQOpen, leaving any other value null. The feedback page
                // below is opened with EUserAttrType.FEEDBACK.
                int loginType = UserInfoHolder.getInstance().loginType;
                //weixin or qq is the defaults
                ELoginPlatform loginPlatform = null;

                if (loginType == 0) {
                    loginPlatform = ELoginPlatform.WX;
                } else if (loginType == 1) {
                    loginPlatform = ELoginPlatform.QQOpen;
                }

                TvsLoginManager instance = TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", this);
                instance.openUserPage(EUserAttrType.FEEDBACK, null);
                StatReporter.reportEvent("privatepage.feedback");
                break;
            case R.id.helper:
                Intent helpIntent = new Intent(UserCenterActivity.this, TMSWebViewActivity.class);
                helpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                helpIntent.putExtra("show_title", true);
                helpIntent.putExtra("url", "https://help.example/sdk/doc/help.html");
                VoiceApplication.startActivitySafe(helpIntent);
                StatReporter.reportEvent("privatepage.help");
                break;
            case R.id.phone_address:
                int loginType2 = UserInfoHolder.getInstance().loginType;
                //weixin or qq is the defaults
                ELoginPlatform loginPlatform2 = null;

                if (loginType2 == 0) {
                    loginPlatform2 = ELoginPlatform.WX;
                } else if (loginType2 == 1) {
                    loginPlatform2 = ELoginPlatform.QQOpen;
                }


                // Opens the profile page of type INFOSETTING for phone and address details.
                TvsLoginManager.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", this).openUserPage(EUserAttrType.INFOSETTING, null);
                StatReporter.reportEvent("privatepage.tel_and_address");
                break;
            case R.id.add_device:
                Intent addDeviceIntent = new Intent(UserCenterActivity.this, ManualSelectingActivity.class);
                // Hands over the names of known devices, taken from the last push-device result.
                addDeviceIntent.putStringArrayListExtra("my_devices", myDeviceNames);
                addDeviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                VoiceApplication.startActivitySafe(addDeviceIntent);
                break;
            case R.id.setting_sparta:
                accountSdk.openUrl("https://restapi.example/#/");
                break;

        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onSuccess(int i, TvsResult tvsResult) {
        ArrayList<AIPushDeviceInfo> pushDevices;
        switch (i) {
            // GET_PUSH_DEVICE_INFO_TYPE
            case 57:
                pushDevices = LoginState.getInstance().pushDevices;
                Logger.info(TAG, "GET_PUSH_DEVICE_INFO_TYPE success:" + pushDevices);

                // No views are cleared here; clearing is done in onResume before the query is
                // sent.
                addDeviceViews(pushDevices);
                myDeviceNames = new ArrayList<>();
                for (AIPushDeviceInfo deviceInfo : pushDevices) {
                    myDeviceNames.add(deviceInfo.devInfo.strDeviceName);
                    Logger.info(TAG, "mMyDevice:" + deviceInfo.devInfo.strDeviceName);
                }

                break;
            // DEL_PUSH_MAP_INFO_TYPE
            case 56:
                Logger.info(TAG, "DEL_PUSH_MAP_INFO_TYPE success");
                break;
        }
    }

    /**
     * Each device gets a row tagged with its list index, followed by a divider. For two devices
     * the children are rowA (tag 0), divider, rowB (tag 1), divider, and tapping rowB reads tag 1
     * and opens deviceInfos.get(1). The three model checks are independent, so if several match,
     * the last one's icon and text win. If none match, the row shows only the device name as its
     * second text.
     */
    private void addDeviceViews(final ArrayList<AIPushDeviceInfo> deviceInfos) {
        for (int i = 0; i < deviceInfos.size(); i++) {

            final SettingItemView settingItemView = new SettingItemView(this);
            if (DingdangDeviceManager.getInstance().isDualModeDevice(deviceInfos.get(i).devInfo.strDeviceName)) {
                settingItemView.setLeftPic(R.drawable.dingdang_device_icon_black);
                settingItemView.setPrimaryText("Nova智能音箱");
            }
            if (DingdangDeviceManager.getInstance().isWifiModeDevice(deviceInfos.get(i).devInfo.strDeviceName)) {
                settingItemView.setLeftPic(R.drawable.dingdang_device_icon_black);
                settingItemView.setPrimaryText("Lumen智能音箱");

            }
            if( DingdangDeviceManager.getInstance().isUpnpModeDevice(deviceInfos.get(i).devInfo.strDeviceName)) {
                settingItemView.setLeftPic(R.drawable.dingdang_device_icon_alade);
                settingItemView.setPrimaryText("Orbit无线声控闹钟音箱");
            }

            settingItemView.setSecondText(deviceInfos.get(i).devInfo.strDeviceName);
            settingItemView.setBackgroundColor(this.getResources().getColor(R.color.g_full_white_color));
            myDeviceArea.addView(settingItemView);
            settingItemView.setTag(i);
            settingItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserCenterActivity.this, DeviceDetailActivity.class);
                    // The cast needs the stored AIPushDeviceInfo to be Serializable at runtime, or
                    // it throws ClassCastException.
                    intent.putExtra("device_detail_extra",
                            (Serializable) deviceInfos.get((int) v.getTag()));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            });


            View dividerView = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    this.getResources().getDimensionPixelSize(R.dimen.dp_1));

            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, 0, 0);
            dividerView.setLayoutParams(layoutParams);
            dividerView.setBackgroundColor(this.getResources().getColor(R.color.mydevice_divier_line));
            myDeviceArea.addView(dividerView);
        }
    }

    @Override
    public void onError(int i, TvsResult tvsResult) {
        switch (i) {
            // GET_PUSH_DEVICE_INFO_TYPE
            case 57:
                Logger.info(TAG, "GET_PUSH_DEVICE_INFO_TYPE error");
                myDeviceNames = new ArrayList<>();

                break;
            // DEL_PUSH_MAP_INFO_TYPE
            case 56:
                Logger.info(TAG, "DEL_PUSH_MAP_INFO_TYPE error");
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.setting_main:
                Intent intent = new Intent(UserCenterActivity.this, SpeakerSettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Returning true consumes the long press, so the click on setting_main does not also
        // fire and open the main settings.
        return true;
    }

    /**
     * Read by TopAreaBackgroundTask to size the bitmap it composes.
     */
    public View getTopAreaView() {
        return topAreaView;
    }

    private void updateTopAreaBackground() {
        // Posting defers the task until the view's message queue runs it, after initViews has
        // returned.
        topAreaView.post(new Runnable() {
            @Override
            public void run() {
                new TopAreaBackgroundTask(UserCenterActivity.this).execute();
            }
        });
    }

    /**
     * Static, holding the activity only through a WeakReference, so pending work does not keep a
     * finished activity in memory.
     */
    private static class TopAreaBackgroundTask {

        private WeakReference<UserCenterActivity> activityRef;

        public TopAreaBackgroundTask(UserCenterActivity activity) {
            activityRef = new WeakReference<UserCenterActivity>(activity);
        }

        public void execute() {
            new AsyncTaskCompat<Void, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... params) {
                    // A cleared reference yields null, and onPostExecute then changes nothing.
                    if (activityRef == null || activityRef.get() == null) {
                        return null;
                    }

                    View topAreaView = activityRef.get().getTopAreaView();
                    if (topAreaView == null) {
                        return null;
                    }

                    // Bitmap.createBitmap throws on a zero width or height, so this needs
                    // topAreaView to have been measured.
                    int width = topAreaView.getMeasuredWidth();
                    int height = topAreaView.getMeasuredHeight();
                    Logger.debug(TAG, "updateTopAreaBackgroud()...doInBackground width = " + width + ",height = " + height);
                    Bitmap ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(ret);

                    Context app = VoiceApplication.getInstance();
                    Resources res = app.getResources();

                    // Fills the whole bitmap with the navigation bar color first; the header image
                    // is drawn on top of it.
                    canvas.drawColor(res.getColor(R.color.navigation_bar_color));

                    BitmapLoader bitmapLoader = BitmapLoader.getInstance();
                    Bitmap src = bitmapLoader.decodeResourceWithOptions(res, R.drawable.user_center_header_bg, null);

                    if (src == null || src.isRecycled()) {
                        return null;
                    }

                    int srcWidth = src.getWidth();
                    int srcHeight = src.getHeight();

                    float wRatio = srcWidth * 1.0f / width;
                    float hRatio = srcHeight * 1.0f / height;
                    // The larger ratio decides the shrink factor, so the image fits both ways.
                    // Example: a 1080x600 source in a 720x300 area gives ratios 1.5 and 2.0. It is
                    // scaled by 1/2.0 to 540x300. An image that already fits (max ratio 1 or less)
                    // keeps its natural size.
                    float maxRatio = Math.max(wRatio, hRatio);

                    if (maxRatio > 1.0f) {
                        Matrix matrix = new Matrix();
                        matrix.setScale(1 / maxRatio, 1 / maxRatio);

                        src = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, true);
                        srcWidth = src.getWidth();
                        srcHeight = src.getHeight();
                    }


                    // Anchors the image at the top right corner. In the example above it lands at
                    // left 180, top 0, right 720, bottom 300.
                    Rect dstRect = new Rect(width - srcWidth, 0, width, srcHeight);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setAlpha(0xFF);

                    canvas.drawBitmap(src, null, dstRect, paint);

                    // The pixels have already been drawn into ret, so the source bitmap is no
                    // longer needed.
                    src.recycle();

                    // Detaches the canvas from ret before ret is returned.
                    canvas.setBitmap(null);

                    return ret;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // The background is set only when a bitmap was produced and the activity is
                    // still reachable.
                    if (bitmap != null) {
                        if (activityRef != null && activityRef.get() != null) {
                            activityRef.get().topAreaView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }
                    }
                }
            }.execute();
        }
    }
}
