/*
 * Robolectric tests that drive the real screens against the server from stubs.ApiServer, reached
 * by setting the api.base property so that PostFormRequest.resolve rewrites every ORIGIN URL.
 * Setup before each test also adds an accelerometer for rotation, and teardown clears static
 * player and router state. AppTest builds on screens() to check profile edits and avatar upload,
 * comment paging and video switching, the join, consult and collect flow, and player callbacks,
 * rotation and teardown. waitFor bridges the background request threads and the main looper.
 */
package com.example.businessvideotwo

import android.content.Intent
import android.hardware.*
import android.os.Looper.getMainLooper
import android.view.*
import android.widget.*
import billing.BillingClient
import cn.jzvd.*
import com.alibaba.android.arouter.launcher.ARouter
import com.common.util.SpUtils
import com.example.businessvideotwo.AGVideo.ScreenRotateUtils
import com.example.businessvideotwo.repository.ApiRepository
import com.example.businessvideotwo.ui.activity.*
import com.houhan.suxuepy.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import dalvik.system.DexFile
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.mockito.Mockito.*
import org.robolectric.Robolectric.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import java.io.File
import java.time.Duration
import java.util.*

/** Lists ARouter's route classes from the class path, as its dex scan does on a device. */
@Implements(DexFile::class)
class ShadowDexFile {
    // The route classes must sit in a directory on the class path; a jar URL makes
    // File(url.toURI()) fail.
    @Implementation
    fun entries(): Enumeration<String> = Collections.enumeration(javaClass.classLoader!!.getResources("com/alibaba/android/arouter/routes").toList()
        .flatMap { url -> File(url.toURI()).list()!!.map { "com.alibaba.android.arouter.routes." + it.removeSuffix(".class") } })
}

/** The start: the API stand-in, login, the user's information, video 1. */
@RunWith(RobolectricTestRunner::class)
open class AppStart {
    var server = stubs.ApiServer()
    val sensors get() = shadowOf(getApplication().getSystemService(SensorManager::class.java))

    @Before
    fun startServer() {
        System.setProperty("api.base", server.start().base)
        ARouter.openDebug()
        // Gives ScreenRotateUtils an accelerometer to register with.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
    }

    @After
    fun stop() {
        server.stop()
        ARouter.getInstance().destroy()
        // CURRENT_JZVD is static, so clearing it keeps one test's player from reaching the next.
        Jzvd.CURRENT_JZVD = null
    }

    /**
     * Each of up to 1000 rounds advances the main looper 20 ms and sleeps 10 ms of real time so
     * request threads can post back, then checks; if every round fails, the test fails after about
     * ten seconds.
     */
    fun waitFor(done: () -> Boolean) = assertTrue((1..1000).any { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10); done() })

    fun toast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun start() {
        screens()
    }

    fun screens(): Pair<ActivityController<UserInformationActivity>, ActivityController<VideoDetailActivity>> {
        val login = setupActivity(LoginActivity::class.java)
        val fields = listOf(R.id.phone, R.id.password).map { login.requireViewById<EditText>(it) }
        println("登录: ${fields.map { it.hint }}")
        fields.zip(listOf("13800000001", "123456")) { field, text -> field.setText(text) }
        login.requireViewById<View>(R.id.login).performClick()
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        val user = buildActivity(UserInformationActivity::class.java, shadowOf(login).nextStartedActivity).setup()
        val b = user.get().binding
        waitFor { b.name.text.isNotEmpty() }
        println("${b.title.text}: ${b.name.text} ${b.phone.text} ${b.birthday.text}")
        VideoDetailActivity.openVideoDetail("1")
        // openVideoDetail starts the activity from the application, so the intent is read from the
        // application's shadow.
        val video = buildActivity(VideoDetailActivity::class.java, shadowOf(getApplication()).nextStartedActivity).setup()
        val v = video.get()
        // A product of 2 means neither list is empty, so both likes and the first comment page
        // have loaded.
        waitFor { v.likesAdapter.itemCount * v.commentAdapter.itemCount == 2 }
        println("${v.binding.tvVideoTitle.text}: ${v.commentAdapter.items.map { it.content }} ${v.likesAdapter.items.map { it.title }}")
        return user to video
    }
}

class AppTest : AppStart() {
    private fun answer(text: String) {
        (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText).setText(text)
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick()
    }

