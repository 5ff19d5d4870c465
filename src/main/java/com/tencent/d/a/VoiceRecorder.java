/*
 * Captures microphone PCM on a dedicated thread for each session and pushes every chunk to a
 * single RecordListener. start creates a RecordingRunnable with its own stop flag, plus a thread
 * that first waits for the previous session's thread to finish, because all sessions share the one
 * AudioRecord field. stop only sets the current runnable's flag. The runnable initializes the
 * AudioRecord, starts it and reads chunks until it sees its flag, then releases the recorder and
 * reports onRecordEnd. All listener callbacks except onStartFailed run on the recording thread.
 */
package com.tencent.d.a;

import android.media.AudioRecord;
import android.os.Process;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.voice.service.layer.control.SpeechListener;

public class VoiceRecorder implements SpeechListener
{
  /**
   * Shared by every session and reused when a previous session left it non-null; run sets it to
   * null after releasing it.
   */
  private AudioRecord audioRecord=null;
  private VoiceRecorder.RecordListener listener;
  /**
   * Guards each runnable's stopRequested flag between the thread calling stop and the recording
   * thread.
   */
  protected Object lock;
  /**
   * The most recent session; stop reaches only this one.
   */
  private VoiceRecorder.RecordingRunnable recordingTask;
  private Thread recordingThread;

  public VoiceRecorder()
  {
    this.lock=new Object();
  }

  @Override
  public void setListener(VoiceRecorder.RecordListener paramRecordListener)
  {
    this.listener = paramRecordListener;
  }

  /**
   * A call while a session is running and not stopping does nothing. Otherwise a new session is
   * started on a new thread, which first waits for the previous session's thread to finish.
   */
  @Override
  public void start()
  {
    try
    {
      final Thread previousThread = this.recordingThread;
      if (this.recordingTask != null)
      {
        if (previousThread != null && previousThread.isAlive() && !this.recordingTask.isStopRequested())
          return;
      }
      final VoiceRecorder.RecordingRunnable task = new RecordingRunnable();
      this.recordingTask = task;
      this.recordingThread = new Thread(new Runnable() {
        @Override
        public void run() {
          if (previousThread != null) {
            try {
              previousThread.join();
            } catch (InterruptedException e) {
              // Restores the interrupt flag and gives up the session without recording and without
              // any callback.
              Thread.currentThread().interrupt();
              return;
            }
          }
          // Skips the session when stop was called while it waited for the previous one.
          if (!task.isStopRequested())
            task.run();
        }
      });
      this.recordingThread.start();
      return;
    }
    catch (IllegalStateException localIllegalStateException)
    {
      // Any IllegalStateException raised while setting up the session is reported to the listener
      // as onStartFailed.
      localIllegalStateException.printStackTrace();
      if (this.listener != null)
        this.listener.onStartFailed();
    }
  }

  @Override
  public void stop()
  {
    if (this.recordingTask != null)
      this.recordingTask.requestStop();
  }

  /**
   * One per session; bufferSize and isExit belong to the session, while audioRecord and listener
   * are the outer fields.
   */
  private class RecordingRunnable implements Runnable {

    int bufferSize = 0;
    private boolean isExit = false;
    private boolean stopRequested = false;

    private boolean initRecord() {
      Logger.debug("VoiceRecord", "init Recording start mAudioRecord = " + audioRecord);
      try {
        this.bufferSize = AudioRecord.getMinBufferSize(16000, 16, 2);
        Logger.debug("VoiceRecord", "init()... mRecordBufferSize = " + this.bufferSize);
        // A negative result is an AudioRecord error code; it is reported as onRecordError, and run
        // then skips cleanup and onRecordEnd.
        if (this.bufferSize < 0) {
          if (listener != null) {
            listener.onRecordError();
          }
          return false;
        }
        if (audioRecord == null) {
          // When a new recorder is built, small minimums are raised to 4096 bytes, so a minimum of
          // 1280 becomes 4096 while 8192 stays; this size also sizes run's read array.
          if (this.bufferSize < 4096) {
            this.bufferSize = 4096;
          }
          audioRecord = new AudioRecord(1, 16000, 16, 2, this.bufferSize);
        }
        Logger.debug("VoiceRecord", "init audioRecordState = " + audioRecord.getState());
        if (audioRecord.getState() != 1) {
          // the recorder did not initialize; release it and try once more with a fresh instance
          try {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
          } catch (Exception ex) {
            Logger.logException("VoiceRecord", ex);
          }
          // The replacement's state is not checked here; startRecording checks it and reports
          // onRecordError if it still did not initialize.
          audioRecord = new AudioRecord(1, 16000, 16, 2, this.bufferSize);
          Logger.debug("VoiceRecord", "init newAudioRecord state = " + audioRecord.getState());
        }
        Logger.debug("VoiceRecord", "init Recording end");
        return true;
      } catch (Exception e) {
        Logger.logException("VoiceRecord", e);
        e.printStackTrace();
        if (listener != null) {
          listener.onRecordError();
        }
        return false;
      }
    }

