/*
 * Entry points into native code. BlockingRunOnGLThread holds ThreadHelper.syncObject while the
 * callback runs, so it takes turns with ThreadHelper's waiters.
 */
package com.garnolia.bb;

public class Native {
    public synchronized static native void SetUnseenMessageCount(int count);

    public static void BlockingRunOnGLThread(long callback){
        synchronized(ThreadHelper.syncObject){
            ImplBlockingRunOnGLThread(callback);
        }
    }
    public native static void ImplBlockingRunOnGLThread(long callback);
}
