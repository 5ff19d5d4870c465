package com.tencent.ai.dobby.main.utils.triggervoice.headset;

import com.tencent.ai.dobby.bluetooth.BluetoothCmdDispatcher;

/**
 * Holds what a headset-button double click does: the app's headset wake-up, which opens the main
 * screen listening for voice input.
 */
public class HeadsetManager {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final HeadsetManager instance = new HeadsetManager();

    /**
     * The same listener object is returned on every call.
     */
    private final HeadsetListener listener = new HeadsetListener() {
        @Override
        public void onDoubleClick() {
            BluetoothCmdDispatcher.getInstance().onWakeUpEvent();
        }
    };

    private HeadsetManager() {
    }

    public static HeadsetManager getInstance() {
        return instance;
    }

    public HeadsetListener getListener() {
        return listener;
    }

    public interface HeadsetListener {
        void onDoubleClick();
    }
}
