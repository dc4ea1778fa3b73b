package com.example.businessvideotwo

import android.view.*
import android.widget.*
import com.example.businessvideotwo.ui.activity.*
import com.houhan.suxuepy.R
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

/** The app's start on its host, Robolectric: the API stand-in, login as the first user, the user's information, then video 1. */
class AppStart : AppTestBase() {
    private fun show(screen: String, view: View): String = if (view is ViewGroup) (0 until view.childCount).joinToString(" ") { show("", view.getChildAt(it)) }
        .also { if (screen.isNotEmpty()) println("$screen: $it") } else if (view is TextView) "${view.text}${view.hint ?: ""}" else ""

    @Test
    fun start() {
        val login = Robolectric.setupActivity(LoginActivity::class.java)
        show("登录", login.window.decorView)
        login.requireViewById<EditText>(R.id.phone).setText("13800000001")
        login.requireViewById<EditText>(R.id.password).setText("123456")
        login.requireViewById<View>(R.id.login).performClick()
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        val user = Robolectric.buildActivity(UserInformationActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        waitFor { user.binding.name.text.isNotEmpty() }
        show("个人信息", user.binding.root)
        VideoDetailActivity.openVideoDetail("1")
        val video = Robolectric.buildActivity(VideoDetailActivity::class.java, shadowOf(getApplication()).nextStartedActivity).setup().get()
        waitFor { video.commentAdapter.items.isNotEmpty() && video.likesAdapter.items.isNotEmpty() }
        println("视频: ${video.binding.tvVideoTitle.text}")
        println("评论: " + video.commentAdapter.items.joinToString { "${it.nickname}: ${it.content}" })
        println("其他视频: " + video.likesAdapter.items.joinToString { it.title })
    }
}
