/*
 * Always yields the constant "-1" and never reads the error argument.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError

internal object VastEventTrackerMacro35 : (VastError?) -> String by { "-1" }
