/*
 * Tests take the DingDangReactModule from the app's React context and call its methods directly,
 * as the JavaScript side would, each with a callback that appends args[0] to answers. The screen
 * or dialog each method opens is found through the started intent recorded on host or on the
 * application, or through the latest dialog. The test then operates it as a user would and checks
 * the answer. Work the module posts runs only when the Robolectric main looper is idled, so tests
 * that wait for background work loop over idling and short sleeps.
 */
package com.tencent.ai.dobby.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.facebook.react.ReactInstanceManager;
import com.sun.net.httpserver.HttpServer;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.VoiceApplication;
import com.tencent.ai.dobby.activity.JokeDetailActivity;
import com.tencent.ai.dobby.activity.ScanQRCodeViewActivity;
import com.tencent.ai.dobby.activity.SelectFlightStationActivity;
import com.tencent.ai.dobby.chatlistview.ConversationDataManager;
import com.tencent.ai.speechengine.SpeechEngine;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * The app module's methods, called as the JavaScript side of the conversation screen calls them:
 * a typed question is answered, the joke image viewer, the flight station picker, the date picker
 * and the QR scanner answer their callbacks with what the user picked or the camera read.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this list always starts empty.
     */
    private final List<Object> answers = new ArrayList<>();
    private Activity host;
    private DingDangReactModule module;

    @Before
    public void setUp() {
        // The context is read right after its creation starts; the loop below then picks the app
        // module out of its native modules.
        ReactInstanceManager manager = VoiceApplication.getInstance().getReactNativeHost().getReactInstanceManager();
        manager.createReactContextInBackground();
        ReactContext context = manager.getCurrentReactContext();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming with host makes it the module's current activity, so the screens the module
        // starts are recorded on host's shadow.
        context.onHostResume(host);
        // If no module matches, module stays null and every test fails with a
        // NullPointerException.
        for (NativeModule nativeModule : context.getNativeModules()) {
            if (nativeModule instanceof DingDangReactModule) {
                module = (DingDangReactModule) nativeModule;
            }
        }
    }

    /**
     * The intent's target is checked before building, so a wrong intent fails this assertion
     * instead of building the wrong screen.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void typedQuestionIsAnswered() throws Exception {
        // The reply is registered under the exact text that is passed to module.semantic.
        SpeechEngine.setSemantic("深圳天气", "{\"rc\":0,\"service\":\"weather\",\"operation\":\"general_search\","
                + "\"session\":true,\"semantic\":{\"slots\":[]},"
                + "\"data\":{\"iRet\":0,\"vecCityWeatherInfo\":[{\"sDisplayTips\":\"晴，\"}]}}");
        module.semantic("深圳天气");
        ConversationDataManager conversation = ConversationDataManager.getInstance();
        boolean weather = false;
        // Up to 500 rounds of 20 ms of looper time plus a 20 ms sleep; every round rescans all
        // conversation items, and |= keeps the flag set once it is found.
        for (int i = 0; i < 500 && !weather; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            for (int j = 0; j < conversation.getItemCount(); j++) {
                weather |= conversation.getItem(j).dataType == 119;
            }
        }
        assertTrue("the weather card of the answer", weather);
    }

    @Test
    public void imageBrowserShowsTheImage() throws Exception {
        List<String> fetched = new ArrayList<>();
        // Port 0 picks a free port. Every path is recorded and answered with 404, so the test only
        // checks that the viewer requested the image.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            fetched.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            module.openImageBrowser("http://127.0.0.1:" + server.getAddress().getPort() + "/joke.jpg");
            JokeDetailActivity viewer = open(JokeDetailActivity.class, shadowOf(app).getNextStartedActivity());
            // On opening, the viewer shows the pinch view and hides the gif view for this URL.
            assertEquals(View.VISIBLE, viewer.findViewById(R.id.joke_gif_pinch).getVisibility());
            assertEquals(View.GONE, viewer.findViewById(R.id.joke_gif).getVisibility());
            // The fetch runs off the main thread, so the test waits up to about 5 seconds for a
            // request to reach the server.
            for (int i = 0; i < 250 && fetched.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("/joke.jpg", fetched.get(0));
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void stationPickerAnswersThePickedStation() {
        module.showStationPicker(args -> answers.add(args[0]));
        SelectFlightStationActivity picker = open(SelectFlightStationActivity.class, shadowOf(host).getNextStartedActivity());
        ListView list = picker.findViewById(R.id.flight_station_name_listview);
        String[] names = app.getResources().getStringArray(R.array.flightstationname);
        // The "B" entry is clicked as a header: it must not finish the picker. The entry after it
        // is the station that gets picked; this assumes list positions match the array's indices.
        int header = java.util.Arrays.asList(names).indexOf("B");

        list.performItemClick(null, header, header);
        assertFalse(picker.isFinishing());
        // A second of looper time lets any delayed work from the first click run before the second
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.performItemClick(null, header + 1, header + 1);

        assertEquals(names[header + 1], answers.get(0));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void datePickerAnswersThePickedTime() {
        module.showDatePicker(args -> answers.add(args[0]));
        // The dialog is shown by posted work, so the looper is idled before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar picked = Calendar.getInstance();
        // Three days ahead, so the picked day is a different day from today's default.
        picked.add(Calendar.DAY_OF_MONTH, 3);
        ((DatePicker) dialog.findViewById(R.id.timepicker_date)).updateDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) dialog.findViewById(R.id.timepicker_time)).setHour(9);
        ((TimePicker) dialog.findViewById(R.id.timepicker_time)).setMinute(30);

        dialog.findViewById(R.id.tv_finish).performClick();

        Calendar answered = Calendar.getInstance();
        // The answer is epoch milliseconds, passed as a String.
        answered.setTimeInMillis(Long.parseLong((String) answers.get(0)));
        assertEquals(picked.get(Calendar.DAY_OF_YEAR), answered.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, answered.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, answered.get(Calendar.MINUTE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void datePickerWithNoScreenInFrontIsIgnored() {
        // The last screen has gone, so the module has no current activity.
        VoiceApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext().onHostResume(null);
        // With no activity the module shows nothing; the test only checks that the callback is
        // never called.
        module.showDatePicker(args -> answers.add(args[0]));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(answers.isEmpty());
    }

    @Test
    public void qrScannerAnswersTheCodeTheCameraSees() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back camera at id 0 gives the scanner a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        module.scanQRCode(args -> answers.add(args[0]));
        ScanQRCodeViewActivity scanner = open(ScanQRCodeViewActivity.class, shadowOf(host).getNextStartedActivity());

        // QRCodeView keeps its Camera in the private field "camera"; reflection reaches it so the
        // test can feed it a preview frame.
        Field cameraField = QRCodeView.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(scanner.findViewById(R.id.zxingview));
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The matrix has exactly the preview size, so every matrix cell is one frame pixel.
        BitMatrix code = new QRCodeWriter().encode("SF1234567890", BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 frame is width×height luma bytes plus half as many chroma bytes; 640×480,
        // for example, gives 460800. Only the luma is written and the chroma stays 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark cells become luma 0 and light cells 255.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The decoded result reaches the callback through the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("SF1234567890", answers.get(0));
        assertTrue(scanner.isFinishing());
    }
}
