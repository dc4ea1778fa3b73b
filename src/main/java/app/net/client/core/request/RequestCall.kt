/*
 * Builds form POST requests and runs them on one shared OkHttp client, either blocking for the
 * body text or on a new thread with the result posted to the main looper. ApiRepository uses the
 * blocking path, and resolve redirects every URL that contains ORIGIN when api.base is set.
 */
package app.net.client.core.request

import android.os.Handler
import android.os.Looper
import app.net.client.core.model.FileInput
import okhttp3.*
import okhttp3.RequestBody.Companion.asRequestBody
import kotlin.concurrent.thread

class PostFormRequest(
    val url: String, val tag: Any?, val params: Map<String, String>?, val headers: Map<String, String>?, val files: List<FileInput>?, val id: Int
) {
    fun build(): Request {
        // With no files the params go url-encoded; with any file the body is multipart, file parts
        // first, then params.
        val body = if (files.isNullOrEmpty()) FormBody.Builder().apply { params?.forEach { (k, v) -> add(k, v) } }.build()
        else MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            files.forEach { addFormDataPart(it.key, it.filename, it.file.asRequestBody()) }
            params?.forEach { (k, v) -> addFormDataPart(k, v) }
        }.build()
        return Request.Builder().url(resolve(url)).post(body).tag(tag).build()
    }

    companion object {
        const val ORIGIN = "https://api.study-app.example"

        /** api.base, when set, stands in for ORIGIN. */
        fun resolve(url: String) = System.getProperty("api.base")?.let { url.replace(ORIGIN, it) } ?: url
    }
}

abstract class StringCallback {
    abstract fun onResponse(response: String)
    abstract fun onError(e: Exception)
}

class RequestCall(private val request: PostFormRequest) {
    /**
     * Reads the whole body and closes the response; HTTP error statuses still return their body,
     * and only transport failures throw.
     */
    fun execute() = client.newCall(request.build()).execute().use { it.body!!.string() }

    fun execute(callback: StringCallback) = thread {
        val result = runCatching { execute() }
        // Both callbacks run on the main thread; a failure's Throwable is wrapped in a new
        // Exception.
        Handler(Looper.getMainLooper()).post { result.fold(callback::onResponse) { callback.onError(Exception(it)) } }
    }

    companion object {
        private val client = OkHttpClient()
    }
}
