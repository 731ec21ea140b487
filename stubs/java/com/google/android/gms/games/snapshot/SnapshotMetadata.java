package com.google.android.gms.games.snapshot;

/**
 * Stand-in for a Play Games saved game's metadata (not the real SDK).
 */
public interface SnapshotMetadata
{
}
