package com.example.businessvideotwo

import android.os.Looper
import billing.BillingClient
import com.alibaba.android.arouter.launcher.ARouter
import com.common.util.SpUtils
import com.example.businessvideotwo.application.EApplication
import com.example.businessvideotwo.repository.ApiRepository
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    var server = stubs.ApiServer()

    @Before
    fun startServer() {
        System.setProperty("api.base", server.start().base)
        ARouter.openDebug()
    }

    @After
    fun stop() {
        server.stop()
        ARouter.getInstance().destroy()
        BillingClient.setPaidForTest(false)
    }

    fun waitFor(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        Assert.fail()
    }

    /** Logs the first user in elsewhere. */
    fun newToken() = runBlocking { ApiRepository.login("13800000001", "123456").data!! }

    fun login() = SpUtils.put(EApplication.getInstance(), "token", newToken())
}
