package e2;

import com.helpshift.HelpshiftAuthenticationFailureReason;

import java.util.Map;

/**
 * Stand-in for the support service's events listener (not the real SDK).
 */
public interface b_2
{
    /** onEventOccurred */
    void a(String eventName, Map<String, Object> data);

    /** onUserAuthenticationFailure */
    void b(HelpshiftAuthenticationFailureReason reason);
}
