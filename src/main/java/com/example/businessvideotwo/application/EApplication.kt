/*
 * Records the application for getInstance and initialises ARouter at start; SpHelper reads
 * preferences through SpUtils with the application as context.
 */
package com.example.businessvideotwo.application

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.common.util.SpUtils

class EApplication : Application() {
    val spHelper = SpHelper()

    override fun onCreate() {
        super.onCreate()
        instance = this
        ARouter.init(this)
    }

    inner class SpHelper {
        fun get(key: String, default: Any) = SpUtils.get(this@EApplication, key, default)
    }

    companion object {
        private lateinit var instance: EApplication

        /**
         * Throws if called before onCreate has run, since instance is lateinit.
         */
        fun getInstance() = instance
    }
}
