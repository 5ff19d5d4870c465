/*
 * Keeps an observable list of discovered Bluetooth devices and reports changes to observers as
 * ConversationMessage objects. Reads and writes of the list go through a read-write lock. add
 * drops a device whose address is already listed; otherwise it posts an insert message to the
 * UIHandler, whose handleUiMessage marks the object changed and notifies observers. requestClear
 * only posts a clear message and leaves the list as it is, while clear empties the list without
 * sending a notification.
 */
package com.tencent.ai.dobby.bluetooth;

import android.os.Message;

import com.tencent.voice.service.layer.utils.UIHandler;
import com.tencent.voice.service.layer.utils.WorkHandler;

import java.util.ArrayList;
import java.util.Observable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 数据管理类
 */

public class ConversationDataManager extends Observable implements UIHandler.UiMessageListener, WorkHandler.WorkMessageListener{

    /**
     * Both locks come from one ReentrantReadWriteLock: several readers may hold the read lock at
     * once, but the write lock excludes every reader and writer.
     */
    private final ReentrantReadWriteLock.ReadLock readLock;
    private final ReentrantReadWriteLock.WriteLock writeLock;
    private ArrayList<BluetoothDeviceInfo> conversations;

    private UIHandler<ConversationDataManager> uiHandler;
    private WorkHandler worker;

    private static class ConversationManagerHolder{
        private static ConversationDataManager instance = new ConversationDataManager();
    }

    public static ConversationDataManager getInstance(){
        return ConversationManagerHolder.instance;
    }

    private ConversationDataManager(){
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        this.readLock = lock.readLock();
        this.writeLock = lock.writeLock();
        this.conversations = new ArrayList<>();

        this.uiHandler = new UIHandler<ConversationDataManager>(this);
        this.worker = WorkHandler.build("ConversationDataManager",this);
    }


    public int getSize(){
        readLock.lock();
        try {
            return conversations.size();
        } finally {
            readLock.unlock();
        }
    }

    public BluetoothDeviceInfo getItem(int position){
        readLock.lock();
        try {
            // ArrayList.get throws IndexOutOfBoundsException for a position outside 0 to getSize()
            // - 1.
            return conversations.get(position);
        } finally {
            readLock.unlock();
        }
    }

    public void add(BluetoothDeviceInfo info){
        addUnique(info);
    }

    public void requestClear(){
        sendClearCommand();
    }

    public void clear() {
        writeLock.lock();
        try {
            if(this.conversations != null){
                this.conversations.clear();
            }
        } finally {
            writeLock.unlock();
        }
    }


    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what){
            case 1: //消息发送过来，通知更新
                // 在主线程中执行回调
                ConversationMessage message = (ConversationMessage) msg.obj;
                // Observable.notifyObservers does nothing unless the changed flag is set, and it
                // clears the flag after notifying.
                setChanged();
                notifyObservers(message);
                break;
        }
    }

    @Override
    public void onWorkMessage(Message msg) {
        switch (msg.what){

        }
    }



    /**
     * 在写锁中去重添加，然后发送插入消息
     */
    private void addUnique(BluetoothDeviceInfo conversation) {
        writeLock.lock();

        try {
            // contains relies on BluetoothDeviceInfo.equals, so a device with a listed address is
            // skipped and no message is sent. A device without an address never matches and is
            // added.
            if (conversations.contains(conversation)) {
                return;
            }
            conversations.add(conversation);
        } finally {
            writeLock.unlock();
        }
        // 发送消息队列
        int index = getSize() - 1;
        // The size is read after the write lock is released. Example: adding to an empty list
        // sends index 0 with CMD_INS.
        sendCommand(index, CMD_INS, conversation);
    }





    public static class ConversationMessage{
        private int index;
        private int command;
        private BluetoothDeviceInfo device;

        public int getIndex() {
            return index;
        }

        public int getCommand() {
            return command;
        }

        /**
         * For list-wide commands: index -1 and no device.
         */
        static ConversationMessage ofCommand(int cmd) {
            return create(-1, cmd, null);
        }

        static ConversationMessage create(int index, int cmd, BluetoothDeviceInfo data){
            ConversationMessage message = new ConversationMessage();
            message.index = index;
            message.device = data;
            message.command = cmd;
            return message;
        }

        @Override
        public String toString() {
            StringBuilder buffer = new StringBuilder();
            buffer.append("mIndex: ").append(index);
            buffer.append(" mCommand: ").append(command);
            buffer.append(" mData: [ ").append(device + " ]");
            return buffer.toString();
        }
    }

    // 插入
    static final int CMD_INS = 1;
    // 清空
    static final int CMD_CLEAR = 4;


    /**
     * Both senders use message what 1, the only case handleUiMessage handles; the command code
     * travels inside the ConversationMessage.
     */
    private void sendCommand(int index, int command, BluetoothDeviceInfo data){
        final ConversationMessage message = ConversationMessage.create(index,command,data);
        uiHandler.obtainMessage(1,message).sendToTarget();
    }
    private void sendClearCommand(){
        final ConversationMessage message = ConversationMessage.ofCommand(CMD_CLEAR);
        uiHandler.obtainMessage(1,message).sendToTarget();
    }
}
