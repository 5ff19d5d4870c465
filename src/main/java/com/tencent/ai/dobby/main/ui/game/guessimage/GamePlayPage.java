/*
 * Runs one timed round of the guess-the-image game. A one-second countdown drives the clock, and
 * press-and-hold on the speak button drives speech recognition. Recognized text goes out for
 * semantic parsing, and the parsed answer is sent for server verification against the current
 * image. Timer ticks and speech or network callbacks post numbered messages to messageHandler on
 * the main looper, which updates the views and moves between questions. Rounds come from the
 * shared GameDataManager, which this page registers with as callback and refills through
 * requestMoreGameData. Timer ticks and these callbacks are ignored while isPlayFragmentActive is
 * false, so setPlayFragmentFlag(true) must be called before the clock or any answer can advance.
 */
package com.tencent.ai.dobby.main.ui.game.guessimage;

import DalvaNix.DobbyImageGameDataRes;
import DalvaNix.DobbyImageGameFinishRes;
import DalvaNix.DobbyImageGameVerify;
import DalvaNix.DobbyImageGameVerifyRes;
import DalvaNix.ImageInfo;
import DalvaNix.SemanticSlot;
import DalvaNix.SlotEntity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.main.feature.imagegame.request.SemanticResultListener;
import com.tencent.ai.dobby.main.feature.imagegame.request.ImageGameManager;
import com.tencent.ai.dobby.main.feature.imagegame.request.ImageGameSession;
import com.tencent.ai.dobby.main.speech.SpeechRecognizeListener;
import com.tencent.ai.dobby.main.speech.SpeechRecognizer;
import com.tencent.ai.dobby.main.ui.game.DobbyGameActivity;
import com.tencent.ai.dobby.main.ui.game.GameFragment;
import com.tencent.ai.dobby.main.ui.game.GameResultFragment;
import com.tencent.ai.dobby.main.utils.DimenUtils;
import com.tencent.ai.codec.JceCodec;
import com.tencent.ai.dobby.sdk.semantic.SemanticResult;
import com.tencent.ai.dobby.sdk.semantic.SpeechContext;
import com.tencent.ai.dobby.sdk.utils.LogUtils;
import com.tencent.common.dbutils.DbLogger;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Game screen view that also receives the semantic, speech and game-data callbacks, so one
 * instance owns the whole round from the first question to the finish request.
 */
public class GamePlayPage extends FrameLayout implements View.OnClickListener, SemanticResultListener, SpeechRecognizeListener, GamePageCallback {
    private static String logTag = "GamePlayPage";
    private GameFragment gameFragment;
    /**
     * Round on screen; verification responses whose imageId differs from this round's are dropped
     * as stale.
     */
    private GameRoundInfo currentRound;
    private View speakButton;
    private Timer timer;
    private View waitView;
    private TextView speakWordView;
    private ImageView resultImageView;
    private ImageView addTimeImageView;
    /**
     * Seconds left, decremented on the timer thread, shown by message 1 and extended by addTime.
     */
    private int remainingSeconds;
    private GameLoadingPointAnimationView loadingAnimationView;
    private boolean isSpeaking = false;
    private boolean isLongPressed = false;
    Toast toast;
    /**
     * Gate checked by the countdown and by every speech and network callback; while false the
     * clock stays still and results are discarded.
     */
    private boolean isPlayFragmentActive = false;

    /**
     * Correct answers needed to earn 10 bonus seconds; the counter restarts after each bonus.
     */
    int correctTarget = 5;
    int correctCount = 0;

    /**
     * A time of zero or less falls back to 60 seconds in initView, and correctTimes 0 keeps the
     * default target of 5; for example (ctx, 0, 3) gives a 60-second game with a bonus every third
     * correct answer.
     */
    public GamePlayPage(Context context, int time, int correctTimes) {
        super(context);
        if (correctTimes != 0) {
            correctTarget = correctTimes;
        }
        initView(context, time);
    }

