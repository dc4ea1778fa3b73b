// Stand-in for the API server (https://api.study-app.example) on a loopback port: serves api-data.json, keeps changes.
package stubs

import com.google.gson.*
import com.sun.net.httpserver.*
import java.io.File
import java.net.*
import java.util.UUID

/**
 * Serves JSON replies from api-data.json on an HTTP server bound to a free loopback port, once
 * start runs. Each request merges body and query parameters, maps the token to a user and the id
 * to a video, and picks a reply by path. Account paths answer -1 unless the token is the user's
 * newest login; state changes stay in memory.
 */
class ApiServer {
    val db = JsonParser.parseString(File("stubs/api-data.json").readText()).asJsonObject
    val videos = db["videos"].asJsonArray.map { it.asJsonObject }
    val tokens = HashMap<String, JsonObject>()
    val newest = HashMap<JsonElement, String>()
    val done = HashSet<String>()
    val files = HashMap<String, ByteArray>()
    val pageViews = HashMap<String, MutableList<String>>()
    val consults = ArrayList<String>()
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val base get() = "http://127.0.0.1:${server.address.port}"

    fun start() = apply { server.createContext("/") { it.use(::handle) }; server.start() }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val body = String(ex.requestBody.readBytes(), Charsets.ISO_8859_1)
        val p = "$body&${ex.requestURI.rawQuery}".split("&").filter { "=" in it }
            .associate { it.split("=").map { s -> URLDecoder.decode(s, "UTF-8") }.let { (k, v) -> k to v } }
        val boundary = "--" + ex.requestHeaders.getFirst("Content-Type").substringAfter("boundary=")
        val path = ex.requestURI.path.removePrefix("/api/")
        val token = p["token"]
        val user = tokens[token]
        val video = videos.find { it["id"].asString == p["id"] }
        val page = p["page"]?.toInt() ?: 1
        fun res(code: Int, msg: String, data: Any? = null) = Gson().toJson(mapOf("code" to code, "msg" to msg, "data" to data))
        val answer: Any? = when {
            path.startsWith("/uploads/") -> files[path.substring(9)]
            path == "/h5/video" -> "<h1>${video?.get("title")}</h1>$p"
            path == "login/login" -> db["users"].asJsonArray.map { it.asJsonObject }.find { it["phone"].asString == p["phone"] && it["password"].asString == p["password"] }
                ?.let { u -> UUID.randomUUID().toString().also { tokens[it] = u; newest[u["id"]] = it }.let { res(200, "ok", it) } } ?: res(0, "手机号或密码错误")
            path == "login/images" -> {
                val part = body.split(boundary).first { "name=\"file\"" in it }
                val name = "${files.size}-" + part.substringAfter("filename=\"").substringBefore("\"")
                files[name] = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                res(200, "ok", "$base/uploads/$name")
            }
            video == null && path.startsWith("video/") -> res(404, "视频不存在")
            path == "video/detail" -> res(200, "ok", video)
            path == "video/consult" -> res(200, "ok", video!!["consult"])
            path == "video/likes" -> res(200, "ok", videos - video)
            path == "video/comments" -> res(200, "ok", mapOf("page" to page, "list" to video!!["comments"].asJsonArray.drop(page * 2 - 2).take(2)))
            user == null || newest[user["id"]] != token -> res(-1, "账号在其他设备登录")
            path == "user/info" -> res(200, "ok", user)
            path == "user/update" -> res(200, "ok").also { user.addProperty(p["key"], p["value"]) }
            path == "tongji/tongJiPv" -> res(200, "ok").also { pageViews.getOrPut(token!!) { ArrayList() }.add(p["ip"]!!) }
            path == "join" -> if (done.add("join${user["id"]}")) res(200, "ok") else res(505, "已加入")
            path == "consult/submit" -> res(200, "提交成功").also { consults.add("${p["id"]}:${p["type"]}:${p["content"]}") }
            path == "collect" -> "${user["id"]}:${p["id"]}".let { if (done.add(it)) res(200, "收藏成功") else res(200, "已取消收藏").also { _ -> done.remove(it) } }
            else -> null
        }
        val bytes = if (answer is String) answer.toByteArray() else answer as ByteArray?
        ex.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
        bytes?.let(ex.responseBody::write)
    }
}
