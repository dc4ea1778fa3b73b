package com.example.businessvideotwo.ui.viewmodel

import androidx.lifecycle.*
import com.example.businessvideotwo.date.bean.*
import com.example.businessvideotwo.repository.ApiRepository
import kotlinx.coroutines.launch

class VideoDetailViewModel : ViewModel() {
    val videoData = MutableLiveData<VideoBean>()
    val consultData = MutableLiveData<ConsultBean>()
    val commentsData = MutableLiveData<RootCommentData>()
    val likesData = MutableLiveData<List<VideoBean>>()
    val statusData = MutableLiveData<String>()
    var isJoined = false
    var isPaying = false
    var ageLabel: String? = null
    var currentVideoId = ""

    /** The data goes to live; the message to statusData when the call failed or there is no live. */
    private fun <T> load(live: MutableLiveData<T>?, call: suspend () -> ApiResult<T>) = viewModelScope.launch {
        val res = call()
        if (res.code == 200 && live != null) live.value = res.data else statusData.value = res.msg
    }

    fun loadVideo(id: String) {
        currentVideoId = id
        load(videoData) { ApiRepository.video(id) }
    }

    fun loadConsult() = load(consultData) { ApiRepository.consult(currentVideoId) }

    fun loadComments() = loadCommentPage("1")

    fun loadCommentPage(page: String) = load(commentsData) { ApiRepository.comments(currentVideoId, page) }

    fun loadVideoDetail() = load(likesData) { ApiRepository.likes(currentVideoId) }

    fun submitConsult(consultId: String, type: Int, content: String) = load(null) { ApiRepository.submitConsult(consultId, type, content) }

    fun collect() = load(null) { ApiRepository.collect(currentVideoId) }
}

fun VideoDetailViewModel.fetchVideoById(id: Int) = loadVideo(id.toString())
