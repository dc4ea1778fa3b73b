package com.example.businessvideotwo

import android.view.*
import android.widget.EditText
import com.common.util.SpUtils
import com.example.businessvideotwo.ui.activity.*
import com.houhan.suxuepy.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File

class UserInformationTest : AppTestBase() {
    private fun open() = buildActivity(UserInformationActivity::class.java).also { login() }.setup().also { c -> waitFor { c.get().binding.name.text.isNotEmpty() } }

    private fun pick(a: UserInformationActivity, path: String) = a.onActivityResult(188, -1, PictureSelector.putIntentResult(arrayListOf(LocalMedia().also { it.compressPath = path })))

    @Test
    fun loginStoresTheTokenAndOpensUserInformation() {
        val a = setupActivity(LoginActivity::class.java)
        a.requireViewById<EditText>(R.id.phone).setText("13800000001")
        fun login(password: String, done: () -> Boolean) {
            a.requireViewById<EditText>(R.id.password).setText(password)
            a.requireViewById<View>(R.id.login).performClick()
            waitFor(done)
        }
        login("bad") { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        assertNull(shadowOf(a).peekNextStartedActivity())
        login("123456") { SpUtils.get(a, "token", "") != "" }
        assertEquals(UserInformationActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun bindingNamesTheFirstMissingView() {
        val inflater = object : LayoutInflater(getApplication()) {
            override fun cloneInContext(context: android.content.Context) = this
            override fun inflate(resource: Int, root: ViewGroup?, attach: Boolean) = from(context).inflate(resource, root, attach)
                .also { it.requireViewById<View>(R.id.phone).let { phone -> (phone.parent as ViewGroup).removeView(phone) } }
        }
        assertEquals("Missing required view with ID: com.houhan.suxuepy:id/phone", assertThrows(NullPointerException::class.java) { Inflater.INSTANCE.invoke(inflater) }.message)
    }

    @Test
    fun showsEditsAndRefetchesTheUserAndCountsThePageView() {
        val c = open()
        val b = c.get().binding
        assertEquals("张三 13800000001 1990-01-01", "${b.name.text} ${b.phone.text} ${b.birthday.text}")
        assertEquals(1, server.pageViews.values.single().size)
        b.line2.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).apply { assertEquals("张三", text.toString()) }.setText("王五")
        dialog.getButton(-1).performClick()
        waitFor { b.name.text.toString() == "王五" }
        c.pause()
        server.stop()
        server = stubs.ApiServer()
        startServer()
        login()
        c.resume()
        waitFor { b.name.text.toString() == "张三" }
        b.back.performClick()
        assertTrue(c.get().isFinishing)
    }

    @Test
    fun uploadsTheAvatarAndShowsIt() {
        val a = open().get()
        a.binding.line1.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals(188, shadowOf(a).nextStartedActivityForResult.requestCode)
        pick(a, "")
        assertNull(a.loadingDialog)
        val image = File.createTempFile("avatar", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path
        pick(a, image)
        assertEquals(100, if (a.loadingDialog.isShowing) a.loadingDialog.window!!.attributes.width else 0)
        waitFor { a.binding.imgSrc.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null && !a.loadingDialog.isShowing }
        server.stop()
        pick(a, image)
        waitFor { ShadowToast.getTextOfLatestToast() == "上传失败" && !a.loadingDialog.isShowing }
    }
}
