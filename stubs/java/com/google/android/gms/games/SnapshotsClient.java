/*
 * Opens, conflict resolutions, commits and discards all fail without touching any saved game,
 * whereas the real client reads and writes them through Play Games.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the Play Games saved-games client (not the real SDK); see Games.
 */
public class SnapshotsClient
{
    public interface DataOrConflict<T>
    {
        boolean isConflict();

        SnapshotConflict getConflict();

        T getData();
    }

    public interface SnapshotConflict
    {
        String getConflictId();

        Snapshot getConflictingSnapshot();
    }

    SnapshotsClient()
    {
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound)
    {
        return Games.signedOut();
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy)
    {
        return Games.signedOut();
    }

    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot)
    {
        return Games.signedOut();
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange)
    {
        return Games.signedOut();
    }

    public Task<Void> discardAndClose(Snapshot snapshot)
    {
        return Games.signedOut();
    }
}
