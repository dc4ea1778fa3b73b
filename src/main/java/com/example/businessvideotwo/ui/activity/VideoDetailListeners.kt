package com.example.businessvideotwo.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.*
import android.webkit.WebView
import android.widget.*
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.*
import app.net.client.core.request.PostFormRequest
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.launcher.ARouter
import com.common.util.SpUtils
import com.example.businessvideotwo.AGVideo.AGVideo
import com.example.businessvideotwo.base.BaseActivity
import com.example.businessvideotwo.date.bean.*
import com.example.businessvideotwo.repository.ApiRepository
import com.example.businessvideotwo.ui.dialog.*
import com.google.android.material.tabs.TabLayout
import com.houhan.suxuepy.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.toolkit.ui.toast.ToastUtils
import kotlinx.coroutines.*

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<View>(R.id.login)!!.setOnClickListener { login() }
    }

    private fun login() {
        val phone = findViewById<EditText>(R.id.phone)!!.text.toString()
        val password = findViewById<EditText>(R.id.password)!!.text.toString()
        MainScope().launch {
            val res = ApiRepository.post<String>("login/login", "phone" to phone, "password" to password)
            if (res.code != 200) return@launch ToastUtils.showError(this@LoginActivity, res.msg ?: "")
            SpUtils.put(this@LoginActivity, "token", res.data!!)
            ARouter.getInstance().build("/main/UserInformationActivity").navigation(this@LoginActivity)
        }
    }
}

class WebviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        setContentView(WebView(this).also { it.loadUrl(PostFormRequest.resolve(intent.getStringExtra("url")!!)) })
    }

    companion object {
        fun start(id: Int, title: String, isJumpWeb: Boolean, isAgeRestricted: Boolean) {
            val activity = BaseActivity.currentActivity!!
            val url = "${PostFormRequest.ORIGIN}/h5/video?id=$id&is_jump_web=$isJumpWeb&is_age_restricted=$isAgeRestricted"
            activity.startActivity(Intent(activity, WebviewActivity::class.java).putExtra("title", title).putExtra("url", url))
        }
    }
}

class ViewModelFactoryProducer(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}

class ViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}

fun VideoStateListener(activity: VideoDetailActivity) = AGVideo.OnVideoStateListener {
    if (it == Jzvd.STATE_AUTO_COMPLETE && !activity.getViewModel().isJoined) activity.binding.llTip.visibility = VISIBLE
}

fun ConsultClickListener(activity: VideoDetailActivity) = OnClickListener { activity.showConsultDialog(activity.getViewModel().consultData.value?.id.toString()) }

fun OpenClickListener(activity: VideoDetailActivity) = OnClickListener { activity.showAgeDialog() }

val CollectClickListener = OnClickListener { (it.context as VideoDetailActivity).getViewModel().collect() }

fun ShareClickListener(activity: VideoDetailActivity) = OnClickListener { activity.shareClick() }

fun LoadMoreListener(activity: VideoDetailActivity) = OnLoadMoreListener {
    val model = activity.getViewModel()
    model.loadCommentPage(((model.commentsData.value?.page ?: 0) + 1).toString())
}

fun TabSelectedListener(activity: VideoDetailActivity) = object : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        activity.binding.rvLikes.visibility = if (tab.position == 0) VISIBLE else GONE
        activity.binding.smartRefresh.visibility = if (tab.position == 0) GONE else VISIBLE
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}

fun CommentsObserver(activity: VideoDetailActivity) = Observer<RootCommentData> {
    activity.commentAdapter.setData(it)
    activity.binding.smartRefresh.finishLoadMore()
}

fun VideoDataObserver(activity: VideoDetailActivity) = Observer<VideoBean> {
    activity.binding.tvVideoTitle.text = it.title
    activity.binding.agPlayer.setUp(it.url, it.title)
    activity.shareUrl = it.share_url
}

fun ConsultObserver(activity: VideoDetailActivity) = Observer<ConsultBean> { activity.binding.btnConsultJoin.visibility = if (it.status == "normal") VISIBLE else GONE }

fun LikesObserver(activity: VideoDetailActivity) = Observer<List<VideoBean>> { activity.likesAdapter.setData(it) }

fun StatusObserver(activity: VideoDetailActivity) = Observer<String> { ToastUtils.showSuccess(activity, it) }

fun AgeSelectListener(activity: VideoDetailActivity, dialog: AgeDialog) = AgeDialog.AgeListener {
    val model = activity.getViewModel()
    model.ageLabel = it
    dialog.dismiss()
    model.isPaying = true
    val pay = PayDialog(activity)
    pay.price = model.consultData.value?.price
    pay.listener = activity
    pay.show()
}

fun JoinSuccessTask(activity: VideoDetailActivity, message: String = "加入成功") = Runnable {
    activity.binding.llTip.visibility = GONE
    activity.getViewModel().loadConsult()
    ToastUtils.showSuccess(activity, message)
}

fun JoinWebTask(activity: VideoDetailActivity) = JoinSuccessTask(activity, "已加入")
