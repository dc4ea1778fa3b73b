/*
 * Runs a video detail screen. On creation it takes the "ids" extra from the router, asks a view
 * model to load the video, consult, comment and detail data, and updates the player, title, tip
 * bar, consult button and two lists from LiveData observers. Click, tab, load-more and observer
 * objects come from top-level factory functions that hold the activity and call back into it.
 * Opening the course shows an age dialog, then a pay dialog; a successful payment sends a join
 * request, opens a web page and, after a short delay, hides the tip bar and reloads consult data.
 * The file also holds a login screen that stores a token and a screen that shows a web page for a
 * video id.
 */
package com.example.businessvideotwo.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.View.*
import android.webkit.WebView
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.client.core.request.PostFormRequest
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.common.util.SpUtils
import com.example.businessvideotwo.AGVideo.AGVideo
import com.example.businessvideotwo.AGVideo.ScreenRotateUtils
import com.example.businessvideotwo.AppConfig
import com.example.businessvideotwo.application.EApplication
import com.example.businessvideotwo.base.BaseActivity
import com.example.businessvideotwo.databinding.ActivityVideoDetailsBinding
import com.example.businessvideotwo.date.bean.ConsultBean
import com.example.businessvideotwo.date.bean.RootCommentData
import com.example.businessvideotwo.date.bean.VideoBean
import com.example.businessvideotwo.repository.ApiRepository
import com.example.businessvideotwo.ui.adapter.CommentAdapter
import com.example.businessvideotwo.ui.adapter.LikesAdapter
import com.example.businessvideotwo.ui.dialog.AgeDialog
import com.example.businessvideotwo.ui.dialog.ConsultDialog
import com.example.businessvideotwo.ui.dialog.PayDialog
import com.example.businessvideotwo.ui.viewmodel.VideoDetailViewModel
import com.example.businessvideotwo.ui.viewmodel.fetchVideoById
import com.example.businessvideotwo.utils.ShareUtils
import com.google.android.material.tabs.TabLayout
import com.houhan.suxuepy.R
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.toolkit.ui.toast.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 视频详情页
 */
