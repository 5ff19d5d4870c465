package com.tencent.ai.tvsdevice.control;

import android.os.Handler;
import android.os.Message;

import b.aa;
import b.ac;
import b.e_2;
import b.f_2;
import b.s;
import b.x;

import com.google.gson.Gson;
import com.tencent.ai.tvsdevice.callback.ResultCallback;
import com.tencent.ai.tvsdevice.info.APListInfo;
import com.tencent.ai.tvsdevice.info.ProductInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceApi {
    private static volatile DeviceApi instance = null;
    private Gson gson;
    private x httpClient;
    private Handler uiHandler;
    private APListInfo apListInfo;
    private ProductInfo productInfo;
    private ResultCallback callback;
    private static int port;

    private DeviceApi() {
        this.uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                Object data = msg.obj;
                switch (msg.arg1) {
                    case 0:
                        if (callback != null) {
                            callback.onSuccess(msg.what, data);
                        }
                        break;
                    case 1:
                        if (callback != null) {
                            callback.onError(msg.what, data);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        this.httpClient = new x().a_22()
                .a(60L, TimeUnit.SECONDS)
                .b(60L, TimeUnit.SECONDS)
                .c(60L, TimeUnit.SECONDS)
                .a();
        this.gson = new Gson();
    }

    public static DeviceApi getInstance(int portNum) {
        port = portNum;
        if (instance == null) {
            synchronized (DeviceApi.class) {
                if (instance == null) {
                    instance = new DeviceApi();
                }
            }
        }
        return instance;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void fetchStatus(final String ip, boolean hasEx) {
        s url = s.b("http://" + ip + "/httpapi.asp").a_12().a("command", hasEx ? "getStatusEx" : "getStatus").a(port).a_6();
        aa request = new aa.a_2().a(url).a_5();
        httpClient.a(request).a(new f_2() {

            public void onFailure(final e_2 call, IOException e) {
                new Thread(new Runnable() {
                    public void run() {
                        Message msg = buildMessage(0, 1, call.toString());
                        uiHandler.sendMessage(msg);
                    }
                }).start();
            }

            public void onResponse(e_2 call, ac response) throws IOException {
                String result = response.a_11().string();
                DeviceApi.this.productInfo = (ProductInfo) DeviceApi.this.gson.fromJson(result, ProductInfo.class);
                new Thread(new Runnable() {
                    public void run() {
                        Message msg = DeviceApi.this.buildMessage(0, 0, DeviceApi.this.productInfo.getUuid());
                        DeviceApi.this.uiHandler.sendMessage(msg);
                    }
                }).start();
            }
        });
    }

    public void fetchApList(final String ip, boolean hasEx) {
        s url = s.b("http://" + ip + "/httpapi.asp").a_12().a("command", hasEx ? "wlanGetApListEx" : "wlanGetApList").a(port).a_6();
        aa request = new aa.a_2().a(url).a_5();
        httpClient.a(request).a(new f_2() {

            public void onFailure(final e_2 call, IOException e) {
                new Thread(new Runnable() {
                    public void run() {
                        Message msg = DeviceApi.this.buildMessage(1, 1, call.toString());
                        DeviceApi.this.uiHandler.sendMessage(msg);
                    }
                }).start();
            }

            public void onResponse(e_2 call, ac response) throws IOException {
                String result = response.a_11().string();
                DeviceApi.this.apListInfo = (APListInfo) DeviceApi.this.gson.fromJson(result, APListInfo.class);
                new Thread(new Runnable() {
                    public void run() {
                        Message msg = DeviceApi.this.buildMessage(1, 0, DeviceApi.this.apListInfo);
                        DeviceApi.this.uiHandler.sendMessage(msg);
                    }
                }).start();
            }
        });
    }

    public void connectAp(String ip, boolean withEx, final String ssid, final String channel, final String auth, String encry, final String pwd, final String channelExt) {
        String param = (withEx ? "wlanConnectApEx" : "wlanConnectAp") + ":ssid=" + ssid + ":ch=" + channel + ":auth=" + auth + ":encry=" + encry + ":pwd=" + pwd + ":chext=" + channelExt;
        s url = s.b("http://" + ip + "/httpapi.asp").a_12().a("command", param).a(port).a_6();
        aa request = new aa.a_2().a(url).a_5();
        httpClient.a(request).a(new f_2() {

            public void onFailure(final e_2 call, IOException e) {
                new Thread(new Runnable() {
                    public void run() {
                        Message msg = DeviceApi.this.buildMessage(2, 1, call.toString());
                        DeviceApi.this.uiHandler.sendMessage(msg);
                    }
                }).start();
            }

            public void onResponse(e_2 call, ac response) throws IOException {
                final String result = response.a_11().string();
                new Thread(new Runnable() {
                    public void run() {
                        Message msg = DeviceApi.this.buildMessage(2, 0, result);
                        DeviceApi.this.uiHandler.sendMessage(msg);
                    }
                }).start();
            }
        });
    }

    public void setAccessToken(String ip, String clientId) {
        String[] items = clientId.split(",");
        if (items.length != 0) {
            String accessToken = items[3];
            String refreshToken = items[4];
            JSONObject alexaObject = new JSONObject();
            try {
                alexaObject.put("clientID", clientId);
                alexaObject.put("access_token", accessToken);
                alexaObject.put("refresh_token", refreshToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String cmd = "setTVSAccessToken" + ':' + alexaObject.toString();
            s url = s.b("http://" + ip + "/httpapi.asp").a_12().a("command", cmd).a(port).a_6();
            aa request = new aa.a_2().a(url).a_5();
            httpClient.a(request).a(new f_2() {

                public void onFailure(final e_2 call, IOException e) {
                    new Thread(new Runnable() {
                        public void run() {
                            Message msg = DeviceApi.this.buildMessage(4, 1, call.toString());
                            DeviceApi.this.uiHandler.sendMessage(msg);
                        }
                    }).start();
                }

                public void onResponse(e_2 call, ac response) throws IOException {
                    final String result = response.a_11().string();
                    new Thread(new Runnable() {
                        public void run() {
                            Message msg = DeviceApi.this.buildMessage(4, 0, result);
                            DeviceApi.this.uiHandler.sendMessage(msg);
                        }
                    }).start();
                }
            });
        }
    }

    public void fetchAlexaProfile(final String ip) {
        s url = s.b("http://" + ip + "/httpapi.asp").a_12().a("command", "getAlexaProfile").a(port).a_6();
        aa request = new aa.a_2().a(url).a_5();
        httpClient.a(request).a(new f_2() {

            public void onFailure(final e_2 call, IOException e) {
                new Thread(new Runnable() {
                    public void run() {
                        Message msg = DeviceApi.this.buildMessage(3, 1, call.toString());
                        DeviceApi.this.uiHandler.sendMessage(msg);
                    }
                }).start();
            }

            public void onResponse(e_2 call, ac response) throws IOException {
                String result = response.a_11().string();

                try {
                    JSONObject resultObject = new JSONObject(result);
                    final String productId = resultObject.getString("client_secret");
                    JSONObject alexaObject = new JSONObject();
                    alexaObject.put("productID", productId);
                    alexaObject.put("ip", ip);
                    final String alexaString = alexaObject.toString();
                    new Thread(new Runnable() {
                        public void run() {
                            Message msg = DeviceApi.this.buildMessage(3, 0, alexaString);
                            DeviceApi.this.uiHandler.sendMessage(msg);
                        }
                    }).start();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        });
    }

    private Message buildMessage(int type, int resultCode, Object value) {
        Message msg = new Message();
        msg.what = type;
        msg.arg1 = resultCode;
        msg.obj = value;
        return msg;
    }
}
