/*
 * Plays 16-bit mono PCM chunks through one streaming AudioTrack on a worker thread. Producers fill
 * a blocking queue with addAudioData. The PlayThread takes each chunk, keeps it in a played
 * history, writes it to the track, then reads the track state together with lastOperation to
 * choose a PlaybackListener callback. play, pause, stop and seekTo set lastOperation and drive the
 * track from the caller's thread, and the worker resets that value once it has acted on it. While
 * paused, the worker waits on the audioTrack monitor until play calls notifyAll, and stop ends it
 * through terminate and an interrupt.
 */
package com.tencent.voice.service.layer.tts;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.log.VoiceUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 播放器，用于播放PCM音频数据
 */


public class AudioTrackPlayer implements AudioManager.OnAudioFocusChangeListener,
		AudioTrack.OnPlaybackPositionUpdateListener{
	private final static String TAG = "AudioTrackPlayer";

	/**
	 * Codes for the last control call kept in lastOperation; the worker reads them after each
	 * write and sets OP_NONE once it has handled one.
	 */
	private static int OP_NONE = -1;
	private static int OP_PLAY = 1;
	private static int OP_PAUSE = 2;
	private static int OP_START = 3;
	private static int OP_STOP = 4;
	private static int OP_SEEK = 5;

	/**
	 * Shared by all instances: when recordEnabled is true the first write opens a dump, and the
	 * end chunk or a stop closes it and sets firstWrite back to true.
	 */
	private static boolean firstWrite = true;
	private static boolean recordEnabled = false;

	/*待播放的音频数据队列*/
	private volatile LinkedBlockingQueue<AudioData> audioQueue = new LinkedBlockingQueue<>();

	/*已播放的音频数据*/
	private List<AudioData> playedData = new ArrayList<>();
	/*播放位置下标*/
	private int playIndex = 0;

	private AudioTrack audioTrack = null;
	private AudioManager audioManager;
	private Context context;
	private PlayThread playThread;
	/*playThread上一次操作*/
	private int lastOperation = OP_NONE;
	/*是否已暂停*/
	private boolean paused = false;
	/**
	 * hasFocus is written only by the focus callback; resumeOnFocusGain records that a transient
	 * loss paused playback, so the next gain calls play.
	 */
	private volatile boolean hasFocus = false;
	private boolean resumeOnFocusGain = false;

	private final int minBufferSize;

	/**
	 * Filled by takeAudioData and reset by play when it starts a new worker.
	 */
	public int gapCount = 0;
	public long gapSum = 0;
	private long lastWaitStart = 0;

	/**
	 * PlaybackListener
	 */
	public interface PlaybackListener {
		void onChunkStarted(AudioData audioData);
		void onChunkPaused(AudioData audioData);
		void onChunkEnded(AudioData lastAudioData);
	}

	public static class AudioData {
		public Object extObj;

		public boolean isEnd;
		public byte[] data;

		int offsetInBytes = 0;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			if(extObj != null){
				sb.append("extObj : [ ");
				sb.append(extObj.toString());
				sb.append(" ], ");
			}

			sb.append("isEnd : ").append(isEnd);
			return sb.toString();
		}
	}

	/**
	 * A permanent loss stops playback and gives up focus. Either transient loss pauses only if not
	 * already paused, and flags a resume for the next gain.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		Logger.d(TAG,"onAudioFocusChange: " + focusChange);
		if (AudioManager.AUDIOFOCUS_LOSS == focusChange) {
			hasFocus = false;

			stop();
			audioManager.abandonAudioFocus(this);

			Logger.d(TAG,"onAudioFocusChange: AUDIOFOCUS_LOSS ");
		} else if (AudioManager.AUDIOFOCUS_GAIN == focusChange) {
			hasFocus = true;
			if(resumeOnFocusGain) {
				play();

				resumeOnFocusGain = false;
			}
			Logger.d(TAG,"onAudioFocusChange: AUDIOFOCUS_GAIN ");
		} else if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange) {
			if(!paused) {
				pause();

				resumeOnFocusGain = true;
			}
			Logger.d(TAG,"onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT ");
		} else if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK == focusChange) {
			if(!paused) {
				pause();

				resumeOnFocusGain = true;
			}
			Logger.d(TAG,"onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ");
		}
	}

	@Override
	public void onMarkerReached(AudioTrack track) {
		Logger.i(TAG,"onMarkerReached .");
	}

	@Override
	public void onPeriodicNotification(AudioTrack track) {
		Logger.i(TAG,"onPeriodicNotification .");
	}

	public AudioTrackPlayer(Context context) {
		this.context = context.getApplicationContext();
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

		minBufferSize = AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		try {
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
					AudioTrack.MODE_STREAM);

			if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
				Logger.e(TAG,"AudioTrackPlayer()... init audioTrack error");
				audioTrack = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			audioTrack = null;
		}
	}

	/**
	 * Null chunks are dropped; offer on this unbounded queue does not block, so producers never
	 * wait for playback.
	 */
	public void addAudioData(AudioData audioData) {
		Logger.i(TAG,"addAudioData");
		if (audioData != null) {
			audioQueue.offer(audioData);
		}
	}

	/**
	 * Synchronized with stop. It starts the track, then either creates a worker with fresh gap
	 * statistics or wakes a worker parked in the pause wait.
	 */
	public synchronized void play() {
		Logger.i(TAG,"play");
		lastOperation = OP_PLAY;
		paused = false;
		if(audioTrack != null) {
			audioTrack.play();
		}

		if (playThread == null) {
			Logger.i(TAG,"thread is null");
			resetGapValue();

			playThread = new PlayThread();
			playThread.start();

			Logger.i(TAG,"play thread : " + playThread.getId());
		} else {
			if(audioTrack != null) {
				synchronized(audioTrack) {
					audioTrack.notifyAll();
				}
				Logger.i(TAG,"play thread : " + playThread.getId());
			}
		}
	}

	/**
	 * Does not touch the worker: it notices the pause after its current write, when the track
	 * reads paused and lastOperation is OP_PAUSE.
	 */
	public void pause() {
		Logger.i(TAG,"pause");
		paused = true;

		lastOperation = OP_PAUSE;
		if(audioTrack != null) {
			audioTrack.pause();
		}

		if(playThread != null) {
			Logger.i(TAG,"pause thread : " + playThread.getId());
		}
	}




	/**
	 * 跳到指定索引的数据段播放，正在播放时先停止audioTrack。
	 */
	public void seekTo(int index) {
		Logger.i(TAG,"seekTo : " + index);
		// Negative indexes become 0. With five played chunks, seekTo(2) makes the next take return
		// playedData.get(2); an index at or past the end falls through to the queue.
		index = index < 0 ? 0 : index;
		lastOperation = OP_SEEK;
		playIndex = index;
		if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			try {
                audioTrack.stop();
            } catch (Exception e) {
                Logger.d(TAG, e);
            }
		}
	}

	/**
	 * @return 播放索引
	 */
	public int getPlayIndex() {
		return playIndex;
	}

	/**
	 * @return 播放位置（毫秒）
	 */
	public long getPlaybackPositionMs() {
		// Frames played times 1000 over the sample rate, in long arithmetic; 8000 frames at 16000
		// Hz gives 500 ms.
		return (audioTrack.getPlaybackHeadPosition() * 1000L) / audioTrack.getSampleRate();
	}

	public long getSampleRate() {
		return audioTrack.getSampleRate();
	}

	/**
	 * Synchronized with play. The history is cleared but playIndex is kept; with an empty history
	 * the next taken chunk sets it back to 0.
	 */
	public synchronized void stop() {
		Logger.i(TAG,"stop");
		lastOperation = OP_STOP;

		if(audioTrack != null) {
			try {
                audioTrack.stop();
            } catch (Exception e) {
                Logger.d(TAG, e);
            }
		}

		// A fresh queue: a worker still blocked in take() on the old one can't take the next answer's chunks.
		audioQueue = new LinkedBlockingQueue<>();
		synchronized (AudioTrackPlayer.class) {
		    playedData.clear();
		}

		if (playThread != null) {
			Logger.i(TAG,"stop thread : " + playThread.getId());
			if(audioTrack != null) {
				synchronized(audioTrack) {
					// Set while holding the monitor that the paused worker waits on.
					playThread.terminate = true;
				}
			}
			// Wakes the worker blocked in audioQueue.take(), so it ends.
			playThread.interrupt();
			// Lets the next play start a new worker while the old one finishes its pass and exits.
			playThread = null;
		}
	}

	public void setVolume(float left, float right) {
		if(audioTrack != null) {
			audioTrack.setStereoVolume(left, right);
		}
	}

	class PlayThread extends Thread {
		public boolean terminate = false;

		@Override
		public void run() {
			Logger.i(TAG,"thread run .");

			while (!terminate) {
				AudioData audioData = takeAudioData();

				// An interrupt from stop makes takeAudioData return null, so terminate is checked
				// before the chunk is used.
				if(terminate)
				    break;

				if (audioData == null) {
                    Logger.i(TAG,"AudioTrackPlay audioData == null");
                    continue;
				}

				//跟踪合成状态
                if (listener != null) {
                	listener.onChunkStarted(audioData);
                }

				/*写入音频数据，开始播放*/
				writeAudio(audioData);

				// A seek stopped the track, so it is restarted and the pass ends with no callback
				// and no playIndex change; the next take reads the seek target.
				if (lastOperation == OP_SEEK) {
					lastOperation = OP_NONE;
					audioTrack.play();
                    continue;
				}

                int playState = audioTrack.getPlayState();
                Logger.d(TAG, "run() called playState: " + playState + ", mLastOperation: " + lastOperation + ", audioData.isEnd: " + audioData.isEnd);

				if (playState == AudioTrack.PLAYSTATE_PLAYING) { //正在播放
					// The end chunk stops the track and closes any dump.
					if (audioData.isEnd) {
						try {
							audioTrack.stop();
							if(recordEnabled) {
								VoiceUtils.stopDump();
								firstWrite = true;
							}
						} catch (Exception e) {
							Logger.d(TAG, e);
						}

					}

					// After the done callback, playIndex advances unless a seek arrived meanwhile;
					// then the track restarts and keeps the seek target.
					notifyChunkDone(audioData);
					if (lastOperation == OP_SEEK) {
						lastOperation = OP_NONE;
						audioTrack.play();
					} else {
						playIndex++; //增加偏移
					}
				} else if (playState == AudioTrack.PLAYSTATE_PAUSED) { //已暂停
					// Only a pause recorded by pause() parks the worker. The loop rechecks the
					// state, so it waits until play changes it or terminate is set; an interrupt
					// throws out of wait and the outer loop sees terminate.
					if (lastOperation == OP_PAUSE) {
						lastOperation = OP_NONE;
						if (listener != null) {
							listener.onChunkPaused(audioData);
						}
						try {
							synchronized(audioTrack) {
								while (!terminate && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
									audioTrack.wait();
								}
							}
							Logger.i(TAG,"thread continue ... terminate : " + terminate);
						} catch (InterruptedException e) {
							e.printStackTrace();
							Logger.e(TAG,"InterruptedException : " + e.getMessage());
						}
					}
				} else if (playState == AudioTrack.PLAYSTATE_STOPPED) { //已停止
					if (lastOperation == OP_STOP) {
						lastOperation = OP_NONE;
						if (listener != null) {
							listener.onChunkEnded(audioData);
						}
						if(recordEnabled) {
							VoiceUtils.stopDump();
							firstWrite = true;
						}
					}
				}
			}
			Logger.i(TAG,"thread end ."+getId());
		}

		/**
		 * Writes from offsetInBytes to the end of the array; a chunk with null data skips the
		 * write but still passes through the state checks.
		 */
		private void writeAudio(AudioData audioData){
			if (audioData.data != null) {
				final int bufferSize = audioData.data.length;

				if(recordEnabled) {
					if(firstWrite){
						VoiceUtils.startDump();

						firstWrite = false;
					}

					VoiceUtils.writeDump(audioData.data);
				}

				Logger.i(TAG,"AudioTrackPlay audioData.data = " + audioData.data + ", len : " + bufferSize + ", offsetInBytes : " + audioData.offsetInBytes);
				int result = audioTrack.write(audioData.data, audioData.offsetInBytes,
						bufferSize - audioData.offsetInBytes);

				Logger.i(TAG,"write len : " + result);

				audioTrack.flush();
			}
		}
	}

	/**
	 * Prefers the history entry at playIndex, left there by a seek; otherwise it blocks on the
	 * queue, appends the taken chunk to the history and points playIndex at it. It returns null
	 * when interrupted.
	 */
	private AudioData takeAudioData() {
		AudioData audioData = null;
		//播放偏移中的数据优先级大于新加的数据
		synchronized (AudioTrackPlayer.class) {
		    if(playIndex < playedData.size()) {
                audioData = playedData.get(playIndex);
            }
		}

		//待播放的数据
		if (audioData == null) {
			try {
				Logger.i(TAG,"wait for audio data");

				lastWaitStart = System.currentTimeMillis();
				audioData = audioQueue.take();
				// A 120 ms wait counts as one gap and adds 120 to gapSum; a 50 ms wait counts for
				// nothing.
				long diff = (System.currentTimeMillis() - lastWaitStart);
				if (diff > 80) {
					gapCount++;
					gapSum += diff;
 					Logger.i(TAG,"AudioTrackPlay mGapCount=" + gapCount + " GapOneTime=" + diff + " mGapSum=" + gapSum);
				}
				Logger.i(TAG,"taked audio data");
				synchronized(AudioTrackPlayer.class){
					playedData.add(audioData);
					playIndex = playedData.size() - 1;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Logger.i(TAG,"taked audio data exception : " + e.getMessage());
			}
		}

		return audioData;
	}

	private void resetGapValue() {
		Logger.i(TAG,"resetGapValue in");
		this.lastWaitStart = 0;
		this.gapCount = 0;
		this.gapSum = 0;
	}

	/**
	 * With no listener there is neither a sleep nor a callback; an interrupted sleep still ends in
	 * onChunkEnded.
	 */
	private void notifyChunkDone(AudioData audioData){
		if (listener != null) {
			try {
				// After the last chunk the worker sleeps for the output latency so onChunkEnded
				// fires roughly when the end is heard; other chunks are not held up, so the next
				// write follows at once.
				if (audioData.isEnd) {
					Thread.sleep(getLatencyMs());
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			listener.onChunkEnded(audioData);
		}
	}

	/**
	 * Tries AudioTrack.getLatency, then AudioManager.getOutputLatency for the track's stream type,
	 * both by reflection; a failure or null result moves on to the next choice and finally to the
	 * fixed 291 ms.
	 */
	private int getLatencyMs() {
		int estimateLatency = 291;
		try {
			Method getLatencyMethod = audioTrack.getClass().getMethod("getLatency");
			Integer getLatencyResult = (Integer) getLatencyMethod.invoke(audioTrack);
			Logger.d(TAG, "getStreamEstimatedLatency() getLatencyResult: " + getLatencyResult);
			if (getLatencyResult != null) {
				return getLatencyResult;
			}
		} catch (Exception ignored) {
		}
		try {
			Method getOutLatencyMethod = audioManager.getClass().getMethod("getOutputLatency", int.class);
			int streamType = audioTrack.getStreamType();
			Integer getOutLatencyResult = (Integer) getOutLatencyMethod.invoke(audioManager, streamType);
			Logger.d(TAG, "getStreamEstimatedLatency() streamType: " + streamType + ", latency: " + getOutLatencyResult);
			if (getOutLatencyResult != null) {
				return getOutLatencyResult;
			}
		} catch (Exception ignored) {
		}
		return estimateLatency;
	}

	/**
	 * 设置播放中的监听
	 *
	 * @param listener
	 */
	public void setPlaybackListener(AudioTrackPlayer.PlaybackListener listener) {
		synchronized (audioTrack) {
			this.listener = listener;
		}
	}

	//-------------------
	private AudioTrackPlayer.PlaybackListener listener;
}
