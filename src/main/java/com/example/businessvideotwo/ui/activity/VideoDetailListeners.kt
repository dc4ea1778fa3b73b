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
        CoroutineScope(Dispatchers.Main).launch {
            val res = ApiRepository.login(phone, password)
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

class VideoStateListener(private val activity: VideoDetailActivity) : AGVideo.OnVideoStateListener {
    override fun onStateChange(state: Int) {
        if (state == Jzvd.STATE_AUTO_COMPLETE && !activity.getViewModel().isJoined) activity.binding.llTip.visibility = VISIBLE
    }
}

class ConsultClickListener(private val activity: VideoDetailActivity) : OnClickListener {
    override fun onClick(v: View) = activity.showConsultDialog(activity.getViewModel().consultData.value?.id.toString())
}

class OpenClickListener(private val activity: VideoDetailActivity) : OnClickListener {
    override fun onClick(v: View) = activity.showAgeDialog()
}

object CollectClickListener : OnClickListener {
    override fun onClick(v: View) {
        (v.context as VideoDetailActivity).getViewModel().collect()
    }
}

class ShareClickListener(private val activity: VideoDetailActivity) : OnClickListener {
    override fun onClick(v: View) = activity.shareClick()
}

class LoadMoreListener(private val activity: VideoDetailActivity) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        val model = activity.getViewModel()
        model.loadCommentPage(((model.commentsData.value?.page ?: 0) + 1).toString())
    }
}

class TabSelectedListener(private val activity: VideoDetailActivity) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        activity.binding.rvLikes.visibility = if (tab.position == 0) VISIBLE else GONE
        activity.binding.smartRefresh.visibility = if (tab.position == 0) GONE else VISIBLE
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}

class CommentsObserver(private val activity: VideoDetailActivity) : Observer<RootCommentData> {
    override fun onChanged(value: RootCommentData) {
        activity.commentAdapter.setData(value)
        activity.binding.smartRefresh.finishLoadMore()
    }
}

class VideoDataObserver(private val activity: VideoDetailActivity) : Observer<VideoBean> {
    override fun onChanged(value: VideoBean) {
        activity.binding.tvVideoTitle.text = value.title
        activity.binding.agPlayer.setUp(value.url, value.title)
        activity.shareUrl = value.share_url
    }
}

class ConsultObserver(private val activity: VideoDetailActivity) : Observer<ConsultBean> {
    override fun onChanged(value: ConsultBean) {
        activity.binding.btnConsultJoin.visibility = if (value.status == "normal") VISIBLE else GONE
    }
}

class LikesObserver(private val activity: VideoDetailActivity) : Observer<List<VideoBean>> {
    override fun onChanged(value: List<VideoBean>) = activity.likesAdapter.setData(value)
}

class StatusObserver(private val activity: VideoDetailActivity) : Observer<String> {
    override fun onChanged(value: String) = Toast.makeText(activity, value, Toast.LENGTH_SHORT).show()
}

class AgeSelectListener(private val activity: VideoDetailActivity, private val dialog: AgeDialog) : AgeDialog.AgeListener {
    override fun onAgeSelected(ageLabel: String) {
        val model = activity.getViewModel()
        model.ageLabel = ageLabel
        dialog.dismiss()
        model.isPaying = true
        val pay = PayDialog(activity)
        pay.price = model.consultData.value?.price
        pay.listener = activity
        pay.show()
    }
}

open class JoinSuccessTask(private val activity: VideoDetailActivity, private val message: String = "加入成功") : Runnable {
    override fun run() {
        activity.binding.llTip.visibility = GONE
        activity.getViewModel().loadConsult()
        ToastUtils.showSuccess(activity, message)
    }
}

class JoinWebTask(activity: VideoDetailActivity) : JoinSuccessTask(activity, "已加入")
