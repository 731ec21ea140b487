package com.renlarix.videoplayer.tracking

import com.renlarix.sdk.LocationService
import com.renlarix.videoplayer.VideoPlayerSettings
import com.renlarix.videoplayer.model.VastError

// "-2" when tracking is limited, "-1" when no location is known
internal object VastEventTrackerMacro32 : (VastError?) -> String by {
    /**
     * The limit check runs first, so location is never read when tracking is limited.
     */
    if (VideoPlayerSettings.isLimitTrackingEnabled) "-2" else LocationService.getLastKnownLocation()?.let { "" + it.latitude + "," + it.longitude } ?: "-1"
}
