/*
 * Initializes remote configuration: native defaults are set first, then the remote-config library
 * initializes.
 */
package com.garnolia.solitaire.lib;

public class RemoteConfig {

    public static void Init() {
        InitDefaults();
        com.garnolia.bb.RemoteConfig.Init();
    }

    public static native void InitDefaults();
}
