/* Stand-in for a Play Games saved game (game server): its slot and its contents. */
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    public Snapshot(String uniqueName, String text) {
        metadata = new SnapshotMetadata(uniqueName);
        contents = new SnapshotContents(text);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
