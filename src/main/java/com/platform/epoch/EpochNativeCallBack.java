package com.platform.epoch;

/**
 * Reports the result of a native call back to the game side.
 */
public interface EpochNativeCallBack {
    void OnSuccess(String message);

    void OnError(String message);
}
