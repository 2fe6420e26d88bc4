/* Stand-in for a Play Games saved game's metadata (game server). */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    private final String uniqueName;

    SnapshotMetadata(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public SnapshotMetadata freeze() {
        return this;
    }
}