    /**
     * Inflation constructor: fixed 60 seconds and the default target.
     */
    public GamePlayPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, 60);
    }

    /**
     * Must be called before any toast or finish step, since those read the activity through
     * gameFragment; the activity is cast to DobbyGameActivity and told it is on page 1.
     */
    public void setGamePlayFragment(GameFragment gamePlayFragment) {
        this.gameFragment = gamePlayFragment;
        ((DobbyGameActivity)gamePlayFragment.getActivity()).setPageID(1);
    }

    public void setPlayFragmentFlag(boolean flag) {
        this.isPlayFragmentActive = flag;
    }

    /**
     * Builds the layout, starts the countdown and the first question, then registers this page
     * with the semantic session and the recognizer so their results reach the callbacks below.
     */
    private void initView(Context context, int time) {
        remainingSeconds = time;
        if (this.remainingSeconds <= 0) {
            this.remainingSeconds = 60;
        }

        setBackgroundColor(ResourceUtils.getColor(R.color.main_activity_background));

        LinearLayout ll = new LinearLayout(getContext());
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(ll);

        // The layout is inflated into the vertical container, so the add-time badge added later
        // sits above it in this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_game_page_play, ll, true);
        ((TextView) this.findViewById(R.id.play_time)).setText(String.valueOf(remainingSeconds));

        resultImageView = (ImageView) this.findViewById(R.id.play_result);
        loadingAnimationView = (GameLoadingPointAnimationView) this
                .findViewById(R.id.play_wait_result);
        ((TextView)this.findViewById(R.id.play_question)).getPaint().setFakeBoldText(true);
        ((TextView)this.findViewById(R.id.play_tips)).getPaint().setFakeBoldText(true);

        waitView = this.findViewById(R.id.play_wait);
        speakWordView = (TextView) this.findViewById(R.id.play_speak_word);
        speakButton = this.findViewById(R.id.play_speak);
        speakButton.setOnClickListener(this);

        // Returning false leaves the long press unconsumed, so the normal click still fires when
        // the finger lifts.
        speakButton.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                isLongPressed = true;
                return false;
            }
        });

        // Holding the button records speech: finger down starts recognition, finger up stops it;
        // returning false lets the click and long-click handling run as well.
        speakButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startSpeaking();
                        break;
                    case MotionEvent.ACTION_UP:
                        stopSpeaking();
                        break;
                    default:
                        break;
                }
                return false;
            }

        });

        this.findViewById(R.id.play_next).setOnClickListener(this);

        // Size and margins for the bonus badge pinned to the top-right corner.
        int size = DimenUtils.getDimen(getContext(), R.dimen.game_add_time_size);
        int margin_top = DimenUtils.getDimen(getContext(), R.dimen.game_add_time_margin_top);
        int margin_right = DimenUtils.getDimen(getContext(), R.dimen.game_add_time_margin_right);

        addTimeImageView = new ImageView(getContext());
        addTimeImageView.setImageResource(R.drawable.image_game_add_time);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.setMargins(0, margin_top, margin_right, 0);
        lp.gravity = Gravity.TOP|Gravity.RIGHT;
        addTimeImageView.setLayoutParams(lp);

        this.addView(addTimeImageView);

        // Kept invisible until a bonus is earned; the scale animations show and hide it.
        addTimeImageView.setVisibility(View.INVISIBLE);

        startGame();

        //收数据
        ImageGameSession.getInstance().setSemanticListener(this);
        SpeechRecognizer.getInstance().setListener(this);
    }

    /**
     * Clears the shared round data and the correct-answer counter before the clock starts, so a
     * restart does not carry over earlier rounds.
     */
    private void startGame() {
        GameDataManager.getInstance().clear();
        correctCount = 0;
        startTimer();
        GameDataManager.getInstance().setCallback(this);
        loadGameData();
    }

    private void loadGameData() {
        showCurrentQuestion(true);
    }

    /**
     * Takes the next round from GameDataManager and marks its image used. When none is ready a
     * toast is shown and currentRound keeps the previous round, so answers still verify against
     * it.
     */
    private void showCurrentQuestion(boolean clearSpeakText) {
        if (clearSpeakText) {
            speakWordView.setText("");
        }

        GameRoundInfo gameRoundInfo = GameDataManager.getInstance().nextRound();
        if (gameRoundInfo != null) {
            GameDataManager.getInstance().markUsed(gameRoundInfo.imageInfo);

            currentRound = gameRoundInfo;
            Log.d("test33", "mCurrGameInfo.imageInfo.downloadUrl : " + currentRound.imageInfo.downloadUrl);
            Log.d("test33", "mCurrGameInfo.imageInfo.question : " + currentRound.imageInfo.question);
            Log.d("test33", "mCurrGameInfo.imageInfo.tips : " + currentRound.imageInfo.tips);

            ((TextView) this.findViewById(R.id.play_question)).setText(currentRound.imageInfo.question);
            ((TextView) this.findViewById(R.id.play_tips)).setText(Html.fromHtml("提示: <font color=\"#FF8A00\">"+currentRound.imageInfo.tips+"</font>"));
            GameShowImageView showImage = (GameShowImageView)this.findViewById(R.id.play_show_image);
            showImage.setImage(currentRound.imageBytes);
            showImage.refresh();
        } else {
            Toast.makeText(getContext(), "网络延时，请稍后", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Any running timer is stopped first, so only one countdown ever ticks; the first tick runs at
     * once and then every 1000 ms.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        try {
            timer.schedule(new CountdownTask(), 0, 1000);
        } catch (Error e) {
            timer = null;
        }
    }

    /**
     * Drops pending tasks and cancels the timer; the null check makes repeated calls harmless.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Tick on the Timer thread. Starting at 60, the tick at time 0 shows 59, the tick at 59 s
     * shows 0, and the tick at 60 s finds zero and ends the game.
     */
    private class CountdownTask extends TimerTask {

        @Override
        public void run() {
            if (isPlayFragmentActive == false) {
                return ;
            }
            if (remainingSeconds <= 0) {
                stopTimer();
                Log.d("test33", "游戏结束");
                finishGame();
            } else {
                remainingSeconds--;
                Message message = Message.obtain();
                message.what = 1;
                // The text view is updated through the main-looper handler because this tick runs
                // off the UI thread.
                messageHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onSemanticResult(SpeechContext speechContext, SemanticResult result) {
        if (isPlayFragmentActive == false) {
            return;
        }
        String intent = result.response.semantic.intent;

        if (intent.equals("next")) {
            Message message = Message.obtain();
            message.what = 5;
            messageHandler.sendMessage(message);
        } else {
            final String originText = speechContext.text;
            String answer = originText;
            if (intent.equals("answer")) {
                ArrayList<SemanticSlot> slots = result.response.semantic.slots;

                int slotCount = slots.size();

                if (slotCount > 0) {
                    SemanticSlot slot = slots.get(0);

                    // slot_struct 1 means the first value holds a JCE-encoded SlotEntity.
                    if (slot.slot_struct == 1) {
                        SlotEntity slotEntity = JceCodec.decode(SlotEntity.class, slot.values.get(0));
                        answer = slotEntity.text;
                    }
                }
            }

            // No question has been shown yet, so there is nothing to verify.
            if (currentRound == null) {
                return;
            }
            ImageGameManager.getInstance().verifyAnswer(currentRound.imageInfo.imageId, answer, new ImageGameManager.ImageGameVerifyListener() {
                @Override
                public void onRequestImageGameVerifyFinish(boolean isDataNormal, DobbyImageGameVerifyRes dobbyImageGameVerifyRes) {
                    try {
                        if (isPlayFragmentActive == false) {
                            return ;
                        }
                        Message message = Message.obtain();
                        if (isDataNormal && dobbyImageGameVerifyRes.verifyResultList.size() > 0) {
                            DobbyImageGameVerify verify = dobbyImageGameVerifyRes.verifyResultList.get(0);
                            // A response for an earlier image arriving after the question changed
                            // is ignored.
                            if (verify.imageId != currentRound.imageInfo.imageId) {
                                return;
                            }
                            // verifyCode 0 maps to message 2 (correct), 1 to message 3 (wrong),
                            // and any other code to message 4, which ends the game.
                            if (verify.verifyCode == 0) {
                                message.what = 2;
                            } else if (verify.verifyCode == 1) {
                                message.what = 3;
                            } else {
                                message.what = 4;
                            }

                            message.obj = verify.tips;
                        } else {
                            // A failed request or an empty result list is treated as a
                            // verification error and ends the game.
                            message.what = 4;
                        }
                        messageHandler.sendMessage(message);
                    } catch (Exception e) {

                    }
                }
            });

        }
    }

    @Override
    public void onSemanticError(SpeechContext speechContext) {
        if (isPlayFragmentActive == false) {
            return ;
        }
        Message message = Message.obtain();
        message.what = 4;
        messageHandler.sendMessage(message);
    }

    /**
     * Time of the last accepted skip, used to throttle the next-question button.
     */
    long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.play_speak && !isLongPressed) {

        } else if (v.getId() == R.id.play_next) {
            if (System.currentTimeMillis() - lastClickTime > 1500) {
                lastClickTime = System.currentTimeMillis();
                loadGameData();
            } else {
                showToast("不能放弃的太快哦！");
            }
        }
    }

    /**
     * One Toast is reused so rapid messages replace each other instead of queueing.
     */
    private void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(gameFragment.getActivity(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * Clears the previous spoken text and switches to the speaking state; the result arrives later
     * in onRecognizeResult.
     */
    private void startSpeaking() {
        Log.d("test33", "startSpeak");
        speakWordView.setText("");
        SpeechRecognizer.getInstance().startRecognize();
        isSpeaking = true;
        setViewState(1);
    }

    /**
     * Hides the wait indicators after recognition stops; loading appears only once recognized text
     * comes back.
     */
    private void stopSpeaking() {
        Log.d("test33", "stopSpeak");
        SpeechRecognizer.getInstance().stopRecognize();
        isSpeaking = false;
        setViewState(5);
    }

    /**
     * Chooses which of waitView, resultImageView and loadingAnimationView are visible. Only states
     * 2 and 4 stop or start the loading animation, state 5 keeps its space with INVISIBLE, and
     * unknown states change nothing.
     */
    void setViewState(int waitState) {
        // 1 说话中... 2 对错显示 3等待说话 4 等待验证结果或出结果
        // 5 正常（没说话）
        switch (waitState) {
            case 1:
                waitView.setVisibility(View.VISIBLE);
                resultImageView.setVisibility(View.GONE);

                loadingAnimationView.setVisibility(View.GONE);
                break;
            case 2:
                waitView.setVisibility(View.GONE);
                resultImageView.setVisibility(View.VISIBLE);

                loadingAnimationView.setVisibility(View.GONE);
                loadingAnimationView.stopLoading();
                break;
            case 3:
                waitView.setVisibility(View.VISIBLE);
                resultImageView.setVisibility(View.GONE);

                loadingAnimationView.setVisibility(View.GONE);
                break;
            case 4:
                waitView.setVisibility(View.GONE);
                resultImageView.setVisibility(View.GONE);

                loadingAnimationView.setVisibility(View.VISIBLE);
                loadingAnimationView.startLoading();
                break;
            case 5:
                waitView.setVisibility(View.GONE);
                resultImageView.setVisibility(View.GONE);

                loadingAnimationView.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Reached from the timer thread when time runs out and from message 4. It stops the clock and
     * recognition, unregisters the data callback, sends message 0 to the activity's handler, then
     * starts the finish request thread. Any exception ends the method silently.
     */
    private void finishGame() {
        try {
            stopTimer();
            SpeechRecognizer.getInstance().stopRecognize();
            GameDataManager.getInstance().setCallback((GamePageCallback)null);
            Message message = Message.obtain();
            message.what = 0;
            if (gameFragment != null) {
                DobbyGameActivity gameActivity = (DobbyGameActivity)gameFragment.getActivity();
                if (gameActivity != null) {
                    gameActivity.getHandler().sendMessage(message);
                }
            }
            gameFinishThread.start();
        } catch (Exception e) {
            return ;
        }
    }

    /**
     * Requests the final game result. Message 1 goes to the activity, then a normal result with
     * iRet 0 and finishType 0 replaces the game frame with GameResultFragment; any other result
     * shows an error toast through message 7.
     */
    public Thread gameFinishThread =  new Thread(new Runnable() {
        @Override
        public void run() {
            ImageGameManager.getInstance().requestImageGameFinish(new ImageGameManager.ImageGameFinishListener() {
                @Override
                public void onRequestImageGameEndFinish(boolean isDataNormal, DobbyImageGameFinishRes dobbyImageGameFinishRes) {
                    try {
                        if (isPlayFragmentActive == false) {
                            return ;
                        }
                        DbLogger.log(logTag, "onRequestImageGameEndFinish...");
                        Message message = Message.obtain();
                        message.what = 1;
                        DobbyGameActivity gameActivity = (DobbyGameActivity)gameFragment.getActivity();
                        if (gameActivity != null) {
                            gameActivity.getHandler().sendMessage(message);
                        }
                        if (dobbyImageGameFinishRes.iRet == 0 && dobbyImageGameFinishRes.finishType == 0) {
                            FragmentTransaction ft = gameFragment.getFragmentManager().beginTransaction();
                            // The result is stored statically before the fragment is created so
                            // the new fragment can read it.
                            GameResultFragment.setFinishRes(dobbyImageGameFinishRes);
                            ft.replace(R.id.image_game_frame, new GameResultFragment(), "gameresultfragment");

                            ft.commit();
                        } else {
                            Message message1 = Message.obtain();
                            message1.what = 7;
                            messageHandler.sendMessage(message1);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    });

    /**
     * Bound to the main looper so every view update from timer, speech and network threads runs on
     * the UI thread.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 语音识别成功并返回结果
                {
                    setViewState(5);
                    final String text = (String) msg.obj;
                    // Message 10 switches to the loading state after 400 ms unless a verify result
                    // (2 or 3) removes it first, so fast answers skip the loading indicator.
                    messageHandler.sendEmptyMessageDelayed(10, 400);//等待超时
                    speakWordView.setText(text);
                }
                break;
                case 1: // 刷新剩余时间
                {
                    ((TextView) GamePlayPage.this.findViewById(R.id.play_time)).setText(String
                            .valueOf
                            (remainingSeconds));
                }
                break;
                // With correctTarget 5, the fifth correct answer resets the counter and adds 10
                // seconds. The next question loads before the tick mark is shown, passing false so
                // the spoken text stays visible until message 8 clears it after 1000 ms.
                case 2:// 回答正确
                    Log.d("test33", "VERIFY_ANSWER_SUCCESS");
                    messageHandler.removeMessages(10);
                    correctCount++;
                    if (correctCount >= correctTarget) {
                        correctCount = 0;
                        addTime(10);
                    }
                    GameDataManager.getInstance().onAnswerRight();
                    showCurrentQuestion(false);
                    resultImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.game_play_right));
                    setViewState(2);
                    {
                        Message message = Message.obtain();
                        message.what = 8;
                        messageHandler.sendMessageDelayed(message, 1000);
                    }
                    break;
                // The same question stays on screen; after 1000 ms message 6 clears the text and
                // returns to the waiting state.
                case 3:// 回答错误
                    Log.d("test33", "VERIFY_ANSWER_FAILURE");
                    messageHandler.removeMessages(10);
                    resultImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.game_play_error));
                    setViewState(2);
                    {
                        Message message = Message.obtain();
                        message.what = 6;
                        messageHandler.sendMessageDelayed(message, 1000);
                    }
                    break;
                // Any verification failure ends the whole game, not only the round.
                case 4:// 校验异常
                    Log.d("test33", "VERIFY_ERROR");
                    Toast.makeText(gameFragment.getActivity(), "游戏异常，校验结果失败。", Toast.LENGTH_SHORT).show();
                    finishGame();
                    break;
                // Skip requested by voice through the "next" intent.
                case 5:
                    loadGameData();
                    break;
                case 6: {
                    speakWordView.setText("");
                    setViewState(3);
                }
                    break;
                case 7:
                    Toast.makeText(gameFragment.getActivity(), "游戏异常，获取结果失败。", Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    speakWordView.setText("");
                    setViewState(3);
                    break;
                // Sent 1000 ms after the badge finishes growing.
                case 9:
                    hideAddTimeAnimation();
                    break;
                case 10:
                    setViewState(4);
                default:
                    break;
            }
        }
    };

    /**
     * The next timer tick decrements from the extended total, so with 4 seconds left a bonus of 10
     * leaves 14 and the next tick displays 13.
     */
    void addTime(int time) {
        remainingSeconds += time;
        showAddTimeAnimation();
    }

    /**
     * Grows the badge from zero to full size over 200 ms, then queues message 9 so it stays
     * visible for a second before shrinking.
     */
    private void showAddTimeAnimation() {
        addTimeImageView.setVisibility(View.VISIBLE);

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(addTimeImageView, pvhX, pvhY);
        animator1.setInterpolator(new DecelerateInterpolator(2));
        animator1.setDuration(200);
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                Log.d("test33", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("test33", "onAnimationEnd");

                Message message2 = Message.obtain();
                message2.what = 9;
                messageHandler.sendMessageDelayed(message2, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator1.start();
    }

    /**
     * Shrinks the badge back to zero over 200 ms and makes it invisible at the end, ready for the
     * next bonus.
     */
    private void hideAddTimeAnimation() {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(addTimeImageView, pvhX, pvhY);
        animator1.setInterpolator(new AccelerateInterpolator(2));
        animator1.setDuration(200);
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                addTimeImageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator1.start();
    }

    @Override
    public void onRecognizeResult(String result) {
        if (isPlayFragmentActive == false) {
            return ;
        }
        Log.d("test33", "onRecognizeEnd : " + result);
        if (!TextUtils.isEmpty(result)) {
            Message message = new Message();
            message.what = 0;
            message.obj = result;
            messageHandler.sendMessage(message);
            ImageGameSession.getInstance().requestSemantic(result);
        }
    }

    @Override
    public String transformText(String query) {
        return null;
    }

    @Override
    public String requestMoreGameData() {
        new Thread(new Runnable() { //游戏数据接口
            @Override
            public void run() {
                ImageGameManager.getInstance().requestImageGameData(new ImageGameManager.ImageGameDataListener() {
                    @Override
                    public void onRequestImageGameDataFinish(boolean isDataNormal, DobbyImageGameDataRes dobbyImageGameDataRes) {
                        try {
                            if (isPlayFragmentActive == false) {
                                return ;
                            }
                            LogUtils.log(logTag, "onRequestImageGameDataFinish...");
                            ArrayList<ImageInfo> imageIDList = dobbyImageGameDataRes.ImageInfoList;
                            int size = imageIDList.size();
                            for (int i = 0; i < size; i++) {
                                GameDataManager.getInstance().addImageInfo(imageIDList.get(i));
                            }

                        } catch (Exception e) {

                        }
                    }
                });
            }
        }).start();
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
        SpeechRecognizer.getInstance().stopRecognize();
        GameDataManager.getInstance().setCallback((GamePageCallback)null);
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }
    };
}
