package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK: told the result of creating an engine. */
public interface InitListener {
    void onInit(int code);
}
