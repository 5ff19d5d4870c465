package com.tencent.voice.service.layer.control;

/**
 * Told once SpeechLayerApi.init has set up the voice service and the layer managers.
 */
public interface InitCallback {
    /**
     * Called synchronously on init's thread, after every manager is set up.
     */
    void onInitialized();
}
