/*
 * Builds the result screen of the image-guessing game. It inflates a layout with a result list and
 * a play-again button, fills the adapter with the shared result data, and then adds the game's
 * images as rows of two. When requestThread runs, its rank callback acts only while
 * resultFragmentShow is true: it posts message 1 to the activity's handler, then either swaps a
 * GameRankFragment into the game frame or posts message 2 to the local handler, which shows an
 * error toast. setGameResultFragment must be called before the callback fires or play again is
 * clicked, because both use fragment. Play again replaces the frame with StartGameFragment and
 * reports a stat event.
 */
package com.tencent.ai.dobby.main.ui.game.guessimage;

import DalvaNix.DobbyImageGameRankRes;
import DalvaNix.ImageInfo;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.util.ResourceUtils;
import com.tencent.ai.dobby.main.service.game.image.ImageGameManager;
import com.tencent.ai.dobby.main.stat.StatReporter;
import com.tencent.ai.dobby.main.ui.game.DobbyGameActivity;
import com.tencent.ai.dobby.main.ui.game.GameFragment2;
import com.tencent.ai.dobby.main.ui.game.GameRankFragment;
import com.tencent.ai.dobby.main.ui.game.StartGameFragment;
import com.tencent.ai.dobby.main.ui.game.guessimage.adapter.ResultAdapter;
import com.tencent.ai.dobby.main.ui.game.guessimage.adapter.ResultRow;
import com.tencent.common.dbutils.Logger2;

import java.util.Vector;

public class GameResultPage extends LinearLayout implements View.OnClickListener {
    private static String TAG = "GameResultPage";
    /**
     * Host fragment, supplied by setGameResultFragment and used for its activity and fragment
     * manager; it stays null until that call.
     */
    GameFragment2 fragment;
    private ResultAdapter resultAdapter;
    private ListView resultList;
    /**
     * Read by the rank callback: while false, any response that arrives is dropped without effect.
     */
    private boolean resultFragmentShow = false;
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
    /**
     * Bound to the main looper so the toast is raised on the UI thread even when the rank callback
     * runs elsewhere; only message 2 is handled, and any other code is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Toast.makeText(fragment.getActivity(), "游戏异常，获取排行结果失败，请重试。", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Issues the rank request when started; all follow-up work happens inside the callback, on
     * whichever thread delivers it.
     */
    public Thread requestThread = new Thread(new Runnable() {
        @Override
        public void run() {
            ImageGameManager.getInstance().requestImageGameRank(new ImageGameManager.RankCallback() {
                @Override
                public void onImageGameRankFinish(boolean succeed, final DobbyImageGameRankRes response) {
                    try {
                        if (resultFragmentShow) {
                            Logger2.log(TAG, "onRequestImageGameRankFinish...");
                            Message m1 = Message.obtain();
                            m1.what = 1;
                            // Message 1 goes out before the success check, so the activity gets it
                            // on both success and failure; it is skipped when the fragment has no
                            // activity.
                            DobbyGameActivity activity = (DobbyGameActivity) fragment.getActivity();
                            if (activity != null) {
                                activity.getHandler().sendMessage(m1);
                            }
                            // Short-circuit order matters: response.iRet is read only when succeed
                            // is true.
                            if (succeed && response.iRet == 0) {
                                FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
                                // The response is stored statically before the fragment is
                                // created, so the new GameRankFragment can read it.
                                GameRankFragment.setRankResponse(response);
                                GameRankFragment rankFragment = new GameRankFragment();
                                fragmentTransaction.replace(R.id.image_game_frame, rankFragment, "gamerankfragment");
                                fragmentTransaction.commit();
                            } else {
                                // Failure path: hand off to the main-looper handler so the toast
                                // is not created on the callback thread.
                                Message m = Message.obtain();
                                m.what = 2;
                                handler.sendMessage(m);
                            }
                        }
                    } catch (com.qq.taf.net.Exception e) {
                    }
                }
            });
        }
    });

    public GameResultPage(Context context) {
        super(context);

        initView(context);
    }

    public GameResultPage(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public void setResultFragmentShow(boolean resultFragmentShow) {
        this.resultFragmentShow = resultFragmentShow;
    }

    /**
     * Besides storing the fragment, shows the activity's rank button and sets page ID 2; the
     * fragment must be attached to a DobbyGameActivity, or the cast fails.
     */
    public void setGameResultFragment(GameFragment2 fragment) {
        this.fragment = fragment;
        ((DobbyGameActivity) this.fragment.getActivity()).showRankButtonVisiable();
        ((DobbyGameActivity) this.fragment.getActivity()).setPageID(2);
    }

    private void initView(Context context) {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        this.setBackgroundColor(ResourceUtils.getColor(R.color.main_activity_background));

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's views directly to this
        // LinearLayout, so findViewById below can find them.
        inflater.inflate(R.layout.layout_game_page_result, this);

        View playagain = findViewById(R.id.play_again);
        playagain.setClickable(true);
        playagain.setOnClickListener(this);

        resultList = (ListView) findViewById(R.id.imagegame_result_list);
        resultAdapter = new ResultAdapter(getContext());
        resultList.setAdapter(resultAdapter);

        // setData runs before loadResultItems, which then appends the image rows with addItem.
        resultAdapter.setData(GameFragment2.getResultData());
        loadResultItems();

        // Debug logging of the adapter's item count and each item's class.
        Log.d("test33", "mResultAdapter.getCount() : " + resultAdapter.getCount());
        for (int i = 0; i < resultAdapter.getCount(); i++) {
            Log.d("test33", "getClass : " + resultAdapter.getItem(i).getClass());
        }
    }

    // Groups the images into rows of two.
    public void loadResultItems() {
        // Example: five images give rows (0,1), (2,3) and (4), and the last row has no right
        // image; an empty list adds no rows.
        Vector<ImageInfo> images = GameDataManager.getInstance().getImageList();

        if (images.size() > 0) {
            // iter advances inside the body, by one or two per row depending on whether a right
            // image remains.
            for (int iter = 0; iter < images.size(); ) {
                ResultRow row = new ResultRow();
                row.setLeftImage(images.get(iter));
                iter++;

                if (iter < images.size()) {
                    row.setRightImage(images.get(iter));
                    iter++;
                }
                resultAdapter.addItem(row);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the play-again view is handled; clicks from other views do nothing.
        if (v.getId() == R.id.play_again) {
            Log.d("test33", "onClick play_again");
            FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
            StartGameFragment startFragment = new StartGameFragment();

            fragmentTransaction.replace(R.id.image_game_frame, startFragment, "startfragment");
            fragmentTransaction.commit();
            // The stat event is reported after the transaction is committed.
            StatReporter.getInstance().report("UB_IAMGE_GAME_GAME_START_GAME_AGAIN");
        }
    }

}
