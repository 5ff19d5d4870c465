package com.tencent.ai.sdk.tts;

/**
 * 
 * 合成输出的回调接口。
 * 
 * <p>
 * 该类提供了合成音频播放的监听机制，实现者需要实现onProgressReturn()方法来获取播放进度，实现onProgressRuturnData()
 * 方法来获取实时合成流数据。
 * 
 */
public interface ITtsListener {
    /**
     * 
     * 合成和播放进度的通知。
     * 
     * @param progress 播放/合成到文本的位置。
     * @param beginIndex 播放/合成的起始文本所在位置。
     * 
     * @see ITtsListener#onProgressRuturnData(byte[],boolean)
     * @see ITtsListener#onPlayBegin()
     * @see ITtsListener#onPlayCompleted()
     * @see ITtsListener#onPlayInterrupted()
     * @see ITtsListener#onError(int,String)
     */
    public void onProgressReturn(int progress, int beginIndex);

    /**
     * 
     * 合成流数据回调通知。
     * 
     * @param data 流数据。
     * @param end 是否合成结束，true表示最后一帧流数据，false中间帧流数据。
     * 
     * @see ITtsListener#onProgressReturn(int,int)
     * @see ITtsListener#onPlayBegin()
     * @see ITtsListener#onPlayCompleted()
     * @see ITtsListener#onPlayInterrupted()
     * @see ITtsListener#onError(int,String)
     */
    public void onProgressRuturnData(byte[] data, boolean end);

    /**
     * 
     * 开始播放的回调事件。
     * 
     * @see ITtsListener#onProgressReturn(int,int)
     * @see ITtsListener#onProgressRuturnData(byte[],boolean)
     * @see ITtsListener#onPlayCompleted()
     * @see ITtsListener#onPlayInterrupted()
     * @see ITtsListener#onError(int,String)
     */
    public void onPlayBegin();

    /**
     * 
     * 播放结束或合成结束（无播放）的回调事件。
     * 
     * @see ITtsListener#onProgressReturn(int,int)
     * @see ITtsListener#onProgressRuturnData(byte[],boolean)
     * @see ITtsListener#onPlayBegin()
     * @see ITtsListener#onPlayInterrupted()
     * @see ITtsListener#onError(int,String)
     */
    public void onPlayCompleted();

    /**
     * 
     * 播放被中断或停止的回调事件。
     * 
     * @see ITtsListener#onProgressReturn(int,int)
     * @see ITtsListener#onProgressRuturnData(byte[],boolean)
     * @see ITtsListener#onPlayBegin()
     * @see ITtsListener#onPlayCompleted()
     * @see ITtsListener#onError(int,String)
     */
    public void onPlayInterrupted();

    /**
     * 
     * 合成/播放异常的回调事件。
     * 
     * @param errId 错误ID。
     * @param errMsg 错误描述信息。
     * 
     * @see ITtsListener#onProgressReturn(int,int)
     * @see ITtsListener#onProgressRuturnData(byte[],boolean)
     * @see ITtsListener#onPlayBegin()
     * @see ITtsListener#onPlayCompleted()
     * @see ITtsListener#onPlayInterrupted()
     */
    public void onError(int errId, String errMsg);

}
