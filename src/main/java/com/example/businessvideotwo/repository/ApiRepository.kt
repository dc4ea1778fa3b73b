/*
 * Makes API calls as blocking POSTs on the IO dispatcher and parses each reply into an ApiResult
 * of the requested type.
 */
package com.example.businessvideotwo.repository

import app.net.client.core.request.*
import com.example.businessvideotwo.application.EApplication
import com.example.businessvideotwo.date.bean.ApiResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.*

object ApiRepository {
    val gson = Gson()

    // Gives the token form pair; with none stored the value is the empty default, and a stored
    // value that is not a String makes the cast throw.
    fun token() = "token" to EApplication.getInstance().spHelper.get("token", "") as String

    suspend inline fun <reified T> post(path: String, vararg params: Pair<String, String>) = withContext(Dispatchers.IO) {
        try {
            val body = RequestCall(PostFormRequest("${PostFormRequest.ORIGIN}/api/$path", null, params.toMap(), null, null, 0)).execute()
            gson.fromJson<ApiResult<T>>(body, object : TypeToken<ApiResult<T>>() {}.type)
        } catch (e: Exception) {
            // Any exception, from transport to parsing, becomes code 0 with the exception text as
            // msg and no data, so callers check code instead of catching.
            ApiResult<T>(0, e.toString(), null)
        }
    }

    suspend fun requestJoin(token: String, price: String, time: String, age: String) =
        post<Any>("join", "token" to token, "price" to price, "time" to time, "age" to age)
}
