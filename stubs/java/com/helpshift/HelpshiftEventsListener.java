package com.helpshift;

import java.util.Map;

/**
 * Stand-in for the support service's events listener (not the real SDK).
 */
public interface HelpshiftEventsListener
{
    void onEventOccurred(String eventName, Map<String, Object> data);

    void onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason reason);
}
