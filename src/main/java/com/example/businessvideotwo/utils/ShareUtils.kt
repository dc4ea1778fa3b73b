package com.example.businessvideotwo.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap

object ShareUtils {
    fun share(activity: Activity, image: Bitmap?, title: String, url: String, id: String?) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "$title $url")
        activity.startActivity(Intent.createChooser(send, title))
    }
}
