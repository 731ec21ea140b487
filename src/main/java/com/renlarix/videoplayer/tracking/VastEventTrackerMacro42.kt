/*
 * Always returns the constant "-1"; the error argument is never read.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError

internal object VastEventTrackerMacro42 : (VastError?) -> String by { "-1" }
