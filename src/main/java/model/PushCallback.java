package model;

/**
 * Receives the result of an image task on the main thread.
 */
public interface PushCallback {
    void onSuccess(Object result);
}
