/*
 * Keeps an app-wide, UUID-keyed record of found UPnP entries and tells the UI when it changes. On
 * start it binds the template and schedules a timer task that calls refreshSearch repeatedly, for
 * a limited number of runs. The browse listener sends each found entry through subscribeEvents and
 * addDevice, and each lost entry through removeDevice. Both keep the static devicesMap and
 * uuidList in step. Adding a new UUID, removing an entry or clearing the lists sends the
 * REFRESH_UI_DEVICELIST broadcast unless the search is stopped. startSearchDevices and
 * stopSearchDevices restart or end polling, and getDeviceLoginState returns an action's outcome
 * through TextCallback on the UI thread.
 */
package com.tencent.ai.tvsdevice;

import android.app.Activity;
import android.content.Intent;

import com.bravevan.library.app.WiimuUpnpApplication;
import com.bravevan.library.c.a.e_2;
import com.bravevan.library.listeners.BrowseListener;
import com.bravevan.library.listeners.SearchCallback;
import com.bravevan.library.listeners.ServiceEventListener;
import com.tencent.ai.tvsdevice.callback.TextCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.teleal.cling.c.b.b_2;
import org.teleal.cling.c.c.i;
import org.teleal.cling.c.d.c_2;
import org.teleal.cling.c.d.l;
import org.teleal.cling.c.d.o;
import org.teleal.cling.e.d_2;

public class DeviceApplication extends WiimuUpnpApplication {
    /**
     * 当前手机上可搜索到的device列表
     */
    public static Map<String, c_2> devicesMap = Collections.synchronizedMap(new TreeMap(new Comparator() {
        @Override
        public int compare(Object s, Object s2) {
            return compareStrings((String) s, (String) s2);
        }

        public int compareStrings(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    }));
    // 当前搜索到的UUID列表
    public static List<String> uuidList = Collections.synchronizedList(new ArrayList<>());

    private long initialDelay = 2000; // 启动timer后，首次执行方法run的时间间隔
    private long pollPeriod = 3000; // 再次执行方法 run 的间隔
    /**
     * With these values the task first runs at 2 s and then every 3 s. It refreshes while the
     * counter reads 0 to 40 (41 refreshes, the last at 122 s), and on the run at 125 s it
     * broadcasts and stops.
     */
    private int maxTicks = 40;
    private int tickCount;
    private Timer searchTimer;
    /**
     * When set by stopSearchDevices, this silences the broadcast in startSearchTimer; only the end
     * of startSearchDevices clears it.
     */
    private boolean searchStopped;

    private Object browseLock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();

        getWiimuUpnpTemplate().bind(); // 当APP启动的时候就开始轮询搜索设备
        startPolling();
    }

    /**
     * 把当前设备添加到UUID队列
     */
    private synchronized void addDevice(c_2 device) {
        // A linear scan of uuidList finds duplicates, so a UUID already present returns without
        // replacing the map entry or broadcasting.
        String uuid = device.a().a().toString();
        boolean find = false;
        for (int i = 0; i < uuidList.size(); i++) {
            if (uuidList.get(i).equals(uuid)) {
                find = true;
                break;
            }
        }

        if (find) {
            return;
        }

        devicesMap.put(uuid, device);
        uuidList.add(uuid);
        startSearchTimer();
    }

    private synchronized void removeDevice(c_2 device) {
        String uuid = device.a().a().toString();
        // Removing a UUID that is not present changes neither collection but still sends the
        // broadcast.
        c_2 temp = devicesMap.remove(uuid);
        if (!uuidList.isEmpty()) {
            uuidList.remove(uuid);
        }
        startSearchTimer();
    }

    private synchronized void clearDevices() {
        devicesMap.clear();
        uuidList.clear();
        startSearchTimer();
    }

    /**
     * 开始发送广播，使其它Activity获知搜索状态变化
     */
    private void startSearchTimer() {
        // The method only sends the REFRESH_UI_DEVICELIST broadcast and schedules nothing.
        if (!searchStopped) {
            Intent it = new Intent();
            it.setAction("REFRESH_UI_DEVICELIST");
            sendBroadcast(it);
        }
    }

