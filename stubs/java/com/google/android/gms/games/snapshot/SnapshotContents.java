package com.google.android.gms.games.snapshot;

import java.io.IOException;

/**
 * Stand-in for a Play Games saved game's contents (not the real SDK).
 */
public interface SnapshotContents
{
    byte[] readFully() throws IOException;

    boolean writeBytes(byte[] content);
}
