/*
 * Runs a single voice-input session manager that records speech, turns it into text through one of
 * two engines, sends text or prebuilt semantics to a server, and reports each stage to a
 * registered RecordCallback. Public calls post messages to a RecordHandler bound to its own
 * HandlerThread, so starts, stops, timeouts, audio chunks and server requests are handled one at a
 * time on that thread. When voiceEngine is 1, audio passed to postAudioData is fed to the shared
 * static trSession; otherwise a com.iflytek.cloud SpeechRecognizer records and returns text in
 * segments. Listener callbacks from both engines move the session along: end of speech calls
 * onRecognizeStart, final text reaches onTextResult, and a semantic result clears the semantic
 * timer and goes to the callback. currentMsgId ties each text send to the exchange that produced
 * it; it is -1 when none is active, and a send whose id does not match is dropped.
 */
package com.tencent.ai.voiceservice.session;

import DalvaNix.Semantic;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.Pair;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.tencent.ai.json.SemanticSession;
import com.tencent.ai.sdk.recognition.ITrListener;
import com.tencent.ai.sdk.recognition.TrSemantic;
import com.tencent.ai.sdk.recognition.TrSession;
import com.tencent.ai.voiceservice.log.AppContext;
import com.tencent.ai.voiceservice.log.DictReporter;
import com.tencent.ai.voiceservice.log.GroupIdGenerator;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.ai.voiceservice.log.ResultParser;
import com.tencent.ai.voiceservice.log.VolumeUtil;
import com.tencent.ai.voiceservice.scenes.SceneController;
import com.tencent.ai.voiceservice.scenes.SceneRequest;
import com.tencent.ai.voiceservice.scenes.SemanticFilterHelper;
import com.tencent.tms.remote.net.RemoteUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached only through getInstance, so every caller shares one handler thread, one callback and
 * one set of timers.
 */
public class AIRecordManager
{
   /**
    * Declared volatile so the double-checked lock in getInstance publishes a fully built instance
    * to other threads.
    */
   private static volatile AIRecordManager instance = null;
   /**
    * Selects the recognition path: 1 sends audio through trSession in handleVoiceData and guards
    * starts with isRecordStarted, while initEngines creates the SpeechRecognizer only for 2 and
    * the other branches test for "not 1".
    */
   public static int voiceEngine = 1;
   /**
    * Static timing results in milliseconds, overwritten each round: recordDurationMs in
    * onRecognizeStart, textDurationMs in handleRecognizeFinish and requestDurationMs in
    * handleAnalyzeFinished.
    */
   public static long recordDurationMs = 0;
   public static long textDurationMs = 0;
   public static long requestDurationMs = 0;
   /**
    * Domain and intent of the last successful semantic result, written in handleAnalyzeFinished.
    */
   public static String lastDomain = null;
   public static String lastIntent = null;
   public static boolean stopRecognizerOnSend = true;
   public static boolean semanticEnabled = false;
   /**
    * Static, so every user shares one engine session; initEngines builds it only while it is still
    * null.
    */
   public static TrSession trSession = null;
   private SpeechRecognizer speechRecognizer;
   /**
    * Rebuilt by initVad at each English-mode start and read only by checkVadEnd.
    */
   private com.qq.wx.voice.vad.a_2 vadDetector = null;
   /**
    * Counts end results seen after a begin result; checkVadEnd ends the utterance once it reaches
    * 1.
    */
   private int vadSilenceCount = 0;

   /**
    * 语音检测超时
    */
   private static final int MSG_RECORDING_TIMEOUT = 1002;
   /**
    * 识别超时
    */
   private static final int MSG_RECOGNIZE_TIMEOUT = 1003;
   /**
    * 语义超时
    */
   private static final int MSG_SEMANTIC_TIMEOUT = 1004;
   /**
    * 启动录音
    */
   private static final int MSG_START_RECORD = 1005;
   /**
    * 停止录音
    */
   private static final int MSG_STOP_RECORD = 1006;
   /**
    * 设置录音超时
    */
   private static final int MSG_SET_TIMEOUT = 1007;
   /**
    * 输入文本，直接传给服务器
    */
   public static final int MSG_SEND_INPUT_TEXT_TO_SERVER = 1009;
   /**
    * 发送语义
    */
   public static final int MSG_SEND_SEMANTIC_TO_SERVER = 1010;

   /**
    * Error types passed to RecordCallback.onRecordError; onTrVoiceErrMsgProc passes the literal
    * 1002 instead.
    */
   private static final int ERROR_TYPE_FOR_COMMON = 1;
   private static final int ERROR_TYPE_FOR_NETWORK = 2;
   private static final int ERROR_TYPE_FOR_NO_NETWORK = 3;

   /**
    * Zero-length array used only as a monitor around the callback assignment and
    * cancelReceiveSemantic.
    */
   private byte lock[] = new byte[0];

   private RecordCallback callback;

   /**
    * recordStartTime is reset in onRecognizeStart, so textDurationMs measures recognition time
    * rather than recording time.
    */
   private long recordStartTime = 0, recordEndTime = 0;
   private long startListeningTime = 0;
   /**
    * Set when text or a semantic is sent, or when the TrSession path reports message 20007;
    * requestDurationMs is measured from it.
    */
   private long sendServerTime = 0;
   private long semanticResultTime = 0;
   private long parseStartTime = 0;
   private long parseEndTime = 0;
   /**
    * stopRecord, a semantic timeout and a successful semantic result each reset this to -1.
    */
   private int currentMsgId = -1;// 当前的音频流对应的ID，每次语音输入唯一对应一个ID
   /**
    * When true, both TrSession semantic callbacks return before parsing or reporting anything.
    */
   private boolean cancelReceiveSemantic;// 本轮会话是否取消接收语义
   /**
    * Written by setRecordTimeOutTime on the handler thread; 0 or a negative value means no
    * recording timeout is pending.
    */
   private long recordTimeoutMs = -1;              //语音的时间控制,用于超时
   /**
    * Kept only for voiceEngine 1: set by startRecord, cleared by onRecordStopped, and checked by
    * onRecordData to drop audio that arrives outside a session.
    */
   private boolean isRecordStarted = false;
   /**
    * Set by cancelRecord and cleared by startRecord; it suppresses the error report in the
    * SpeechRecognizer onError path.
    */
   private boolean stopRecordByUser;

   /**
    * A failed SpeechRecognizer creation is reported as a network-type error; success is only
    * logged.
    */
   private InitListener mInitListener = new InitListener()
   {
      @Override
      public void onInit(int code)
      {
         Logger.d("ai_record_voice_AIRecordManager", "SpeechRecognizer init() code = " + code);
         if (code != ErrorCode.SUCCESS)
         {
            Logger.i("ai_record_voice_AIRecordManager", "初始化失败，错误码：" + code);

            if (null != callback)
               callback.onRecordError(ERROR_TYPE_FOR_NETWORK, "讯飞语音识别 init failed : " + code);
         }
      }
   };

