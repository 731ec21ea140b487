/*
 * Loads and saves named Play Games saved-game snapshots as strings and reports results through
 * three static events shared by all callers: loaded contents, a completed save, or a GPGError.
 * Each operation first checks authentication through the GooglePlayGamesManager and fails at once
 * with FAILED_TO_CONNECT when it is missing. Opening runs asynchronously; a continuation on the
 * shared thread pool resolves conflicts by blocking on force_resolve_conflicts, which repeatedly
 * keeps the conflicting snapshot, then reads or writes the contents and closes the snapshot. The
 * constructor also stores itself as the static instance.
 */
package com.garnolia.econ;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import com.garnolia.brad.java_events.JavaEvent0;
import com.garnolia.brad.java_events.JavaEvent1;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.SnapshotsClient.DataOrConflict;
import com.google.android.gms.games.SnapshotsClient.SnapshotConflict;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public class GPGSnapshotManager {
    public static final String TAG = "GPGSnapshot";
    /**
     * Caps nested resolve steps: with counts 0 through 10, at most 11 resolveConflict calls run
     * before the chain stops.
     */
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 10;
    /**
     * Set by each constructor call, so GetInstance returns the most recently built manager, or
     * null before any is built.
     */
    private static GPGSnapshotManager instance;

    /**
     * Static, so every listener receives every load, save and failure from any manager.
     */
    public static JavaEvent1<String> onSnapshotLoaded = new JavaEvent1<String>();
    public static JavaEvent0 onSnapshotSaved = new JavaEvent0();
    public static JavaEvent1<GPGError> onSnapshotFailure = new JavaEvent1<GPGError>();

    /**
     * Tells listeners which step failed: the connection check, open, conflict resolution, commit,
     * or UNKNOWN for other save failures.
     */
    public static enum GPGError {
        UNKNOWN,
        FAILED_TO_CONNECT,
        FAILED_TO_OPEN_SNAPSHOT,
        FAILED_TO_RESOLVE_CONFLICT,
        FAILED_TO_COMMIT,
    }

    GooglePlayGamesManager gpgManager = null;

    public Activity GetActivity()
    { return this.gpgManager.GetActivity(); }

    static GPGSnapshotManager GetInstance()
    {
        return instance;
    }

    public GPGSnapshotManager( GooglePlayGamesManager gpgManager )
    {
        instance = this;
        this.gpgManager = gpgManager;
    }

    /**
     * Returns a task for a usable snapshot. On a conflict it resolves by choosing the conflicting
     * snapshot under the conflict id, then recurses on the outcome with the count raised; without
     * a conflict it wraps data.getData() in an already completed task, so both paths share the
     * Task type. Example: a first conflict at count 0 is resolved, and if the result conflicts
     * again the call repeats with count 1.
     */
    private Task<Snapshot> force_resolve_conflicts( DataOrConflict<Snapshot> data, final int _retry_count, final Merger merger )
    {
        if( data.isConflict() )
        {
            final SnapshotConflict c = data.getConflict();
            return gpgManager.GetPlayGamesClients().mSnapshotsClient.resolveConflict( c.getConflictId(), c.getConflictingSnapshot() )
                    .continueWithTask( new Continuation<DataOrConflict<Snapshot>, Task<Snapshot>>()
                    {
                        @Override
                        public Task<Snapshot> then( @NonNull Task<DataOrConflict<Snapshot>> task ) throws Exception
                        {
                            // At count 10 no further resolve is made and the continuation returns
                            // null instead of a task.
                            if( _retry_count < MAX_SNAPSHOT_RESOLVE_RETRIES )
                            { return force_resolve_conflicts( task.getResult(), _retry_count + 1, merger ); }
                            else
                            {
                                return null;
                            }
                        }
                    } );
        }

        TaskCompletionSource<Snapshot> mFakeTask = new TaskCompletionSource<Snapshot>();
        mFakeTask.setResult( data.getData() );
        return mFakeTask.getTask();
    }

    /**
     * Both public operations check this before touching the snapshots client.
     */
    protected boolean is_connected()
    {
        return this.gpgManager.IsAuthenticated();
    }

    public interface Merger {
        void invoke( String metadata, String theirData );
    }

    /**
     * Opens with create-if-missing set and the caller's conflict policy; the outcome arrives only
     * through onSnapshotLoaded or onSnapshotFailure, never as a return value.
     */
    public void snapshot_load( final String snapshot_name, int conflictResolutionPolicy, final Merger merger )
    {
        if( is_connected() )
        {
            gpgManager.GetPlayGamesClients().mSnapshotsClient
                    .open( snapshot_name, true, conflictResolutionPolicy )
                    // Runs off the main thread, where Tasks.await may block.
                    .continueWith( AsyncTask.THREAD_POOL_EXECUTOR, new Continuation<DataOrConflict<Snapshot>, String>()
                    {
                        @Override
                        public String then( @NonNull Task<DataOrConflict<Snapshot>> task ) throws Exception
                        {
                            // getResult throws if the open failed, which fails this continuation
                            // and routes to the FAILED_TO_OPEN_SNAPSHOT branch.
                            DataOrConflict<Snapshot> p_snapshotresult = task.getResult();

                            Snapshot final_data = null;

                            if( p_snapshotresult.isConflict() )
                            {
                                Log.w( TAG, "snapshot_load() uh oh unsolved conflict!!!" );
                                // The retry count starts at 0, as in snapshot_save.
                                final_data = Tasks.await( force_resolve_conflicts( p_snapshotresult, 0, merger ) );
                            }
                            else
                                final_data = p_snapshotresult.getData();

                            // A null snapshot here throws, and the failure branch below reports
                            // it. The read snapshot is closed without changes.
                            String contents = new String( final_data.getSnapshotContents().readFully() );
                            gpgManager.GetPlayGamesClients().mSnapshotsClient.discardAndClose( final_data );
                            return contents;
                        }
                    } )
                    .addOnCompleteListener( new OnCompleteListener<String>()
                    {
                        @Override
                        public void onComplete( @NonNull Task<String> task )
                        {
                            if( task.isSuccessful() )
                            {
                                // opening the snapshot was a success and any conflicts have been resolved.
                                String final_data = task.getResult();
                                // Listeners run on the main thread, since addOnCompleteListener
                                // without an executor delivers there.
                                onSnapshotLoaded.Invoke(final_data);
                            }
                            // if opening the snapshot was not successful, we can get the error
                            // by calling task.getException(), and handle it appropriately.
                            else
                            {
                                Log.e( TAG, "snapshot_load() Error while loading Snapshot: " + task.getException() );
                                onSnapshotFailure.Invoke( GPGError.FAILED_TO_OPEN_SNAPSHOT );
                            }
                        }
                    } );
        }
        else //if playgames isnt authenticated
        {
            // Reported synchronously on the calling thread, before any asynchronous work.
            onSnapshotFailure.Invoke( GPGError.FAILED_TO_CONNECT );
        }
    }

    /**
     * Opens with create-if-missing and the default conflict policy, writes data, sets metadata as
     * the snapshot description and commits; success is signalled only by onSnapshotSaved.
     */
    public void snapshot_save( final String snapshot_name, final String data, final String metadata, final Merger merger )
    {
        if( is_connected() )
        {
            Log.i( TAG, "snapshot_save() Saving " + snapshot_name );
            // Held in a final local so the continuation and the commit callback use the same
            // client.
            final SnapshotsClient snapshotsClient = gpgManager.GetPlayGamesClients().mSnapshotsClient;
            snapshotsClient
                    .open( snapshot_name, true )
                    .addOnFailureListener( new OnFailureListener()
                    {
                        @Override
                        public void onFailure( @NonNull Exception e )
                        {
                            Log.e( TAG, "snapshot_save() Error while opening Snapshot: " + e.getMessage() );
                            // Reports an open failure here; the continuation below then returns
                            // at once, so it is reported only once.
                            onSnapshotFailure.Invoke( GPGError.FAILED_TO_OPEN_SNAPSHOT );
                        }
                    } )
                    // Runs off the main thread, where Tasks.await may block.
                    .continueWith( AsyncTask.THREAD_POOL_EXECUTOR, new Continuation<DataOrConflict<Snapshot>, Void>()
                    {
                        @Override
                        public Void then( @NonNull Task<DataOrConflict<Snapshot>> task ) throws Exception
                        {
                            if( !task.isSuccessful() )
                                return null;

                            DataOrConflict<Snapshot> result = task.getResult();

                            Snapshot snapshot = null;

                            // Tasks.await blocks this pool thread until every nested resolve step
                            // finishes.
                            if( result.isConflict() )
                                snapshot = Tasks.await( force_resolve_conflicts( result, 0, merger ) );
                            else
                                snapshot = result.getData();

                            // Reported from the pool thread, unlike load and commit results, and
                            // nothing is written.
                            if( snapshot == null )
                            {
                                Log.w( TAG, "Cannot save snapshot " + snapshot_name + " cannot resolve conflicts" );
                                onSnapshotFailure.Invoke( GPGError.FAILED_TO_RESOLVE_CONFLICT );
                                return null;
                            }
                            else
                            {
                                // Make all the changes that we need to create/update the snapshot.
                                snapshot.getSnapshotContents().writeBytes( data.getBytes() );

                                // The metadata string becomes the snapshot's description; data
                                // bytes use the platform default charset, matching the new String
                                // decoding in snapshot_load.
                                SnapshotMetadataChange metadata_change = new SnapshotMetadataChange.Builder().setDescription( metadata ).build();

                                // The commit finishes after this continuation returns, so its
                                // success or failure reaches listeners only through this
                                // completion listener, not the failure listener chained below.
                                snapshotsClient.commitAndClose( snapshot, metadata_change ).addOnCompleteListener( new OnCompleteListener<SnapshotMetadata>()
                                {
                                    @Override
                                    public void onComplete( @NonNull Task<SnapshotMetadata> task )
                                    {
                                        if( task.isSuccessful() )
                                        {
                                            Log.w( TAG, "snapshot_save() successful" );
                                            onSnapshotSaved.Invoke();
                                        }
                                        else
                                        {
                                            Log.w( TAG, "snapshot_save() commitAndClose failed: " + task.getException() );
                                            onSnapshotFailure.Invoke( GPGError.FAILED_TO_COMMIT );
                                        }
                                    }
                                } );

                                return null;
                            }
                        }
                    } )
                    .addOnFailureListener( new OnFailureListener()
                    {
                        @Override
                        public void onFailure( @NonNull Exception e )
                        {
                            // A failed conflict wait, write or commit request.
                            Log.e( TAG, "snapshot_save() Error while saving Snapshot: " + e );
                            onSnapshotFailure.Invoke( GPGError.UNKNOWN );
                        }
                    } );
        }
        else //if playgames isnt authenticated
        {
            // Reported synchronously on the calling thread.
            onSnapshotFailure.Invoke( GPGError.FAILED_TO_CONNECT );
        }
    }
}
