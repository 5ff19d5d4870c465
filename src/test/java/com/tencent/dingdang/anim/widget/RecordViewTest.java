/*
 * Tests the record button views of the conversation screen under Robolectric. It covers state
 * changes driven by taps and a fake microphone, ring geometry when the button is prepared before
 * layout, and the logo variant's enter animation. The callback field records each animation state
 * change into events as text such as "start WAKEUP", which the last test checks. Tests move time
 * forward by idling the main looper, so animations and posted work run without real waiting.
 */
package com.tencent.dingdang.anim.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.activity.ConversationActivity;
import com.tencent.ai.dobby.activity.ConversationScreenTest;
import com.tencent.ai.voiceservice.session.AIRecordManager;
import com.tencent.dingdang.anim.AnimResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class RecordViewTest {

    /**
     * Shared by the callback and the assertions; JUnit creates a new instance for each test, so
     * every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Records state events only, and is attached only in the logo view test.
     */
    private final BaseDingDangRecordView.RecordAnimationCallback callback =
            new BaseDingDangRecordView.RecordAnimationCallback() {
                public void onStateStart(BaseDingDangRecordView.RecordState state) {
                    events.add("start " + state);
                }

                public void onStateEnd(BaseDingDangRecordView.RecordState state) {
                    events.add("end " + state);
                }

                public void onStateCancel(BaseDingDangRecordView.RecordState state) {
                    events.add("cancel " + state);
                }
            };

    /**
     * The conversation screen's record button: a tap wakes it, then it waits, and once the user
     * speaks it follows the volume (a tone of level 2, which the recorder reports as volume 10).
     */
    @Test
    public void tapWakesTheButtonThenItWaitsAndListensToTheVolume() throws Exception {
        CountDownLatch speaking = new CountDownLatch(1);
        // Set up before the activity is built; the latch holds back the user's speech until it is
        // counted down.
        ConversationScreenTest.microphone(20, speaking);
        ActivityController<ConversationActivity> controller =
                Robolectric.buildActivity(ConversationActivity.class).setup();
        DingDangNoLogoRecordView view =
                (DingDangNoLogoRecordView) controller.get().findViewById(R.id.record_view);

        ConversationScreenTest.tap(view);
        ConversationScreenTest.await("never waited", () -> view.getRecordState() == BaseDingDangRecordView.RecordState.WAITING);
        // Released only after WAITING has been seen, so that state cannot be skipped before it is
        // checked.
        speaking.countDown();
        ConversationScreenTest.await("never listened", () -> view.getRecordState() == BaseDingDangRecordView.RecordState.LISTING);
        shadowOf(Looper.getMainLooper()).idle();
        // The angle follows 0.01 + volume / 16 × 0.99; for volume 10 that is 0.01 + 0.625 × 0.99 =
        // 0.62875, accepted within 0.001.
        assertEquals(0.01f + 10 / 16f * 0.99f, view.getAnglePercent(), 0.001f);
        // A second tap stops listening.
        ConversationScreenTest.tap(view);
        ConversationScreenTest.await("listening never stopped", () -> !AIRecordManager.getInstance().isListening());
        // Runs the activity through the end of its lifecycle before the next test.
        controller.pause().stop().destroy();
    }

    /**
     * The conversation screen prepares its record button while the button is hidden and has no
     * size yet; once shown, the waiting rings lie inside the button.
     */
    @Test
    public void buttonPreparedBeforeLayoutDrawsItsRingsInsideOnceShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DingDangNoLogoRecordView view = new DingDangNoLogoRecordView(activity);
        // Prepared while the view has no size, before it joins a window.
        view.initCircle();
        // Attached at a fixed 304 by 304 size, the same size used for the canvas below.
        activity.setContentView(view, new ViewGroup.LayoutParams(304, 304));
        view.startRecordStateAnim(BaseDingDangRecordView.RecordState.WAITING);
        shadowOf(Looper.getMainLooper()).idle();

        List<RectF> rings = new ArrayList<>();
        // The canvas subclass records each drawArc oval instead of drawing, so the ring bounds can
        // be checked.
        view.draw(new Canvas(Bitmap.createBitmap(304, 304, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                rings.add(new RectF(oval));
            }
        });
        assertFalse(rings.isEmpty());
        for (RectF ring : rings) {
            // Each ring must have a positive width and lie strictly inside the 304-pixel square; a
            // ring of zero size would fail on width.
            assertTrue(ring.toString(), ring.left > 0 && ring.width() > 0 && ring.right < 304);
        }
    }

    @Test
    public void logoViewPlaysTheEnterFramesOfItsIconTypeBeforeWaiting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The logo_icon_type attribute "micro" selects the micro resources, which the test
        // confirms through the background's resource id.
        DingDangRecordView view = new DingDangRecordView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.logo_icon_type, "micro").build());
        activity.setContentView(view);
        view.setRecordAnimationCallback(callback);
        assertEquals(AnimResources.AnimDrawables.micro_wakeup_anim_1,
                shadowOf(view.getBackground()).getCreatedFromResId());

        // Starting WAKEUP replaces the background with an AnimationDrawable of 26 enter frames and
        // reports the start to the callback.
        view.startRecordStateAnim(BaseDingDangRecordView.RecordState.WAKEUP);
        shadowOf(Looper.getMainLooper()).idle();
        AnimationDrawable frames = (AnimationDrawable) view.getBackground();
        assertEquals(AnimResources.AnimDrawables.dingdang_mirco_wakeup_enter_anim,
                shadowOf(frames).getCreatedFromResId());
        assertEquals(26, frames.getNumberOfFrames());
        assertTrue(events.contains("start WAKEUP"));

        // Advances the looper clock by 26 × 40 = 1040 ms so the enter frames finish; the view then
        // reports end WAKEUP and moves to WAITING.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(26 * 40));
        assertTrue(events.contains("end WAKEUP"));
        assertEquals(BaseDingDangRecordView.RecordState.WAITING, view.getRecordState());
    }
}
