package com.ixrevan.sns.internal.core.common

import java.util.UUID

/**
 * The host app's identity, set by the host at start-up.
 */
object AppInfo {
    var packageName = ""
    var versionName = ""
    var versionCode = 0L
}

private val processDeviceId by lazy { UUID.randomUUID().toString() }

/**
 * No device store is handed in, so the id is made once and kept for the process.
 */
fun getDeviceId(): String = processDeviceId
