package com.helpshift;

/**
 * Stand-in for the support service's install error (not the real SDK).
 */
public class UnsupportedOSVersionException extends Exception
{
}
