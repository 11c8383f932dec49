package com.google.android.gms.common.api;

import java.util.function.Supplier;

/**
 * Stand-in for Google Play services' PendingResult: the call runs on the main looper once its
 * client is connected (see {@link GoogleApiClient#enqueue}), and its result goes to the callback,
 * whenever that is set.
 */
public class PendingResult<R> {

    private R mResult;
    private boolean mDone;
    private ResultCallback<? super R> mCallback;

    public PendingResult(GoogleApiClient client, final Supplier<R> call) {
        client.enqueue(new Runnable() {
            @Override
            public void run() {
                mResult = call.get();
                mDone = true;
                deliver();
            }
        });
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        mCallback = callback;
        deliver();
    }

    private void deliver() {
        if (mDone && mCallback != null) {
            ResultCallback<? super R> callback = mCallback;
            mCallback = null;
            callback.onResult(mResult);
        }
    }
}
