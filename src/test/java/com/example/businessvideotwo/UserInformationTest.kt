package com.example.businessvideotwo

import android.app.Activity
import android.view.*
import android.widget.EditText
import com.common.util.SpUtils
import com.example.businessvideotwo.ui.activity.*
import com.houhan.suxuepy.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File

class UserInformationTest : AppTestBase() {
    private fun open() = Robolectric.buildActivity(UserInformationActivity::class.java).also { login() }.setup()
        .also { c -> waitFor { c.get().binding.name.text.isNotEmpty() } }

    private fun pick(activity: UserInformationActivity, path: String) =
        activity.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { compressPath = path })))

    @Test
    fun loginStoresTokenAndOpensUserInformation() {
        val activity = Robolectric.setupActivity(LoginActivity::class.java)
        activity.requireViewById<EditText>(R.id.phone).setText("13800000001")
        activity.requireViewById<EditText>(R.id.password).setText("bad")
        activity.requireViewById<View>(R.id.login).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        assertEquals("", SpUtils.get(activity, "token", ""))
        activity.requireViewById<EditText>(R.id.password).setText("123456")
        activity.requireViewById<View>(R.id.login).performClick()
        waitFor { SpUtils.get(activity, "token", "") != "" }
        assertEquals(UserInformationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun bindingNamesTheFirstMissingView() {
        val inflater = object : LayoutInflater(getApplication()) {
            override fun cloneInContext(context: android.content.Context) = this
            override fun inflate(resource: Int, root: ViewGroup?, attach: Boolean) = from(context).inflate(resource, root, attach)
                .also { it.requireViewById<View>(R.id.phone).let { phone -> (phone.parent as ViewGroup).removeView(phone) } }
        }
        val error = assertThrows(NullPointerException::class.java) { Inflater.INSTANCE.invoke(inflater) }
        assertEquals("Missing required view with ID: com.houhan.suxuepy:id/phone", error.message)
    }

    @Test
    fun showsUserCountsPageViewAndRefetchesOnResume() {
        val controller = open()
        val binding = controller.get().binding
        assertEquals(listOf("张三", "13800000001", "1990-01-01"), listOf(binding.name, binding.phone, binding.birthday).map { it.text.toString() })
        waitFor { server.pageViews.values.single().size == 1 }
        binding.line2.performClick()
        val edit = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText
        assertEquals("张三", edit.text.toString())
        edit.setText("王五")
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick()
        waitFor { binding.name.text.toString() == "王五" }
        controller.pause()
        server.stop()
        server = stubs.ApiServer().start()
        System.setProperty("api.base", server.base)
        login()
        controller.resume()
        waitFor { binding.name.text.toString() == "张三" }
        binding.back.performClick()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun avatarIsUploadedSavedAndShown() {
        val activity = open().get()
        activity.binding.line1.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals(188, shadowOf(activity).nextStartedActivityForResult.requestCode)
        pick(activity, "")
        assertNull(activity.loadingDialog)
        val image = File.createTempFile("avatar", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        pick(activity, image.path)
        assertTrue(activity.loadingDialog.isShowing)
        assertEquals((100 * activity.resources.displayMetrics.density + 0.5f).toInt(), activity.loadingDialog.window!!.attributes.width)
        waitFor { activity.binding.imgSrc.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) != null }
        assertFalse(activity.loadingDialog.isShowing)
        server.stop()
        pick(activity, image.path)
        waitFor { ShadowToast.getTextOfLatestToast() == "上传失败" }
        assertFalse(activity.loadingDialog.isShowing)
    }
}
