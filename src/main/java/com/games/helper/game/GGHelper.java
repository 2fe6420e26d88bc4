/*
 * Bridges a Unity game to Google Play Games sign-in, leaderboards and saved-game snapshots, and
 * reports each outcome to the Unity object "MyApp" through UnitySendMessage. One lazily built
 * instance holds the signed-in account, the snapshots client and the player id: callResume or
 * onActResult lead to onConnected, which fills that state, and onDisconnect clears it.
 * loadSaveGame stores the text to upload, then saveSnapshot waits for the save slot to close,
 * opens it through SnapshotCoordinator, resolves any conflict and writes through writeSnapshot.
 * Each write first compares a dash-separated "conflict" stamp inside the stored text, so a newer
 * cloud copy is handed back to Unity instead of being overwritten.
 */
package com.games.helper.game;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

public class GGHelper {

	/**
	 * Leaderboard ids indexed by the board index Unity passes; an index outside the array makes
	 * processShowLeaderBoard open the list of all boards and makes processSubmitScore do nothing.
	 */
	private String[] mLdBoards = {
	        "CgkI_5CB8ZgGEAIQAA",
    };
	
	/**
	 * Id of the signed-in player, "" when signed out; loadSaveGame only proceeds when the caller's
	 * id matches it, ignoring case.
	 */
	private String mPlayerID;
	private static GGHelper mInstance;

	// Request codes for the UIs that we show with startActivityForResult:
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Passed with leaderboard intents; onActResult only acts on RC_SIGN_IN, so results coming back
	 * with this code are ignored.
	 */
	private static final int RC_LEADERBOARD_UI = 9004;
	
	// SavedGame
	private String mCurrSaveName = null;
	/**
	 * Text to upload, set by loadSaveGame; writeSnapshot compares its conflict stamp with the
	 * cloud copy's and writes it only when the cloud copy is not newer.
	 */
	private String mUploadText;
	/**
	 * Player id of the pending upload; writeSnapshot refuses to write while this is empty, so a
	 * save needs loadSaveGame first.
	 */
	private String mUploadPlayerId;
	
	// Client
	public boolean isInitGG = false;
	private GoogleSignInClient mSignInClient = null;
	private GoogleSignInAccount mSignInAccount = null;
	private SnapshotsClient mSnapshotsClient = null;

	/**
	 * Reads UnityPlayer.currentActivity, so the first getInstance call needs a running Unity
	 * activity; the slot name "hsv" plus the app_id string also serves as the fallback player id
	 * in onConnected.
	 */
	private GGHelper() {

		mCurrSaveName = "hsv" + UnityPlayer.currentActivity.getResources().getString(R.string.app_id);
		
		// Chua dang nhap
		mSignInAccount = null;
		mSnapshotsClient = null;
		mPlayerID = "";
		mUploadText = "";
		mUploadPlayerId = "";

		// Create the client used to sign in.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
				// Add the APPFOLDER scope for snapshot support.
				.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
				.build();
		mSignInClient = GoogleSignIn.getClient(UnityPlayer.currentActivity, gso);
	}

	/**
	 * Splits both stamps on "-" and compares parts 1 to 4 as integers, most significant first,
	 * ignoring part 0 and anything after part 4; returns 1 if a is newer, -1 if older, 0 if equal.
	 * A stamp a with fewer than five parts returns -1 before b is checked, so two short stamps
	 * give -1. Example: "x-1-2-3-9" against "x-1-2-4-0" returns -1 at part 3, since 3 < 4.
	 */
	private int compareConflict(String a, String b) {
		String[] componentsA = a.split("-");
		if(componentsA.length < 5) return -1;

		String[] componentsB = b.split("-");
		if(componentsB.length < 5) return 1;

		for(int i = 1; i < 5; i++) {
			int numberA = Integer.parseInt(componentsA[i]);
			int numberB = Integer.parseInt(componentsB[i]);
			if(numberA > numberB) return 1;
			else if(numberA < numberB) return -1;
		}
		return 0;
	}

