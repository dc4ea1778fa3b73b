/*
 * Opens the system chooser for a plain-text share whose text is the title, a space, then the url;
 * the chooser is titled with the title.
 */
package com.example.businessvideotwo.utils

import android.app.Activity
import android.content.Intent

object ShareUtils {
    fun share(activity: Activity, image: Any?, title: String, url: String, id: String?) {
        activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "$title $url"), title))
    }
}
