package com.google.android.gms.games;

/**
 * Stand-in for Play Games' annotated data (not the real SDK).
 */
public interface AnnotatedData<T>
{
    T get();
}
