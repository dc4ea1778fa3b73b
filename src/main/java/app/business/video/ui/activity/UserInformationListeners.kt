/*
 * Supplies the click listeners, network callbacks and LiveData observer for the user information
 * screen, each holding the UserInformationActivity it acts on. A confirmed edit calls the view
 * model's update, whose refetch reaches UserInfoObserver, which copies the profile into the
 * binding. An avatar upload reply with code 200 becomes an update of the avatar key, so the new
 * image also arrives through the observer.
 */
package app.business.video.ui.activity

import android.app.AlertDialog
import android.util.Log
import android.view.View
import android.widget.*
import androidx.lifecycle.Observer
import app.business.video.databinding.UserInformationBinding
import app.business.video.ui.viewmodel.UserInformationViewModel
import app.business.video.util.create
import app.net.client.core.request.StringCallback
import com.example.businessvideotwo.date.bean.*
import com.example.businessvideotwo.repository.ApiRepository
import com.example.businessvideotwo.ui.activity.UserInformationActivity
import com.toolkit.ui.toast.ToastUtils

/**
 * Shorthand for activity.viewModel.value, used wherever a listener needs the view model.
 */
private val UserInformationActivity.model get() = viewModel.value

class BackClickListener(private val activity: UserInformationActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.finish()
}

class Line1ClickListener(private val activity: UserInformationActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The first item, 拍照, passes true to openPictureSelector; 相册 passes false.
        AlertDialog.Builder(activity).setItems(arrayOf("拍照", "相册")) { _, which -> activity.openPictureSelector(which == 0) }.show()
    }
}

open class EditClickListener(private val activity: UserInformationActivity, private val key: String, private val field: (UserInformationBinding) -> TextView) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Prefills the editor with the field's current text, read from the binding at click time.
        val edit = EditText(activity).also { it.setText(field(activity.binding).text) }
        // The screen changes only once the update's refetch delivers new UserInfo, not when the
        // typed text is confirmed.
        AlertDialog.Builder(activity).setView(edit).setPositiveButton("确定") { _, _ -> activity.model.update(key, edit.text.toString()) }.show()
    }
}

class Line2ClickListener(activity: UserInformationActivity) : EditClickListener(activity, "name", { it.name })

class Line3ClickListener(activity: UserInformationActivity) : EditClickListener(activity, "phone", { it.phone })

class Line4ClickListener(activity: UserInformationActivity) : EditClickListener(activity, "birthday", { it.birthday })

class PageViewCallback : StringCallback() {
    override fun onResponse(response: String) {
        Log.i("PageView", response)
    }

    // Failures are logged the same way, as the exception's text.
    override fun onError(e: Exception) = onResponse(e.toString())
}

class AvatarUploadCallback(private val activity: UserInformationActivity) : StringCallback() {
    override fun onResponse(response: String) {
        val res = ApiRepository.gson.fromJson(response, ApiResult::class.java)
        if (res.code == 200) activity.model.update("avatar", res.data.toString()) else ToastUtils.showError(activity, "上传失败")
        // Runs on both paths, and does nothing when there is no loading dialog.
        activity.loadingDialog?.dismiss()
    }

    /**
     * An empty JSON object carries no code 200, so a failed request shows the error toast and
     * still dismisses the dialog.
     */
    override fun onError(e: Exception) = onResponse("{}")
}

class UserInfoObserver(private val activity: UserInformationActivity) : Observer<UserInfo> {
    override fun onChanged(value: UserInfo) {
        activity.binding.name.text = value.name
        activity.binding.phone.text = value.phone
        activity.binding.birthday.text = value.birthday
        // An empty or null avatar leaves the current image in place.
        if (!value.avatar.isNullOrEmpty()) create().loadImage(activity, value.avatar, activity.binding.imgSrc)
    }
}
