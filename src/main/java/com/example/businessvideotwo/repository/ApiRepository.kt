package com.example.businessvideotwo.repository

import app.net.client.core.request.*
import com.common.util.SpUtils
import com.example.businessvideotwo.application.EApplication
import com.example.businessvideotwo.date.bean.*
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.*

/** A call that can't reach the server answers code 0. */
object ApiRepository {
    val gson = Gson()

    private fun token() = "token" to SpUtils.get(EApplication.getInstance(), "token", "") as String

    private suspend inline fun <reified T> post(path: String, vararg params: Pair<String, String>) = withContext(Dispatchers.IO) {
        try {
            val body = RequestCall(PostFormRequest("${PostFormRequest.ORIGIN}/api/$path", null, params.toMap(), null, null, 0)).execute()
            gson.fromJson<ApiResult<T>>(body, object : TypeToken<ApiResult<T>>() {}.type)
        } catch (e: Exception) {
            ApiResult<T>(0, e.toString(), null)
        }
    }

    suspend fun login(phone: String, password: String) = post<String>("login/login", "phone" to phone, "password" to password)

    suspend fun userInfo() = post<UserInfo>("user/info", token())

    suspend fun updateUser(key: String, value: String) = post<Any>("user/update", token(), "key" to key, "value" to value)

    suspend fun video(id: String) = post<VideoBean>("video/detail", "id" to id)

    suspend fun consult(id: String) = post<ConsultBean>("video/consult", "id" to id)

    suspend fun likes(id: String) = post<List<VideoBean>>("video/likes", "id" to id)

    suspend fun comments(id: String, page: String) = post<RootCommentData>("video/comments", "id" to id, "page" to page)

    suspend fun requestJoin(token: String, price: String, time: String, age: String) =
        post<Any>("join", "token" to token, "price" to price, "time" to time, "age" to age)

    suspend fun submitConsult(id: String, type: Int, content: String) = post<Any>("consult/submit", token(), "id" to id, "type" to "$type", "content" to content)

    suspend fun collect(id: String) = post<Any>("collect", token(), "id" to id)
}
