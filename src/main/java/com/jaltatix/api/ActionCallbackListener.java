package com.jaltatix.api;

/**
 * Result of an AppAction call, delivered on the main thread: the parsed reply, or a message when
 * the server gave none.
 */
public interface ActionCallbackListener<T> {
    void onSuccess(T data);

    void onFailure(String message);
}
