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

/** Each test gets a fresh API stand-in on a loopback port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var server: stubs.ApiServer

    @Before
    fun startServer() {
        server = stubs.ApiServer().start()
        System.setProperty("api.base", server.base)
        ARouter.openDebug()
    }

    @After
    fun stopServer() {
        server.stop()
        ARouter.getInstance().destroy()
        BillingClient.setPaidForTest(false)
    }

    /** Runs the main looper until done() holds. */
    fun waitFor(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        Assert.fail("timed out")
    }

    /** Logs in as the first user without storing the token. */
    fun newToken() = runBlocking { ApiRepository.login("13800000001", "123456").data!! }

    fun login() = SpUtils.put(EApplication.getInstance(), "token", newToken())
}
