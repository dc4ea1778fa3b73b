package com.example.businessvideotwo.application

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.common.util.SpUtils

class EApplication : Application() {
    val spHelper = SpHelper(this)

    override fun onCreate() {
        super.onCreate()
        instance = this
        ARouter.init(this)
    }

    class SpHelper(private val context: Context) {
        fun get(key: String, default: Any) = SpUtils.get(context, key, default)
    }

    companion object {
        private lateinit var instance: EApplication

        fun getInstance() = instance
    }
}
