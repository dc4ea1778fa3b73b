/*
 * Keeps strings in the private preferences file "sp"; get returns whatever type is stored under
 * the key, or the default when the key is absent.
 */
package com.common.util

import android.content.Context

object SpUtils {
    private fun prefs(context: Context) = context.getSharedPreferences("sp", Context.MODE_PRIVATE)

    fun put(context: Context, key: String, value: String) = prefs(context).edit().putString(key, value).apply()

    fun get(context: Context, key: String, default: Any): Any = prefs(context).all[key] ?: default
}
