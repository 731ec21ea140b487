/*
 * Returns the configured advertising ID unchanged, or "-1" when none is set; the error argument is
 * ignored.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.VideoPlayerSettings
import com.renlarix.videoplayer.model.VastError

internal object VastEventTrackerMacro29 : (VastError?) -> String by {
    VideoPlayerSettings.advertisingId ?: "-1"
}
