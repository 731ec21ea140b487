/*
 * Converts the configured supported VAST versions into one string with enumCollectionToString and
 * returns it without a "-1" fallback; the error argument is ignored.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.VideoPlayerSettings
import com.renlarix.videoplayer.model.VastError
import com.renlarix.videoplayer.model.utils.enumCollectionToString

internal object VastEventTrackerMacro50 : (VastError?) -> String by {
    (enumCollectionToString(VideoPlayerSettings.supportedVastVersions))
}
