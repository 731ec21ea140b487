/*
 * Reference-counts pause requests for one Pausable: pause() runs only when the count goes from 0
 * to 1, and unpause() only when it goes back to 0. The count starts at 1, so the manager starts
 * out counted as paused without ever calling pause(). Calls must be balanced. Trace: 1, then
 * unrequestPause gives 0 and unpause(); requestPause gives 1 and pause().
 */
package com.garnolia.solitaire.lib;

public class PauseManager {

    public interface Pausable {
        void pause();
        void unpause();
    }

    private Pausable pausable;
    private int pendingPauses = 1;

    public PauseManager(Pausable pausable) {
        this.pausable = pausable;
    }

    public void requestPause() {
        // The post-increment compares the old value, so only the request that lifts the count off
        // zero pauses.
        if (pendingPauses++ == 0) {
            pausable.pause();
        }
    }

    public void unrequestPause() {
        // An unmatched extra unrequestPause makes the count negative, and then a later
        // requestPause does not call pause().
        if (--pendingPauses == 0) {
            pausable.unpause();
        }
    }
}