    /**
     * Takes the value after the last occurrence of the conflict key up to the next quote,
     * returning "" when the key is missing, unterminated or empty. Example: text containing
     * "conflict":"a-1-2-3-4" yields a-1-2-3-4; a "" result makes compareConflict rank that side as
     * older.
     */
    private String getInfoConflict(String dataBackup) {
        int indexStart = dataBackup.lastIndexOf("conflict\":\"");
        if(indexStart == -1) return "";

        indexStart += "conflict\":\"".length();
        int indexEnd = dataBackup.indexOf("\"", indexStart);
        if(indexEnd == -1) return "";

        if(indexStart >= indexEnd) return "";

        return dataBackup.substring(indexStart, indexEnd);
    }

	public static GGHelper getInstance() {
		if (mInstance == null)
			mInstance = new GGHelper();
		return mInstance;
	}

	/**
	 * Login failure is always reported to Unity with the code "2"; the sibling senders below
	 * replace a null payload with "" before sending.
	 */
	private void javaLoginFail () {
		UnityPlayer.UnitySendMessage("MyApp", "nativeOnLoginFail", "2");
	}
	
	private void javaLoginSuccess (String jsonPlayer) {
        if(jsonPlayer == null) jsonPlayer = "";
		UnityPlayer.UnitySendMessage("MyApp", "nativeOnLoginSuccess", jsonPlayer);
	}
	
	private void javaLogoutResult(String result) {
        if(result == null) result = "";
		UnityPlayer.UnitySendMessage("MyApp", "nativeOnLogout", result);
	}
	
	private void javaSaveGameFail ()
	{
		UnityPlayer.UnitySendMessage("MyApp", "nativeDataSaveGameFail", "");
	}

	private void javaSaveGameSuccess (String dataFromCloud)
	{
        if(dataFromCloud == null) dataFromCloud = "";
		UnityPlayer.UnitySendMessage("MyApp", "nativeDataSaveGameSuccess", dataFromCloud);
	}

	/**
	 * Ignores the same account object already stored. Otherwise it fetches the current player
	 * asynchronously and, on success, stores the account, builds the snapshots client and messages
	 * Unity only when the id differs from the previous one, so repeated sign-ins of one player
	 * send a single success. An empty id falls back to mCurrSaveName and CR/LF are stripped; a
	 * failed fetch leaves state unchanged and sends nothing.
	 */
	private void onConnected(final GoogleSignInAccount account) {
		if(mSignInAccount == account) {
			return;
		}
		Games.getPlayersClient(UnityPlayer.currentActivity, account).getCurrentPlayer()
				.addOnCompleteListener(new OnCompleteListener<Player>() {
					@Override
					public void onComplete(@NonNull Task<Player> task) {
						if (task.isSuccessful()) {
							String playerId = task.getResult().getPlayerId();
							if (playerId == null || playerId.length() == 0) {
								playerId = mCurrSaveName;
							}

							playerId = playerId.replaceAll("\r", "").replaceAll("\n", "");
							mSignInAccount = account;
							mSnapshotsClient = Games.getSnapshotsClient(UnityPlayer.currentActivity, mSignInAccount);

							if(!mPlayerID.equalsIgnoreCase(playerId)) {
								mPlayerID = playerId;
								javaLoginSuccess(mPlayerID);
							}
						}
					}
				});
	}

	/**
	 * isLogout is true for a deliberate logout, which clears state silently; false also tells Unity
	 * the login failed.
	 */
	private void onDisconnect(boolean isLogout) {
		mSignInAccount = null;
		mSnapshotsClient = null;
		mPlayerID = "";
		mUploadText = "";
		mUploadPlayerId = "";

		if(!isLogout) {
			javaLoginFail();
		}
	}

