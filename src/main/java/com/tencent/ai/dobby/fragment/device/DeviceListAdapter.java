/*
 * Supplies rows for a RecyclerView of Bluetooth devices, reading each row's device from the shared
 * ConversationDataManager singleton by position and reporting that singleton's size as the item
 * count. Each row shows the device's display name, an icon chosen from its Bluetooth class, and a
 * background colour picked by the device's type.
 */
package com.tencent.ai.dobby.fragment.device;

import android.bluetooth.BluetoothClass;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.bluetooth.BluetoothDeviceInfo;
import com.tencent.ai.dobby.bluetooth.ConversationDataManager;

/**
 * Adapter to bind ConversationDataManager items to device list view
 */

public class DeviceListAdapter extends RecyclerView.Adapter {

    /**
     * Cache of the children views for a device list item.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView iconView;

        public DeviceViewHolder(View v) {
            super(v);
            // The lookups run once per holder, so each later bind reuses these references instead
            // of searching the row's view tree again.
            nameText = (TextView)v.findViewById(R.id.device_item_name);
            iconView = (ImageView)v.findViewById(R.id.device_item_icon);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // The cast holds because onCreateViewHolder only ever returns a DeviceViewHolder.
        bindDeviceItem((DeviceViewHolder)viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createDeviceViewHolder(viewGroup, i);
    }

    public DeviceViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bluetooth_device_item,
                parent, false);

        return new DeviceViewHolder(v);
    }

    public void bindDeviceItem(DeviceViewHolder holder, int position) {
        // The position indexes the same singleton whose size getItemCount reports, so the two must
        // agree when binding runs.
        BluetoothDeviceInfo deviceInfo = ConversationDataManager.getInstance().getItem(position);
        holder.nameText.setText(deviceInfo.getDisplayName());
        holder.iconView.setImageResource(getDeviceIcon(deviceInfo.getDeviceClass()));

        // Type 1 gets the accent colour and type 2 the primary colour; any other type sets
        // nothing, so the row keeps whatever background it already had.
        switch (deviceInfo.getType()) {
            case 1:
                holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorAccent));
                break;
            case 2:
                holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return ConversationDataManager.getInstance().getSize();
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so an item's id changes when items before it are added or
        // removed.
        return i;
    }

    /**
     * Starts from the generic Bluetooth icon and replaces it only for the computer, phone, imaging
     * and peripheral major classes; a null class is logged and also gets the generic icon.
     */
    private int getDeviceIcon(BluetoothClass btClass) {
        int deviceIcon = R.drawable.ic_settings_bluetooth2;
        if (null != btClass) {
            switch (btClass.getMajorDeviceClass()) {
                case BluetoothClass.Device.Major.COMPUTER:
                    deviceIcon = R.drawable.ic_bt_laptop;
                    break;
                case BluetoothClass.Device.Major.PHONE:
                    deviceIcon = R.drawable.ic_bt_cellphone;
                    break;
                case BluetoothClass.Device.Major.IMAGING:
                    deviceIcon = R.drawable.ic_bt_imaging;
                    break;
                case BluetoothClass.Device.Major.PERIPHERAL:
                    deviceIcon = getPeripheralIcon(btClass);
                    break;
            }
        } else {
            Log.w("DeviceListAdapter", "mBtClass is null");
        }

        return deviceIcon;
    }

    /**
     * Switches on the full device class rather than the major class: for
     * PERIPHERAL_KEYBOARD_POINTING the first case falls through to the keyboard icon, a pure
     * pointing device gets its own icon, and every other peripheral gets the generic input icon.
     */
    static int getPeripheralIcon(BluetoothClass btClass) {
        int btDeviceClass = btClass.getDeviceClass();

        int deviceIcon;

        switch(btDeviceClass) {
            case BluetoothClass.Device.PERIPHERAL_KEYBOARD:
            case BluetoothClass.Device.PERIPHERAL_KEYBOARD_POINTING:
                deviceIcon = R.drawable.ic_lockscreen_ime;
                break;
            case BluetoothClass.Device.PERIPHERAL_POINTING:
                deviceIcon = R.drawable.ic_bt_pointing_hid;
                break;
            default:
                deviceIcon = R.drawable.ic_bt_misc_hid;
        }

        return deviceIcon;
    }
}
