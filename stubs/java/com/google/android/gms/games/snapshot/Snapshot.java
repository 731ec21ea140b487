package com.google.android.gms.games.snapshot;

/**
 * Stand-in for a Play Games saved game (not the real SDK).
 */
public interface Snapshot
{
    SnapshotContents getSnapshotContents();
}
