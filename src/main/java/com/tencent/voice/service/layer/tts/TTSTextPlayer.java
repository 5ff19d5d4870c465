/*
 * Plays one text as speech. start resets the player, opens a request with a fresh id and queues
 * audio from TtsDataCache segments or from TtsSynthesizer stream callbacks into an
 * AudioTrackPlayer. Callbacks whose text or request id no longer match are dropped. The first
 * chunk marks the player prepared and starts playback, unless a pause or reset changed the state
 * first. Chunk callbacks become the listener's onPause and onComplete, and a volume fade asked for
 * before the first chunk waits until then.
 */
package com.tencent.voice.service.layer.tts;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.tencent.ai.voiceservice.synthesis.TtsSynthesizer;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.session.SessionContext;
import com.tencent.voice.service.layer.bluetooth.BluetoothScoManager;

import java.util.List;

/**
 * TTS 文本播放器
 */
public class TTSTextPlayer extends TtsPlayerBase implements TtsSynthesizer.SynthesisCallback, AudioTrackPlayer.PlaybackListener {
	private static final String LOGTAG = "TTSTextPlayer";

	private AudioTrackPlayer audioPlayer;

	private boolean playing = false;
	private String currentRequestId;
	private boolean stopped; //是否已停止
	/**
	 * Wall-clock ms set by start and by the first chunk and cleared to 0 by reset;
	 * getSpeakDuration returns their difference.
	 */
	private long startTime = 0, firstDataTime = 0;
	private VolumeTimer volumeTimer = null;

	private boolean prepared = false;
	private boolean volumeChangePending = false; //音量渐变任务是否挂起，不是所有情况都是先prepare再changeVolume
	private Object pendingLock = new Object();
	private float currentVolume;
	/**
	 * Set while playback waits for a Bluetooth SCO disconnect; pause and reset clear it, so a late
	 * disconnect callback starts nothing.
	 */
	private BluetoothScoManager.OnAudioScoDisconnectingListener pendingScoListener;

    private TtsSynthesizer ttsSynthesizer = new TtsSynthesizer();

	public TTSTextPlayer(Context context) {
		this.audioPlayer = new AudioTrackPlayer(context);
		audioPlayer.setPlaybackListener(this);
	}

	/**
	 * @return 是否已终止，onStop(false)回调时为true
	 */
    public boolean isStopped(){
		return stopped;
	}

	@Override
	public void setLooping(boolean looping, long msDelayToAdd) {
		//文播不设置循环
	}

	@Override
	public void prepare() {
		//文播不设置prepare
	}

	@Override
	public void start() {
		Logger.i(LOGTAG, "start . ");
		// An empty dataSource does nothing. The listener gets onStart here and again from
		// markPrepared when the first chunk arrives.
		if(!TextUtils.isEmpty(dataSource)) {
			reset();

			synchronized (stateLock) {
				state = 1;
			}
			// Callbacks from an earlier request carry an older id and are ignored.
			currentRequestId = generateRequestId();
			startTime = System.currentTimeMillis();

			this.playing = true;
			if (listener != null) {
				listener.onStart(this);
			}

			TtsRequest request = new TtsRequest();
			request.requestId = currentRequestId;
			request.session = sessionContext;

			if(!playFromCache(dataSource, request)) {
			    ttsSynthesizer.synthesize(dataSource, request,this);
            }
		}
	}

	@Override
	public void pause() {
		Logger.i(LOGTAG, "pause . ");
		// Holds stateLock, as the deferred SCO start does, so the two cannot interleave.
		synchronized (stateLock) {
			state = 4;
			pendingScoListener = null;
			audioPlayer.pause();
		}
	}

	@Override
	public void resume() {
		Logger.i(LOGTAG, "resume . ");
		synchronized (stateLock) {
			// Passes false, so a pending fade is not started here; only the first chunk starts it.
			resumePlayback(false);
		}
	}

	@Override
	public void stop() {
		Logger.i(LOGTAG, "stop isPlaying: " + playing);
		reset();

		// onComplete with stopped set to true fires only if something was playing; a natural end
		// sets stopped to false in onChunkEnded.
		if (playing) {
			playing = false;
			if (listener != null) {
				stopped = true;
				listener.onComplete(this);
			}
		}
	}

	@Override
	public float getVolume() {
		return 1.0f;
	}

	@Override
	public long getCurrentPosition() {
		return audioPlayer.getPlaybackPositionMs();
	}

	public long getSampleRate() {
		return audioPlayer.getSampleRate();
	}

	@Override
	public long getDuration() {
		// The length of streamed speech is not known; -1 as for no player.
		return -1;
	}

