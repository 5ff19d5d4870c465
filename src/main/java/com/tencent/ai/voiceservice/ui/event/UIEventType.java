/*
 * Lists the UI interaction states and cues. Each has a string code, a display name and a flag that
 * marks cue-style events; config maps and incoming events use the code. In VoiceUIService only
 * flagged types can get a priority above the base of 15, and parseByCode turns config keys back
 * into constants.
 */
package com.tencent.ai.voiceservice.ui.event;

/**
 * UI互动事件类型
 */

public enum UIEventType {
    /**
     * 非提示类事件
     */
    PROMPT("prompt", "提示", false),
    IDLE("idle", "等待唤醒", false),
    EXPECTING_INPUT("expecting_input", "等待输入", false),
    RECEIVING_INPUT("receiving_input", "正在输入", false),
    THINKING("thinking", "数据处理中", false),
    SPEAKING("speaking", "回复播报中", false),
    PLAYING("playing", "媒体播放中", false),
    RINGING("ringing", "闹钟响铃中", false),
    RINGING_SPEAK("ringing_speak", "闹钟播报中", false),

    /**
     * 提示类事件
     */
    WAKE_UP("wake_up", "唤醒", true),
    ALARM_RING("alarm_ring", "闹钟响铃", true),
    /**
     * Gets priority 545 whether or not its config has a URL; each other flagged type needs a URL
     * to reach 450.
     */
    SPEECH_FINISH("speech_finish", "结束聆听", true),
    ERROR_NETWORK("error_network", "网络错误", true),
    VOLUME_UP("volume_up", "音量增大", true),
    VOLUME_DOWN("volume_down", "音量减小", true),
    VOLUME_MAX("volume_max", "音量调至最大", true),
    VOLUME_MIN("volume_min", "音量调至最小", true),
    VOLUME_MID("volume_mid", "音量调至适中", true),
    VOLUME_MUTE("volume_mute", "静音", true),
    VOLUME_UNMUTE("volume_unmute", "取消静音", true),;

    /**
     * 该事件对应的code
     */
    public String mCode;

    /**
     * 事件名称
     */
    public String mName;

    /**
     * 是否是提示类事件
     */
    public boolean mIsPrompt;

    UIEventType(String code, String name, boolean isPrompt) {
        this.mCode = code;
        this.mName = name;
        this.mIsPrompt = isPrompt;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("code : ").append(mCode);
        sb.append(", mName : ").append(mName);
        sb.append(", mIsPrompt : ").append(mIsPrompt);
        return sb.toString();
    }

    /**
     * Maps a code back to its constant by exact, case-sensitive match and returns null for an
     * unknown code. A null code throws NullPointerException, because a switch on a String
     * dereferences it. Each case repeats the mCode of one constant, so a constant with no case
     * here can never be parsed.
     */
    public static UIEventType parseByCode(String eventCode) {
        UIEventType type = null;
        switch (eventCode) {
            case "prompt":
                type = PROMPT;
                break;
            case "idle":
                type = IDLE;
                break;
            case "expecting_input":
                type = EXPECTING_INPUT;
                break;
            case "receiving_input":
                type = RECEIVING_INPUT;
                break;
            case "thinking":
                type = THINKING;
                break;
            case "speaking":
                type = SPEAKING;
                break;
            case "playing":
                type = PLAYING;
                break;
            case "ringing":
                type = RINGING;
                break;
            case "ringing_speak":
                type = RINGING_SPEAK;
                break;
            case "wake_up":
                type = WAKE_UP;
                break;
            case "alarm_ring":
                type = ALARM_RING;
                break;
            case "speech_finish":
                type = SPEECH_FINISH;
                break;
            case "error_network":
                type = ERROR_NETWORK;
                break;
            case "volume_up":
                type = VOLUME_UP;
                break;
            case "volume_down":
                type = VOLUME_DOWN;
                break;
            case "volume_max":
                type = VOLUME_MAX;
                break;
            case "volume_min":
                type = VOLUME_MIN;
                break;
            case "volume_mid":
                type = VOLUME_MID;
                break;
            case "volume_mute":
                type = VOLUME_MUTE;
                break;
            case "volume_unmute":
                type = VOLUME_UNMUTE;
                break;
            default:
                break;

        }
        return type;
    }

}