    private fun Jzvd.tilt(x: Float, y: Float): Int {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setValues(floatArrayOf(x, y, 0f)).setSensor(ShadowSensor.newInstance(1)).build())
        return screen
    }

    @Test
    fun userInformationCountsEditsRefetchesAndUploads() {
        val c = screens().first
        val a = c.get()
        val b = a.binding
        // Opening the user screen must leave exactly one page view, under a single key.
        assertEquals(1, server.pageViews.values.single().size)
        b.line2.performClick()
        answer("王五")
        // The edit reaches the screen only through update's refetch and UserInfoObserver.
        waitFor { "${b.name.text}" == "王五" }
        b.phone.text = ""
        // Clearing phone, then pausing and resuming, checks that resuming refills it from a fresh
        // fetch.
        c.pause().resume()
        waitFor { b.phone.text.isNotEmpty() }
        b.line1.performClick()
        // Item 1 is 相册, so openPictureSelector receives false.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals(188, shadowOf(a).nextStartedActivityForResult.requestCode)
        val image = LocalMedia().also { it.compressPath = File.createTempFile("avatar", "").path }
        a.onActivityResult(188, -1, PictureSelector.putIntentResult(arrayListOf(image)))
        // Success needs Glide to have taken imgSrc as its target and the loading dialog to be
        // hidden, which AvatarUploadCallback does on either outcome.
        waitFor { b.imgSrc.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null && !a.loadingDialog.isShowing }
        b.back.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun videoPagesCommentsSwitchesAndShares() {
        val a = screens().second.get()
        val b = a.binding
        // Expects id 1, its media path, the consult button at visibility 0 (View.VISIBLE) and a
        // second tab labelled 评论.
        assertEquals("1 /media/1.mp4 0 评论 ", "${a.ids} ${b.agPlayer.jzDataSource.currentUrl} ${b.btnConsultJoin.visibility} ${b.tabsPending.getTabAt(1)!!.text}")
        b.tabsPending.getTabAt(1)!!.select()
        assertEquals(View.GONE, b.rvLikes.visibility)
        repeat(2) {
            LoadMoreListener(a).onLoadMore(b.smartRefresh)
            waitFor { a.getViewModel().commentsData.value!!.page == it + 2 }
        }
        // Pages after the first append, so the adapter ends with three rows.
        assertEquals(3, a.commentAdapter.itemCount)
        b.share.performClick()
        assertEquals("Python 入门 https://api.study-app.example/s/1",
            shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        b.rvLikes.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping the first liked video goes through switchVideo: a new title and media, one
        // comment, the consult button at 8 (View.GONE), and video 1 now first among the likes.
        waitFor { "${b.tvVideoTitle.text} ${b.agPlayer.jzDataSource.currentUrl} ${a.commentAdapter.itemCount} ${b.btnConsultJoin.visibility} ${a.likesAdapter.items[0].id}" == "Python 进阶 /media/2.mp4 1 8 1" }
        a.onItemClick("1")
        waitFor { b.tvVideoTitle.text == "Python 入门" }
    }

    @Test
    fun videoJoinsConsultsAndCollects() {
        val a = screens().second.get()
        // Confirms two dialogs in turn, the age choice and then the payment prompt, idling so each
        // can appear, then waits for the toast.
        fun pay(message: String) {
            a.binding.open.performClick()
            repeat(2) {
                shadowOf(getMainLooper()).idle()
                (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(-1).performClick()
            }
            toast(message)
        }
        // BillingClient is not yet set to pay, so the first attempt fails but still records the
        // age label.
        pay("支付失败！")
        assertEquals("已满18周岁", a.getViewModel().ageLabel)
        BillingClient.setPaidForTest(true)
        pay("加入成功")
        val page = shadowOf(a).nextStartedActivity
        assertEquals("速学 https://api.study-app.example/h5/video?id=1&is_jump_web=true&is_age_restricted=false", "${page.getStringExtra("title")} ${page.getStringExtra("url")}")
        a.binding.btnConsultJoin.performClick()
        shadowOf(getMainLooper()).idle()
        answer("想了解")
        // Waits for each toast before the next collect click; the consult submission gives the
        // first, and two collects toggle on and then off.
        for (message in listOf("提交成功", "收藏成功", "已取消收藏")) {
            toast(message)
            a.binding.shoucang.performClick()
        }
        // The server saw one consult, with id, type and content joined by colons.
        assertEquals("11:1:想了解", server.consults.single())
        pay("已加入")
        shadowOf(a).clearNextStartedActivities()
        // Logs in again outside the app's session, so the token the app stored is no longer
        // current.
        runBlocking { ApiRepository.post<String>("login/login", "phone" to "13800000001", "password" to "123456") }
        pay("账号在其他设备登录")
        // The token is stored as empty rather than removed, since the default x is not returned,
        // and a new activity starts with these flags.
        assertEquals("" to 0x10008000, SpUtils.get(a, "token", "x") to shadowOf(a).nextStartedActivity.flags)
    }

    @Test
    fun playerTipRotationBackPauseAndDestroy() {
        val c = screens().second
        val a = c.get()
        val player = a.binding.agPlayer
        val tip = a.binding.llTip
        player.onProgress(0, 61000, 0)
        assertEquals(View.VISIBLE, tip.visibility)
        tip.visibility = View.GONE
        player.onStateAutoComplete()
        assertEquals(View.VISIBLE, tip.visibility)
        Jzvd.CURRENT_JZVD = player
        player.state = Jzvd.STATE_PLAYING
        // Tilt (9.8, 0) gives rotation 270 and full screen; tilt (0, 9.8) gives rotation 0 and
        // normal screen.
        assertEquals(1, player.tilt(9.8f, 0f))
        Jzvd.lastAutoFullscreenTime = 0
        assertEquals(0, player.tilt(0f, 9.8f))
        player.gotoFullscreen()
        // In full screen this key is not consumed, and the player stays in full screen.
        assertFalse(a.onKeyDown(24, KeyEvent(0, 24)) || player.screen < 1)
        player.backButton.performClick()
        a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(0, KeyEvent.KEYCODE_BACK))
        // After the back button and the back key, the player is at normal screen and the activity
        // is finishing.
        assertEquals(0 to true, player.screen to a.isFinishing)
        player.mediaInterface = mock(JZMediaInterface::class.java)
        c.pause()
        verify(player.mediaInterface).pause()
        val rotation = ScreenRotateUtils.getInstance(a)
        assertTrue(sensors.hasListener(rotation))
        c.stop().destroy()
        // Teardown must unregister the rotation listener and clear the current player.
        assertFalse(sensors.hasListener(rotation) || Jzvd.CURRENT_JZVD != null)
    }
}
