/*
 * A text field that shows a plain TextView until it is tapped, then swaps in an EditText, focuses
 * it and forces the soft keyboard open. The EditText is built once, on the first showEditor call,
 * and is removed and re-added as editing stops and resumes, with the editing flag tracking which
 * child is showing. hideEditor copies the typed text back into the TextView. The InputListener
 * hears when the editor opens, of each edit, and of each submit from an editor action or
 * clearText. Editing also ends when this view or any ancestor stops being visible.
 */
package com.tencent.ai.dobby.main.ui.base.input;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.controller.AppController;
import com.tencent.ai.dobby.main.utils.AppFlags;
import com.tencent.ai.dobby.main.utils.DimenUtils;
import com.tencent.common.dbutils.Logger2;

import java.lang.reflect.Field;

public class DBEditText extends FrameLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    TextView textView;
    EditText editText;
    InputListener listener;
    /**
     * True from showEditor until hideEditor; hideEditor returns early while false, so it only
     * touches editText after showEditor has created it.
     */
    boolean editing = false;
    /**
     * Only read when the EditText is first built, so calling setImeOptions after the first
     * showEditor does not change the existing EditText.
     */
    int imeOptions = EditorInfo.IME_ACTION_SEND;

    public DBEditText(Context context) {
        super(context);
        setClickable(true);
        setOnClickListener(this);
        initViews();
    }

    public DBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(this);
        initViews();
    }

    /**
     * Only the TextView is created here; the EditText waits for the first showEditor call.
     */
    private void initViews() {
        textView = new TextView(getContext());
        textView.setTextColor(0xFF2C2C2C);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getPixelSize(getContext(),R.dimen.textsize_16));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(DimenUtils.getPixelSize(getContext(),R.dimen.input_margin_left), 0, DimenUtils.getPixelSize(getContext(), R.dimen.input_margin_left), 0);
        textView.setLayoutParams(layoutParams);
        addView(textView);
    }

    public void setInputListener(InputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Logger2.log("test11","DBEditText onClick");
        AppFlags.inputFocused = false;
        showEditor();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public void setImeOptions(int imeOptions) {
        this.imeOptions = imeOptions;
    }

    public void showEditor() {

        // Configuration runs once; later calls reuse the same EditText and its text.
        if (editText == null) {
            editText = new EditText(getContext());
            editText.setBackgroundColor(0x00000000);
            editText.setTextColor(0xFF000000);
            editText.setImeOptions(imeOptions);
            editText.setSingleLine(false);
            editText.setGravity(Gravity.CENTER_VERTICAL);
            editText.setOnEditorActionListener(this);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getPixelSize(getContext(),R.dimen.textsize_16));
            editText.setPadding(0,0,0,0);

            // Registering this view as the watcher routes every edit through onTextChanged and
            // afterTextChanged below.
            editText.addTextChangedListener(this);

            // Custom cursor drawable via reflection; ignored where the field is unavailable
            try {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(editText, R.drawable.input_cursor);
            } catch (Exception e) { }

        }

        textView.setVisibility(GONE);

        // hideEditor detaches the EditText, so it is re-added each time editing resumes; the
        // parent check stops a second addView when showEditor runs while already editing.
        if (editText.getParent() == null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(DimenUtils.getPixelSize(getContext(),R.dimen.input_margin_left), 0, DimenUtils.getPixelSize(getContext(), R.dimen.input_margin_left), 0);
            editText.setLayoutParams(layoutParams);
            addView(editText);
        }

        editText.setFocusable(true);
        editText.requestFocus();
        // A tap on the open EditText posts message 1078 to the main handler and calls showEditor
        // again, which re-focuses and re-shows the keyboard without re-adding the view.
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.log("test11","DBEditText onClick");
                AppFlags.inputFocused = false;
                Message message = new Message();
                message.what = 1078;
                AppController.getIntance().mainHandler.sendMessage(message);
                showEditor();
            }
        });
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);

        editing = true;

        // Fires on every showEditor call, including repeat taps while already editing.
        if (listener != null)
            listener.onInputShown();
    }

    public boolean isEditing() {
        return editing;
    }

    public void hideEditor() {
        if (!editing) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must run before removeView, because a detached view has no window token.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

        editing = false;
        removeView(editText);
        // Keeps getText in step with the last edit; after a submit has cleared the EditText this
        // copies an empty string.
        textView.setText(editText.getText());
        textView.setVisibility(VISIBLE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // changedView may be this view or any ancestor, so the check walks up from this view to
        // see whether it is affected.
        boolean contain =  containsView(changedView, this);
        if (editing && contain && visibility != VISIBLE) {
            hideEditor();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Returns true when target is source or any ancestor of it, following getParent until it
     * reaches null.
     */
    private boolean containsView(View target, View source) {
        if (target == source)
            return true;
        else if (source.getParent() != null)
            return containsView(target, (View) source.getParent());
        else
            return false;
    }

    /**
     * Reads the TextView, which is only updated by hideEditor, clearText and onEditorAction, so
     * during editing it does not show live keystrokes.
     */
    public String getText() {
        return textView.getText().toString();
    }

    public void clearText() {
        if (listener != null && editText != null) {
            // Fires onInputSubmitted with the current text before clearing, so clearText also
            // counts as a submit; it is skipped while the EditText does not exist yet.
            listener.onInputSubmitted(editText.getText().toString());
        }
        textView.setText("");
        // Clearing the EditText goes through the TextWatcher, so the listener also receives
        // onInputChanged with an empty string.
        if (editText != null)
            editText.setText("");
    }


//  TextView Listener
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles every action id, not only the configured imeOptions action, and submits the
        // current text.
        if (listener != null) {
            listener.onInputSubmitted(editText.getText().toString());
        }
        textView.setText("");
        editText.setText("");
        // Returning true marks the action as handled, so the editor's default action for it is not
        // performed.
        return true;
    }

//    TextWatcher Listener
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Logger2.log("test11","onVisibilityChange : " + s.toString());
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ((SpannableStringBuilder)s).setSpan(new AbsoluteSizeSpan(DimenUtils.getPixelSize(getContext(), R.dimen.textsize_16)),0,s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((SpannableStringBuilder)s).setSpan(new ForegroundColorSpan(0xFF000000), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((SpannableStringBuilder)s).setSpan(new TypefaceSpan("default"),0,s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((SpannableStringBuilder)s).setSpan(new StyleSpan(Typeface.NORMAL), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

    }
    @Override
    public void afterTextChanged(Editable s) {
        // Turns off fake bold on the paint before forwarding the full text, so any bold left on it
        // does not carry into rendering.
        editText.getPaint().setFakeBoldText(false);

        if (listener != null)
            listener.onInputChanged(s.toString());

    }
}
