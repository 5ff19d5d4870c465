package com.tencent.ai.dobby.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.permission.PermissionHelper;
import com.tencent.ai.dobby.widget.ConversationLayoutCarMode;

/**
 * The conversation screen: hosts the conversation layout with the chat list and the record bar.
 * The shown instance is reachable through getInstance, for cards that open pickers or other
 * screens.
 */
public class ConversationActivity extends AppCompatActivity {

    private static ConversationActivity instance;

    private ConversationLayoutCarMode conversationLayout;

    public static ConversationActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.chat_activity_conversation);
        conversationLayout = (ConversationLayoutCarMode) findViewById(R.id.conversation_layout);
        // A headset wake-up opens the screen listening, as a tap on the record button does.
        if ("com.tencent.ai.dingdang.action.HEADSET_WAKEUP".equals(getIntent().getAction())) {
            conversationLayout.startRecordByTap();
        }
    }

    /**
     * A form card's text field took or lost the focus: the record bar gives way to the keyboard
     * while the field has it.
     */
    public void setParamCardIfFocus(boolean hasFocus) {
        conversationLayout.findViewById(R.id.bottom_area).setVisibility(hasFocus ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
