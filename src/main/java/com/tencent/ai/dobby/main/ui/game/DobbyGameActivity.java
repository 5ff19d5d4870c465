/*
 * Hosts the image game's pages in one frame and routes page switches, the loading dialog and the
 * error toast through a handler on the main looper. onCreate picks the rank or start page from the
 * launching intent. Taps on the back area, the back key and the exit dialog all lead through
 * handleQuit, which acts on pageId as set through setPageID. The rank page opens only after a
 * background thread fetches rank data. Its callback cancels the loading dialog, then either posts
 * the fragment swap or sends the error message.
 */
package com.tencent.ai.dobby.main.ui.game;

import DalvaNix.DobbyImageGameRankRes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.ai.dobby.R;
import com.tencent.ai.dobby.main.net.request.game.ImageGameManager;
import com.tencent.ai.dobby.main.stat.StatReporter;
import com.tencent.ai.dobby.main.utils.ShareHelper;
import com.tencent.ai.dobby.main.ui.game.guessimage.GameLoadingDialogs;
import com.tencent.common.dbutils.Logger2;

import java.io.File;

public class DobbyGameActivity extends Activity
{

	private ImageView backButton;
	private LinearLayout gameLinearLayout;
	private View rankButton;
	private View shareButton;
	
	private String logTag = "DobbyGameActivity";
	
	/**
	 * Message codes read by handler; the value 2, used without a name, is the rank error toast.
	 */
	public final static int START_LOADING = 0;
	public final static int CANCEL_LOADING = 1;
	public final static int LOAD_RANK_FRAGMENT = 3;
	public final static int LOAD_START_FRAGMENT = 4;
	/**
	 * Built in onCreate; START_LOADING shows it and CANCEL_LOADING cancels it, the latter sent
	 * whenever the rank request finishes.
	 */
	public Dialog mLoading;
	/**
	 * handleQuit compares pageId with these ids: play and result ask before leaving, rank goes
	 * back to the start page, and any other value, start included, finishes the activity.
	 */
	public static final int PAGE_ID_START = 0;
	
	public static final int PAGE_ID_PLAY = 1;
	
	public static final int PAGE_ID_RESULT = 2;
	
	public static final int PAGE_ID_RANK = 3;
	/**
	 * Starts at PAGE_ID_START, so quitting before any page sets an id finishes the activity.
	 */
	int pageId = PAGE_ID_START;
	
	/**
	 * The share button passes this path to SharePhoto right after ShareHelper.captureScreen.
	 */
	public static String picPath = "/sdcard/screen_shot_dingdang.png";
	public static String picHelpPath = "/sdcard/share_help.png";
	
