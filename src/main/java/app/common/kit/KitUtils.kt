/*
 * Converts dp to whole pixels by screen density, rounding to nearest: 10dp at density 2.75 gives
 * 27.5 + 0.5, so 28.
 */
@file:JvmName("KitUtils")

package app.common.kit

import android.content.Context

fun dpToPx(context: Context, dp: Float) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
