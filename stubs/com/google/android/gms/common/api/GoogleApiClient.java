package com.google.android.gms.common.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.Players;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient: an in-memory sign-in. Each built client signs
 * in its own player (see {@link Players#signIn}) the first time it connects; the outcome comes
 * {@link #CONNECT_DELAY_MS} later on the main looper, as the real one comes after a moment.
 * Connecting fails (NETWORK_ERROR, no resolution) only when the device has no connected network;
 * otherwise it always succeeds, so no sign-in screen is ever needed. Calls made before the
 * connection wait for it; {@link #disconnect} drops them.
 */
public class GoogleApiClient {

    public static final long CONNECT_DELAY_MS = 300;
    private static final String TAG = "GoogleApiClient";

    private final Context mContext;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> mWaiting = new ArrayList<>();
    private final Runnable mFinishConnect = new Runnable() {
        @Override
        public void run() {
            finishConnect();
        }
    };
    private Player mPlayer;
    private boolean mConnecting;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mCallbacks = builder.mCallbacks;
        mFailedListener = builder.mFailedListener;
    }

    public void connect() {
        if (!mConnected && !mConnecting) {
            mConnecting = true;
            mHandler.postDelayed(mFinishConnect, CONNECT_DELAY_MS);
        }
    }

    private void finishConnect() {
        mConnecting = false;
        NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            Log.i(TAG, "sign-in failed: no network");
            mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR, null));
            return;
        }
        if (mPlayer == null) {
            mPlayer = Players.signIn(mContext);
        }
        mConnected = true;
        Log.i(TAG, "signed in as " + mPlayer.getPlayerId() + " (" + mPlayer.getDisplayName() + ")");
        mCallbacks.onConnected(null);
        for (Runnable call : mWaiting) {
            mHandler.post(call);
        }
        mWaiting.clear();
    }

    public void disconnect() {
        mHandler.removeCallbacks(mFinishConnect);
        mWaiting.clear();
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    /** The player this client signed in, or null before its first connection. */
    public Player getPlayer() {
        return mPlayer;
    }

    /** Runs a call on the main looper: soon when connected, otherwise once connected. */
    public void enqueue(Runnable call) {
        if (mConnected) {
            mHandler.post(call);
        } else {
            mWaiting.add(call);
        }
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context mContext;
        private ConnectionCallbacks mCallbacks;
        private OnConnectionFailedListener mFailedListener;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListener = listener;
            return this;
        }

        /** The stand-in offers every service, so the api only names what the app uses. */
        public Builder addApi(Api api) {
            return this;
        }

        /** The stand-in grants every scope. */
        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
