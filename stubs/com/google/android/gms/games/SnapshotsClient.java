/* Stand-in for Play Games' saved games (game server). Slots live in memory, seeded from the properties
 * file named by setting games.saves whenever that setting changes: a slot's text, and
 * "<slot>.conflict" for a conflicting copy, which makes the next open of the slot a conflict. */
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class SnapshotsClient {
    private static final Properties cloud = new Properties();
    private static String seededFrom = "";

    SnapshotsClient() {
        String file = System.getProperty("games.saves", "");
        if (file.equals(seededFrom)) return;
        seededFrom = file;
        cloud.clear();
        if (file.isEmpty()) return;
        try (Reader reader = new FileReader(file)) {
            cloud.load(reader);
        } catch (IOException e) {
            cloud.clear();
        }
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
        String text = cloud.getProperty(name);
        if (text == null && !createIfNotFound) return Tasks.forException(new FileNotFoundException(name));
        Snapshot snapshot = new Snapshot(name, text == null ? "" : text);
        String conflicting = cloud.getProperty(name + ".conflict");
        if (conflicting == null) return Tasks.forResult(new DataOrConflict<>(snapshot, null));
        return Tasks.forResult(new DataOrConflict<>(null, new SnapshotConflict(name, snapshot, new Snapshot(name, conflicting))));
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        return open(metadata.getUniqueName(), false);
    }

    /**
     * The metadata change is ignored, so the description, cover image and played time stay unset,
     * unlike the service, which stores them.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        cloud.setProperty(snapshot.getMetadata().getUniqueName(), snapshot.getSnapshotContents().text());
        return Tasks.forResult(snapshot.getMetadata());
    }

    /** Keeps the chosen copy as the slot's and opens the slot again. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        // Here the conflict id is the slot name, while the service's conflict id is a separate
        // identifier.
        cloud.setProperty(conflictId, snapshot.getSnapshotContents().text());
        cloud.remove(conflictId + ".conflict");
        return open(conflictId, false);
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }
}