    /**
     * Each session has its own runnable, so a stop requested before this point, even during
     * init, still ends this session.
     */
    private boolean startRecording() {
      this.isExit = false;

      // Used only to log how many milliseconds startRecording took.
      long curTimeMillis = System.currentTimeMillis();

      boolean isSuccess = true;
      if (audioRecord.getState() == 1) {
        try {
          Logger.debug("VoiceRecord", "start Recording");
          audioRecord.startRecording();
        } catch (IllegalStateException e) {
          e.printStackTrace();

          Logger.debug("VoiceRecord", "start Recording failed");
          isSuccess = false;

          if (listener != null) {
            listener.onRecordError();
          }
          return isSuccess;
        }
        long deltaTime = System.currentTimeMillis() - curTimeMillis;
        Logger.debug("VoiceRecord", "start recording deltaTime = " + deltaTime);
      } else {
        // A recorder that never initialized is not started; run still goes on to cleanup and
        // onRecordEnd after this onRecordError.
        isSuccess = false;
        if (listener != null) {
          listener.onRecordError();
        }
      }
      return isSuccess;
    }

    public void requestStop() {
      synchronized (lock) {
        this.stopRequested = true;
      }
    }

    private boolean isStopRequested() {
      synchronized (lock) {
        return this.stopRequested;
      }
    }

    @Override
    public void run() {
      int pcmBufferSize = -3;

      // Sets the nice value to -19, so the reading thread is scheduled ahead of ordinary threads.
      Process.setThreadPriority(-19);

      boolean isInitSuccess = initRecord();
      Logger.debug("VoiceRecord", "run()... mAudioRecord = " + audioRecord);
      if (isInitSuccess) {
        try {
          // One array is reused for every read; the manager copies each chunk before passing it
          // on.
          byte[] data = new byte[this.bufferSize];

          Logger.debug("VoiceRecord", "mRecordBufferSize: " + this.bufferSize + ", mIsExit = " + this.isExit);

          boolean isStartSuccess = startRecording();
          if (isStartSuccess) {
            if (listener != null) {
              listener.onRecordStart();
            }
            while (!this.isExit) {
              if (audioRecord != null) {
                // retry an empty or failed read up to three times before passing the result on
                for (int i = 0; i < 3; ++i) {
                  pcmBufferSize = audioRecord.read(data, 0, data.length);
                  Logger.debug("VoiceRecord", "read()... i = " + i + ", pcmBufferSize = " + pcmBufferSize);
                  if (pcmBufferSize > 0)
                    break;
                  // Sleeps 50 ms after each failed try, including the third, so three failed reads
                  // add about 150 ms.
                  Thread.sleep(50L);
                }

                if (pcmBufferSize == AudioRecord.ERROR_INVALID_OPERATION)
                  Logger.error("VoiceRecord", "read() returned AudioRecord.ERROR_INVALID_OPERATION");
                else if (pcmBufferSize == AudioRecord.ERROR_BAD_VALUE) {
                  Logger.error("VoiceRecord", "read() returned AudioRecord.ERROR_BAD_VALUE");
                }
                // The last read result is passed on even when it is zero or a negative error code,
                // so size may be zero or negative.
                if (listener != null) {
                  listener.onRecordData(data, pcmBufferSize);
                }

                // The flag is checked only after a chunk is delivered, so a stop takes effect only
                // after the read in progress and at least one more onRecordData.
                synchronized (lock) {
                  if (this.stopRequested) {
                    this.isExit = true;
                  }
                }
              }
            }
          }
        } catch (Exception ex) {
          // Any exception, including an interrupt during the retry sleep or one thrown by the
          // listener, ends the loop and falls through to cleanup.
          Logger.logException("VoiceRecord", ex);
        }
        if (audioRecord != null) {
          int recordState = audioRecord.getState();
          Logger.debug("VoiceRecord", "recordState = " + recordState);

          // Only an initialized recorder is stopped, released and cleared; one in any other state
          // stays in the field, and the next initRecord replaces it.
          if (AudioRecord.STATE_INITIALIZED == recordState)
            try {
              audioRecord.stop();
              audioRecord.release();
            } catch (IllegalStateException e) {
              Logger.logException("VoiceRecord", e);
            } finally {
              audioRecord = null;
            }
        }
        // Sent whenever init succeeded, including after a failed startRecording.
        if (listener != null) {
          listener.onRecordEnd();
        }

        Logger.debug("VoiceRecord", "RecordingRuannable is exit");
      }
    }
  }

  public static abstract interface RecordListener
  {
    public abstract void onRecordData(byte[] paramArrayOfByte, int paramInt);

    public abstract void onRecordEnd();

    public abstract void onRecordError();

    public abstract void onRecordStart();

    public abstract void onStartFailed();
  }
}
