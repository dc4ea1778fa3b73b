/*
 * A progress dialog whose message field is applied in onCreate, so it must be set before the
 * dialog is first shown.
 */
package app.common.kit.view.dialog

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle

class LoadingDialog(@JvmField val context: Context, theme: Int) : ProgressDialog(context, theme) {
    @JvmField
    var message: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setMessage(message)
        super.onCreate(savedInstanceState)
    }
}
