package com.tencent.voice.service.layer.assistants;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.tencent.ai.voiceservice.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accessibility service that finishes a WeChat task asked for by voice (AssistantSkillHandler
 * sets the task and the contact name, then opens WeChat): once WeChat is in front it opens the
 * contact's chat by the name shown on screen, then taps the red packet or the video call entry.
 */
public class AssistantService extends AccessibilityService {

    public enum TaskState {
        NONE, WX_SEND_RED_PACAET, WX_CALL_ON_VEDIO
    }

    /**
     * Static so the task can be set from outside; volatile so the event thread sees the change.
     */
    public static volatile TaskState currentTask = TaskState.NONE;
    /**
     * Names are handled head first. The list is copy-on-write because it is filled from another
     * thread while events read it.
     */
    public static final List<String> pendingNames = new CopyOnWriteArrayList<>();

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** Whether the contact's chat has been opened for the current task. */
    private boolean chatOpened;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Events are ignored unless there is a task and a name, and the event comes from
        // WECHAT_PACKAGE.
        if (currentTask == TaskState.NONE || pendingNames.isEmpty()
                || event.getPackageName() == null || !WECHAT_PACKAGE.equals(event.getPackageName().toString())) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (!chatOpened) {
            // Stays false until a tap lands, so every later event retries on whatever screen is
            // shown.
            chatOpened = clickText(root, pendingNames.get(0));
            return;
        }
        String entry = currentTask == TaskState.WX_SEND_RED_PACAET ? "红包" : "视频通话";
        if (clickText(root, entry)) {
            Logger.d("AssistantService", currentTask + " done for " + pendingNames.get(0));
            // The head name is done. A further name runs with the same task; the task clears once
            // the list is empty.
            pendingNames.remove(0);
            currentTask = pendingNames.isEmpty() ? TaskState.NONE : currentTask;
            chatOpened = false;
        }
    }

    /**
     * Taps the first view showing the text, or its nearest clickable parent.
     */
    private boolean clickText(AccessibilityNodeInfo root, String text) {
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
        for (AccessibilityNodeInfo node : nodes) {
            AccessibilityNodeInfo target = node;
            // Text views are often not clickable themselves, so this climbs to the nearest
            // clickable ancestor.
            while (target != null && !target.isClickable()) {
                target = target.getParent();
            }
            if (target != null && target.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
        // An interruption makes the current name start over from opening its chat.
        chatOpened = false;
    }
}
