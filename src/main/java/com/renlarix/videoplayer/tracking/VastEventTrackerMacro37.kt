/*
 * Always yields the constant "0", whatever error argument is passed in.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError

internal object VastEventTrackerMacro37 : (VastError?) -> String by { "0" }
