/*
 * getIpAddress returns the text of the first non-loopback IPv4 address on any interface, or null;
 * getParam reads a stored preference, or the default when it is absent.
 */
@file:JvmName("AppUtils")

package app.tools.util

import android.content.Context
import com.common.util.SpUtils
import java.net.*

fun getIpAddress(context: Context) = NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
    .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress

fun getParam(context: Context, key: String, default: Any) = SpUtils.get(context, key, default)
