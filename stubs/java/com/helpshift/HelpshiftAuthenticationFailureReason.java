package com.helpshift;

/**
 * Stand-in for the support service's authentication failure reasons (not the real SDK); no user
 * authentication happens here, so none is ever reported.
 */
public enum HelpshiftAuthenticationFailureReason
{
}
