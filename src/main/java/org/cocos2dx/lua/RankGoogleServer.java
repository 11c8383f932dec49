/*
 * Connects to Google Play Games through a GoogleApiClient and exposes static calls for Lua. These
 * submit scores, load the player's score, the top 10 or 25 player-centred scores, and open
 * leaderboard screens. init must run first, since the other methods use the static client and
 * activity it sets. Score rows go to Lua as "playerId,displayName,iconUri,rawScore,rank" strings
 * joined by "|", always on the GL thread, and the Lua function is released afterwards. Scores
 * submitted while offline are kept as a per-leaderboard best in SharedPreferences and flushed from
 * onConnected.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;
import com.lb.library.FileUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class RankGoogleServer {
	
	/**
	 * Set in init after the client is built but before login(). Connection callbacks only fire
	 * after connect(), so they find it non-null.
	 */
	static AppActivity context;
	static GoogleApiClient mGoogleApiClient;
	/**
	 * Request code for the sign-in resolution, distinct from REQUEST_LEADERBOARD.
	 */
	static int RC_SIGN_IN = 10002;
	private static final int REQUEST_LEADERBOARD = 10001;

    /**
     * Name of the SharedPreferences file holding pending offline scores, keyed by leaderboard ID;
     * a value of 0 means nothing is pending.
     */
    public static final String SAVE_ROOT_NODE  = "PianoTilesMaster_save";

    static String SPEED_LEADERBOARD_ID="YOUR_SPEED_LEADERBOARD_ID";
    static String STAR_LEADERBOARD_ID="YOUR_STAR_LEADERBOARD_ID";
    static String CROWN_LEADERBOARD_ID="YOUR_CROWN_LEADERBOARD_ID";


	
	public static void init(AppActivity activity){
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
		.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnectionSuspended(int cause) {
				
				// Reconnects straight away after a suspension.
				mGoogleApiClient.connect();
			}
			
			@Override
			public void onConnected(Bundle connectionHint) {
                // 提交离线时保存的分数
                SharedPreferences preferences = context.getSharedPreferences(SAVE_ROOT_NODE, Context.MODE_PRIVATE);
                // For each of the three leaderboards, a stored score above 0 is submitted
                // immediately and its key is reset to 0. For example, a stored 1500 on the speed
                // board becomes submitScoreImmediate(..., 1500) and then 0. commit takes its
                // connected branch here, so nothing is written back, and the reset does not wait
                // for the submit result.
                String leaderboard = SPEED_LEADERBOARD_ID;
                int score = preferences.getInt(leaderboard,0);
                if(score > 0){
                    commit(leaderboard,score,true);
                    preferences.edit().putInt(leaderboard,0).apply();
                }

                leaderboard = STAR_LEADERBOARD_ID;
                score = preferences.getInt(leaderboard,0);
                if(score > 0){
                    commit(leaderboard,score,true);
                    preferences.edit().putInt(leaderboard,0).apply();
                }

                leaderboard = CROWN_LEADERBOARD_ID;
                score = preferences.getInt(leaderboard,0);
                if(score > 0){
                    commit(leaderboard,score,true);
                    preferences.edit().putInt(leaderboard,0).apply();
                }
            }
		})
		.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(ConnectionResult connectionResult) {
		        // With a resolution, the sign-in flow is started with RC_SIGN_IN; if that intent
		        // cannot be sent, connect() is tried again.
		        if (connectionResult.hasResolution()) {
		            try {
		                
		            	connectionResult.startResolutionForResult(context, RC_SIGN_IN);
		            } catch (IntentSender.SendIntentException e) {
		            	mGoogleApiClient.connect();
		            }
		        }
		        // SERVICE_MISSING is reported to the user as Google services not being installed. Other
		        // codes show nothing.
		        if(connectionResult.getErrorCode() == ConnectionResult.SERVICE_MISSING) {
		        	Toast.makeText(context, "This device is not installed google server", Toast.LENGTH_SHORT).show();
		        }
			}
		})
		.addApi(Games.API).addScope(Games.SCOPE_GAMES)
		.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
		.addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER)
		.build();
		
		context = activity;
		
		login();
	}
	
	public static boolean islogin() {
		// True only while connected; a connection still in progress counts as not logged in.
		return mGoogleApiClient.isConnected();
	}
	
	public static void login(){
		// Does nothing while connected or connecting, so repeated calls issue at most one
		// connect().
		if(!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
			mGoogleApiClient.connect();
		}
	}

	public static void disconnect() {
        // The null check lets this run even before init has built the client.
        if(mGoogleApiClient != null){
            mGoogleApiClient.disconnect();
        }
	}

    public static void getMyScore(String leaderboard,final int returnId) {
        // This starts a connection if idle but still issues the load without waiting for it. When
        // a score exists, the icon is fetched and saved asynchronously while the Lua callback is
        // posted at once, so the PNG may not exist yet when Lua runs.
        if(!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient,leaderboard, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
            @Override
            public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
                LeaderboardScore playerScore = loadPlayerScoreResult.getScore();
                // When the player has no score, the Lua function is not called, only released.
                if(playerScore != null) {
                    // For a raw score of 1500 at rank 3 this yields
                    // "<id>,<name>,<iconUri>,1500,3". A null icon URI is concatenated as "null".
                    String rankInfo = playerScore.getScoreHolder().getPlayerId()+","+playerScore.getScoreHolderDisplayName()+","+playerScore.getScoreHolderIconImageUri() +","+playerScore.getRawScore() +","+ playerScore.getRank();
                    ImageManager manager=ImageManager.create(context);
                    manager.loadImage(new ImageManager.OnImageLoadedListener() {
                        @Override
                        public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
                            Bitmap bitmap=FileUtil.drawableToBitmap(drawable);
                            String pathPhoto=Cocos2dxHelper.getCocos2dxWritablePath();
                            String[] uriParts=uri.toString().split("/");
                            // The icon is saved as <writable path>/<last URI segment>.png. A URI
                            // made only of slashes splits to an empty array, which this check
                            // skips instead of indexing -1.
                            if(uriParts.length>0){
                                FileUtil.saveImage(bitmap,pathPhoto+"/"+uriParts[uriParts.length-1]+".png");
                            }

                        }}, playerScore.getScoreHolderIconImageUri());
                    context.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(returnId,rankInfo);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(returnId);
                        }
                    });
                } else {
                    context.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(returnId);
                        }
                    });
                }

            }
        });

    }

    public static void getTop10PlayerScore(String leaderboard,final int returnId) {
        // When not connected, this only starts a connection and returns, so the Lua function is
        // neither called nor released on this call.
        if(!mGoogleApiClient.isConnected()) {
            if(!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
            return ;
        }

        // Requests the 10 best all-time public scores.
        Games.Leaderboards.loadTopScores(mGoogleApiClient, leaderboard, LeaderboardVariant.TIME_SPAN_ALL_TIME,LeaderboardVariant.COLLECTION_PUBLIC, 10).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
            @Override
            public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {
                Log.e("---onResult>","getAllPlayerScore onResult");
                LeaderboardScoreBuffer scores = loadScoresResult.getScores();
                // If the buffer is null, Lua is never called and the function is not released.
                if(scores != null) {
                    String rankInfo =    "";
                    // Rows are joined with "|", so two rows give "<row1>|<row2>". Each row's icon
                    // is also saved to the writable path as in getMyScore.
                    for(LeaderboardScore s : scores){
                        final String res = s.getScoreHolder().getPlayerId()+","+s.getScoreHolderDisplayName()+","+s.getScoreHolderIconImageUri() +","+s.getRawScore() +","+ s.getRank();
                        if(rankInfo == "")
                        {
                            rankInfo = res;
                        }else {
                            rankInfo += "|";
                            rankInfo += res;
                        }

                        ImageManager manager=ImageManager.create(context);
                        manager.loadImage(new ImageManager.OnImageLoadedListener() {
                            @Override
                            public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
                                Bitmap bitmap=FileUtil.drawableToBitmap(drawable);
                                String pathPhoto=Cocos2dxHelper.getCocos2dxWritablePath();
                                String[] uriParts=uri.toString().split("/");
                                if(uriParts.length>0){
                                    FileUtil.saveImage(bitmap,pathPhoto+"/"+uriParts[uriParts.length-1]+".png");
                                }

                            }}, s.getScoreHolderIconImageUri());
                    }


                    // The buffer is released only after every row has been copied into strings.
                    scores.release();
                    Log.e("---onResult>",rankInfo);


                    final String rankStr = rankInfo;
                    context.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(returnId,rankStr);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(returnId);
                        }
                    });
                }

            }
        });
    }

    public static void getPlayerCenterScore(String leaderboard,final int returnId) {
        if(!mGoogleApiClient.isConnected()) {
            if(!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
            return ;
        }

        // Loads up to 25 all-time public scores around the player with forceReload true; unlike
        // the top-10 call, no icons are saved.
        Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient,leaderboard, LeaderboardVariant.TIME_SPAN_ALL_TIME,
                LeaderboardVariant.COLLECTION_PUBLIC, 25,true).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
            @Override
            public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {
                Log.e("---onResult>","getAllPlayerScore onResult");
                LeaderboardScoreBuffer scores = loadScoresResult.getScores();
                if(scores != null) {
                    String rankInfo =    "";
                    int numScores = 0;
                    for(LeaderboardVariant v : loadScoresResult.getLeaderboard().getVariants()){
                        if(v.hasPlayerInfo() && v.getTimeSpan() == LeaderboardVariant.TIME_SPAN_ALL_TIME){
                            numScores = v.getNumScores();
                            break;
                        }
                    }
                    for(LeaderboardScore s : scores){
                        String res = s.getScoreHolder().getPlayerId()+","+s.getScoreHolderDisplayName()+","+s.getScoreHolderIconImageUri() +","+s.getRawScore() +","+ s.getRank();
                        if(rankInfo == "")
                        {
                            rankInfo = res;
                        }else {
                            rankInfo += "|";
                            rankInfo += res;
                        }
                    }
                    scores.release();

                    final String rankStr = rankInfo;
                    context.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(returnId,rankStr);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(returnId);
                        }
                    });
                }

            }
        });

    }

    public static void showLeaderboards(String leaderboard){
        // Opens the screen for one leaderboard when connected; otherwise it only starts a
        // connection, and nothing is shown on this call.
        if(mGoogleApiClient.isConnected()) {
            context.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderboard), REQUEST_LEADERBOARD);
        }else {
            if(!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        }
    }

    public static void showAllLeaderboards() {
        // Same pattern as showLeaderboards, for the screen listing all leaderboards.
        if(!mGoogleApiClient.isConnected()) {
            if(!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
            return ;
        }
        context.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), REQUEST_LEADERBOARD);
    }
	public static void commit(String leaderboard, float score, boolean isImmediate) {
		// Offline, only the highest score per leaderboard is kept, truncated to int (1234.9 is
		// stored as 1234), and a connection is started so onConnected can submit it. onConnected
		// reads back only the three IDs above. Online, the score is truncated to long and sent
		// either immediately with a logging callback or through submitScore with no callback.
		if(!mGoogleApiClient.isConnected()) {

            // 未连接时先保存最高分，连接后再提交
            SharedPreferences preferences = context.getSharedPreferences(SAVE_ROOT_NODE,Context.MODE_PRIVATE);
            int localScore = preferences.getInt(leaderboard, 0);
            if (score > localScore) {
                // commit() writes synchronously, unlike the apply() calls in onConnected.
                preferences.edit().putInt(leaderboard, (int) score).commit();
            }

            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
		}else {
			if(isImmediate) {
				
				Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, leaderboard, (long)score).setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
					@Override
					public void onResult(Leaderboards.SubmitScoreResult submitScoreResult) {
						Log.e("---onResult>","submitScoreImmediate onResult");
					}
				});
			}else {
				Games.Leaderboards.submitScore(mGoogleApiClient, leaderboard, (long)score);
			}
		}
	}

	public static boolean getConnectedPlayers() {
		// Returns false when not connected. True only means the request was issued; the count of
		// connected players is just logged in the callback.
		if(!mGoogleApiClient.isConnected()) {
			return false;
		}
		Games.Players.loadConnectedPlayers(mGoogleApiClient, false).setResultCallback(new ResultCallback<Players.LoadPlayersResult>() {
			
			@Override
			public void onResult(Players.LoadPlayersResult result) {
				int num = 0;
				for(Player p : result.getPlayers()){
					num++;
				}
				Log.e("", "num --- > "+num);
				
			}
		});
		return true;
	}
	
}
