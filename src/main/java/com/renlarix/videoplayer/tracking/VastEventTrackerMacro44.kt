/*
 * Converts the configured applicable data regulations into one string with enumCollectionToString
 * and returns it directly, with no "-1" fallback; the error argument is ignored.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.VideoPlayerSettings
import com.renlarix.videoplayer.model.VastError
import com.renlarix.videoplayer.model.utils.enumCollectionToString

internal object VastEventTrackerMacro44 : (VastError?) -> String by {
    (enumCollectionToString(VideoPlayerSettings.applicableDataRegulations))
}