    private void startPolling() {
        // A cancelled Timer cannot accept new tasks. Both cancel paths set the field to null, so
        // the next call builds a fresh Timer here.
        if (searchTimer == null) {
            searchTimer = new Timer();
        }
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The post-increment compares the old value, so the stop branch first runs when
                // the counter reaches 41.
                if (tickCount++ > maxTicks) {
                    Intent it = new Intent("REFRESH_UI_DEVICELIST");
                    sendBroadcast(it);
                    searchTimer.cancel();
                    // Nulling the field lets startPolling and stopSearchDevices tell that no timer
                    // is running.
                    searchTimer = null;
                    return;
                }
                if (getWiimuUpnpTemplate() != null) {
                    getWiimuUpnpTemplate().refreshSearch();
                }
            }
        }, initialDelay, pollPeriod); //对应为timertask, 首次启动延迟, 间隔
    }

    public void startSearchDevices() {
        getWiimuUpnpTemplate().bind();
        // searchStopped is reset only after this call, so after a stop the clear does not
        // broadcast.
        clearDevices();
        d_2 controlPoint = getWiimuUpnpTemplate().getRegistry();
        if (controlPoint != null) {
            controlPoint.b_4();
            controlPoint.c_4();
        }
        // 重新搜索的时候，再次启动timer
        tickCount = 0;
        startPolling();
        searchStopped = false;
    }

    public void stopSearchDevices() {
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
            // The counter is reset only when a timer existed.
            tickCount = 0;
        }
        getWiimuUpnpTemplate().unbind();
        searchStopped = true;
    }

    /**
     * A null argument returns at once. Otherwise a description callback is registered, and only on
     * its success is an event listener attached. Exceptions from either step are printed and go no
     * further.
     */
    private synchronized void subscribeEvents(final l service) {
        if (service == null)
            return;

        try {
            e_2.a().onDescriptionReady(service, new SearchCallback() {

                @Override
                public void onSuccess(Map success) {
                    try {
                        e_2.a_5().onDeviceListening(service, new ServiceEventListener() {

                            @Override
                            public void onServiceFound(b_2 d, org.teleal.cling.c.b.a_2 serviceInfo, i actions) {
                            }

                            @Override
                            public void onServiceFailed(b_2 d, i actions,
                                          Exception ex, String cause) {
                            }

                            @Override
                            public void onDeviceStatus(b_2 d, int status) {
                            }

                            @Override
                            public void onDeviceLost(b_2 d) {
                                d.a_9().get("LastChange").toString();
                            }

                            @Override
                            public void onDeviceFound(b_2 d) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception ex) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean enableWiimuLogger() {
        return true; // 想要输出SDK日志可以让方法返回true
    }

    @Override
    public boolean enableSearchDevice() {
        return false;
    }

    @Override
    public BrowseListener newWiimuUpnpBrowseListener() {
        return new BrowseListener() {

            @Override
            public void b(d_2 controlPoint, l service) {
                super.b(controlPoint, service);
                synchronized (browseLock) {
                    subscribeEvents(service);
                }
                if (service != null)
                    DeviceApplication.this.addDevice((c_2) service);
            }

            @Override
            public void c(d_2 controlPoint, l service) {
                super.c(controlPoint, service);
                DeviceApplication.this.removeDevice(service);
            }
        };
    }

    @Override
    public void onWifiReconnected() {

    }

    @Override
    public int getRegisterItemMaintainMaxAgeSeconds() {
        return 10;
    }

    /**
     * 查询设备登录状态，结果在UI线程回调
     */
    public void getDeviceLoginState(c_2 device, String accessToken, final Activity activity, final TextCallback textCallback) {

        try {
            // If no entry comes back, the method returns without calling textCallback; an
            // exception caught below also leaves it uncalled.
            o service = com.bravevan.library.c.a.c_2.c(device);
            if (service == null)
                return;

            org.teleal.cling.f.a.a.a_2 actionCallbackPullData = new org.teleal.cling.f.a.a.a_2(service, accessToken) {
                @Override
                public void a(org.teleal.cling.c.a.d_2 invocation) {
                    final Map map = invocation.a_5();
                    // Both outcomes are posted to the activity's UI thread, so TextCallback
                    // methods run there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The success text is the string form of the "Result" entry of the
                            // returned map.
                            textCallback.onSuccess(((org.teleal.cling.c.a.a_2) map.get("Result")).toString());
                        }
                    });
                }

                @Override
                public void a(org.teleal.cling.c.a.d_2 invocation, i response, final String errmsg) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            textCallback.onFailure(errmsg);
                        }
                    });
                }
            };
            getWiimuUpnpTemplate().getControlPoint().a(actionCallbackPullData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
