package com.games.helper.game;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a save slot from being open twice: every open, commit and conflict resolve of GGHelper goes
 * through here. A slot is open from its open until its commit, a failed open or setClosed, and
 * waitForClosed lets a caller go on only once it is closed.
 */
public class SnapshotCoordinator {
    private static SnapshotCoordinator mInstance;

    /** The open slots, each with the task its waiters get, completed when it closes. */
    private final Map<String, TaskCompletionSource<Result>> mOpened = new HashMap<>();

    public static synchronized SnapshotCoordinator getInstance() {
        if (mInstance == null)
            mInstance = new SnapshotCoordinator();
        return mInstance;
    }

    public synchronized Task<Result> waitForClosed(String name) {
        TaskCompletionSource<Result> closed = mOpened.get(name);
        if (closed == null) return Tasks.forResult(Status.RESULT_SUCCESS);
        return closed.getTask();
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, String name, boolean create) {
        setOpen(name);
        return closeOnFailure(name, client.open(name, create));
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, SnapshotMetadata metadata) {
        setOpen(metadata.getUniqueName());
        return closeOnFailure(metadata.getUniqueName(), client.open(metadata));
    }

    public Task<SnapshotMetadata> commitAndClose(SnapshotsClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        final String name = snapshot.getMetadata().getUniqueName();
        return client.commitAndClose(snapshot, change).addOnCompleteListener(task -> setClosed(name));
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> resolveConflict(SnapshotsClient client, String conflictId, Snapshot snapshot) {
        return client.resolveConflict(conflictId, snapshot);
    }

    public synchronized void setClosed(String name) {
        TaskCompletionSource<Result> closed = mOpened.remove(name);
        if (closed != null) closed.trySetResult(Status.RESULT_SUCCESS);
    }

    private synchronized void setOpen(String name) {
        if (!mOpened.containsKey(name)) mOpened.put(name, new TaskCompletionSource<>());
    }

    private <T> Task<T> closeOnFailure(final String name, Task<T> task) {
        return task.addOnFailureListener(e -> setClosed(name));
    }
}
