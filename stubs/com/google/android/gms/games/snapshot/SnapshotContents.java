/* Stand-in for the contents of a Play Games saved game (game server). */
package com.google.android.gms.games.snapshot;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SnapshotContents {
    private byte[] data;

    SnapshotContents(String text) {
        data = text.getBytes(StandardCharsets.UTF_8);
    }

    public byte[] readFully() throws IOException {
        return data.clone();
    }

    public boolean writeBytes(byte[] content) {
        data = content.clone();
        return true;
    }

    public String text() {
        return new String(data, StandardCharsets.UTF_8);
    }
}
