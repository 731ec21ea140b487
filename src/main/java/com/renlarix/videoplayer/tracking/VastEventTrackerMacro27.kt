/*
 * Always yields the fixed text "AdVerifications", whatever error argument is passed in.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError

internal object VastEventTrackerMacro27 : (VastError?) -> String by { "AdVerifications" }
