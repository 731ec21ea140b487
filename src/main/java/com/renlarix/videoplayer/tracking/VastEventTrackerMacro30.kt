/*
 * Always yields the value of IfaType.ANDROID_ID, whatever error argument is passed in.
 */
package com.renlarix.videoplayer.tracking

import com.renlarix.sdk.rtb.IfaType
import com.renlarix.videoplayer.model.VastError

internal object VastEventTrackerMacro30 : (VastError?) -> String by { IfaType.ANDROID_ID.value }
