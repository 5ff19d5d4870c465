/*
 * Wraps an Android DialogFragment whose dialog can be cancelled by touching outside the dialog
 * box, and whose dismissal is skipped while the host activity is being torn down. onAttach stores
 * the host as mContext. onCreateDialog builds an OutsideTouchDialog with the resolved style,
 * centres mContentLayout in a RelativeLayout when it is set, and hooks up the show and key
 * listeners. Framework dismiss and cancel callbacks reach the optional listeners after the base
 * handling. The static dismissIfShowing finds an instance by the fragment tag qube_alert_dialog_v2
 * and closes it without animation.
 */
package com.tencent.qlauncher.widget.v2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qlauncher.home.StateCachedFragmentActivity;
import com.tencent.tms.util.DecorHelper;
import com.tencent.tms.util.DrawableLoader;

@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class QubeAlertDialogV2 extends DialogFragment {
    /**
     * Host activity, set in onAttach. It is null until the fragment is attached, and while it is
     * null isHostFinishing reports true, so dismiss does nothing.
     */
    private Context mContext = null;
    private Resources mResources = null;

    /**
     * When true, a finger-down outside the dialog box (widened by the window touch slop) cancels
     * the dialog, but only if the fragment is also cancelable.
     */
    private boolean mCancelOnOutsideTouch = true;
    /**
     * Theme passed to OutsideTouchDialog; it is looked up by name once, in the constructor.
     */
    private int mStyleRes = 0;

    private RelativeLayout mContentLayout = null;
    private TextView mTitleView = null;
    private EditText mInputView = null;
    private TextView mMessageView = null;
    private CheckBox mCheckBox = null;
    private ImageView mIconView = null;
    private ListView mListView = null;

    private ViewGroup mButtonContainer = null;
    private ViewGroup mCustomContainer = null;
    /**
     * Bounds used by isTouchOutside; when this is null, every touch counts as outside.
     */
    private LinearLayout mDialogBox = null;
    /**
     * Optional layout params for mContentLayout; when null, createContentParams builds
     * fixed-width, wrap-content params instead.
     */
    private LinearLayout.LayoutParams mContentParams = null;

    private DialogInterface.OnDismissListener mDismissListener = null;
    private DialogInterface.OnCancelListener mCancelListener = null;
    private DialogInterface.OnShowListener mShowListener = null;
    private DialogInterface.OnKeyListener mKeyListener = null;

    private boolean mFlagB = false;
    private boolean mFlagC = false;

    private int mLayoutFlag = 0;
    private int mFlagsC = 0;

    private final View.OnClickListener mDismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View btn) {
            dismiss();
        }
    };

    private static int sCachedStyle = -1;

    public QubeAlertDialogV2() {
        super();

        mStyleRes = DrawableLoader.getStyle(getActivity(), "QubeAlertDlgV2Style");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Base handling runs first, then the optional listener receives the same dialog.
        super.onDismiss(dialog);

        if (mDismissListener != null)
            mDismissListener.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (mCancelListener != null)
            mCancelListener.onCancel(dialog);
    }

    /**
     * Compares the event's coordinates with mDialogBox's edges widened by the scaled window touch
     * slop. For example, with slop 8 and a left edge of 100, x = 91 is outside (below 92) while x
     * = 93 is not.
     */
    private boolean isTouchOutside(Context context, MotionEvent event) {
        boolean isTouchOutside = false;

        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = 0;
        final ViewConfiguration vc = ViewConfiguration.get(context);
        // If no configuration comes back, slop stays 0 and the exact box edges are used.
        if (vc != null) {
            slop = vc.getScaledWindowTouchSlop();
        }
        if (mDialogBox != null) {
            if ((x < (mDialogBox.getLeft() - slop))
                    || (y < (mDialogBox.getTop() - slop))
                    || (x > (mDialogBox.getRight() + slop))
                    || (y > (mDialogBox.getBottom() + slop))) {
                isTouchOutside = true;
            }
        } else {
            isTouchOutside = true;
        }

        return isTouchOutside;
    }

    /**
     * Dialog subclass that prepares the decor view before creation and turns an outside touch into
     * cancel().
     */
    private class OutsideTouchDialog extends Dialog {
        public OutsideTouchDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle inState) {
            // Runs before super.onCreate, so the decor view is prepared before the base Dialog's
            // own creation step.
            DecorHelper.setupDecorView(getWindow().getDecorView());
            super.onCreate(inState);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only ACTION_DOWN is tested, so one gesture triggers cancel at most once. Both
            // mCancelOnOutsideTouch and the fragment's cancelable flag must hold. Returning true
            // consumes the event.
            if (mCancelOnOutsideTouch && isShowing() &&
                    QubeAlertDialogV2.this.isCancelable() && (event.getAction() == MotionEvent.ACTION_DOWN) &&
                    isTouchOutside(mContext, event)) {
                cancel();
                return true;
            }
            return super.onTouchEvent(event);
        }
    }

    /**
     * Reuses mContentParams when it is set, but sets its gravity to CENTER in every case, so a
     * caller's params object is changed in place.
     */
    private LinearLayout.LayoutParams createContentParams() {
        LinearLayout.LayoutParams lParams = mContentParams;
        if (lParams == null) {
            lParams = new LinearLayout.LayoutParams(DrawableLoader.getDimension(mContext,
                    "alertdialog_v2_width"), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        lParams.gravity = Gravity.CENTER;

        return lParams;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new OutsideTouchDialog(getActivity(), mStyleRes);
        // Only build the content view, when there is one, while the host activity is still alive.
        if (mContentLayout != null && mContext instanceof StateCachedFragmentActivity && !((StateCachedFragmentActivity)mContext).isDestroying()) {
            ViewGroup parentPanel = new RelativeLayout(mContext);
            parentPanel.addView(mContentLayout, createContentParams());
            dlg.setContentView(parentPanel);
        }

        // The show listener is called here, as soon as the dialog object exists and before the
        // framework shows it.
        if (mShowListener != null) {
            mShowListener.onShow(dlg);
        }

        // The key listener is attached only when set; otherwise the dialog keeps its default key
        // handling.
        if (mKeyListener != null) {
            dlg.setOnKeyListener(mKeyListener);
        }

        return dlg;
    }
    
    @Override
    public void dismiss() {
        // The host must be a StateCachedFragmentActivity, because getActivity() is cast without a
        // check. Dismissal is skipped while the host is destroying or finishing, or when no host
        // has been stored, since isHostFinishing returns true then.
        if (getActivity() != null && !((StateCachedFragmentActivity) getActivity()).isDestroying()
                && !isHostFinishing()) {
            super.dismiss();
        }
    }

    /**
     * Like dismiss, but clears the window animations first so the dialog disappears at once. It
     * does not consult isHostFinishing.
     */
    public void dismissWithoutAnimation() {
        if (getActivity() != null && !((StateCachedFragmentActivity) getActivity()).isDestroying()) {
            if (getDialog() != null) {
                getDialog().getWindow().setWindowAnimations(0);
            }
            super.dismiss();
        }
    }

    /**
     * Returns quietly on a null or destroying activity or a missing fragment manager. Only a
     * fragment added under the tag qube_alert_dialog_v2 is found, and it must be a
     * QubeAlertDialogV2 for the cast to succeed.
     */
    public static void dismissIfShowing(StateCachedFragmentActivity context) {
        if (context == null || context.isDestroying()) {
            return;
        }

        FragmentManager fragmentManager = context.getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        Fragment qubeDialog = fragmentManager.findFragmentByTag("qube_alert_dialog_v2");
        if (null != qubeDialog && !context.isDestroying()) {
            ((QubeAlertDialogV2) qubeDialog).dismissWithoutAnimation();
        }
    }

    /**
     * A missing or non-Activity context counts as finishing, so dismiss does nothing before
     * onAttach.
     */
    private boolean isHostFinishing() {
        return (mContext instanceof Activity) ? (((Activity) mContext).isFinishing()) : true;
    }
}
