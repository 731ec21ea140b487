/*
 * Returns the passed error's code as text, or "-1" when the error or its code is null.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError

internal object VastEventTrackerMacro26 : (VastError?) -> String by {
    it?.errorCode?.toString() ?: "-1"
}
