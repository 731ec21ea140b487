/*
 * Yields "1" when limit tracking is enabled in the settings and "0" otherwise; the error argument
 * is ignored.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.VideoPlayerSettings
import com.renlarix.videoplayer.model.VastError

internal object VastEventTrackerMacro33 : (VastError?) -> String by {
    (if (VideoPlayerSettings.isLimitTrackingEnabled) "1" else "0")
}