@Route(path = "/main/VideoDetailsActivity")
class VideoDetailActivity : BaseActivity<ActivityVideoDetailsBinding>(ActivityVideoDetailsBinding::inflate),
    AGVideo.JzVideoListener,
    ScreenRotateUtils.OrientationChangeListener,
    PayDialog.PayListener,
        CommentAdapter.CommentListener,
        LikesAdapter.LikesListener {

    /**
     * Filled by ARouter.inject in onCreate from the "ids" extra. It stays null until then, and
     * switchVideo replaces it.
     */
    @JvmField
    @Autowired
    var ids: String? = null

    // 懒加载 ViewModel
    @get:JvmName("lazyViewModel")
    private val viewModel: VideoDetailViewModel by lazy {
        // Created on first access with the application-scoped AndroidViewModelFactory. Because it
        // is kept in this activity's store, every getViewModel call returns the same instance.
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
            .get(VideoDetailViewModel::class.java)
    }

    /**
     * Rebuilt from scratch by setupTabs. Index 0 is the details tab and index 1 the comments tab,
     * the same positions TabSelectedListener checks.
     */
    val tabTitles = ArrayList<String>()
    /**
     * Assigned in initView. The comments and likes observers use these adapters, so they throw
     * UninitializedPropertyAccessException if they fire before initView has run.
     */
    lateinit var commentAdapter: CommentAdapter
    lateinit var likesAdapter: LikesAdapter
    var firstLoad = true // 首次加载标记位
    /**
     * Set by VideoDataObserver. It stays empty until the first video arrives, so a share before
     * then passes an empty URL.
     */
    var shareUrl: String = ""
    var pendingId = ""

    companion object {
        private const val MODE_NORMAL = 0

        /**
         * A mode of 0 opens this screen and any other value opens the vertical detail route.
         * Either way the id travels as the "ids" extra that injection reads.
         */
        fun openVideoDetail(id: String) {
            val mode = AppConfig.mode
            if (mode == MODE_NORMAL) {
                ARouter.getInstance().build("/main/VideoDetailsActivity").withString("ids", id).navigation()
            } else {
                ARouter.getInstance().build("/main/VideoDetailVerActivity").withString("ids", id).navigation()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        // Injection must come before loadVideo so that ids holds the extra. A missing extra makes
        // ids.toString() pass the text "null".
        ARouter.getInstance().inject(this)
        viewModel.loadVideo(ids.toString())
        // The observers are registered after loadVideo has started. LiveData delivers its latest
        // value once an observer becomes active, so a result that arrives early is not lost.
        observeData()
        viewModel.loadConsult()
        viewModel.loadComments()
        viewModel.loadVideoDetail()

    }

    /**
     * For the back key, fullscreen is left first and otherwise the screen closes. Both cases
     * return true so the system does not handle the key again, while other keys go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 全屏时先退出全屏
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.agPlayer.screen == Jzvd.SCREEN_FULLSCREEN) {
            AGVideo.backPress()
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true // 表示事件已被处理
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The top-level listener functions use this accessor because they cannot reach the private
     * property. The JvmName on the lazy getter keeps the two from clashing on the JVM.
     */
    fun getViewModel(): VideoDetailViewModel {
        return viewModel
    }

    // 根据屏幕旋转角度自动进入或退出全屏
    override fun orientationChange(rotation: Int) {
        val jzvd = AGVideo.CURRENT_JZVD
        // Reacts only when a current player exists, this player is playing or paused, and it is
        // not in tiny mode.
        if (jzvd != null && (binding.agPlayer.state == Jzvd.STATE_PLAYING || binding.agPlayer.state == Jzvd.STATE_PAUSE) && binding.agPlayer.screen != Jzvd.SCREEN_TINY) {
            // Rotations from 45 to 315 inclusive enter fullscreen, and only from the normal screen.
            // Rotations from 0 to 44 or above 315 quit, and only from fullscreen. The tiny screen
            // is excluded by the check above, and the player must be playing or paused.
            if ((rotation >= 45 && rotation <= 315) && binding.agPlayer.screen == Jzvd.SCREEN_NORMAL) {
                // The direction is read from ScreenRotateUtils at this moment and handed to
                // autoFullscreen.
                val targetOrientation = ScreenRotateUtils.orientationDirection
                if (binding.agPlayer != null && binding.agPlayer.screen != Jzvd.SCREEN_FULLSCREEN) {
                    // Throttles automatic fullscreen through a timestamp stored on AGVideo. For
                    // example, with the last entry at 10000 ms, a rotation at 11500 gives a 1500
                    // ms gap and is ignored, while one at 12100 gives 2100 ms and enters.
                    if (System.currentTimeMillis() - AGVideo.lastAutoFullscreenTime > 2000) {
                        binding.agPlayer.autoFullscreen(targetOrientation)
                        AGVideo.lastAutoFullscreenTime = System.currentTimeMillis()
                    }
                }
            } else if (((rotation >= 0 && rotation < 45) || rotation > 315) && binding.agPlayer.screen == Jzvd.SCREEN_FULLSCREEN) {
                if (binding.agPlayer != null && binding.agPlayer.screen == Jzvd.SCREEN_FULLSCREEN) {
                    binding.agPlayer.autoQuitFullscreen()
                }
            }
        }
    }

    /**
     * Runs on the main dispatcher in a fresh scope that is not tied to this activity's lifecycle.
     * price and ageLabel must not be null; otherwise !! throws, the catch below prints the error,
     * and no request is sent.
     */
    fun joinRequest(price: String?, ageLabel: String?) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // If the video data is still null, both jump flags compare as false.
                val isJumpApp = getViewModel().videoData.value?.is_jump_miniprogram == 1
                // A video counts as age-restricted when it jumps to a mini program or the chosen
                // label is the under-18 one.
                val isAgeRestricted = isJumpApp || ageLabel == "未满18周岁"
                val isJumpWeb = getViewModel().videoData.value?.is_jump_web == 1
                val token = EApplication.getInstance().spHelper.get("token", "") as String
                val res = ApiRepository.requestJoin(token, price!!, "00:01", ageLabel!!)

                // Codes 200 and 505 both mark the user as joined and open the web page. They
                // differ only in the toast text of the delayed task. The delay is 500 ms when the
                // page jumps to the web or is age-restricted, otherwise 100 ms. For example,
                // is_jump_web 0 with the under-18 label gives 500 ms. Any other code does nothing.
                when (res.code) {
                    200 -> {
                        getViewModel().isJoined = true
                        val delay = if (isJumpWeb || isAgeRestricted) 500L else 100L
                        // currentVideoId must be numeric: toInt otherwise throws
                        // NumberFormatException, which the catch absorbs before the page opens.
                        WebviewActivity.start(getViewModel().currentVideoId.toInt(), getString(R.string.app_name), isJumpWeb, isAgeRestricted)
                        Handler(Looper.getMainLooper()).postDelayed(JoinSuccessTask(this@VideoDetailActivity), delay)
                    }

                    505 -> {
                        val delay = if (isAgeRestricted || isJumpWeb) 500L else 100L
                        getViewModel().isJoined = true
                        WebviewActivity.start(getViewModel().currentVideoId.toInt(), getString(R.string.app_name), isJumpWeb, isAgeRestricted)
                        Handler(Looper.getMainLooper()).postDelayed(JoinWebTask(this@VideoDetailActivity), delay)
                    }

                    -1 -> {
                        // Code -1 clears the stored token. The two flags then start the login
                        // screen as the only activity in a new task.
                        SpUtils.put(viewContext, "token", "")
                        startActivity(Intent(viewContext, LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
                        ToastUtils.showError(viewContext, "账号在其他设备登录")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onItemClick(id: String) {
        // The id from the likes list is parsed to Int, so a non-numeric id throws here.
        getViewModel().fetchVideoById(id.toInt())
    }

    override fun showConsultDialog(consultId: String) {
        val dialog = ConsultDialog(this)
        dialog.consultId = consultId
        // The dialog gets the shared view model, so anything it changes is seen by this activity's
        // observers.
        dialog.type = 1
        dialog.viewModel = getViewModel()
        dialog.show(supportFragmentManager, "")
    }

    override fun initView() {
        binding.agPlayer.setJzVideoListener(this)
        binding.agPlayer.setOnVideoStateListener(VideoStateListener(this))
        ScreenRotateUtils.getInstance(applicationContext).setOrientationChangeListener(this)
        binding.btnConsultJoin.setOnClickListener(ConsultClickListener(this))
        binding.open.setOnClickListener(OpenClickListener(this))
        binding.shoucang.setOnClickListener(CollectClickListener)
        binding.share.setOnClickListener(ShareClickListener(this))

       commentAdapter = CommentAdapter()
        commentAdapter.listener = this
        binding.rvComment.layoutManager = LinearLayoutManager(this)
        binding.rvComment.adapter = commentAdapter
        // Each load-more asks for the page after the one held in commentsData.
        binding.smartRefresh.setOnLoadMoreListener(LoadMoreListener(this))

        likesAdapter = LikesAdapter()
        likesAdapter.listener = this
        binding.rvLikes.layoutManager = LinearLayoutManager(this)
        binding.rvLikes.adapter = likesAdapter

        // The tab listener is added after the tabs exist, so the automatic selection of the first
        // added tab never reaches it. The starting visibility of the two lists therefore comes
        // from the layout.
        setupTabs()
        binding.tabsPending.addOnTabSelectedListener(TabSelectedListener(this))
    }

    override fun switchVideo(videoId: String) {
        // Updating ids first means a later share uses the new video's id. All players are released
        // before the new source loads.
        ids = videoId
        AGVideo.releaseAllVideos()
        getViewModel().loadVideo(videoId)
        getViewModel().loadComments()
        getViewModel().loadVideoDetail()
        getViewModel().loadComments()
        getViewModel().loadVideoDetail()
        getViewModel().loadConsult()
        getViewModel().loadConsult()
        // Paging restarts at page "1" for the new video.
        getViewModel().loadCommentPage("1")
    }

    /**
     * Every observer is bound to this activity's lifecycle, so none of them runs after it is
     * destroyed.
     */
    override fun observeData() {
        getViewModel().commentsData.observe(this, CommentsObserver(this))
        getViewModel().videoData.observe(this, VideoDataObserver(this))
        getViewModel().consultData.observe(this, ConsultObserver(this))
        getViewModel().likesData.observe(this, LikesObserver(this))
        getViewModel().statusData.observe(this, StatusObserver(this))
    }

    fun showAgeDialog() {
        val dialog = AgeDialog(this)
        // The video's min_age goes to the dialog, and the dialog's listener chain goes on to
        // payment.
        dialog.minAge = getViewModel().videoData.value?.min_age
        dialog.listener = AgeSelectListener(this, dialog)
        dialog.show()
    }

    override fun ProgressClick(positionWhenPlaying: Long) {
        // Converts milliseconds to whole seconds, for example 125400 to 125. The tip shows only
        // when consult status is "normal" and the position is past xian_tim, which must not be
        // null here.
        val pos = (positionWhenPlaying / 1000).toInt()
        if (getViewModel().consultData.value?.status.equals("normal")) {
            if (pos > getViewModel().consultData.value?.xian_tim!!) binding.llTip.visibility = View.VISIBLE
        }
    }

    override fun backClick() {
        // Behaves the same as the back key.
        if (binding.agPlayer.screen == Jzvd.SCREEN_FULLSCREEN) AGVideo.backPress()
        else finish()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Calls the player's pause hook first, then its back-press handling, whenever the screen
        // leaves the foreground.
        AGVideo.goOnPlayOnPause()
        AGVideo.backPress()
    }

    override fun nextClick() {
    }

    override fun shareClick() {
        // Trims every character at or below the space character from both ends of the title before
        // sharing it with shareUrl and ids.
        val title = binding.tvVideoTitle.text.toString().trim { it <= ' ' }
        ShareUtils.share(this, null, title, shareUrl, ids)
    }

    override fun selectPartsClick() {
    }

    override fun speedClick() {
    }

    override fun throwingScreenClick() {
    }

    // --- 支付回调 ---
    override fun onPayError(status: Int) {
        // Only statuses 1 and 2 have messages. Any other status returns from the function without
        // a toast.
        val msg: String = when (status) {
            1 -> "服务器返回错误"
            2 -> "支付失败！"
            else -> return
        }
        ToastUtils.showError(this, msg)
    }

    override fun onPaySuccess(status: Int) {
        Log.d("wsr pay", "the video is pay success")
        // Marks the user as joined and clears the paying flag before the join request. The status
        // is sent as the price text.
        getViewModel().isJoined = true

        // 重置支付中状态
        getViewModel().isPaying = false

        ToastUtils.showSuccess(this, "支付成功")
        joinRequest("" + status, getViewModel().ageLabel)
    }

    override fun onCancel() {
        ToastUtils.showError(this, "支付取消")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listener set in initView, so rotation callbacks stop reaching this activity
        // once it is destroyed.
        ScreenRotateUtils.getInstance(applicationContext).setOrientationChangeListener(null)
        AGVideo.releaseAllVideos() // 销毁时释放
        AGVideo.backPress()
    }

    private fun setupTabs() {
        // Clearing both the titles and the tabs first means repeated calls do not add duplicates.
        tabTitles.clear(); binding.tabsPending.removeAllTabs()
        tabTitles.add("详情 "); tabTitles.add("评论 " )
        for (title in tabTitles) binding.tabsPending.addTab(binding.tabsPending.newTab().setText(title))
    }

    override fun onCommentLoaded(commentData: RootCommentData) {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the screen and still hands the item to super.
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<View>(R.id.login)!!.setOnClickListener { login() }
    }

    /**
     * Posts the phone and password as a form. Any code other than 200 shows the server message, or
     * an empty one, and stops. On success, data must hold the token, which is stored before moving
     * to the user information route.
     */
    private fun login() {
        val phone = findViewById<EditText>(R.id.phone)!!.text.toString()
        val password = findViewById<EditText>(R.id.password)!!.text.toString()
        MainScope().launch {
            val res = ApiRepository.post<String>("login/login", "phone" to phone, "password" to password)
            // return@launch returns the toast call's result, which ends the coroutine early.
            if (res.code != 200) return@launch ToastUtils.showError(this@LoginActivity, res.msg ?: "")
            SpUtils.put(this@LoginActivity, "token", res.data!!)
            ARouter.getInstance().build("/main/UserInformationActivity").navigation(this@LoginActivity)
        }
    }
}

class WebviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "url" extra is required, and PostFormRequest.resolve turns it into the address to
        // load.
        title = intent.getStringExtra("title")
        setContentView(WebView(this).also { it.loadUrl(PostFormRequest.resolve(intent.getStringExtra("url")!!)) })
    }

    companion object {
        fun start(id: Int, title: String, isJumpWeb: Boolean, isAgeRestricted: Boolean) {
            // Opens from BaseActivity.currentActivity, which VideoDetailActivity sets in onCreate.
            // The booleans appear as text; for example, id 42 with flags false and true builds
            // "/h5/video?id=42&is_jump_web=false&is_age_restricted=true" after ORIGIN.
            val activity = BaseActivity.currentActivity!!
            val url = "${PostFormRequest.ORIGIN}/h5/video?id=$id&is_jump_web=$isJumpWeb&is_age_restricted=$isAgeRestricted"
            activity.startActivity(Intent(activity, WebviewActivity::class.java).putExtra("title", title).putExtra("url", url))
        }
    }
}

/**
 * A function object that returns the activity's default view-model factory each time it is
 * invoked.
 */
class ViewModelFactoryProducer(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}

/**
 * A function object that returns the activity's own view-model store.
 */
class ViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}

fun VideoStateListener(activity: VideoDetailActivity) = AGVideo.OnVideoStateListener {
    // When playback completes and the user has not joined, the tip bar appears.
    if (it == Jzvd.STATE_AUTO_COMPLETE && !activity.getViewModel().isJoined) activity.binding.llTip.visibility = VISIBLE
}

/**
 * With no consult data yet, the id passed is the text "null".
 */
fun ConsultClickListener(activity: VideoDetailActivity) = OnClickListener { activity.showConsultDialog(activity.getViewModel().consultData.value?.id.toString()) }

fun OpenClickListener(activity: VideoDetailActivity) = OnClickListener { activity.showAgeDialog() }

/**
 * A single listener shared by every view it is set on. It finds the activity by casting the
 * clicked view's context, so that context must be the activity itself.
 */
val CollectClickListener = OnClickListener { (it.context as VideoDetailActivity).getViewModel().collect() }

fun ShareClickListener(activity: VideoDetailActivity) = OnClickListener { activity.shareClick() }

fun LoadMoreListener(activity: VideoDetailActivity) = OnLoadMoreListener {
    val model = activity.getViewModel()
    // A null commentsData counts as page 0, so the request is page "1"; page 3 gives "4".
    model.loadCommentPage(((model.commentsData.value?.page ?: 0) + 1).toString())
}

fun TabSelectedListener(activity: VideoDetailActivity) = object : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        // Position 0 shows the likes list and hides the comments refresh layout; every other
        // position does the opposite.
        activity.binding.rvLikes.visibility = if (tab.position == 0) VISIBLE else GONE
        activity.binding.smartRefresh.visibility = if (tab.position == 0) GONE else VISIBLE
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}

fun CommentsObserver(activity: VideoDetailActivity) = Observer<RootCommentData> {
    // After the new data is handed over, finishLoadMore ends the load-more spinner.
    activity.commentAdapter.setData(it)
    activity.binding.smartRefresh.finishLoadMore()
}

fun VideoDataObserver(activity: VideoDetailActivity) = Observer<VideoBean> {
    activity.binding.tvVideoTitle.text = it.title
    // Each new video resets the player source and the share URL.
    activity.binding.agPlayer.setUp(it.url, it.title)
    activity.shareUrl = it.share_url
}

/**
 * The consult button shows only for status "normal".
 */
fun ConsultObserver(activity: VideoDetailActivity) = Observer<ConsultBean> { activity.binding.btnConsultJoin.visibility = if (it.status == "normal") VISIBLE else GONE }

fun LikesObserver(activity: VideoDetailActivity) = Observer<List<VideoBean>> { activity.likesAdapter.setData(it) }

/**
 * Every status message from the view model appears as a success toast.
 */
fun StatusObserver(activity: VideoDetailActivity) = Observer<String> { ToastUtils.showSuccess(activity, it) }

fun AgeSelectListener(activity: VideoDetailActivity, dialog: AgeDialog) = AgeDialog.AgeListener {
    val model = activity.getViewModel()
    // The label is stored before payment because onPaySuccess reads it back for the join request.
    model.ageLabel = it
    dialog.dismiss()
    model.isPaying = true
    // The activity receives the pay callbacks, and the price comes from the current consult data.
    PayDialog(activity).apply { price = model.consultData.value?.price; listener = activity }.show()
}

fun JoinSuccessTask(activity: VideoDetailActivity, message: String = "加入成功") = Runnable {
    activity.binding.llTip.visibility = GONE
    // Reloading consult data refreshes the consult button through ConsultObserver.
    activity.getViewModel().loadConsult()
    ToastUtils.showSuccess(activity, message)
}

/**
 * The same task as a successful join, but with the "已加入" message used for code 505.
 */
fun JoinWebTask(activity: VideoDetailActivity) = JoinSuccessTask(activity, "已加入")
