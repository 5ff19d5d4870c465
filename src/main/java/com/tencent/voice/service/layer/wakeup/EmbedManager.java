/*
 * Runs an AtwSession keyword-wakeup session that is fed by the shared voice recorder. startEmbed
 * creates the session once and starts recording, and recorded PCM passes through RecordCallback
 * into the session. The session's listener starts the session once initialization succeeds and
 * starts it again after each wakeup. Wakeups and the recorder's end event are forwarded to the
 * single EmbedListener set by setListener.
 */
package com.tencent.voice.service.layer.wakeup;

import android.content.Context;

import com.tencent.ai.sdk.atw.AtwSession;
import com.tencent.ai.sdk.atw.IAtwListener;
import com.tencent.ai.sdk.atw.WakeupRsp;
import com.tencent.ai.voiceservice.log.Logger;
import com.tencent.d.a.VoiceRecordManager;
import com.tencent.voice.service.layer.control.SpeechLayerApi;

//此单例类，用于封装Atw唤醒会话
public class EmbedManager {
    private static volatile EmbedManager instance;
    private Context context = null;

    private boolean embedded = false;
    /**
     * Receives recorder events and feeds PCM into the session; joined to the recorder as
     * "record_wakeup" each time listening starts.
     */
    private RecordCallback recordCallback=new RecordCallback();
    private EmbedListener listener;

    private AtwSession session=null;
    private IAtwListener atwListener=new IAtwListener(){
        @Override
        public void onAtwWakeup(WakeupRsp wakeupRsp) {
            Logger.d("EmbedManager", "onAtwWakeup res:"+wakeupRsp.sText);
            //唤醒触发
            if(null!=listener){
                listener.onWakeup(wakeupRsp.sText);
            }
            // Starting again right after reporting keeps the session listening for the next
            // keyword.
            session.start();
        }

        @Override
        public void onAtwInited(boolean inited, int initErrCode) {
            Logger.d("EmbedManager","onAtwInited state:"+inited + " errId=" + initErrCode);
            // On a failed init, only error code 20001 triggers another initService; any other
            // failure code is only logged.
            if(!inited){
                if(initErrCode==20001){
                    //初始化不成功，重新初始化服务
                    session.initService();
                }
            }
            else{
                //初始化成功，开启服务
                startSession();
            }
        }
    };

    /**
     * The context from the first call is kept, and arguments to later calls are ignored.
     */
    public static EmbedManager getInstance(Context mContext) {
        if (instance == null) {
            synchronized (EmbedManager.class) {
                if (instance == null) {
                    instance = new EmbedManager(mContext);
                }
            }
        }
        return instance;
    }

    private EmbedManager(Context context) {
        this.context=context;
    }

    public void setListener(EmbedListener listener) {
        this.listener = listener;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    //创建Atw会话--------------
    public void startEmbed(){
        Logger.d("EmbedManager","startEmbed in");
        // Creates the session only once, and the session listens from onAtwInited on; each call
        // (re)starts the recorder that feeds it.
        if(null==session){
            session= new AtwSession(context,SpeechLayerApi.aiFileDir,atwListener);
        }
        VoiceRecordManager.getInstance().registerCallback(recordCallback, "record_wakeup");
        VoiceRecordManager.getInstance().startRecord();
    }

    //开启Atw会话-------------------
    private void startSession(){
        // Reached only from onAtwInited on success; the return code of start is only logged.
        if(null!=session){
            int nRet=session.start();
            Logger.d("EmbedManager", "startEmbed nRet=" + nRet);
        }
    }

    private class RecordCallback implements VoiceRecordManager.RecordCallback{

        @Override
        public void onStart() {
            Logger.e("EmbedManager","onRecordFailed");
            // A recorder start stops the session, which stays stopped until a later init or wakeup
            // callback starts it.
            if(null!=session){
               session.stop();
            }
        }

        @Override
        public void onData(byte[] pcmData, int size) {
            // Each PCM chunk is passed with its valid byte count; chunks that arrive while no
            // session exists are dropped.
            if(null!=session){
                session.appendAudioData(pcmData,size);
            }
        }

        @Override
        public void onEnd() {
            if(null!=listener){
                // The recorder's end reaches the listener as onStart, which WakeUpManager uses to
                // allow wakeup again.
                listener.onStart();
            }
        }

    }


    /**
     * Implemented by WakeUpManager.EmbedCallback.
     */
    public interface EmbedListener{
        void onWakeup(String result);
        void onStart();
    }
}
