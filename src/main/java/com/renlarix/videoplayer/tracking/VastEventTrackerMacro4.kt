/*
 * Always yields the constant "1", whatever error argument is passed in.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError

internal object VastEventTrackerMacro4 : (VastError?) -> String by { "1" }
