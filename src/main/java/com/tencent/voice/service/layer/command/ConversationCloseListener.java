/*
 * Receives requests to end the current conversation, from command control or from media control.
 */
package com.tencent.voice.service.layer.command;

public interface ConversationCloseListener {
    /**
     * 通过命令控制来关闭会话
     */
    void closeConversationByCCComand();

    /**
     * 通过媒体控制来关闭会话
     */
    void closeConversationByMedia();

}
