/*
 * Base for cards with an editable text field. initViews chains to the parent and then calls
 * initEditText, where subclasses must assign editText before setEditable or bindFocusListener are
 * used. setEditable switches between a key listener that accepts only ASCII letters, digits,
 * underscore and hyphen and one that accepts nothing. bindFocusListener forwards focus changes to
 * setFocusState, so the conversation activity is notified.
 */
package com.tencent.ai.dobby.chatlistview.cards;

import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public abstract class EditTextCardHolder extends ConversationCardViewHolder {

    protected EditText editText;

    /**
     * Field initializers run only after the base constructor returns, and initEditText runs inside
     * it, so these listeners are still null there; call setEditable only after construction.
     */
    private NumberKeyListener alphanumericKeyListener = new NumberKeyListener() {
        @Override
        protected char[] getAcceptedChars() {
            char[] data = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-".toCharArray();
            return data;
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }
    };

    private NumberKeyListener emptyKeyListener = new NumberKeyListener() {
        @Override
        protected char[] getAcceptedChars() {
            return "".toCharArray();
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_NULL;
        }
    };

    public EditTextCardHolder(ViewGroup root) {
        super(root);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initEditText();
    }

    protected abstract void initEditText();

    protected void setEditable(boolean editable) {
        if (editable) {
            editText.setCursorVisible(true);
            editText.setKeyListener(alphanumericKeyListener);
            // Moves the cursor to the end of the existing text when editing is turned on.
            editText.setSelection(editText.getText().length());
        } else {
            editText.setCursorVisible(false);
            // No accepted characters and TYPE_NULL mean key input cannot change the text, and the
            // hidden cursor shows it as read-only.
            editText.setKeyListener(emptyKeyListener);
        }
    }
    
    protected void bindFocusListener(){
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setFocusState(hasFocus);
            }
        });
    }
}