	/**
	 * Returns the snapshot directly when there is no conflict. On a conflict it reads both copies
	 * and keeps the server snapshot only when its stamp ranks strictly newer, so ties go to the
	 * conflicting copy; it then resolves asynchronously and returns null so the caller stops, with
	 * the rest handled in resolveSnapshotConflict's listener. A read failure marks the slot closed
	 * in SnapshotCoordinator.
	 */
	private Snapshot processOpenDataOrConflict(SnapshotsClient.DataOrConflict<Snapshot> result) {
		if (!result.isConflict()) {
			return result.getData();
		}

		// Handle conflict
		SnapshotsClient.SnapshotConflict conflict = result.getConflict();
		Snapshot snapshot = conflict.getSnapshot();
		Snapshot conflictSnapshot = conflict.getConflictingSnapshot();
		// Resolve between conflicts by selecting the newest of the conflicting snapshots.
		String sServer, sConflict;
		try {
			sServer = new String(snapshot.getSnapshotContents().readFully(), StandardCharsets.UTF_8);
			sConflict = new String(conflictSnapshot.getSnapshotContents().readFully(), StandardCharsets.UTF_8);

			int conflictValue = compareConflict(getInfoConflict(sServer), getInfoConflict(sConflict));

			if(conflictValue == 1) {
				resolveSnapshotConflict(conflict.getConflictId(), snapshot.getMetadata().freeze(),
						snapshot);
			}
			else {
				resolveSnapshotConflict(conflict.getConflictId(), conflictSnapshot.getMetadata().freeze(),
						conflictSnapshot);
			}
		}
		catch (IOException e) {
			SnapshotCoordinator.getInstance().setClosed(snapshot.getMetadata().getUniqueName());
		}
		return null;
	}