   /**
    * 因为讯飞的结果是一段一段的，需要缓存一个sn:result的映射表
    */
   private HashMap<String, String> resultMap = new LinkedHashMap<String, String>();

   /**
    * Passed to startListening in startRecord's non-1 branch, so these callbacks run only the
    * SpeechRecognizer half of a session.
    */
   private RecognizerListener recognizerListener = new RecognizerListener()
   {
      @Override
      public void onBeginOfSpeech()
      {
         Logger.i("ai_record_voice_AIRecordManager", "onBeginOfSpeech in");
         if (null != callback)
            callback.onSpeechBegin();
      }

      @Override
      public void onEndOfSpeech()
      { // 讯飞语音识别结束了
         Logger.i("ai_record_voice_AIRecordManager", "onEndOfSpeech in");

         // -1 clears the pending recording timeout, since speech has ended and only recognition
         // remains.
         setRecordTimeOutAsync(-1);
         onRecognizeStart();
      }

      @Override
      public void onResult(RecognizerResult results,
                           final boolean isLast)
      {   // 讯飞的结果是一段一段返回的，只有最后一段的isLast==true
         Logger.i("ai_record_voice_AIRecordManager", results.getResultString());
         String text = results.getResultString();
         // 解析结果
         text = ResultParser.parse(results.getResultString());
         // sn stays null if the result is not valid JSON; the LinkedHashMap accepts a null key, so
         // that segment is still kept.
         String sn = null;
         // 解析sn
         try
         {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
         }
         catch (JSONException e)
         {
            e.printStackTrace();
         }
         // 存入缓存map
         resultMap.put(sn, text);
         // 将讯飞的每段结果拼装起来就是最终的结果。
         StringBuffer resultBuffer = new StringBuffer();
         // The map keeps first-insertion order and a repeated sn replaces its text in place, so
         // the joined text follows segment arrival order. Example: sn 1 gives "hello" and sn 2
         // gives " world", which join to "hello world".
         for (String key : resultMap.keySet())
            resultBuffer.append(resultMap.get(key));

         // Earlier segments are only cached; the text reaches the callback once, with the segment
         // flagged last.
         if (isLast)
         { // 最后一段才回调给用户
            recognizedText = resultBuffer.toString();
            Logger.d("ai_record_voice_AIRecordManager", "onRecognizeResult sRecVoice=" + recognizedText);

            // Stop source 3 ends the recording state and clears the timers before
            // handleRecognizeFinish queues the text.
            onRecordStopped(3);
            handleRecognizeFinish();
         }
      }

      @Override
      public void onError(SpeechError error)
      {
         Logger.i("ai_record_voice_AIRecordManager",
                  "onError mStopRecordByUser = " + stopRecordByUser + ",  in errorCode: " + error.getErrorCode()
                           + ", message: " + error.getErrorDescription());
         // While a recording timeout is still pending, the error is not reported: a null-buffer
         // task is posted, which onRecordData drops, and the pending timeout later stops the
         // session and calls onRecordTimeout.
         if (handler.hasMessages(MSG_RECORDING_TIMEOUT))
         {
            postAudioData(null, -1);
         }
         else
         {
            if (!stopRecordByUser && null != callback)      //用户主动取消时不再报错
               callback.onRecordError(ERROR_TYPE_FOR_NETWORK, error.toString());
         }
      }

      @Override
      public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
      {
      }

      @Override
      public void onVolumeChanged(int level, byte[] data)
      {
      }
   };

