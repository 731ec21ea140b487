/*
 * Returns the configured supported click type value as a string and ignores the error argument.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.VideoPlayerSettings
import com.renlarix.videoplayer.model.VastError

internal object VastEventTrackerMacro17 : (VastError?) -> String by {
    ("" +
            VideoPlayerSettings.supportedClickType.value.toString())
}
