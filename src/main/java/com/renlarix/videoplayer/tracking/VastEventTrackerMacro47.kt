/*
 * Calls getIso8601Timestamp anew on every invocation and URI-component encodes the result; the
 * error argument is ignored.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.videoplayer.model.VastError
import com.renlarix.videoplayer.model.utils.encodeUriComponent
import com.renlarix.videoplayer.model.utils.getIso8601Timestamp

internal object VastEventTrackerMacro47 : (VastError?) -> String by {
    getIso8601Timestamp().encodeUriComponent()
}
