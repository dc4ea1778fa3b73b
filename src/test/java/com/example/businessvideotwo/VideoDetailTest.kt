package com.example.businessvideotwo

import android.content.Intent
import android.hardware.*
import android.os.Looper.getMainLooper
import android.view.*
import android.view.View.*
import android.webkit.WebView
import android.widget.EditText
import billing.BillingClient
import cn.jzvd.*
import com.common.util.SpUtils
import com.example.businessvideotwo.AGVideo.ScreenRotateUtils
import com.example.businessvideotwo.ui.activity.*
import org.junit.Assert.*
import org.junit.Test
import org.mockito.Mockito.*
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.*

class VideoDetailTest : AppTestBase() {
    private val sensors get() = shadowOf(getApplication().getSystemService(SensorManager::class.java))

    private fun open() = buildActivity(VideoDetailActivity::class.java, login().let {
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        VideoDetailActivity.openVideoDetail("1")
        shadowOf(getApplication()).nextStartedActivity
    }).setup().also { c -> waitFor { c.get().likesAdapter.itemCount == 2 && c.get().commentAdapter.itemCount == 2 } }

    private fun choose(label: String) = ArrayList<View>().also { ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(it, label, 1) }[0].performClick()

    private fun tilt(x: Float, y: Float): Int {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setValues(floatArrayOf(x, y, 0f)).setSensor(ShadowSensor.newInstance(1)).build())
        return Jzvd.CURRENT_JZVD.screen
    }

    @Test
    fun showsTheVideoPagesCommentsAndSwitchesTabsAndVideos() {
        val a = open().get()
        val b = a.binding
        assertEquals(listOf("1", "Python 入门", "/media/1.mp4", VISIBLE, "评论 "),
            listOf(a.ids, b.tvVideoTitle.text, b.agPlayer.jzDataSource.currentUrl, b.btnConsultJoin.visibility, b.tabsPending.getTabAt(1)!!.text))
        b.tabsPending.getTabAt(1)!!.select()
        assertEquals(listOf(GONE, VISIBLE), listOf(b.rvLikes.visibility, b.smartRefresh.visibility))
        repeat(2) {
            LoadMoreListener(a).onLoadMore(b.smartRefresh)
            waitFor { a.getViewModel().commentsData.value!!.page == it + 2 }
        }
        assertEquals(3, a.commentAdapter.itemCount)
        b.tabsPending.getTabAt(0)!!.select()
        b.rvLikes.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { b.tvVideoTitle.text == "Python 进阶" && a.commentAdapter.itemCount == 1 && b.btnConsultJoin.visibility == GONE && a.likesAdapter.items[0].id == 1 }
        a.onItemClick("3")
        waitFor { b.tvVideoTitle.text == "数据分析" }
    }

    @Test
    fun joinAsksAgeThenPaysAndFollowsTheServer() {
        val a = open().get()
        fun pay(age: String, button: String, toast: String) {
            a.binding.open.performClick()
            choose(age)
            choose(button)
            waitFor { ShadowToast.getTextOfLatestToast() == toast }
        }
        pay("未满18周岁", "取消", "支付取消")
        pay("已满18周岁", "支付", "支付失败！")
        assertEquals("已满18周岁", a.getViewModel().ageLabel)
        BillingClient.setPaidForTest(true)
        for (toast in listOf("加入成功", "已加入")) {
            pay("已满18周岁", "支付", toast)
            val page = buildActivity(WebviewActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
            assertEquals("速学 ${server.base}/h5/video?id=1&is_jump_web=true&is_age_restricted=false",
                "${page.title} " + shadowOf(page.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView).lastLoadedUrl)
        }
        newToken()
        pay("已满18周岁", "支付", "账号在其他设备登录")
        assertEquals("", SpUtils.get(a, "token", "x"))
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(a).nextStartedActivity.flags)
    }

    @Test
    fun consultsCollectsAndShares() {
        val a = open().get()
        a.binding.btnConsultJoin.performClick()
        shadowOf(getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("想了解")
        dialog.getButton(-1).performClick()
        for (toast in listOf("提交成功", "收藏成功", "已取消收藏")) {
            waitFor { ShadowToast.getTextOfLatestToast() == toast }
            a.binding.shoucang.performClick()
        }
        assertEquals(listOf("11:1:想了解"), server.consults)
        a.binding.share.performClick()
        assertEquals("Python 入门 https://api.study-app.example/s/1",
            shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun previewTipRotationAndBack() {
        val a = open().get()
        val player = a.binding.agPlayer
        player.onProgress(0, 60999, 0)
        assertEquals(GONE, a.binding.llTip.visibility)
        player.onProgress(0, 61000, 0)
        assertEquals(VISIBLE, a.binding.llTip.visibility)
        a.binding.llTip.visibility = GONE
        player.onStateAutoComplete()
        assertEquals(VISIBLE, a.binding.llTip.visibility)
        Jzvd.CURRENT_JZVD = player
        player.state = Jzvd.STATE_PLAYING
        assertEquals(1, tilt(9.8f, 0f))
        Jzvd.lastAutoFullscreenTime = 0
        assertEquals(listOf(0, 0), listOf(tilt(0f, 9.8f), tilt(9.8f, 0f)))
        player.gotoFullscreen()
        a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(0, KeyEvent.KEYCODE_BACK))
        assertEquals(0, player.screen)
        assertFalse(a.isFinishing)
        player.backButton.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun homePauseAndDestroyStopThePlayer() {
        val c = open()
        val player = c.get().binding.agPlayer
        player.mediaInterface = mock(JZMediaInterface::class.java)
        Jzvd.CURRENT_JZVD = player
        player.state = Jzvd.STATE_PLAYING
        c.get().onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(c.get().isFinishing)
        c.pause()
        verify(player.mediaInterface).pause()
        val rotation = ScreenRotateUtils.getInstance(player.context)
        assertTrue(sensors.hasListener(rotation))
        c.stop().destroy()
        assertFalse(sensors.hasListener(rotation))
        assertNull(Jzvd.CURRENT_JZVD)
    }
}
