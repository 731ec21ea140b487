/*
 * Always yields the constant "5", whatever error argument is passed in.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError

internal object VastEventTrackerMacro41 : (VastError?) -> String by { "5" }
