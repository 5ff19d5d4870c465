/*
 * Sends HTTP commands to a device's httpapi.asp endpoint at a given IP address and port, then
 * delivers each outcome to one shared ResultCallback on a Handler. Every request method builds a
 * "command" query parameter, enqueues it on one shared OkHttpClient, and on completion starts a
 * short thread that posts a Message built by buildMessage. The handler reads the Message's what as
 * the request type (0 status, 1 AP list, 2 connect, 3 profile, 4 access token) and arg1 as 0 for
 * success or 1 for error. Callers should obtain the singleton with the port and call setCallback
 * before issuing requests, or results are dropped.
 */
package com.tencent.ai.tvsdevice.control;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.tencent.ai.tvsdevice.callback.ResultCallback;
import com.tencent.ai.tvsdevice.info.APListInfo;
import com.tencent.ai.tvsdevice.info.ProductInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceApi {
    /**
     * Lazily created in getInstance with double-checked locking; volatile makes a fully
     * constructed instance visible to other threads.
     */
    private static volatile DeviceApi instance = null;
    private Gson gson;
    private OkHttpClient httpClient;
    private Handler uiHandler;
    private APListInfo apListInfo;
    private ProductInfo productInfo;
    private ResultCallback callback;
    /**
     * Static and shared by every request; it is rewritten on each getInstance call, so all later
     * URLs use the most recently passed port.
     */
    private static int port;

    private DeviceApi() {
        this.uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                Object data = msg.obj;
                // arg1 selects success or error; what is passed through unchanged so one callback
                // can tell the request types apart.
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
        // The same 60-second connect, read and write limits apply to every device command.
        this.httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build();
        this.gson = new Gson();
    }

    public static DeviceApi getInstance(int portNum) {
        // The port is assigned before the null check, so even calls that return an existing
        // instance change the port for subsequent requests.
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

    /**
     * Replaces any earlier callback; messages handled while it is null are discarded.
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void fetchStatus(final String ip, boolean hasEx) {
        // hasEx picks the extended command name; the IP goes into the URL string while the port is
        // applied separately through the builder.
        HttpUrl url = HttpUrl.parse("http://" + ip + "/httpapi.asp").newBuilder().addQueryParameter("command", hasEx ? "getStatusEx" : "getStatus").port(port).build();
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {

            public void onFailure(final Call call, IOException e) {
                new Thread(new Runnable() {
                    public void run() {
                        // On transport failure the error value is the Call's string form, not the
                        // exception, which is not forwarded.
                        Message msg = buildMessage(0, 1, call.toString());
                        uiHandler.sendMessage(msg);
                    }
                }).start();
            }

            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                // The parsed product info is cached in the field as well as reported, and the
                // field is overwritten by each successful status response.
                final ProductInfo info = DeviceApi.this.gson.fromJson(result, ProductInfo.class);
                DeviceApi.this.productInfo = info;
                new Thread(new Runnable() {
                    public void run() {
                        // Success carries only the UUID; if Gson yields null, for example for an
                        // empty body, the raw body is reported as an error instead.
                        Message msg = info != null ? DeviceApi.this.buildMessage(0, 0, info.getUuid()) : DeviceApi.this.buildMessage(0, 1, result);
                        DeviceApi.this.uiHandler.sendMessage(msg);
                    }
                }).start();
            }
        });
    }

    public void fetchApList(final String ip, boolean hasEx) {
        HttpUrl url = HttpUrl.parse("http://" + ip + "/httpapi.asp").newBuilder().addQueryParameter("command", hasEx ? "wlanGetApListEx" : "wlanGetApList").port(port).build();
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {

            public void onFailure(final Call call, IOException e) {
                new Thread(new Runnable() {
                    public void run() {
                        Message msg = DeviceApi.this.buildMessage(1, 1, call.toString());
                        DeviceApi.this.uiHandler.sendMessage(msg);
                    }
                }).start();
            }

            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // The parsed list is stored in the shared field and the posting thread later reads
                // that field, so the success value is whatever it holds then, possibly null.
                DeviceApi.this.apListInfo = DeviceApi.this.gson.fromJson(result, APListInfo.class);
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
        // All settings are joined into one colon-separated command, e.g. withEx false, ssid
        // "Home", channel "6" gives "wlanConnectAp:ssid=Home:ch=6:auth=...", sent as a single
        // query value.
        String param = (withEx ? "wlanConnectApEx" : "wlanConnectAp") + ":ssid=" + ssid + ":ch=" + channel + ":auth=" + auth + ":encry=" + encry + ":pwd=" + pwd + ":chext=" + channelExt;
        HttpUrl url = HttpUrl.parse("http://" + ip + "/httpapi.asp").newBuilder().addQueryParameter("command", param).port(port).build();
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {

            public void onFailure(final Call call, IOException e) {
                new Thread(new Runnable() {
                    public void run() {
                        Message msg = DeviceApi.this.buildMessage(2, 1, call.toString());
                        DeviceApi.this.uiHandler.sendMessage(msg);
                    }
                }).start();
            }

            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                new Thread(new Runnable() {
                    public void run() {
                        // Any response body counts as success; the raw text is handed to the
                        // callback without inspection.
                        Message msg = DeviceApi.this.buildMessage(2, 0, result);
                        DeviceApi.this.uiHandler.sendMessage(msg);
                    }
                }).start();
            }
        });
    }

    public void setAccessToken(String ip, String clientId) {
        // clientId is expected to be comma-separated with at least five fields; for "a,b,c,d,e"
        // the access token is "d" and the refresh token is "e".
        String[] items = clientId.split(",");
        // With fewer than five fields nothing is sent and no callback fires.
        if (items.length >= 5) {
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
            // The whole clientId plus both tokens travel as one JSON object after the
            // "setTVSAccessToken:" prefix.
            String cmd = "setTVSAccessToken" + ':' + alexaObject.toString();
            HttpUrl url = HttpUrl.parse("http://" + ip + "/httpapi.asp").newBuilder().addQueryParameter("command", cmd).port(port).build();
            Request request = new Request.Builder().url(url).build();
            httpClient.newCall(request).enqueue(new Callback() {

                public void onFailure(final Call call, IOException e) {
                    new Thread(new Runnable() {
                        public void run() {
                            Message msg = DeviceApi.this.buildMessage(4, 1, call.toString());
                            DeviceApi.this.uiHandler.sendMessage(msg);
                        }
                    }).start();
                }

                public void onResponse(Call call, Response response) throws IOException {
                    final String result = response.body().string();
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
        HttpUrl url = HttpUrl.parse("http://" + ip + "/httpapi.asp").newBuilder().addQueryParameter("command", "getAlexaProfile").port(port).build();
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {

            public void onFailure(final Call call, IOException e) {
                new Thread(new Runnable() {
                    public void run() {
                        Message msg = DeviceApi.this.buildMessage(3, 1, call.toString());
                        DeviceApi.this.uiHandler.sendMessage(msg);
                    }
                }).start();
            }

            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                try {
                    // The response must be JSON containing "client_secret"; a non-JSON body or a
                    // missing key throws JSONException and is reported as an error below.
                    JSONObject resultObject = new JSONObject(result);
                    final String productId = resultObject.getString("client_secret");
                    JSONObject alexaObject = new JSONObject();
                    // The client_secret value is reported under the key productID, paired with the
                    // requested IP.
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
                    // This error path posts directly from the OkHttp callback thread rather than
                    // starting a new thread, with the raw body as the value.
                    DeviceApi.this.uiHandler.sendMessage(DeviceApi.this.buildMessage(3, 1, result));
                }

            }
        });
    }

    /**
     * what holds the request type, arg1 the result code (0 success, 1 error) and obj the payload
     * read by the handler.
     */
    private Message buildMessage(int type, int resultCode, Object value) {
        Message msg = new Message();
        msg.what = type;
        msg.arg1 = resultCode;
        msg.obj = value;
        return msg;
    }
}