	@Override
	public void changeVolumeGradually(float startVolume, final float toVolume, final long duration) {
		Logger.i(LOGTAG, "changeVolumeGradually, startVolume : " + startVolume + ", toVolume : " + toVolume + ", duration : " + duration);
		if (volumeTimer != null) {
			volumeTimer.cancelled = true;
			volumeTimer.cancel();
			volumeTimer = null;
		}
		volumeChangePending = false;

		// A non-positive duration sets the target at once, without a timer.
		if(duration <= 0){
			audioPlayer.setVolume(toVolume, toVolume);
			return;
		}

		// Ten equal steps: from 0.0 to 1.0 over 1000 ms gives 0.1 per tick every 100 ms; onFinish
		// sets the exact target in case the ticks fell short.
		final float interval = (toVolume - startVolume) / (float) 10;
		currentVolume = startVolume;
		audioPlayer.setVolume(currentVolume, currentVolume);

		Logger.i(LOGTAG, "changeVolumeGradually, startVolume : " + startVolume + ", toVolume : " + toVolume + ", duration : " + duration + ", interval:" + interval);

		volumeTimer = new VolumeTimer(duration, duration / 10) {

			@Override
			public void onTick(long l) {
				if (!cancelled) {
					currentVolume += interval;
					audioPlayer.setVolume(currentVolume, currentVolume);
					Logger.i(LOGTAG, "changeVolumeGradually setVolume:" + currentVolume +", l : " + l);
				}
			}

			@Override
			public void onFinish() {
				if (!cancelled) {
					if (currentVolume != toVolume) {
						audioPlayer.setVolume(toVolume, toVolume);
						currentVolume = toVolume;
					}
					Logger.i(LOGTAG, "changeVolumeGradually onFinish , volume : " + currentVolume);
					// A fade down to zero or below ends in a pause.
					if (toVolume <= 0)
						TTSTextPlayer.this.pause(); //为0时暂停
					volumeTimer = null;
				}
			}
		};

		// Before the first chunk the timer is only flagged as pending; resumePlayback(true) starts
		// it.
		synchronized (stateLock) {
			if (prepared)
				volumeTimer.start();
			else {
				volumeChangePending = true;
			}
		}
	}

	@Override
	public boolean isPlaying() {
		return playing;
	}

	@Override
	public int getPosition() {
		return audioPlayer.getPlayIndex();
	}

	@Override
	public void seekTo(int position) {
		audioPlayer.seekTo(position);
	}

	@Override
	public void release() {
		Logger.i(LOGTAG, "destory . ");
		reset();
	}

	@Override
	public int getPlayerType() {
		return 2;
	}

	@Override
	public long getSpeakDuration() {
		// With start at 1000 and first chunk at 1350 this gives 350; before any chunk
		// firstDataTime is 0, so the result is negative.
		return firstDataTime - startTime;
	}

	@Override
	public int getStatus() {
		// The player's count of queue waits over 80 ms.
		int result = 0;
		if(audioPlayer != null){
			result = audioPlayer.gapCount;
		}

		return result;
	}

	@Override
	public long getStartOffset() {
		// The player's total ms spent in those waits.
		long result = 0;
		if(audioPlayer != null){
			result = audioPlayer.gapSum;
		}

		return result;
	}

	// ------------------------------

	static class TtsRequest {
		SessionContext session;
		String requestId;
	}


	@Override
	public void onStreamData(String text, Object bindObj, byte[] data, int offset,boolean isEnd) {
	    Logger.i(LOGTAG, "onGetStreamSpeechData, isEnd : " + isEnd + ", text : " + text);

		if(!TextUtils.equals(dataSource, text)){
			Logger.e(LOGTAG, "text not equals. dataSource : " + dataSource);
			return;
		}

		// A chunk with null bindObj, or one from an older request, is dropped.
		if(bindObj != null) {
			TtsRequest request = (TtsRequest) bindObj;
			if(TextUtils.equals(currentRequestId, request.requestId)) {
				playAudioData(text, request, data, isEnd);

				if (!prepared) {
					firstDataTime = System.currentTimeMillis();
					markPrepared();
				}
			}
		}
	}

	@Override
	public void onTextFailed(String text, Object bindObj) {
		Logger.d(LOGTAG, "onTextToSpeechFailed() called with: text = [" + text + "], bindObj = [" + bindObj + "]");

		if(!TextUtils.equals(dataSource, text)){
			Logger.e(LOGTAG, "text not equals. dataSource : " + dataSource);
			return;
		}

		{
			TtsRequest request = (TtsRequest) bindObj;
			// A failure of the current request resets the player, which also stops the audio, then
			// reports error -2.
			if(TextUtils.equals(currentRequestId, request.requestId))
			{
				reset();

				if(listener != null)
					listener.onError(this, -2, null);
			}
		}
	}

