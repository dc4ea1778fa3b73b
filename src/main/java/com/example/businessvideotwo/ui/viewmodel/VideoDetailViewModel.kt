/*
 * Holds the video screen's data as LiveData and loads each part from the API in viewModelScope.
 * loadVideo records currentVideoId, which every later load and collect sends, so it must run
 * first; until then they send an empty id. A reply with code 200 fills its LiveData, and any other
 * reply puts its msg into statusData.
 */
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

    /**
     * With no target LiveData, as for submitConsult and collect, every reply's msg goes to
     * statusData, success included, so the server's wording decides the status shown.
     */
    private fun <T> load(live: MutableLiveData<T>?, call: suspend () -> ApiResult<T>) = viewModelScope.launch {
        val res = call()
        if (res.code == 200 && live != null) live.value = res.data else statusData.value = res.msg
    }

    fun loadVideo(id: String) {
        currentVideoId = id
        load(videoData) { ApiRepository.post("video/detail", "id" to id) }
    }

    fun loadConsult() = load(consultData) { ApiRepository.post("video/consult", "id" to currentVideoId) }

    fun loadComments() = loadCommentPage("1")

    fun loadCommentPage(page: String) = load(commentsData) { ApiRepository.post("video/comments", "id" to currentVideoId, "page" to page) }

    /**
     * Fills likesData from the video/likes path for the current video.
     */
    fun loadVideoDetail() = load(likesData) { ApiRepository.post("video/likes", "id" to currentVideoId) }

    fun submitConsult(consultId: String, type: Int, content: String) = load(null) { ApiRepository.post<Any>("consult/submit", ApiRepository.token(), "id" to consultId, "type" to "$type", "content" to content) }

    fun collect() = load(null) { ApiRepository.post<Any>("collect", ApiRepository.token(), "id" to currentVideoId) }
}

fun VideoDetailViewModel.fetchVideoById(id: Int) = loadVideo(id.toString())
