/*
 * Fans microphone audio out to registered callbacks as a process-wide singleton, and can keep a
 * copy of the recognition audio for writing to a file. startRecord creates a VoiceRecorder and
 * registers itself as its listener, so the recorder's callbacks arrive here on the recording
 * thread. onRecordData and the end and failure callbacks all pass through dispatchData, which
 * picks receivers by the current status and by the keys "record_wakeup" and "record_recognize".
 * The status is guarded by a shared lock and set from outside; status 3 blocks both delivery and
 * starting. flushRecordFile writes the collected audio on a background thread and then clears the
 * buffer on the main thread.
 */
package com.tencent.d.a;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.log.VoiceUtils;
import com.tencent.voice.service.layer.control.SpeechListener;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VoiceRecordManager
        implements Handler.Callback, VoiceRecorder.RecordListener
{
    /**
     * Published once by getInstance's double-checked locking; volatile so a thread that sees it
     * non-null also sees a fully constructed object.
     */
    private static volatile VoiceRecordManager instance = null;
    /**
     * Guards status only; the other fields are read and written without locking.
     */
    private static byte[] lock = new byte[0];
    /**
     * Keyed by role; dispatchData only ever delivers to the "record_wakeup" and "record_recognize"
     * entries, so callbacks stored under any other key are never called.
     */
    private Map<String, VoiceRecordManager.RecordCallback> callbackMap;
    /**
     * Posted to by saveRecordFile; once created it is kept, even if setSaveRecordFile(false) is
     * called later.
     */
    private Handler fileHandler = null;
    /**
     * Receives message 1 after a file write, so the buffer reset in handleMessage runs on the main
     * thread.
     */
    private Handler mainHandler = null;
    /**
     * Holds the recognition audio collected while saving is on; allocated on the first
     * onRecordData with 10240 bytes of initial capacity, and reset rather than discarded after
     * each file write.
     */
    private ByteArrayOutputStream pcmBuffer;
    private SpeechListener recorder;
    /**
     * True from startRecord until stopRecord, onRecordEnd, onRecordError or onStartFailed; it
     * keeps startRecord from launching a second session.
     */
    private boolean recordStarted = false;
    private boolean saveRecordFile = false;
    private boolean wakeUpEnabled = true;
    /**
     * Starts at 1, which means wake-up-only delivery; 3 blocks dispatch and startRecord, and any
     * other value delivers to both roles.
     */
    private int status = 1;

    private VoiceRecordManager()
    {
        this.callbackMap = null;
        this.callbackMap = new HashMap();
        if (this.saveRecordFile)
        {
            HandlerThread fileThread = new HandlerThread("SAVE_RECORD_FILE");
            fileThread.start();
            this.fileHandler = new Handler(fileThread.getLooper(), this);
            this.mainHandler = new Handler(Looper.getMainLooper(), this);
        }
    }

    public static VoiceRecordManager getInstance()
    {
        if (instance == null)
        {
            // A second null check inside the class lock keeps two threads that both saw null from
            // building two instances.
            synchronized (VoiceRecordManager.class)
            {
                if (instance == null)
                    instance = new VoiceRecordManager();
            }
        }
        return instance;
    }

    /**
     * Sends a notification with null data and size -1; dispatchToCallback maps type 3 to onEnd and
     * type 2 to onStart.
     */
    private void notifyStatus(int type)
    {
        dispatchData(null, -1, type);
    }

    /**
     * Copies the first size bytes into a fresh array because the recorder reuses its read array
     * for every chunk; for example, a 4096-byte array read with size 3200 yields a 3200-byte copy.
     */
    private void appendPcm(byte[] data, int size)
    {
        if (this.pcmBuffer == null)
            this.pcmBuffer = new ByteArrayOutputStream(10240);
        byte[] arrayOfByte = new byte[size];
        System.arraycopy(data, 0, arrayOfByte, 0, size);
        dispatchData(arrayOfByte, size, 1);
    }

    // inType 1 carries audio data; 2 and 3 are notifications without data
    private void dispatchData(byte[] data, int size, int type)
    {
        // Routing uses this one reading, though dispatchToCallback checks again for status 3
        // before each delivery.
        int i = getStatus();
        Logger.debug("VoiceRecordManager", "onHandlerListenerCallback() called with: data = [" + data + "], sizeInBytes = [" + size + "], inType = [" + type + "], status = [" + i + "]");
        if (i == 3)
        {
            Logger.debug("VoiceRecordManager", "onHandlerListenerCallback()... stop Record ");
        }
        else if ((i == 1) && (this.callbackMap != null) && (this.callbackMap.size() > 0))
        {
            // In status 1 only the wake-up callback is served; an empty map falls through to the
            // else branch, which logs and returns.
            if (this.wakeUpEnabled)
                dispatchToCallback(this.callbackMap.get("record_wakeup"), data, size, type);
        }
        else
        {
            Logger.debug("VoiceRecordManager", "onHandlerListenerCallback()... mCallbackMap: " + (this.callbackMap == null ? "mCallbackMap is NULL" : new StringBuilder().append("size = ").append(this.callbackMap.size()).toString()));
            if ((this.callbackMap == null) || (this.callbackMap.isEmpty()))
                return;
            // HashMap iteration order decides whether the wake-up or the recognition callback is
            // called first.
            Iterator iterator = this.callbackMap.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry entry = (Map.Entry)iterator.next();
                if (entry == null)
                    continue;
                String str = (String)entry.getKey();
                Logger.debug("VoiceRecordManager", "onHandlerListenerCallback() called with: key = [" + str + "]" + ", isOpenWakeUp = [" + this.wakeUpEnabled + "]" + ", isSaveRecordFile = [" + this.saveRecordFile + "]");
                if ("record_wakeup".equals(str))
                {
                    if (!this.wakeUpEnabled)
                        continue;
                    dispatchToCallback((VoiceRecordManager.RecordCallback)entry.getValue(), data, size, type);
                    continue;
                }
                if (!"record_recognize".equals(str))
                    continue;
                dispatchToCallback((VoiceRecordManager.RecordCallback)entry.getValue(), data, size, type);
                try
                {
                    // Only the recognition stream is buffered, and only while saving is on and the
                    // buffer exists; notifications with null data are skipped.
                    if ((!this.saveRecordFile) || (this.pcmBuffer == null) || (data == null))
                        continue;
                    this.pcmBuffer.write(data, 0, size);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rechecks status 3 right before delivering, then picks the callback method by type; a null
     * callback or an unknown type is ignored.
     */
    private void dispatchToCallback(VoiceRecordManager.RecordCallback callback, byte[] data, int size, int type)
    {
        if (getStatus() == 3)
        {
            Logger.debug("VoiceRecordManager", "handleRecordCallback()... stop record");
            return;
        }
        if (callback == null)
            return;
        if (type == 1)
        {
            callback.onData(data, size);
            return;
        }
        if (type == 2)
        {
            callback.onStart();
            return;
        }
        if (type == 3)
            callback.onEnd();
    }

    /**
     * Does nothing while saving is off, even if the buffer still holds data from an earlier saving
     * period.
     */
    public void flushRecordFile()
    {
        if (this.saveRecordFile)
            saveRecordFile();
    }

    public int getStatus()
    {
        synchronized (lock)
        {
            int i = this.status;
            return i;
        }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 1:
            Logger.debug("VoiceRecordManager", "handleMessage()... reset File data");
            if (this.saveRecordFile)
            {
                try
                {
                    // Reset keeps the allocated capacity, so the next recording reuses it.
                    if (this.pcmBuffer != null)
                        this.pcmBuffer.reset();
                }
                catch (Exception e)
                {
                    Logger.logException("VoiceRecordManager", e);
                }
            }
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public void onRecordData(byte[] data, int size)
    {
        appendPcm(data, size);
    }

    @Override
    public void onRecordEnd()
    {
        // Clearing the flag lets a later startRecord begin a new session; callbacks are then told
        // onEnd.
        this.recordStarted = false;
        notifyStatus(3);
    }

    @Override
    public void onRecordError()
    {
        this.recordStarted = false;
        // Reports the failure as type 2, which dispatchToCallback delivers through onStart, the
        // same as onStartFailed.
        notifyStatus(2);
    }

    @Override
    public void onRecordStart()
    {
        // Only sets the flag; callbacks are not notified here.
        this.recordStarted = true;
    }

    @Override
    public void onStartFailed()
    {
        this.recordStarted = false;
        notifyStatus(2);
    }

    /**
     * A second registration under the same key replaces the first.
     */
    public void registerCallback(VoiceRecordManager.RecordCallback callback, String key)
    {
        if (this.callbackMap != null)
            this.callbackMap.put(key, callback);
    }

    private void saveRecordFile()
    {
        Logger.debug("VoiceRecordManager", "saveRecordFile()...");
        // fileHandler and mainHandler are created only when saveRecordFile is true, in the
        // constructor or in setSaveRecordFile.
        if (this.fileHandler != null)
        {
            // Drops any write still queued so only the latest request runs; the runnable reads
            // pcmBuffer when it runs, not when it is posted.
            this.fileHandler.removeCallbacksAndMessages(null);
            this.fileHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    VoiceUtils.beginRecordFile();
                    if (VoiceRecordManager.this.pcmBuffer != null)
                        VoiceUtils.writeRecordFile(VoiceRecordManager.this.pcmBuffer.toByteArray());
                    VoiceUtils.endRecordFile();
                    // Removing any pending message 1 first leaves a single reset queued after each
                    // write.
                    VoiceRecordManager.this.mainHandler.removeMessages(1);
                    VoiceRecordManager.this.mainHandler.sendEmptyMessage(1);
                }
            });
        }
    }

    /**
     * Turning saving on starts the writer thread once; turning it off stops buffering and flushing
     * but keeps the thread and any bytes already buffered.
     */
    public void setSaveRecordFile(boolean save)
    {
        this.saveRecordFile = save;
        if (save && this.fileHandler == null)
        {
            HandlerThread fileThread = new HandlerThread("SAVE_RECORD_FILE");
            fileThread.start();
            this.fileHandler = new Handler(fileThread.getLooper(), this);
            this.mainHandler = new Handler(Looper.getMainLooper(), this);
        }
    }

    /**
     * Takes effect from the next dispatch; a session that is already running keeps recording, and
     * only its delivery is muted while the status is 3.
     */
    public void setStatus(int newStatus)
    {
        Logger.info("VoiceRecordManager", "setVoiceRecordStatus inStatus=" + newStatus);
        synchronized (lock)
        {
            this.status = newStatus;
            return;
        }
    }

    public void setWakeUpEnabled(boolean enabled)
    {
        this.wakeUpEnabled = enabled;
    }

    /**
     * Refuses while status is 3 or a session is flagged as running; the flag is set before start
     * so a quick second call is rejected, and the same recorder is reused across sessions.
     */
    public void startRecord()
    {
        if (getStatus() == 3)
        {
            Logger.debug("VoiceRecordManager", "startRecord() stop record");
            return;
        }
        Logger.debug("VoiceRecordManager", "AIVoice startRecord in mCurStatus  = " + getStatus());
        if (this.recordStarted)
        {
            Logger.debug("VoiceRecordManager", "AIVoice isRecordStart");
            return;
        }
        if (this.recorder == null)
            this.recorder = new VoiceRecorder();
        this.recordStarted = true;
        this.recorder.setListener(this);
        this.recorder.start();
    }

    /**
     * Only requests a stop; the recorder keeps going until its current chunk is delivered and then
     * calls onRecordEnd.
     */
    public void stopRecord()
    {
        Logger.debug("VoiceRecordManager", "AIVoice stopRecord in");
        if (!this.recordStarted)
        {
            Logger.debug("VoiceRecordManager", "AIVoice stopRecord !isRecordStart");
            return;
        }
        this.recorder.stop();
        this.recordStarted = false;
    }

    public static abstract interface RecordCallback
    {
        public abstract void onData(byte[] data, int size);

        public abstract void onEnd();

        public abstract void onStart();
    }
}
