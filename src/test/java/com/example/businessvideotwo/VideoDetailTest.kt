package com.example.businessvideotwo

import android.content.Intent
import android.hardware.*
import android.os.Looper.getMainLooper
import android.view.*
import android.view.View.*
import android.webkit.WebView
import android.widget.*
import billing.BillingClient
import cn.jzvd.*
import com.common.util.SpUtils
import com.example.businessvideotwo.AGVideo.ScreenRotateUtils
import com.example.businessvideotwo.ui.activity.*
import org.junit.Assert.*
import org.junit.Test
import org.mockito.Mockito.*
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.*
import java.time.Duration

class VideoDetailTest : AppTestBase() {
    private val sensors get() = shadowOf(getApplication().getSystemService(SensorManager::class.java))

    private fun open() = Robolectric.buildActivity(VideoDetailActivity::class.java, login().let {
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        VideoDetailActivity.openVideoDetail("1")
        shadowOf(getApplication()).nextStartedActivity
    }).setup().also { c -> waitFor { c.get().commentAdapter.items.isNotEmpty() && c.get().likesAdapter.items.isNotEmpty() } }

    private fun choose(label: String) = (ShadowDialog.getLatestDialog().requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
        .let { group -> (0 until group.childCount).map(group::getChildAt) }.first { (it as TextView).text == label }.performClick()

    private fun toast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    private fun tilt(x: Float, y: Float) = sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setValues(floatArrayOf(x, y, 0f))
        .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).build())

    @Test
    fun opensThroughRouterAndShowsTheVideo() {
        val activity = open().get()
        assertEquals("1", activity.ids)
        assertEquals("Python 入门", activity.binding.tvVideoTitle.text)
        assertEquals("/media/1.mp4", activity.binding.agPlayer.jzDataSource.currentUrl)
        assertEquals(VISIBLE, activity.binding.btnConsultJoin.visibility)
        assertEquals(listOf("小明", "小红"), activity.commentAdapter.items.map { it.nickname })
        assertEquals(listOf("Python 进阶", "数据分析"), activity.likesAdapter.items.map { it.title })
        assertEquals("评论 ", activity.binding.tabsPending.getTabAt(1)!!.text)
    }

    @Test
    fun loadsMoreCommentsSwitchesTabsAndVideos() {
        val activity = open().get()
        val binding = activity.binding
        binding.tabsPending.getTabAt(1)!!.select()
        assertEquals(listOf(GONE, VISIBLE), listOf(binding.rvLikes.visibility, binding.smartRefresh.visibility))
        repeat(2) {
            LoadMoreListener(activity).onLoadMore(binding.smartRefresh)
            waitFor { activity.getViewModel().commentsData.value!!.page == it + 2 }
        }
        assertEquals(3, activity.commentAdapter.items.size)
        binding.tabsPending.getTabAt(0)!!.select()
        binding.rvLikes.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { binding.tvVideoTitle.text == "Python 进阶" && activity.commentAdapter.items.size == 1 && binding.btnConsultJoin.visibility == GONE }
        assertEquals(listOf("Python 入门", "数据分析"), activity.likesAdapter.items.map { it.title })
        assertEquals("/media/2.mp4", binding.agPlayer.jzDataSource.currentUrl)
        activity.onItemClick("3")
        waitFor { binding.tvVideoTitle.text == "数据分析" }
    }

    @Test
    fun joinAsksAgeThenPaysAndFollowsTheServer() {
        val activity = open().get()
        activity.binding.open.performClick()
        choose("已满18周岁")
        assertEquals("已满18周岁", activity.getViewModel().ageLabel)
        choose("支付")
        toast("支付失败！")
        activity.binding.open.performClick()
        choose("未满18周岁")
        choose("取消")
        toast("支付取消")
        BillingClient.setPaidForTest(true)
        for (code in listOf(200, 505)) {
            activity.binding.open.performClick()
            choose("已满18周岁")
            choose("支付")
            waitFor { shadowOf(activity).peekNextStartedActivity() != null }
            val web = shadowOf(activity).nextStartedActivity
            assertTrue(activity.getViewModel().isJoined)
            assertEquals("/h5/video?id=1&is_jump_web=true&is_age_restricted=false", web.getStringExtra("url")!!.removePrefix("https://api.study-app.example"))
            val page = Robolectric.buildActivity(WebviewActivity::class.java, web).setup().get()
            assertEquals(server.base + "/h5/video?id=1&is_jump_web=true&is_age_restricted=false", shadowOf(page.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView).lastLoadedUrl)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500))
            toast(if (code == 200) "加入成功" else "已加入")
        }
        newToken()
        activity.binding.open.performClick()
        choose("已满18周岁")
        choose("支付")
        toast("账号在其他设备登录")
        assertEquals("", SpUtils.get(activity, "token", "x"))
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(activity).nextStartedActivity.flags)
    }

    @Test
    fun consultsCollectsAndShares() {
        val activity = open().get()
        activity.binding.btnConsultJoin.performClick()
        shadowOf(getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("想了解课程")
        dialog.getButton(-1).performClick()
        toast("提交成功")
        assertEquals(listOf("11:1:想了解课程"), server.consults)
        activity.binding.shoucang.performClick()
        toast("收藏成功")
        activity.binding.shoucang.performClick()
        toast("已取消收藏")
        activity.binding.share.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Python 入门 https://api.study-app.example/s/1", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun previewLimitShowsTheTip() {
        val activity = open().get()
        activity.binding.agPlayer.onProgress(0, 60999, 100000)
        assertEquals(GONE, activity.binding.llTip.visibility)
        activity.binding.agPlayer.onProgress(0, 61000, 100000)
        assertEquals(VISIBLE, activity.binding.llTip.visibility)
        activity.binding.llTip.visibility = GONE
        activity.binding.agPlayer.onStateAutoComplete()
        assertEquals(VISIBLE, activity.binding.llTip.visibility)
    }

    @Test
    fun rotationAndBackLeaveOrEnterFullscreen() {
        val activity = open().get()
        val player = activity.binding.agPlayer
        Jzvd.setCurrentJzvd(player)
        player.state = Jzvd.STATE_PLAYING
        tilt(9.8f, 0f)
        assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen)
        Jzvd.lastAutoFullscreenTime = 0
        tilt(0f, 9.8f)
        assertEquals(Jzvd.SCREEN_NORMAL, player.screen)
        tilt(9.8f, 0f)
        assertEquals(Jzvd.SCREEN_NORMAL, player.screen)
        player.gotoFullscreen()
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(Jzvd.SCREEN_NORMAL, player.screen)
        assertFalse(activity.isFinishing)
        player.backButton.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pauseAndDestroyStopThePlayer() {
        val controller = open()
        val player = controller.get().binding.agPlayer
        player.mediaInterface = mock(JZMediaInterface::class.java)
        Jzvd.setCurrentJzvd(player)
        player.state = Jzvd.STATE_PLAYING
        controller.get().onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(controller.get().isFinishing)
        controller.pause()
        verify(player.mediaInterface).pause()
        assertTrue(sensors.hasListener(ScreenRotateUtils.getInstance(player.context)))
        controller.stop().destroy()
        assertFalse(sensors.hasListener(ScreenRotateUtils.getInstance(player.context)))
        assertNull(Jzvd.CURRENT_JZVD)
    }
}
