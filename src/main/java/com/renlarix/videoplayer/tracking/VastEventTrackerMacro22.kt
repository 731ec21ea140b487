/*
 * Returns the configured device IP, URI-component encoded, or "-1" when no IP is set; the error
 * argument is ignored.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.VideoPlayerSettings
import com.renlarix.videoplayer.model.VastError
import com.renlarix.videoplayer.model.utils.encodeUriComponent

internal object VastEventTrackerMacro22 : (VastError?) -> String by {
    VideoPlayerSettings.deviceIp?.encodeUriComponent() ?: "-1"
}