    @Override
    public void onChunkStarted(AudioTrackPlayer.AudioData audioData){
		playing = true;
	}

	@Override
	public void onChunkPaused(AudioTrackPlayer.AudioData audioData) {
		Logger.i(LOGTAG, "onPause , isEnd : " + audioData.isEnd);
		if (listener != null) {
			listener.onPause(this);
		}
	}

	@Override
	public void onChunkEnded(AudioTrackPlayer.AudioData audioData) {
		Logger.i(LOGTAG, "onEnd , isEnd : " + audioData.isEnd);
		// Every chunk end clears playing, but onComplete fires only for the end chunk, with
		// stopped false to mark a natural finish.
		playing = false;

		if (audioData.isEnd && listener != null) {
			stopped = false;
			listener.onComplete(this);
		}
	}

	// -------------------------------------------------------------------------------------

    private boolean playFromCache(String text, TtsRequest request){
		// Cached segments are all queued and tagged with this request, and the player is marked
		// prepared at once, without synthesis.
		List<AudioTrackPlayer.AudioData> list = TtsDataCache.getInstance().getSegments(text);
        boolean result = list != null && !list.isEmpty();
        if(result) {
            Logger.d(LOGTAG, "PlayFromCache , text : " + text);
            for (AudioTrackPlayer.AudioData item : list) {
            	item.extObj = request;

                if (audioPlayer != null) {
                    audioPlayer.addAudioData(item);
                }
            }

            firstDataTime = System.currentTimeMillis();
            markPrepared();
        }
        return result;
    }

	private void playAudioData(String text, TtsRequest request, byte[] data, boolean isEnd){
		Logger.i(LOGTAG, "playAudioData > text : " + text + ", isEnd : " + isEnd);

		AudioTrackPlayer.AudioData audioData = new AudioTrackPlayer.AudioData();
		audioData.extObj = request;
		audioData.data = data;
		audioData.isEnd = isEnd;

		if (audioPlayer != null) {
			audioPlayer.addAudioData(audioData);
		}
	}

	/**
	 * State goes to 0 and the SCO wait is dropped under the lock. Clearing the request id makes
	 * late callbacks be ignored. Then the audio player is stopped and the prepared flag, pending
	 * fade and fade timer are cleared.
	 */
	private void reset() {
		Logger.i(LOGTAG, "reset . ");
		synchronized (stateLock) {
			state = 0;
			pendingScoListener = null;
		}

		currentRequestId = null;

		startTime = 0;
		firstDataTime = 0;

		audioPlayer.stop();

		prepared = false;
		volumeChangePending = false;

		if (volumeTimer != null) {
			volumeTimer.cancelled = true;
			volumeTimer.cancel();
			volumeTimer = null;
		}
	}

	private void markPrepared(){
		if (!prepared) {
			prepared = true;
			synchronized (stateLock) {
				// If a pause set state 4 before data arrived, state becomes 2 without playback,
				// and a later resume starts it.
				if (state != 1) {
					Logger.w(LOGTAG, "onPrepared, state exception : " + state);
					state = 2;
				} else {
					//更新状态
					state = 2;

					//回调
					if (listener != null) {
						listener.onStart(this);
					}

					resumePlayback(true);
				}
			}
		}
	}

	private void resumePlayback(boolean isPrepare) {
		if(isPrepare && volumeChangePending && volumeTimer != null){
			volumeChangePending = false;
			volumeTimer.start();
		}

		if (audioPlayer != null) {
			// While SCO is disconnecting, play waits for a one-off listener; its identity check
			// drops it once pause, reset or a newer call has replaced or cleared
			// pendingScoListener.
			if (BluetoothScoManager.getInstance().isDisconnecting()) {
				pendingScoListener = new BluetoothScoManager.OnAudioScoDisconnectingListener() {
					@Override
					public void onAudioScoDisconnecting() {
						synchronized (stateLock) {
							if (pendingScoListener != this) return;
							pendingScoListener = null;
							state = 3;
							audioPlayer.play();
						}
					}
				};
				BluetoothScoManager.getInstance().setOnAudioScoDisconnectingListener(pendingScoListener);
			} else {
				state = 3;
				audioPlayer.play();
			}
		}
	}

	private String generateRequestId(){
		return String.valueOf(System.currentTimeMillis());
	}

	//-------------------
	private static abstract class VolumeTimer extends CountDownTimer {

		/**
		 * Timer callbacks check this flag, so a cancelled or replaced fade changes no volume.
		 */
		public boolean cancelled = false;
		public VolumeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
	}
}
