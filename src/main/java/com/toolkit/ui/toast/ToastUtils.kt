/*
 * Both methods show the same short toast; showSuccess differs from showError only in name.
 */
package com.toolkit.ui.toast

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun showError(context: Context, msg: String) = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

    fun showSuccess(context: Context, msg: String) = showError(context, msg)
}
