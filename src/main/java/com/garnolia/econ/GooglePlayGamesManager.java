/*
 * Manages Google sign-in and the Play Games clients for one Activity, and passes leaderboard,
 * achievement and player-ID results to native code through Native. A silent sign-in, which can
 * fall back to the interactive sign-in screen, ends in onConnected on success, which builds the
 * PlayGamesClients from the account; failures end in onDisconnected, which drops them. Every
 * public operation first checks IsSignedIn, which needs both a last signed-in account and built
 * clients, and then reports its outcome asynchronously through Native callbacks. The
 * showingDialogs flag blocks a second achievements or leaderboards screen until DialogDismissed is
 * called. For FetchScore and SubmitScore, each outcome calls one native function handle and
 * releases the other.
 */
package com.garnolia.econ;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.garnolia.brad.java_events.JavaEvent0;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class GooglePlayGamesManager {
	/**
	 * Carries an achievement ID with progress as a fraction, where 1 means unlocked, in the form
	 * that native SyncAchievements receives.
	 */
	public static class ReceivedAchievement {
		public ReceivedAchievement(String id, float p) {
			this.id = id;
			this.percentComplete = p;
		}

		public float GetPercentComplete() {
			return percentComplete;
		}

		public String GetId() {
			return id;
		}

		private String id;
		private float percentComplete;
	}

	private final Activity mActivity;
	private static final String TAG = "GooglePlayGamesManager";
	
	/**
	 * Holds the clients bound to one signed-in account; onConnected replaces it and onDisconnected
	 * sets the field to null, so a reference kept by a caller can outlive the sign-in.
	 */
	public class PlayGamesClients {
		public PlayGamesClients(LeaderboardsClient leaderboardsClient,
				AchievementsClient achievementsClient, PlayersClient playersClient,
				SnapshotsClient snapshotsClient) {
			this.leaderboardsClient = leaderboardsClient;
			this.achievementsClient = achievementsClient;
			this.playersClient = playersClient;
			this.mSnapshotsClient = snapshotsClient;
		}
		
		public final LeaderboardsClient leaderboardsClient;			
		public final AchievementsClient achievementsClient;
		public final PlayersClient playersClient;
		public final SnapshotsClient mSnapshotsClient;
	};
	
	/**
	 * Logs the call and then starts the activity for a result; a null intent is silently skipped,
	 * so a missing sign-in or screen intent causes no crash.
	 */
	public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) {
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Null means signed out as far as IsSignedIn is concerned, even when an account is cached.
	 */
	private PlayGamesClients mPlayGamesClients = null;	
	private GPGSnapshotManager gpgSnapshot = null;
	/**
	 * Set just before a Play Games screen is requested and cleared only by DialogDismissed, so
	 * every screen shown must be followed by a DialogDismissed call or later screens are ignored.
	 */
	private boolean showingDialogs = false;
	/**
	 * Empty while signed out; a change to a different non-empty ID fires the authentication
	 * events.
	 */
	private String cachedPlayerID = "";
	/**
	 * Lets only the first initialSignIn fall back to the interactive sign-in screen.
	 */
	private boolean startInteractiveOnFailureOnce = true;
	private GoogleSignInClient mGoogleSignInClient;
	/**
	 * Static, so listeners are shared by every manager instance.
	 */
	public static JavaEvent0 onAuthenticationChanged = new JavaEvent0();
	
	/**
	 * On success, onConnected runs before onSuccessAction so that the action's IsSignedIn check
	 * sees the new clients. On failure, the clients are cleared and, if startInteractive, the
	 * interactive sign-in screen starts with requestID so its result can be matched to the action
	 * that asked for it.
	 */
	private OnCompleteListener<GoogleSignInAccount> CreateSignInListener(final Runnable onSuccessAction, final boolean startInteractive, final int requestID) {
		return new OnCompleteListener<GoogleSignInAccount>() {
			@Override
			public void onComplete(Task<GoogleSignInAccount> task) {
				if (task.isSuccessful()) {
					onConnected(task.getResult());
					onSuccessAction.run();
				}
				else {
					onDisconnected();
					if (startInteractive) {
						safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity, mGoogleSignInClient.getSignInIntent(), requestID);		            
					}
				}
			}
		};
	}
	
	private void DialogShowing() {
		showingDialogs = true;
	}
	
	/**
	 * The float casts avoid integer division: 3 of 10 steps gives 0.3 rather than 0. A
	 * non-incremental achievement gives 1 when unlocked and 0 in any other state.
	 */
	private ReceivedAchievement GetRecievedAchievementsFromAchievement(Achievement a) {
		float percentComplete = 0;
		if (a.getType() == Achievement.TYPE_INCREMENTAL) {
			percentComplete = (float)a.getCurrentSteps() / (float)a.getTotalSteps();
		}
		else {
			percentComplete = a.getState() == Achievement.STATE_UNLOCKED ? 1 : 0;
		}
		return new ReceivedAchievement(a.getAchievementId(), percentComplete);
	}
	
	/**
	 * Status 4 clears the dialog flag and the clients, then relaunches interactive sign-in under
	 * requestID so the requested screen can be retried. Status 17 clears them and signs out. Other
	 * status codes and non-API exceptions are ignored.
	 */
	private void HandleApiException(Exception e, int requestID) {
		if (e instanceof ApiException) {
	        ApiException apiException = (ApiException) e;
	        // 4: sign-in required, 17: API not connected
	        if (apiException.getStatus().getStatusCode() == 4) {
	        	DialogDismissed();
	    		onDisconnected();
	    		safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity, mGoogleSignInClient.getSignInIntent(), requestID);
	    	}
	        else if (apiException.getStatus().getStatusCode() == 17) {
	        	DialogDismissed();
	    		onDisconnected();
	    		mGoogleSignInClient.signOut();
	    	}
		}
	}
	
	/**
	 * Both checks are needed, because an account can already be cached before onConnected has
	 * built the clients.
	 */
	private boolean IsSignedIn() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
		if (account != null && mPlayGamesClients != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * The comparison means that reconnecting with the same account fires no event. Because
	 * onDisconnected resets the ID to empty, a later reconnect does fire one. Failures go through
	 * HandleApiException with NONE, which has no screen to resume.
	 */
	private void updateCachedPlayerID(PlayersClient playersClient) {
		playersClient.getCurrentPlayerId().addOnSuccessListener(
			new OnSuccessListener<String>() {
				@Override
				public void onSuccess(String playerId) {
					if (!cachedPlayerID.equals(playerId)) {
						cachedPlayerID = playerId;	
						
						// Native code is notified before the Java listeners.
						Native.AuthenticationChanged();
						GooglePlayGamesManager.onAuthenticationChanged.Invoke();
					}
				}
			}
		).addOnFailureListener(
			new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {					
					e.getMessage();
					HandleApiException(e, RequestIDs.NONE);
				}
			}
		);
	}

	/**
	 * Only builds the sign-in client; no sign-in happens until initialSignIn or one of the
	 * WithSignInIfNecessary methods runs.
	 */
	public GooglePlayGamesManager(Activity activity) {
		mActivity = activity;
		gpgSnapshot = new GPGSnapshotManager(this);	
		mGoogleSignInClient = GoogleSignIn.getClient(mActivity, new GoogleSignInOptions.Builder(GetSignInOptions()).build());
	}

	/**
	 * Native code hears only about a successful unlock; failures and calls made while signed out
	 * are dropped without a report.
	 */
	public void ActivateAchievement(final String achievementId) {
		if (IsSignedIn()) {
			mPlayGamesClients.achievementsClient.unlockImmediate(achievementId)
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						if (task.isSuccessful()) {
							Native.ActivatedAchievement(achievementId);
						}
					}
				});
		}
	}

	
	public void DialogDismissed() {
		showingDialogs = false;
	}
	
	/**
	 * Loads the current player's all-time public score; a player with no score is reported as 0.
	 * Every path, including the signed-out one, calls exactly one of the two handles and releases
	 * the other, so each handle is consumed once.
	 */
	public void FetchScore(final String leaderboardId, final long onSuccessPointer, final long onFailurePointer) {
		if (IsSignedIn()) {
			mPlayGamesClients.leaderboardsClient.loadCurrentPlayerLeaderboardScore(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
			.addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
				@Override
				public void onSuccess(AnnotatedData<LeaderboardScore> annotatedData) {
					long score = 0;
					if (annotatedData.get() != null) {
						score = annotatedData.get().getRawScore();
					}
							
					Native.CallCppStdFunctionWithIntParam(onSuccessPointer, score);
					Native.ReleaseCppStdFunction(onFailurePointer);
				}
			}).addOnFailureListener(new OnFailureListener() {
				public void onFailure(@NonNull Exception e) {
					Log.e(TAG, "failure message: " + e.getMessage());
					Native.CallCppStdFunction(onFailurePointer);
					Native.ReleaseCppStdFunction(onSuccessPointer);
				}
			});
		}
		else {
			// When signed out, failure is reported synchronously, before this method returns.
			Log.e(TAG, "reason: NOT LOGGED IN");
			Native.CallCppStdFunction(onFailurePointer);
			Native.ReleaseCppStdFunction(onSuccessPointer);
		}
	}
	public Activity GetActivity() {
		return mActivity;
	}
	
	/**
	 * Returns null while signed out.
	 */
	public PlayGamesClients GetPlayGamesClients() {
		return mPlayGamesClients;
	}
	
	public String GetPlayerID()
	{
		return cachedPlayerID;
	}

	public GoogleSignInOptions GetSignInOptions() {
		return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
				.requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
				.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
				.build();
	}
	
	public boolean IsAuthenticated() {
		return IsSignedIn();
	}
	
	/**
	 * The flag is set before the asynchronous intent request, so a second call made in the
	 * meantime is ignored. If the request fails, the flag is cleared and HandleApiException may
	 * retry sign-in with the request ID for showing achievements.
	 */
	public void ShowAchievements() {
		
		if (showingDialogs) {
			return;
		}
		if (IsSignedIn()) {
			DialogShowing();
			mPlayGamesClients.achievementsClient.getAchievementsIntent()
			        .addOnSuccessListener(new OnSuccessListener<Intent>() {
			            @Override
			            public void onSuccess(Intent intent) {
			            	safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity, intent, RequestIDs.REQUEST_ACHIEVEMENTS);			                
			            }
			        })
			        .addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {							
							DialogDismissed();
							HandleApiException(e, RequestIDs.REQUEST_LOGIN_SHOW_ACHIEVEMENTS);
						}
			        });
		}		
	}
	
	/**
	 * When signed out, tries a silent sign-in first and then shows achievements; if that fails,
	 * the interactive screen starts and the outcome arrives under REQUEST_LOGIN_SHOW_ACHIEVEMENTS.
	 */
	public void ShowAchievementsWithSignInIfNecessary() {
		if (IsSignedIn()) {
			ShowAchievements();
		}
		else {
			signInSilently(CreateSignInListener(new Runnable() {
				public void run() {
					ShowAchievements();
				}
			}, true, RequestIDs.REQUEST_LOGIN_SHOW_ACHIEVEMENTS));
		}
	}
		
	/**
	 * Uses the same guard and failure handling as ShowAchievements, but for the screen with all
	 * leaderboards.
	 */
	public void ShowLeaderboards() {
		if (showingDialogs) {
			return;
		}
		if (IsSignedIn()) {
			DialogShowing();
			mPlayGamesClients.leaderboardsClient.getAllLeaderboardsIntent()
		        .addOnSuccessListener(new OnSuccessListener<Intent>() {
		            @Override
		            public void onSuccess(Intent intent) {
		            	safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(mActivity, intent, RequestIDs.REQUEST_LEADERBOARDS);				            	                            
		            }
		        })
		        .addOnFailureListener(new OnFailureListener() {
		        	@Override
					public void onFailure(Exception e) {
						e.getMessage();		
						DialogDismissed();
						HandleApiException(e, RequestIDs.REQUEST_LOGIN_SHOW_LEADERBOARDS);							
					}
		        }).addOnCompleteListener(new OnCompleteListener<Intent>() {
					@Override
					public void onComplete(@NonNull Task<Intent> task) {
					}
		        });
		}
	}
	
	public void ShowLeaderboardsWithSignInIfNecessary() {
		if (IsSignedIn()) {
			ShowLeaderboards();
		}
		else {
			signInSilently(CreateSignInListener(new Runnable() {
				public void run() {
					ShowLeaderboards();
				}
			}, true, RequestIDs.REQUEST_LOGIN_SHOW_LEADERBOARDS));
		}
	}
	
	/**
	 * Each handle is consumed once: success calls onSuccessPointer, while failure or cancellation
	 * calls onFailurePointer; each path releases the handle it did not call.
	 */
	public void SubmitScore(final String leaderboardId, final long score, final long onSuccessPointer, final long onFailurePointer)
	{
		if (IsSignedIn()) {
			mPlayGamesClients.leaderboardsClient.submitScoreImmediate(leaderboardId, score)
			.addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
				@Override
				public void onSuccess(ScoreSubmissionData scoreSubmissionData) {
					Native.CallCppStdFunction(onSuccessPointer);
					Native.ReleaseCppStdFunction(onFailurePointer);
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(@NonNull Exception e) {
					Log.e(TAG, "Failed to submit score [" + score + "] for leaderboard [" + leaderboardId.toString() + "]");
					Log.e(TAG, e.getMessage());	
					Native.CallCppStdFunction(onFailurePointer);
					Native.ReleaseCppStdFunction(onSuccessPointer);
				}
			}).addOnCanceledListener(new OnCanceledListener() {
				public void onCanceled() {
					Native.CallCppStdFunction(onFailurePointer);
					Native.ReleaseCppStdFunction(onSuccessPointer);
				}
			}).addOnCompleteListener(new OnCompleteListener<ScoreSubmissionData>() {
				@Override
				public void onComplete(@NonNull Task<ScoreSubmissionData> task) {
				}
			});
		}
		else {
			Native.CallCppStdFunction(onFailurePointer);
			Native.ReleaseCppStdFunction(onSuccessPointer);
		}
	}

	/**
	 * Does a linear search of the loaded achievements. When the ID is found it sends a one-element
	 * array; otherwise it sends nothing, and the buffer is released in both cases.
	 */
	public void SyncAchievement(final String achievementId) {
		if (IsSignedIn()) {
			// Passing false allows cached achievement data instead of forcing a reload from the
			// server.
			mPlayGamesClients.achievementsClient.load(false)
			.addOnSuccessListener(
				new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
					public void onSuccess(@NonNull AnnotatedData<AchievementBuffer> data) {
						AchievementBuffer buffer = data.get();
						
						Achievement found = null;
						for(Achievement a : buffer) {
							if (a.getAchievementId().equals(achievementId)) {
								found = a;
								break;
							}
						}
						if (found != null) {
							// The achievement is converted before the buffer is released, because
							// its data is read from the buffer.
							Native.SyncAchievements(new ReceivedAchievement[] {GetRecievedAchievementsFromAchievement(found)});
						}
						
						buffer.release();
					}
				}
			);
		}
	}
	
	/**
	 * Every achievement is converted before release; an empty buffer sends an empty array.
	 */
	public void SyncAchievements() {
		if (IsSignedIn()) {
			mPlayGamesClients.achievementsClient.load(false)
			.addOnSuccessListener(
				new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
					public void onSuccess(@NonNull AnnotatedData<AchievementBuffer> data) {						
						ArrayList<ReceivedAchievement> results = new ArrayList<ReceivedAchievement>();						
						final AchievementBuffer buffer = data.get();
						
						for(Achievement a : buffer) {
							results.add(GetRecievedAchievementsFromAchievement(a));
						}
						buffer.release();
						Native.SyncAchievements(results.toArray(new ReceivedAchievement[results.size()]));
					}
				}
			);
		}
	}

	/**
	 * Sets the step count to the given value; ActivatedAchievement is reported to native code on
	 * any successful task.
	 */
	public void UpdateAchievement(String achievementId, int percentComplete) {
		
		if (IsSignedIn()) {
			mPlayGamesClients.achievementsClient.setStepsImmediate(achievementId, percentComplete)
			.addOnCompleteListener(new OnCompleteListener<Boolean>() {
				@Override
				public void onComplete(@NonNull Task<Boolean> task) {
					if (task.isSuccessful()) {
						Native.ActivatedAchievement(achievementId);
					}
				}
			});
		}
	}
	
	/**
	 * The flag is cleared at once, before the asynchronous sign-in finishes, so only the first
	 * call can open the interactive screen. Native code is told that the request was made, not
	 * that it succeeded.
	 */
	public void initialSignIn() {		
		signInSilently(CreateSignInListener(new Runnable() {
			public void run() {
			}
		}, startInteractiveOnFailureOnce, RequestIDs.REQUEST_GOOGLE_PLAY_LOGIN));
		startInteractiveOnFailureOnce = false;
		Native.PlayGamesInitialLogInRequested();
	}
	
	/**
	 * Builds all four clients from the same account, refreshes the player ID asynchronously, and
	 * attaches Play Games popups to this activity's decor view.
	 */
	public void onConnected(GoogleSignInAccount data) {		
		mPlayGamesClients = new PlayGamesClients(
			Games.getLeaderboardsClient(mActivity, data),
			Games.getAchievementsClient(mActivity, data),
			Games.getPlayersClient(mActivity, data),
			Games.getSnapshotsClient(mActivity, data)
		);
		updateCachedPlayerID(mPlayGamesClients.playersClient);
		Games.getGamesClient(mActivity, data).setViewForPopups(mActivity.getWindow().getDecorView());
	}	
	
	/**
	 * Raises no authentication event itself; the event comes from the next ID change after
	 * reconnecting.
	 */
	public void onDisconnected() {
		mPlayGamesClients = null;
		cachedPlayerID = "";		
	}
	
	public void onFailedToShowAchievements() {		
		Native.FailedToShowPlayGamesAchievements();
	}
	
	public void onFailedToShowLeaderboards() {		
		Native.FailedToShowPlayGamesLeaderboards();
	}
	
	/**
	 * Completes with the account, or fails without showing any UI; the listener decides what
	 * happens next.
	 */
	public void signInSilently(OnCompleteListener<GoogleSignInAccount> onCompleteListener) {
		mGoogleSignInClient.silentSignIn().addOnCompleteListener(onCompleteListener);
		
	}
	
}