	/**
	 * Runs on the UI thread via callShowLeaderBoard and uses the last signed-in account; any
	 * exception is swallowed, so a failure shows nothing and sends no message.
	 */
	private void processShowLeaderBoard(int nLdBoardIndex) {
		try {
			String leaderBoardId = "";
			if(nLdBoardIndex >= 0 && nLdBoardIndex < mLdBoards.length) {
				leaderBoardId = mLdBoards[nLdBoardIndex];
			}

			if(leaderBoardId.length() == 0) {
				Games.getLeaderboardsClient(UnityPlayer.currentActivity,
						GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity))
						.getAllLeaderboardsIntent()
						.addOnSuccessListener(new OnSuccessListener<Intent>() {
							@Override
							public void onSuccess(Intent intent) {
								UnityPlayer.currentActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
							}
						});
			} else {
				Games.getLeaderboardsClient(UnityPlayer.currentActivity,
						GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity))
						.getLeaderboardIntent(leaderBoardId)
						.addOnSuccessListener(new OnSuccessListener<Intent>() {
							@Override
							public void onSuccess(Intent intent) {
								UnityPlayer.currentActivity.startActivityForResult(intent, RC_LEADERBOARD_UI);
							}
						});
			}
		}
		catch(Exception e) {

		}
	}

	/**
	 * Submission is fire-and-forget: no completion is observed, Unity gets no result, and
	 * exceptions are swallowed.
	 */
	private void processSubmitScore(int nScore, int nLdBoardIndex) {
		try {
			if(nLdBoardIndex >= 0 && nLdBoardIndex < mLdBoards.length) {
				Games.getLeaderboardsClient(UnityPlayer.currentActivity,
						GoogleSignIn.getLastSignedInAccount(UnityPlayer.currentActivity))
						.submitScore(mLdBoards[nLdBoardIndex], nScore);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Without a snapshots client the slot is marked closed and null is returned. Otherwise a
	 * failed resolve marks the slot closed, while a successful one goes back through
	 * processOpenDataOrConflict, which may start another resolve if a conflict remains, and any
	 * returned snapshot is written with the result reported to Unity.
	 */
	private Task<SnapshotsClient.DataOrConflict<Snapshot>> resolveSnapshotConflict(String conflictId, final SnapshotMetadata metadata, Snapshot snapshot) {
        if(mSnapshotsClient == null) {
            SnapshotCoordinator.getInstance().setClosed(metadata.getUniqueName());
            return null;
        }

		return SnapshotCoordinator.getInstance().resolveConflict(mSnapshotsClient, conflictId,
				snapshot).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
			@Override
			public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
				if(!task.isSuccessful()) {
					SnapshotCoordinator.getInstance().setClosed(metadata.getUniqueName());
					return;
				}

				SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict = task.getResult();
				Snapshot snapshot = processOpenDataOrConflict(dataOrConflict);
				if(snapshot != null) {
					Task<SnapshotMetadata> t = writeSnapshot(snapshot);
					if(t != null) {
						t.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
							@Override
							public void onComplete(@NonNull Task<SnapshotMetadata> task) {
								if(task.isSuccessful()){
									javaSaveGameSuccess("");

								}
								else {
									javaSaveGameFail();
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * A null metadata opens the default slot mCurrSaveName. A failed open or a conflict ends this
	 * listener silently; when writeSnapshot returns null it has already closed the slot and
	 * reported any result itself.
	 */
	private void saveSnapshot(SnapshotMetadata metadata) {
		Task<SnapshotsClient.DataOrConflict<Snapshot>> t = waitForClosedAndOpen(metadata);
		if(t == null) return;

		t.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
			@Override
			public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
				if (!task.isSuccessful()) {
					return;
				}

				SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict = task.getResult();
				Snapshot uploadSnapshot = processOpenDataOrConflict(dataOrConflict);
				if (uploadSnapshot == null) {
					return;
				}

				Task<SnapshotMetadata> t2 = writeSnapshot(uploadSnapshot);
				if (t2 != null) {
					t2.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
						@Override
						public void onComplete(@NonNull Task<SnapshotMetadata> task) {
							if (task.isSuccessful()) {
								javaSaveGameSuccess("");
							} else {
								javaSaveGameFail();
							}
						}
					});
				}

			}
		});
	}

	/**
	 * Chains the open after SnapshotCoordinator's waitForClosed; continueWithTask runs the open
	 * whatever the wait's outcome. Metadata with a unique name opens that snapshot, otherwise the
	 * slot is opened by name with the flag true.
	 */
	private Task<SnapshotsClient.DataOrConflict<Snapshot>> waitForClosedAndOpen(SnapshotMetadata snapshotToOpen) {
		final boolean useMetadata = snapshotToOpen != null && snapshotToOpen.getUniqueName() != null;
		final String name = useMetadata ? snapshotToOpen.getUniqueName() : mCurrSaveName;

		return SnapshotCoordinator.getInstance().waitForClosed(name)
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
					}
				})
				.continueWithTask(new Continuation<Result,
						Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
					@Override
					public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(@NonNull Task<Result> task)
							throws Exception {
						if(mSnapshotsClient == null) {
							return null;
						}
						Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask;
						if(useMetadata) {
							openTask = SnapshotCoordinator.getInstance().open(mSnapshotsClient, snapshotToOpen);
						}
						else {
							openTask = SnapshotCoordinator.getInstance().open(mSnapshotsClient, name, true);
						}

						openTask.addOnFailureListener(
								new OnFailureListener() {
									@Override
									public void onFailure(@NonNull Exception e) {

									}
								}
						);
						return openTask;
					}
				});
	}

	/**
	 * Refuses to write while signed out or with no pending player id, closing the slot. If the
	 * cloud stamp ranks strictly newer than mUploadText's, it closes without writing and sends the
	 * cloud text to Unity; equal or older is overwritten with mUploadText and committed with a
	 * time-stamped description. Example: cloud "s-1-0-0-5" against upload "s-1-0-0-4" compares to
	 * 1, so the cloud text is returned. A read failure reports success with "".
	 */
	private Task<SnapshotMetadata> writeSnapshot(final Snapshot snapshot) {
		final String name = snapshot.getMetadata().getUniqueName();
		if(mSnapshotsClient == null || mUploadPlayerId.length() == 0) {
			// Khong con dang nhap
			SnapshotCoordinator.getInstance().setClosed(name);
			return null;
		}

		try {
			String sCloud = new String(snapshot.getSnapshotContents().readFully(),
					StandardCharsets.UTF_8);

			int conflictValue = compareConflict(getInfoConflict(sCloud), getInfoConflict(mUploadText));
			if(conflictValue > 0) {
				SnapshotCoordinator.getInstance().setClosed(name);
				javaSaveGameSuccess(sCloud);
				return null;
			}
		}
		catch (IOException e) {
			javaSaveGameSuccess("");
			SnapshotCoordinator.getInstance().setClosed(name);
			return null;
		}

		// Set the data payload for the snapshot.
		snapshot.getSnapshotContents().writeBytes(mUploadText.getBytes(StandardCharsets.UTF_8));

		// Create the change operation
		SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
				.setDescription("Modified data at: " + Calendar.getInstance().getTime())
				.build();

		return SnapshotCoordinator.getInstance().commitAndClose(mSnapshotsClient, snapshot,
				metadataChange);
	}

	/**
	 * Does nothing when already signed in; the sign-in result arrives only through onActResult,
	 * which the activity must forward.
	 */
	public void callLogin() {
		if(mSignInAccount != null) {
			return;
		}

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent signInIntent = mSignInClient.getSignInIntent();
				UnityPlayer.currentActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
			}
		});
	}

	/**
	 * Unity receives "0" on failure with state kept, or "1" followed by a silent state reset.
	 */
	public void callLogout() {
		if(mSignInAccount == null) {
			return;
		}

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSignInClient.signOut().addOnCompleteListener(UnityPlayer.currentActivity,
						new OnCompleteListener<Void>() {
							@Override
							public void onComplete(@NonNull Task<Void> task) {
								if(!task.isSuccessful()) {
									javaLogoutResult("0");
									return;
								}

								javaLogoutResult("1");
								onDisconnect(true);
							}
						});
			}
		});
	}

	/**
	 * Tries a silent sign-in on every call; failure clears state and tells Unity the login failed.
	 */
	public void callResume() {
		isInitGG = true;
		// Luon dung im lang vao game
		mSignInClient.silentSignIn().addOnCompleteListener(UnityPlayer.currentActivity,
				new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
						if (task.isSuccessful()) {
							onConnected(task.getResult());
						} else {
							// Player will need to sign-in explicitly using via UI
							onDisconnect(false);
						}
					}
				});

	}

	/**
	 * Returns false only when signed out; true means the request was queued, not that the board
	 * opened.
	 */
	public boolean callShowLeaderBoard(final int boardIndex) {
		if(mSignInAccount == null) {
			return false;
		}
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                processShowLeaderBoard(boardIndex);
			}
		});

		return true;
	}

	public void callSubmitScore(final int score, final int boardIndex) {
		if(mSignInAccount == null) {
			return;
		}
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				processSubmitScore(score, boardIndex);
			}
		});
	}

	/**
	 * saveText is the text to upload. The request is dropped when there is no snapshots client or
	 * playerId differs from the signed-in id, and it always targets the default slot.
	 */
	public void loadSaveGame(final String saveText, final String playerId) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mSnapshotsClient == null) return;

				if(!mPlayerID.equalsIgnoreCase(playerId)) {
					return;
				}

				mUploadText = saveText;
				mUploadPlayerId = playerId;

				saveSnapshot(null);
			}
		});
	}

	/**
	 * Must be called from the activity's onActivityResult; only sign-in results are handled, and
	 * any exception, including an ApiException from the sign-in task, is treated as a failed
	 * login.
	 */
	public void onActResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == RC_SIGN_IN) {
			try {
				GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(intent)
						.getResult(ApiException.class);
				onConnected(account);
			} catch (Exception e) {
				onDisconnect(false);
			}
		}
	}
}
