/*
 * URI-component encodes the configured supported video containers and substitutes "-1" only when
 * the encoded result is empty; the error argument is ignored.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.VideoPlayerSettings
import com.renlarix.videoplayer.model.VastError
import com.renlarix.videoplayer.model.utils.encodeUriComponent

internal object VastEventTrackerMacro34 : (VastError?) -> String by {
    VideoPlayerSettings.supportedVideoContainers.encodeUriComponent().ifEmpty { "-1" }
}