    /**
     * Shared by the back area, the rank button and the share button, told apart by view id;
     * tapping the back area acts like the back key.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener()
    {

        public void onClick(View v)
        {
            if (v.getId() == R.id.image_game_linearLayout)
            {
            	handleQuit();
                
            }
            else if (v.getId() == R.id.show_rank)
            {
            	// Goes through the handler, as in onCreate, so openRankFragment always starts from
            	// the main thread.
            	Message msgRank = Message.obtain();
				msgRank.what = LOAD_RANK_FRAGMENT;
				handler.sendMessage(msgRank);
				StatReporter.getInstance().report("UB_IAMGE_GAME_RESULT_PAGE_QUERY_LIST");
            }
            else if (v.getId() == R.id.share_button)
            {
            	ShareHelper.captureScreen(DobbyGameActivity.this);
            	SharePhoto(picPath,DobbyGameActivity.this);
            	StatReporter.getInstance().report("UB_IAMGE_GAME_RANK_PAGE_SHARE");
            }
        }
    };

    /**
     * Bound to the main looper so messages sent from the rank request's worker thread run on the
     * UI thread, where dialogs, toasts and fragment transactions must run.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
            	case START_LOADING:
            		
            		mLoading.show();
            		
            		break;
	        	case CANCEL_LOADING:
	        		mLoading.cancel();
	        		break;
	        	// Sent by openRankFragment when the request fails or returns a non-zero iRet.
	        	case 2:
	        		Toast.makeText(getApplicationContext(),
	                        "\u6e38\u620f\u5f02\u5e38\uff0c\u83b7\u53d6\u6392\u884c\u7ed3\u679c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002", Toast.LENGTH_SHORT).show();;
	        		break;
	        	case LOAD_RANK_FRAGMENT:
	        		openRankFragment();
		        	break;
		        case LOAD_START_FRAGMENT:
		        	FragmentTransaction fragmentTransaction = getFragmentManager()
							.beginTransaction();
		        	// A new start page is built on every switch, so it keeps no state between
		        	// visits.
		        	StartGameFragment startGameFragment = new StartGameFragment();
					
					fragmentTransaction.replace(R.id.image_game_frame,
							startGameFragment, "startfragment");
		        	fragmentTransaction.commit();
		        	break;
            }
        }
    };
    
	/**
	 * Showing one of the two buttons removes the other with GONE, while the hide methods use
	 * INVISIBLE, which keeps the button's space in the layout.
	 */
	public void showRankButtonVisiable() {
		rankButton.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.GONE);
	}
	
	public void hideRankButtonVisiable() {
		rankButton.setVisibility(View.INVISIBLE);
	}
	
	
	public void showShareButtonVisiable() {
		shareButton.setVisibility(View.VISIBLE);
		rankButton.setVisibility(View.GONE);
	}
	
	public void hideShareButtonVisiable() {
		shareButton.setVisibility(View.INVISIBLE);
	}
	
	public void hideAllButtonVisiable() {
		rankButton.setVisibility(View.INVISIBLE);
		shareButton.setVisibility(View.GONE);
	}
	
	/**
	 * handleQuit is the only reader, so the id must match the page on screen for back to behave.
	 */
	public void setPageID(int id){
		pageId = id;
	}

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The views looked up below must exist in this layout; a null from findViewById would fail
        // at setOnClickListener.
        setContentView(R.layout.game_main_new_activity);
        backButton = (ImageView)findViewById(R.id.image_game_back);
        rankButton = (View)findViewById(R.id.show_rank);
        shareButton = (View)findViewById(R.id.share_button);
        gameLinearLayout = (LinearLayout)findViewById(R.id.image_game_linearLayout);       
        gameLinearLayout.setOnClickListener(onClickListener);
        rankButton.setOnClickListener(onClickListener);
        shareButton.setOnClickListener(onClickListener);
        
        mLoading = GameLoadingDialogs.createLoadingDialog(this);

		// Loads the rank page when the extras' "fragmentname" is "rank", else the start page.
		Bundle bundle = getIntent().getExtras();
		// A launch with no extras falls through to the start page, as does a missing or empty
		// name.
		String fragementName = bundle != null ? bundle.getString("fragmentname") : null;
		if (!TextUtils.isEmpty(fragementName) && fragementName.equals("rank")) {
			// Sending queues the switch, so it runs on the looper after onCreate returns, not
			// inside it.
			Message msgRank = Message.obtain();
			msgRank.what = LOAD_RANK_FRAGMENT;
			handler.sendMessage(msgRank);
		} else {
			Message msgStart = Message.obtain();
			msgStart.what = LOAD_START_FRAGMENT;
			handler.sendMessage(msgStart);
		}
    }

	protected void onResume() {
		super.onResume();
	}
    
	/**
	 * Returns true for every key-up, so none reaches the default handling; back goes to handleQuit
	 * instead of finishing at once.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
 		if (keyCode == KeyEvent.KEYCODE_BACK) {
 			handleQuit();
 		}
 		return true;
	}
	
	/**
	 * The positive button returns to the start page rather than finishing the activity; the
	 * negative button only dismisses and reports.
	 */
	public void showExitDialog(){
		new AlertDialog.Builder(this).setTitle("\u4f60\u786e\u5b9a\u8981\u9000\u51fa\u6e38\u620f\u5417\uff1f")
		.setPositiveButton("\u4e0d\u73a9\u4e86", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Message msgStart = Message.obtain();
				msgStart.what = LOAD_START_FRAGMENT;
				handler.sendMessage(msgStart);
			}
		}).setNegativeButton("\u7ee7\u7eed\u73a9", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				StatReporter.getInstance().report("UB_IMAGE_GAME_BUTTON_GAME_AGAIN");
			} 
		}).show();
	}
	
	public void SharePhoto(String path, Activity activity) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		// The file goes out as a file Uri with type image/jpeg, and the chooser takes the given
		// activity's title.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		intent.setType("image/jpeg");
		startActivity(Intent.createChooser(intent, activity.getTitle()));
		
	}
	
	/**
	 * Lets other code send the message codes above to this main-thread handler.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Runs the rank request on a new thread; whatever thread the callback comes back on, every UI
	 * change goes through handler. This method does not show the loading dialog; it only cancels
	 * it.
	 */
	public void openRankFragment()
    {
    	new Thread(new Runnable()
        {
            public void run()
            {
				ImageGameManager.getInstance().requestImageGameRank(new ImageGameManager.RankCallback() {

					@Override
					public void onRequestImageGameRankFinish(boolean success, DobbyImageGameRankRes res) {
						try {
							Logger2.log(logTag, "onRequestImageGameRankFinish...");
							// Cancelled first, on success and failure alike.
							Message cancleMsg = Message.obtain();
							cancleMsg.what = CANCEL_LOADING;
							handler.sendMessage(cancleMsg);
							
							// success with iRet 0 loads the page; success false or any other iRet
							// ends in the case 2 toast.
							if (success && res.iRet == 0) {
								
								// The transaction is posted through handler to the main thread, like
								// the other page switches, and is dropped once the activity is gone.
								handler.post(new Runnable() {
									public void run() {
										if (DobbyGameActivity.this.isDestroyed()) {
											return;
										}
										FragmentTransaction fragmentTransaction = getFragmentManager()
												.beginTransaction();
										// The rank data reaches the fragment through a static
										// setter, not fragment arguments, and is set before the
										// fragment is created.
										GameRankFragment.setRankRes(res);
										GameRankFragment gameRankFragment = new GameRankFragment();
										
										fragmentTransaction.replace(R.id.image_game_frame,
												gameRankFragment, "gamerankfragment");
										// commitAllowingStateLoss lets the swap go ahead after the
										// activity has saved its state, where commit() would
										// throw.
										fragmentTransaction.commitAllowingStateLoss();
									}
								});
								
								
							} else {
								Message errorMsg = Message.obtain();
								errorMsg.what = 2;
								handler.sendMessage(errorMsg);
							}
						} catch (com.qq.taf.net.Exception e) {
						}
					}
				});
			}
        }).start();
        
    }

	void handleQuit() {
		if(pageId == PAGE_ID_PLAY || pageId == PAGE_ID_RESULT){
			showExitDialog();
		}else if(pageId == PAGE_ID_RANK){
			Message msgStart = Message.obtain();
			msgStart.what = LOAD_START_FRAGMENT;
			handler.sendMessage(msgStart);
		}else{
			StatReporter.getInstance().report("UB_IMAGE_GAME_BUTTON_QUIT_GAME");
			finish();
		}
		// Reported on every path, after whichever branch ran.
		StatReporter.getInstance().report("UB_IMAGE_GAME_BUTTON_QUIT_SHOW");
	}

}
