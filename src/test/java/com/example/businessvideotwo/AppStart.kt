package com.example.businessvideotwo

import android.view.View
import android.widget.EditText
import com.example.businessvideotwo.ui.activity.*
import com.houhan.suxuepy.R
import org.junit.Test
import org.robolectric.Robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

/** The app's start on its host, Robolectric: the API stand-in, login as the first user, the user's information, then video 1. */
class AppStart : AppTestBase() {
    @Test
    fun start() {
        val login = setupActivity(LoginActivity::class.java)
        println("登录: " + listOf(R.id.phone, R.id.password).map { login.requireViewById<EditText>(it).hint })
        login.requireViewById<EditText>(R.id.phone).setText("13800000001")
        login.requireViewById<EditText>(R.id.password).setText("123456")
        login.requireViewById<View>(R.id.login).performClick()
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        val user = buildActivity(UserInformationActivity::class.java, shadowOf(login).nextStartedActivity).setup().get().binding
        waitFor { user.name.text.isNotEmpty() }
        println("${user.title.text}: ${user.name.text} ${user.phone.text} ${user.birthday.text}")
        VideoDetailActivity.openVideoDetail("1")
        val video = buildActivity(VideoDetailActivity::class.java, shadowOf(getApplication()).nextStartedActivity).setup().get()
        waitFor { video.commentAdapter.itemCount * video.likesAdapter.itemCount > 0 }
        println("${video.binding.tvVideoTitle.text}: " + video.commentAdapter.items.map { it.content } + video.likesAdapter.items.map { it.title })
    }
}
