/*
 * Always yields the constant "2", whatever error argument is passed in.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError

internal object VastEventTrackerMacro43 : (VastError?) -> String by { "2" }
