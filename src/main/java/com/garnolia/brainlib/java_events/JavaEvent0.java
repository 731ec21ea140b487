package com.garnolia.brainlib.java_events;

import java.util.ArrayList;

// An array of functions (Delegates) to call.

@SuppressWarnings("WeakerAccess")
public class JavaEvent0 {
    /**
     * Duplicates are allowed, and a delegate added twice runs twice per Invoke.
     */
    private ArrayList<Delegate0> data = new ArrayList<>();

    // Add a function (should be a Delegate0 object) to the array.
    public void Add(Delegate0 delegate) {
        data.add(delegate);
    }

    // Run all functions in the array.
    public void Invoke() {
        // Adding or removing a delegate from inside run() during this loop throws
        // ConcurrentModificationException.
        for (Delegate0 delegate : data) {
            delegate.run();
        }
    }

    // Remove a function from the array.
    public void Remove(Delegate0 delegate) {
        // Removes only the first matching entry, by equals.
        data.remove(delegate);
    }
}