   /**
    * Must run after speechRecognizer exists, as initEngines ensures; PARAMS is cleared first so
    * settings from an earlier call do not carry over.
    */
   public void configureRecognizer()
   {
      // 清空参数
      speechRecognizer.setParameter(SpeechConstant.PARAMS, null);
      // 设置引擎（讯飞提供了本地、云端两种）
      speechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
      // 设置返回结果格式，目前支持json,xml以及plain 三种格式，其中plain为纯听写文本内容
      speechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
      speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");// 设置中文
      speechRecognizer.setParameter(SpeechConstant.VAD_BOS, "4000");// 前端点:静音超时时间，即用户多长时间不说话则当做超时处理
      speechRecognizer.setParameter(SpeechConstant.VAD_EOS, "1000"); // 后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
                                                                           // 自动停止录音
      speechRecognizer.setParameter(SpeechConstant.ASR_PTT, "0");// 设置标点符号
      speechRecognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");// 设置音频保存格式
      speechRecognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()
               + "/msc/iat.wav");
   }

   /**
    * The HandlerThread is started before the Handler is built on its Looper; every queued message
    * and AudioDataTask then runs on that single thread.
    */
   private AIRecordManager()
   {
      HandlerThread thread = new HandlerThread("recordthread");
      thread.start();

      handler = new RecordHandler(thread.getLooper());
      Logger.d("ai_record_voice_AIRecordManager", "AIVoice initRecord out");
   }

   /**
    * The first, unsynchronized test skips the lock once the instance exists; the second test stops
    * two racing threads from both constructing it.
    */
   public static AIRecordManager getInstance()
   {
      if (instance == null)
         synchronized (AIRecordManager.class)
         {
            if (instance == null)
               instance = new AIRecordManager();
         }
      return instance;
   }

   /**
    * Builds the engines up front; startRecord also calls initEngines lazily on the
    * SpeechRecognizer path when no recognizer exists.
    */
   public void initRecord()
   {
      Logger.d("ai_record_voice_AIRecordManager", "AIVoice initRecord ");
      initEngines();
   }

   /**
    * Every use of callback is null-checked, so passing null silences all reports without error.
    */
   public void setCallback(RecordCallback callback)
   {
      synchronized (lock)
      {
         this.callback = callback;
      }
   }

   private RecordHandler handler = null;
   /**
    * Keeps the last startListening result; it is reassigned only when a SpeechRecognizer exists.
    */
   int startListeningResult = ErrorCode.SUCCESS;

   /**
    * Carries one audio chunk onto the handler thread so onRecordData runs in order with start and
    * stop messages.
    */
   private class AudioDataTask implements Runnable
   {
      private byte[] buffer;

      public AudioDataTask(byte[] buffer)
      {
         this.buffer = buffer;
      }

      @Override
      public void run()
      {
         onRecordData(buffer);
      }
   }

   /**
    * Pending start and stop messages are dropped so only this start runs. The timeout message is
    * queued before the start message, so setRecordTimeOutTime runs first on the handler thread.
    */
   public void startRecordAsync(long timeoutMs, int nScene, int nMode)
   {
      Logger.i("ai_record_voice_AIRecordManager", "startRecordAsync() called with: timeoutMs = [" + timeoutMs
            + "], wakeupSource = [" + nScene + "], translateMode = [" + nMode + "]");
      if (null != handler)
      {
         handler.removeMessages(MSG_START_RECORD);
         handler.removeMessages(MSG_STOP_RECORD);

         setRecordTimeOutAsync(timeoutMs);
         Message msg = handler.obtainMessage(MSG_START_RECORD);
         msg.arg1 = nScene;
         msg.arg2 = nMode;
         handler.sendMessage(msg);
      }

      Logger.d("ai_record_voice_AIRecordManager", "startRecordAsync end");
   }

   /**
    * Removing MSG_RECORDING_TIMEOUT here keeps the timer from stopping the session a second time
    * after this stop. force is boxed into msg.obj, and the handler ignores the stop unless force
    * is true or isListening() holds.
    */
   public void stopRecordAsync(boolean force, int stopSource)
   {
      Logger.i("ai_record_voice_AIRecordManager", "stopRecordAsync() isForce = [" + force
            + "], stopSource = [" + stopSource + "], mRecordTimeoutMS: " + recordTimeoutMs);
      if (null != handler)
      {
         handler.removeMessages(MSG_STOP_RECORD);
         handler.removeMessages(MSG_RECORDING_TIMEOUT);

         {
            Message msg = handler.obtainMessage(MSG_STOP_RECORD);
            msg.obj = force;
            msg.arg1 = stopSource;
            handler.sendMessage(msg);
         }

         Logger.d("ai_record_voice_AIRecordManager", "stopRecordAsync end");
      }
   }

   /**
    * The chunk length is taken from the buffer itself when the task runs; a null buffer is still
    * queued but onRecordData drops it.
    */
   public void postAudioData(byte[] buffer, int size)
   {
      if (null != handler)
      {
         AudioDataTask task = new AudioDataTask(buffer);
         handler.post(task);
      }
   }

   /**
    * Only the latest pending timeout request survives. The long is cast to int for arg1, so values
    * above Integer.MAX_VALUE wrap; -1 clears the timer because setRecordTimeOutTime arms it only
    * for positive values.
    */
   public void setRecordTimeOutAsync(long timeoutMs)
   {
      Logger.d("ai_record_voice_AIRecordManager", "setRecordTimeOutTimeAsync timeoutMs=" + timeoutMs);
      if (null != handler)
      {
         handler.removeMessages(MSG_SET_TIMEOUT);

         Message msg = handler.obtainMessage(MSG_SET_TIMEOUT);
         msg.arg1 = (int) timeoutMs;
         handler.sendMessage(msg);
      }

      Logger.d("ai_record_voice_AIRecordManager", "AIVoice setRecordTimeOutTimeAsync end");
   }

   public long getRecordTimeoutMs()
   {
      return recordTimeoutMs;
   }

   /**
    * Runs on the handler thread. For voiceEngine 1, a second start while isRecordStarted is true
    * returns at once; nothing starts when checkNoNetwork finds no network, and that method reports
    * the error itself.
    */
   private void startRecord(final int wakeupSource, final int translateMode)
   {
      stopRecordByUser = false;

      Logger.i("ai_record_voice_AIRecordManager", "startRecord : " + recordTimeoutMs + ", mCurVoiceEngine: "
            + voiceEngine + ", isTencentRecordStarted: " + isRecordStarted + ", wakeupSource: " + wakeupSource
            + ", translateMode: " + translateMode);

      if (voiceEngine == 1)
      {
         if (isRecordStarted)
            return;
         else
            isRecordStarted = true;
      }

      if (!checkNoNetwork(false))
      {
         if (voiceEngine != 1)
         {
            // 讯飞语音识别引擎
            // 重置当前会话ID
            currentMsgId = GroupIdGenerator.nextId();
            startListeningTime = System.currentTimeMillis();
            // Segments cached from an earlier utterance would otherwise be joined into this
            // result.
            resultMap.clear();// 清空缓存数据

            if (speechRecognizer == null)
            {
               initEngines();
            }

            if (speechRecognizer != null)
            {
               startListeningResult = speechRecognizer.startListening(recognizerListener);
            }
            if (startListeningResult != ErrorCode.SUCCESS)
            {
               Logger.i("ai_record_voice_AIRecordManager", "听写失败,错误码：" + startListeningResult);
               if (null != callback)
                  callback.onRecordError(ERROR_TYPE_FOR_NETWORK, "讯飞语音识别启动录音错误：" + startListeningResult);
            }
            else
            {
               Logger.i("ai_record_voice_AIRecordManager", "开始：" + startListeningResult);
               if (null != callback)
                  callback.onRecordStarted();
            }
         }
         else
         {
            // 腾讯的语音识别引擎
            Logger.d("ai_record_voice_AIRecordManager", "AIVoice startRecordAsync TencentRecordStart");
            // A fresh id for each start; later text sends must carry it to pass the check in
            // sendRecoDataToServer.
            currentMsgId = GroupIdGenerator.nextId();

            // Mode 2 switches to English and rebuilds the VAD, which handleVoiceData then uses to
            // end the utterance; every other mode uses Chinese without VAD.
            if (translateMode == 2)
            {
               SpeechRecognizerLanguage.setLanguageTypeEnglish();
               initVad();
            }
            else
               SpeechRecognizerLanguage.setLanguageTypeChinese();

            if (null != callback)
               callback.onRecordStarted();

            startListeningTime = System.currentTimeMillis();

            // Mode 0 asks for voice_type_all, while modes 1 and 2 ask for voice_type_voice.
            if (translateMode == 0)
               trSession.setParam(AISDK_PARAM_VOICE_TYPE, AISDK_VOICE_TYPE_ALL);
            else
               trSession.setParam(AISDK_PARAM_VOICE_TYPE, AISDK_VOICE_TYPE_VOICE);

            // When SessionClearHelper says so, the start also passes
            // AISDK_FLAG_SEMANTIC_EXIT_CUR_SESSION. The SessionContext carries wakeupSource and
            // translateMode back through TrSession callbacks, where onTrVoiceMsgProc reads the
            // mode to pick a translation.
            boolean shouldClearPrevSession = SessionClearHelper.isClearPrevSession();
            Logger.i("ai_record_voice_AIRecordManager", "startRecord() called with: shouldClearPrevSession = [" + shouldClearPrevSession + "]");
            int errorCode = shouldClearPrevSession ? trSession.start(0, false, new SessionContext(wakeupSource, translateMode), TrSession.AISDK_FLAG_SEMANTIC_EXIT_CUR_SESSION)
                    : trSession.start(0, false, new SessionContext(wakeupSource, translateMode));
            Logger.d("ai_record_voice_AIRecordManager", "startRecord SrInstance start nRet = " + errorCode);
            Logger.i("ai_record_voice_AIRecordManager", "startRecord end, msgId : " + currentMsgId);

         }
      }
   }

   /**
    * Called only for English mode. Any previous detector gets a final a() call before it is
    * replaced, and vadState and vadSilenceCount return to their start values so old counts cannot
    * end the new utterance.
    */
   private void initVad()
   {
      if (vadDetector != null)
         vadDetector.a();
      vadDetector = new com.qq.wx.voice.vad.a_2();
      vadDetector.a(16000, 700, 2.5f, 250, 150);
      vadState = 1;
      vadSilenceCount = 0;
   }

   /**
    * Setting currentMsgId to -1 makes any queued text send that carries this exchange's id fail
    * its match check.
    */
   private void stopRecord(int stopSource)
   {
      Logger.d("ai_record_voice_AIRecordManager", "stopRecord is in, msgId : " + currentMsgId + ", stopSource = "
            + stopSource);
      currentMsgId = -1;
      if (speechRecognizer != null)
      {
         speechRecognizer.stopListening();
      }

      onRecordStopped(stopSource);
   }

   /**
    * 检测是否没有网络
    */
   private boolean checkNoNetwork(boolean isShowErrorView)
   {
      // Returns true when there is no network, after reporting ERROR_TYPE_FOR_NO_NETWORK, so
      // callers only need to skip the start.
      if (!RemoteUtil.isNetworkAvailable(AppContext.getContext()))
      {
         Logger.i("ai_record_voice_AIRecordManager", "NO NETWORK!");
         if (null != callback)
            callback.onRecordError(ERROR_TYPE_FOR_NO_NETWORK,
                  "Network unavailable.");
         return true;
      }
      return false;
   }

   /**
    * Drops audio when no TrSession recording is active, when voiceEngine is not 1, or when the
    * buffer is null or empty.
    */
   public void onRecordData(byte[] buffer)
   {
      if (!isRecordStarted)
      {
         Logger.w("ai_record_voice_AIRecordManager", "onRecord record is finished, return");
         return;
      }

      if (voiceEngine != 1)
         return;

      if (null == buffer || buffer.length <= 0)
      {
         return;
      }

      handleVoiceData(buffer, buffer.length);
   }

   /**
    * Cloud recognition is the engine type that configureRecognizer sets.
    */
   private String engineType = SpeechConstant.TYPE_CLOUD;
   /**
    * The SpeechRecognizer is built only for voiceEngine 2; trSession is built once, because its
    * null check skips later calls.
    */
   private void initEngines()
   {
      if (voiceEngine == 2)
      {
         // 语音识别
         speechRecognizer = SpeechRecognizer.createRecognizer(AppContext.getContext(), mInitListener);//创建语音识别对象
         configureRecognizer();//初始化语音识别
      }

      if (trSession == null)
      {
         final TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(AppContext.getContext().TELEPHONY_SERVICE);
         String imei = telephonyManager.getDeviceId();
         if (TextUtils.isEmpty(imei))
            imei = "00000000";

         final String defaultSdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/aifile/";
         trSession = TrSession.getInstance(AppContext.getContext(), trListener, 0, defaultSdDir, imei, "YOUR_APP_KEY");

         trSession.setParam(AISDK_PARAM_VOICE_TYPE, AISDK_VOICE_TYPE_VOICE);
         Logger.d("ai_record_voice_AIRecordManager", "startRecord SrInstance == null");
      }
   }

   /**
    * Sends only when msgId equals currentMsgId, so text queued for an exchange that was stopped,
    * timed out or already answered is ignored. A 10 s semantic timeout is armed before sending.
    */
   private void sendRecoDataToServer(String text, int msgId)
   {
      Logger.i("ai_record_voice_AIRecordManager", "sendRecoDataToServer = " + text + ", msgId : " + msgId + ", current msgId : " + currentMsgId);
      if (msgId == currentMsgId)
      {
         if (null != handler)
         {
            scheduleMessage(MSG_SEMANTIC_TIMEOUT, 10 * 1000);
         }

         sendServerTime = System.currentTimeMillis();
         if (null != trSession)
         {
            if (isListening() && null != speechRecognizer)
               speechRecognizer.stopListening();//文本输入时停止语音识别

            // Typed text is sent with translate mode 0 in its SessionContext.
            trSession.appendTextString(text, true, new SessionContext(1, 0));
         }

         Logger.d("ai_record_voice_AIRecordManager", "AIVoice sendRecoDataToServer mCurMsgId=" + currentMsgId);
      }
   }

   /**
    * Unlike sendRecoDataToServer, this takes msgId as currentMsgId without a match check. The
    * semantic is marked session_complete and wrapped in a flagged SemanticSession, whose semantic
    * is then sent with the caller's context.
    */
   private void sendComplexSemantic(Semantic semantic, int msgId, SessionContext sessionContext)
   {
      Logger.i("ai_record_voice_AIRecordManager", "sendRecoDataToServer messageId =  " + msgId + ", current msgId : " + currentMsgId);

      currentMsgId = msgId;

      if (null != handler)
      {
         scheduleMessage(MSG_SEMANTIC_TIMEOUT, 10 * 1000);
      }

      sendServerTime = System.currentTimeMillis();

      semantic.session_complete = true;
      SemanticSession semanticSession = new SemanticSession(semantic, null, null);
      semanticSession.setFlag(true);

      if (null != trSession)
      {
         trSession.reqWithComplexSemantic(new TrSemantic(semanticSession.semantic), true, sessionContext);
      }
   }

   /**
    * Joined final SpeechRecognizer text, read on the handler thread when MSG_SEND_TEXT_TO_SERVER
    * is handled.
    */
   private String recognizedText = "";

   /**
    * 设置超时
    *
    * @param timeoutMillis
    */
   private void setRecordTimeOutTime(long timeoutMillis)
   {
      // Runs on the handler thread from MSG_SET_TIMEOUT. Any earlier timer is removed first, so at
      // most one recording timeout is pending, and 0 or a negative value leaves none.
      Logger.d("ai_record_voice_AIRecordManager", "setRecordTimeOutTime timeoutMillis = " + timeoutMillis);
      synchronized (AIRecordManager.class)
      {
         recordTimeoutMs = timeoutMillis;
         if (null != handler)
         {
            handler.removeMessages(MSG_RECORDING_TIMEOUT);
            if (timeoutMillis > 0)
            {
               handler.sendEmptyMessageDelayed(MSG_RECORDING_TIMEOUT, timeoutMillis);
            }
         }
      }
   }

   /**
    * True while a TrSession recording is marked started or the SpeechRecognizer reports that it is
    * listening.
    */
   public boolean isListening()
   {
      boolean isRecording = isRecordStarted;
      boolean isListening = speechRecognizer != null && speechRecognizer.isListening();//判断是否正在听写
      if (isRecording || isListening)
      {
         Logger.d("ai_record_voice_AIRecordManager", "isListening true");
         return true;
      }
      else
      {
         Logger.d("ai_record_voice_AIRecordManager", "isListening false");
         return false;
      }
   }

   /**
    * Clears the recording and recognize timers, queues the text for the server with the current id
    * only if it is non-empty, and calls onTextResult even with empty text. Example: listening
    * starts at 1000 ms, onRecognizeStart runs at 4000 ms and this runs at 5500 ms, so
    * textDurationMs is 1500.
    */
   private void handleRecognizeFinish()
   {
      if (null != handler)
      {
         setRecordTimeOutAsync(-1);
         handler.removeMessages(MSG_RECOGNIZE_TIMEOUT);
      }

      try
      {
         if (null != handler && !TextUtils.isEmpty(recognizedText))
         {
            Logger.i("ai_record_voice_AIRecordManager", "handleRecognizeFinish MSG_SEND_TEXT_TO_SERVER");
            Message msg = handler.obtainMessage(MSG_SEND_TEXT_TO_SERVER);
            msg.arg1 = currentMsgId;
            handler.sendMessage(msg);
         }

         if (null != callback)
            callback.onTextResult(recognizedText, true);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      recordEndTime = System.currentTimeMillis();
      textDurationMs = recordEndTime - recordStartTime;

      Logger.i("ai_record_voice_AIRecordManager", "time voice to text sDuration = " + textDurationMs);

   }

   /**
    * Queued by handleRecognizeFinish; its handler case reads recognizedText again instead of
    * carrying the text in the message.
    */
   private static final int MSG_SEND_TEXT_TO_SERVER = 1001;

   /**
    * 开始发送文本到服务器
    */
   public void sendTextToServer(String inputText)
   {
      // A new id becomes current here on the caller thread, so queued sends from an earlier
      // exchange stop matching; the recording timeout is cleared so it cannot stop the session in
      // the meantime.
      if (null != handler)
      {
         handler.removeMessages(MSG_RECORDING_TIMEOUT);
         currentMsgId = GroupIdGenerator.nextId();
         Message msg = handler.obtainMessage(MSG_SEND_INPUT_TEXT_TO_SERVER);
         msg.arg1 = currentMsgId;
         msg.obj = inputText;
         handler.sendMessage(msg);
      }

      Logger.i("ai_record_voice_AIRecordManager", "sendTextToServer().. inputText = " + inputText + ", mCurMsgId = " + currentMsgId);
   }

   /**
    * Queues the semantic and its context as a Pair after clearing any pending recognize timeout;
    * the new id becomes current only when the handler runs sendComplexSemantic.
    */
   public void sendSemanticToServer(Semantic semantic, SessionContext sessionContext)
   {
      if (null == handler)
      {
         Logger.i("ai_record_voice_AIRecordManager", "sendSemanticToServer() mHandler is NULL");
         return;
      }

      Logger.i("ai_record_voice_AIRecordManager", "sendSemanticToServer semantic: " + semantic + ", sessionContext: " + sessionContext);

      handler.removeMessages(MSG_RECOGNIZE_TIMEOUT);
      int newMsgId = GroupIdGenerator.nextId();
      Message msg = handler.obtainMessage(MSG_SEND_SEMANTIC_TO_SERVER);
      Pair<Semantic, SessionContext> pair = new Pair<Semantic, SessionContext>(semantic, sessionContext);
      msg.arg1 = newMsgId;
      msg.obj = pair;
      handler.sendMessage(msg);

      Logger.i("ai_record_voice_AIRecordManager", "sendSemanticToServer()..  mCurMsgId = " + newMsgId);
   }

   private long recognizeStartTime = 0;

   /**
    * Called when speech ends on either engine. The 15 s recognize timeout is armed only on the
    * SpeechRecognizer path. Example: listening started at 1000 ms and this runs at 4000 ms, so
    * recordDurationMs is 3000.
    */
   private void onRecognizeStart()
   {
      Logger.i("ai_record_voice_AIRecordManager", "onRecognizeStart");
      if (null != callback)
         callback.onRecognizeStarted();

      if (voiceEngine != 1)
      {
         scheduleMessage(MSG_RECOGNIZE_TIMEOUT, 15 * 1000);
      }

      recognizeStartTime = System.currentTimeMillis();
      recordDurationMs = recognizeStartTime - startListeningTime;
      recordStartTime = System.currentTimeMillis();
   }

   /**
    * Replaces any pending message of the same kind; handler must be non-null, and the constructor
    * sets it.
    */
   private void scheduleMessage(int msgId, long delay)
   {
      handler.removeMessages(msgId);
      Message msg = handler.obtainMessage(msgId);
      // The delay is also passed in arg1, and the timeout callbacks receive it as their parameter.
      // For example, 10 * 1000 gives onSemanticTimeout(10000).
      msg.arg1 = (int) delay;
      handler.sendMessageDelayed(msg, delay);
   }

   /**
    * Shared end-of-recording step: it clears the recording, recognize and semantic timers, allows
    * a new start for voiceEngine 1, then passes the stop source to the callback.
    */
   private void onRecordStopped(int stopSource)
   {
      Logger.i("ai_record_voice_AIRecordManager", "onRecordStopped() called with: stopSource = [" + stopSource + "]");
      setRecordTimeOutAsync(-1);

      handler.removeMessages(MSG_RECOGNIZE_TIMEOUT);
      handler.removeMessages(MSG_SEMANTIC_TIMEOUT);

      if (voiceEngine == 1)
      {
         isRecordStarted = false;
      }

      if (null != callback)
      {
         Logger.i("ai_record_voice_AIRecordManager", "mCallback.onRecordStopped");
         callback.onRecordStopped(stopSource);
      }
   }

   /**
    * VAD检测开始标志
    */
   private static final int SVAD_DETECT_BEGIN = 2;

   /**
    * VAD检测结束标志
    */
   private static final int SVAD_DETECT_END = 3;
   /**
    * Starts at 1, which is neither begin nor end, so an end result before any begin is not
    * counted.
    */
   private int vadState = 1;

   /**
    * Example: detector results 2 then 3 set vadState to begin and the count to 1, so the second
    * call returns true, while a lone 3 at the start returns false. The count stays at 1 until
    * another begin result or initVad, so later calls keep returning true.
    */
   private boolean checkVadEnd(byte[] pBuf, int len)
   {
      boolean checkEnd = false;
      ////////VAD检测/////////
      int vadState1 = vadDetector.a(pBuf, len);
      Logger.i("ai_record_voice_AIRecordManager", "evad ret= " + vadState1 + " current state " + vadState + " count " + vadSilenceCount);
      // 开始
      if (vadState1 == SVAD_DETECT_BEGIN)
      {
         vadState = SVAD_DETECT_BEGIN;
         vadSilenceCount = 0;
      }
      // 结束点
      else if (vadState1 == SVAD_DETECT_END && vadState == SVAD_DETECT_BEGIN)
      {
         vadSilenceCount++;
      }
      // end ///////VAD检测/////////

      checkEnd = vadSilenceCount >= 1;
      return checkEnd;
   }

   /**
    * 缓存录音数据处理
    *
    * @param buffer 数据
    */
   private void handleVoiceData(byte[] buffer, int sizeInBytes)
   {
      // Audio goes nowhere until initEngines has built trSession.
      if (trSession != null)
      {
         boolean checkEnd = false;

         final boolean isEnglishMode = SpeechRecognizerLanguage.isEnglish();
         Logger.i("ai_record_voice_AIRecordManager", "handleVoiceData sizeInBytes: " + sizeInBytes + ", isEnglish: "
                 + isEnglishMode);

         // Chinese mode has no VAD check: every chunk is appended, and the computed level times 5
         // is sent to the callback as text.
         if (!isEnglishMode)
         {
            int volume = VolumeUtil.calculate(buffer, sizeInBytes) * 5;
            Logger.i("ai_record_voice_AIRecordManager", "handleVoiceData volume = " + volume);

            if (null != callback)
               callback.onVolumeChanged(String.valueOf(volume));

            int nRet = trSession.appendAudioData(buffer, sizeInBytes);
            Logger.i("ai_record", "handleVoiceData nRet=" + nRet);
         }
         else
         {
            checkEnd = checkVadEnd(buffer, sizeInBytes);

            final boolean isLongEvent = SpeechRecognizerLanguage.isLongEvent();
            Logger.i("ai_record_voice_AIRecordManager", "handleVoiceData checkEnd: " + checkEnd + ", isLongEvent: " + isLongEvent);

            if (checkEnd && !isLongEvent)     //只有非长按态才按VAD结果结束录音
            {
               // On a VAD end the current chunk is not appended; the stop is queued and the engine
               // is told the audio is complete.
               stopRecordAsync(true, 3);
               trSession.endAudioData();
            }
            else
            {
               int nRet = trSession.appendAudioData(buffer, sizeInBytes);
               Logger.i("ai_record", "handleVoiceData nRet=" + nRet);
            }
         }
      }
   }

   /**
    * Stops the TrSession and marks the stop as user-driven, so a later SpeechRecognizer onError is
    * not reported to the callback.
    */
   public void cancelRecord()
   {
      Logger.i("ai_record_voice_AIRecordManager", "cancelRecord() called SrInstance: " + trSession);

      if (trSession != null)
         trSession.stop();

      stopRecordByUser = true;
   }

   /**
    * Handles every control message on the record thread, so start, stop, timeout and send steps
    * never overlap one another.
    */
   private class RecordHandler extends Handler
   {
      public RecordHandler(Looper looper)
      {
         super(looper);
      }

      @Override
      public void handleMessage(Message msg)
      {
         super.handleMessage(msg);

         Logger.i("ai_record_voice_AIRecordManager", "AIRecordManager handleMessage msg.what=" + msg.what);
         switch (msg.what)
         {
            case MSG_SEND_TEXT_TO_SERVER:
               if (!TextUtils.isEmpty(recognizedText))
                  sendRecoDataToServer(recognizedText, msg.arg1);
               break;
            // onRecordTimeout receives arg1, which is 0 here because the timeout is posted with
            // sendEmptyMessageDelayed.
            case MSG_RECORDING_TIMEOUT:
               stopRecord(1);

               if (null != callback)
                  callback.onRecordTimeout(msg.arg1);
               break;
            // arg1 is the delay stored by scheduleMessage, 15000 for the recognize timeout.
            case MSG_RECOGNIZE_TIMEOUT:
               stopRecord(1);

               if (null != callback)
                  callback.onRecognizeTimeout(msg.arg1);
               break;
            case MSG_SEMANTIC_TIMEOUT:
               // Resetting the id makes any later queued text send for this exchange fail its
               // match check.
               currentMsgId = -1;
               if (null != callback)
                  callback.onSemanticTimeout(msg.arg1);
               break;
            case MSG_START_RECORD:
               startRecord(msg.arg1, msg.arg2);
               break;
            case MSG_STOP_RECORD:

               boolean isListening = isListening();

               Logger.i("ai_record_voice_AIRecordManager", "MSG_STOP_RECORD");

               int stopSource = msg.arg1;

               Logger.i("ai_record_voice_AIRecordManager", "handleMessage()... isListening = " + isListening
                     + ", stopSource = " + stopSource + ", msg.obj = " + msg.obj);

               // The stop goes ahead only if obj is a Boolean and either force is true or a
               // recording is active. Example: stopRecordAsync(false, 2) while nothing is
               // listening is ignored, while stopRecordAsync(true, 2) always stops.
               if (msg.obj == null || !(msg.obj instanceof Boolean) || !((boolean) msg.obj || isListening))
                  return;

               stopRecord(stopSource);
               break;
            case MSG_SET_TIMEOUT:
               setRecordTimeOutTime(msg.arg1);
               break;

            case MSG_SEND_INPUT_TEXT_TO_SERVER:
               if (null != msg.obj && msg.obj instanceof String)
                  sendRecoDataToServer((String)msg.obj, msg.arg1);
               break;

            case MSG_SEND_SEMANTIC_TO_SERVER:

               if (null != msg.obj && msg.obj instanceof Pair)
               {
                  Pair<Semantic, SessionContext> pair = (Pair<Semantic, SessionContext>)msg.obj;
                  sendComplexSemantic(pair.first, msg.arg1, pair.second);
               }

               break;
         }
      }
   }

   /**
    * Parameter key set on trSession in initEngines and startRecord; startRecord picks the value by
    * translate mode.
    */
   private static final String AISDK_PARAM_VOICE_TYPE = "voice_type";
   /**
    * 仅接收语音输入的文本
    */
   static final String AISDK_VOICE_TYPE_VOICE = "voice_type_voice";
   static final String AISDK_VOICE_TYPE_ALL = "voice_type_all";

   /**
    * Events reported by this manager. onRecognizeTimeout and onSemanticTimeout receive the timeout
    * in ms, and onRecordError receives one of the ERROR_TYPE values or 1002.
    */
   public interface RecordCallback
   {
      void onRecordStarted();

      void onTextResult(String textResult, boolean isRecordFinsh);

      void onRecordTimeout(int stopSource);

      void onRecordError(int errorType, String errorMessage);

      void onSemanticTimeout(int timeoutMs);

      void onRecordStopped(int stopSource);

      void onRecognizeStarted();

      void onSpeechBegin();

      void onRecognizeTimeout(int timeoutMs);

      void onSemanticBegin();

      void onSemanticResult(SceneRequest reqData, String display);

      void onVolumeChanged(String volume);

      void onDictResult(String szList);
   }

   /**
    * Also reached from onTrSemanticMsgProc. On success it measures the request time from
    * sendServerTime, builds a multi-line summary of timings and the result for the callback,
    * records the last domain and intent, and resets currentMsgId; recognition time appears only
    * when voiceEngine is not 1.
    */
   public void handleAnalyzeFinished(SceneRequest request)
   {
      if (null != callback)
         callback.onSemanticBegin();

      // The semantic timeout is cleared first, so a late result cannot also trigger
      // onSemanticTimeout.
      if (null != handler)
         handler.removeMessages(MSG_SEMANTIC_TIMEOUT);

      if (request.resultCode == 0)
      {
         semanticResultTime = System.currentTimeMillis();
         requestDurationMs = semanticResultTime - sendServerTime;

         String display = "录音耗时                  " + recordDurationMs + "毫秒\n";
         if (voiceEngine != 1)
            display += "语音识别耗时          " + textDurationMs + "毫秒\n";
         display += "请求数据耗时          " + requestDurationMs + "毫秒\n";

         display += "领域                           " + request.service + "\n";
         display += "意图                           " + request.action + "\n";
         display += "speakText                " + request.noScreenAnswer + "\n";
         // 日志中额外输出语义数据，回调给界面的内容不含语义数据
         String logDisplay = display + "semanticData " + "\n" + request.data + "\n";

         // Added after logDisplay was built, so the log omits the session line and the callback
         // display omits the semantic data.
         display += "会话是否结束          " + request.session + "\n";

         lastDomain = request.service;
         lastIntent = request.action;

         try
         {
            Logger.d("ai_record_voice_AIRecordManager", "AIVoice handleAnalyzeFinished reqData.mInputContent="
                    + request.userInput);

            parseStartTime = System.currentTimeMillis();

            SemanticFilterHelper.set(request.service, request.action, request.rawJson);

            if (null != callback)
               callback.onSemanticResult(request, display);

            parseEndTime = System.currentTimeMillis();

            Logger.i("demo voice", "onDobbyAnalyzeStatusChanged display" + logDisplay);

            Long sDuration = parseEndTime - parseStartTime;
            Logger.i("ai_record_voice_AIRecordManager", "time aivoice parse server data sDuration = " + sDuration);

            currentMsgId = -1;
         }
         catch (Exception e)
         {
            // A failure in the callback is reported as a network-type error carrying the built
            // display, and currentMsgId stays unchanged in that case.
            Logger.e("ai_record_voice_AIRecordManager", "error onDobbyAnalyzeStatusChanged : " + e.getMessage());

            if (null != callback)
               callback.onRecordError(ERROR_TYPE_FOR_NETWORK, "onDobbyAnalyzeStatusChanged - retCode : " + request.errorCode + ", display : " + display);
            e.printStackTrace();
         }
      }
      else
      {
         // A non-zero result code becomes a common-type error with the code and message.
         String sErrorText = "【code】" + request.errorCode + request.errorMessage;
         Logger.w("ai_record_voice_AIRecordManager", "AIVoice sendRecoDataToServer error display=" + sErrorText);

         if (null != callback)
            callback.onRecordError(ERROR_TYPE_FOR_COMMON, "语义结果数据错误, display : " + sErrorText);
      }
   }

   /**
    * Does nothing until initEngines has built trSession.
    */
   public void uploadDictToModel(String szList)
   {
      Logger.i("ai_record_voice_AIRecordManager", "uploadDictToModel() called with: TR_MODE = [" + 0
            + "], szList: " + szList);
      if (null != trSession)
         trSession.uploadDict(szList, TrSession.ISS_TR_MSG_UpLoadDictToCloudStatus);
  }

   /**
    * Both accessors hold lock, so a flag set on one thread is seen by the listener callbacks that
    * read it.
    */
   public boolean isCancelReceiveSemantic()
   {
      synchronized (lock)
      {
         return cancelReceiveSemantic;
      }
   }

   public void setCancelReceiveSemantic(boolean cancelReceiveSemantic)
   {
      synchronized (lock)
      {
         this.cancelReceiveSemantic = cancelReceiveSemantic;
      }
   }

   /**
    * Passed to TrSession.getInstance in initEngines; every callback body except the semantic
    * cancel checks is wrapped in a catch that prints and swallows exceptions.
    */
   private ITrListener trListener = new ITrListener()
   {
      @Override
      public void onTrInited(boolean init, final int errId)
      {
         try
         {
            Logger.d("ai_record_voice_AIRecordManager", "onTrInited state=" + init + " errId=" + errId);

            // On a failed init with errId 20001, initService is called; any other failure is only
            // logged.
            if (init)
            {
               Logger.d("ai_record_voice_AIRecordManager", "开始设置激活...");
            }
            else if (errId == 20001)
            {
               trSession.initService();
            }
         }
         catch (final Exception e)
         {
            e.printStackTrace();
         }
      }

      @Override
      public void onTrVoiceMsgProc(long uMsg, long wParam, String lParam, Object sessionCxtReqTr)
      {
         try
         {
            Logger.i("ai_record_voice_AIRecordManager", "onTrVoiceMsgProc() called with: uMsg = [" + uMsg + "], wParam = [" + wParam
                  + "], lParam = [" + lParam + "], extraMsg = [" + sessionCxtReqTr + "]");

            // On 20005 the speech-begin callback fires and the pending recording timeout is
            // cleared, so a session in which speech has begun is not ended by the recording timer.
            if (uMsg == 20005)
            {
               if (null != callback)
                  callback.onSpeechBegin();

               if (handler != null)
                  handler.removeMessages(MSG_RECORDING_TIMEOUT);
            }
            else if (uMsg == 20007)
            {
               // On 20007 the recognition start is recorded, the recording is force-stopped with
               // source 3, and sendServerTime is set so requestDurationMs covers the server round
               // trip from this point.
               onRecognizeStart();
               stopRecordAsync(true, 3);

               sendServerTime = System.currentTimeMillis();
            }
            else if (uMsg == 20012)
            {
               // On 20012 lParam is the text; it goes to onTextResult, then mode 1 from the
               // request's SessionContext sends it for Chinese-to-English translation and mode 2
               // for English-to-Chinese, while mode 0 does nothing more.
               if (null != callback)
                  callback.onTextResult(lParam, true);

               // 按会话上下文中的翻译模式决定翻译方向
               if (sessionCxtReqTr != null && sessionCxtReqTr instanceof SessionContext)
               {
                  SessionContext sessionContext = (SessionContext) sessionCxtReqTr;
                  switch (sessionContext.getTranslateMode()) {
                     case 1:

                        translateChineseToEnglish(lParam, sessionContext);
                        break;
                     case 2:

                        Logger.i("ai_record_voice_AIRecordManager", "lParam: " + lParam
                           + ", Exit translation mode");

                        translateEnglishToChinese(lParam, sessionContext);
                        break;
                  }
               }
            }
            else if (uMsg == 20003)
            {
               // Chinese mode already reports volume from handleVoiceData, so volume from 20003 is
               // forwarded only in English mode.
               if (SpeechRecognizerLanguage.isEnglish() && null != callback)
                  callback.onVolumeChanged(lParam);
            }
            else if (uMsg == 20013)
            {
               //更新词表结果
               if (null != callback)
                  callback.onDictResult(lParam);
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }

      @Override
      public void onTrVoiceErrMsgProc(long uMsg, long errCode, String lParam, Object extraMsg)
      {
         try
         {
            Logger.i("ai_record_voice_AIRecordManager", "onTrVoiceErrMsgProc() called with: uMsg = [" + uMsg + "], errCode = [" + errCode
                  + "], lParam = [" + lParam + "], extraMsg = [" + extraMsg + "]");

            // Every error first clears the recording timeout. Example: uMsg 20008 with errCode 5,
            // 6 or 7 gives the network message, 20006 with errCode 4 gives the not-heard message,
            // and anything else falls back to the unknown-error text with errCode appended.
            String sErrorText = "";

            if (handler != null)
               handler.removeMessages(MSG_RECORDING_TIMEOUT);

            if (uMsg == 20008)
            {
               if (errCode == 7 || errCode == 5 || errCode == 6)
               {
                  sErrorText = "网络出现错误，请重试";
               }
            }
            else if (uMsg == 20006 && errCode == 4)
            {
               sErrorText = "没有听清你说什么，请重试";
            }

            if (TextUtils.isEmpty(sErrorText))
               sErrorText = "出现未知错误，错误码是" + errCode;

            if (null != callback)
               callback.onRecordError(1002, sErrorText);

         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }

      @Override
      public void onTrSemanticMsgProc(long uMsg, long wParam, int type, String result, Object sessionCxtReqTr)
      {
         Logger.i("ai_record_voice_AIRecordManager", "onTrSemanticMsgProc() called with: uMsg = [" + uMsg + "], wParam = [" + wParam
               + "], cmd = [" + type + "], lParam = [" + result + "], extraMsg = [" + sessionCxtReqTr + "]");

         // Checked before the try, so a cancelled round drops every semantic result, media results
         // included.
         if (isCancelReceiveSemantic())
         {
            Logger.e("ai_record_voice_AIRecordManager", "onTrSemanticMsgProc() cancel receive semantic");
            return;
         }

         try
         {
            if (type == TrSession.ISS_TR_CMD_SEMANTIC_RESULT || type == TrSession.ISS_TR_CMD_COMPLEX_SEMANTIC_RESULT)
            {
               String sErrorText = "";

               // Only uMsg 20009 with a non-empty result is parsed; other messages of these types
               // are ignored without an error.
               if (uMsg == 20009)
               {
                  if (!TextUtils.isEmpty(result))
                  {
                     SceneRequest request = SceneController.getInstance().parseResponse(result, false);

                     // The SessionContext sent with the request is attached to the parsed result,
                     // keeping its wakeup source and translate mode with it.
                     if (sessionCxtReqTr != null && sessionCxtReqTr instanceof SessionContext)
                        request.sessionContext = (SessionContext) sessionCxtReqTr;

                     Logger.i("ai_record_voice_AIRecordManager", "onTrSemanticMsgProc domain: [" + request.service
                        + "], intent: [" + request.action + "]");
                     DictReporter.report("ai_record_voice_AIRecordManageronTrSemanticMsgProc", result);

                     if (request != null && request.resultCode == 0)
                     {
                        handleAnalyzeFinished(request);
                     }
                     else
                     {
                        sErrorText = "语义结果数据错误 : 请求失败";
                     }
                  }
               }

               if (!TextUtils.isEmpty(sErrorText) && null != callback)
                  callback.onRecordError(ERROR_TYPE_FOR_COMMON, sErrorText);
            }
            else if (type == TrSession.ISS_TR_CMD_MEDIA_SEMANTIC_RESULT)//播放语义
            {
               // Media results skip handleAnalyzeFinished and the callback: a successful parse
               // goes straight to SceneController.processScene.
               String sAiResponseData = result;

               if (!TextUtils.isEmpty(sAiResponseData))
               {
                  SceneRequest request = SceneController.getInstance().parseResponse(sAiResponseData, false);

                  if (request != null && (request.resultCode == 0))
                  {
                     SceneController.getInstance().processScene(request, false);
                  }
               }
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }

      @Override
      public void onTrSemanticErrMsgProc(long uMsg, long errCode, int type, String lParam, Object sessionCxtReqTr)
      {
         Logger.i("ai_record_voice_AIRecordManager", "onTrSemanticErrMsgProc() called with: uMsg = [" + uMsg + "], errCode = [" + errCode
             + "], cmd = [" + type + "], lParam = [" + lParam + "], extraMsg = [" + sessionCxtReqTr + "]");

         if (isCancelReceiveSemantic())
         {
            Logger.e("ai_record_voice_AIRecordManager", "onTrSemanticErrMsgProc() cancel receive semantic");
            return;
         }

         try
         {
            // Only uMsg 20008 errors are reported; errCode 5, 6 or 7 gives the network text and
            // any other code the generic retry text.
            if (uMsg == 20008 && null != callback)
            {
               String sErrorText;
               if (errCode == 7 || errCode == 5 || errCode == 6)
               {
                  sErrorText = "网络出现错误，请重试";
               }
               else
               {
                  sErrorText = "出现未知错误，请重试";
               }

               if (null != callback)
                  callback.onRecordError(ERROR_TYPE_FOR_COMMON, "语义处理错误, sErrorText : " + sErrorText);
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
   };

   /**
    * Called from onTrVoiceMsgProc for translate mode 2 with the recognized text.
    */
   public void translateEnglishToChinese(String textResult, SessionContext sessionContext)
   {
      sendTranslateSemantic(textResult, "English2Chinese", sessionContext);
   }

   /**
    * Called from onTrVoiceMsgProc for translate mode 1 with the recognized text.
    */
   public void translateChineseToEnglish(String textResult, SessionContext sessionContext)
   {
      sendTranslateSemantic(textResult, "Chinese2English", sessionContext);
   }

   /**
    * Builds a translate-domain Semantic with the text as query and queues it through
    * sendSemanticToServer, so it gets a fresh id and runs on the handler thread.
    */
   private void sendTranslateSemantic(String slot, String intent, SessionContext sessionContext)
   {
      Semantic semantic = new Semantic();
      semantic.query = slot;
      semantic.domain = "translate";
      semantic.intent = intent;
      semantic.session_complete = true;
      sendSemanticToServer(semantic, sessionContext);
   }
}
