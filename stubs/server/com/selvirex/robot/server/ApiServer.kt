/*
 * Stand-in for the app's server (the hosts of DeviceApiService and UserApiService), which can't be
 * had here: a small HTTP server on this machine's loopback address that answers the endpoints the
 * app calls, in the app's ApiResponse shape ({"code", "msg", "data"}). State is kept in memory:
 * users come from login codes, devices and first binds from api-server-seed.json, fan-account binds
 * per device and platform, pushed messages per device. A missing or unknown token on app_api
 * answers code 202.
 */
package com.selvirex.robot.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class ApiServer : Closeable {

    data class PushedMessage(val deviceId: String, val pkg: String, val title: String, val msg: String, val time: String)

    private class User(val userId: Int, val nickName: String, val avatar: String, val deviceIds: List<String>)

    private class Failure(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val seed: JsonObject = javaClass.getResourceAsStream("/api-server-seed.json")!!
        .reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
    private val devices: Map<String, JsonObject> =
        seed.getAsJsonArray("devices").associate { it.asJsonObject["device_id"].asString to it.asJsonObject }
    private val usersByCode = mutableMapOf<String, User>()
    private val usersByToken = mutableMapOf<String, User>()
    /** device id -> platform -> bind (avatar, fans_count, is_show, nick_name, platform, is_expire) */
    private val binds = mutableMapOf<String, LinkedHashMap<String, JsonObject>>()
    private val pushed = mutableListOf<PushedMessage>()
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    init {
        seed.getAsJsonObject("fans").entrySet().forEach { (deviceId, list) ->
            binds[deviceId] = list.asJsonArray.associateTo(LinkedHashMap()) {
                it.asJsonObject["platform"].asString to it.asJsonObject.deepCopy()
            }
        }
        server.createContext("/") { exchange -> handle(exchange) }
    }

    val baseUrl: String
        get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    fun start(): ApiServer = apply { server.start() }

    /** Points both base-URL settings of the app at this server. */
    fun pointAppHere(): ApiServer = apply {
        System.setProperty("robot.device_api.url", baseUrl)
        System.setProperty("robot.user_api.url", baseUrl)
    }

    @Synchronized
    fun messages(deviceId: String): List<PushedMessage> = pushed.filter { it.deviceId == deviceId }

    override fun close() {
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val reply = JsonObject()
        try {
            val data = synchronized(this) { route(exchange, body) }
            reply.addProperty("code", 0)
            reply.addProperty("msg", "ok")
            if (data != null) reply.add("data", data)
        } catch (failure: Failure) {
            reply.addProperty("code", failure.code)
            reply.addProperty("msg", failure.message)
        }
        val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange, body: String): JsonElement? {
        val path = exchange.requestURI.path.trimStart('/')
        val query = parseQuery(exchange.requestURI.rawQuery)
        if (path == "wx_api/v1/user/appLogin") {
            return login(json(body).string("login_code"))
        }
        if (!path.startsWith("app_api/")) {
            throw Failure(404, "no such api: $path")
        }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val user = usersByToken[token] ?: throw Failure(202, "token invalid, please log in again")
        return when (path.removePrefix("app_api/v1/")) {
            "user/getUserDetail" -> JsonObject().apply {
                addProperty("avatar", baseUrl + user.avatar)
                addProperty("nick_name", user.nickName)
            }
            "device/manage/list" -> gson.toJsonTree(user.deviceIds.mapNotNull { devices[it] })
            "device/fans/list" -> gson.toJsonTree(bindsOf(user, query["device_id"]).values)
            "device/fans/token" -> bind(user, json(body))
            "device/fans/del" -> unbind(user, json(body))
            "device/fans/show" -> show(user, json(body))
            "msg/push" -> push(user, query)
            else -> throw Failure(404, "no such api: $path")
        }
    }

    private fun login(code: String): JsonElement {
        if (code.isBlank()) throw Failure(40029, "invalid login_code")
        val user = usersByCode.getOrPut(code) {
            val userId = 1000 + usersByCode.size + 1
            val seeded = seed.getAsJsonArray("users").map { it.asJsonObject }.firstOrNull { it.string("login_code") == code }
            if (seeded != null) {
                User(userId, seeded.string("nick_name"), seeded.string("avatar"), seeded.getAsJsonArray("devices").map { it.asString })
            } else {
                User(userId, "微信用户$userId", "avatar/$userId.png", emptyList())
            }
        }
        val token = UUID.randomUUID().toString()
        usersByToken[token] = user
        return JsonObject().apply {
            addProperty("auth_token", token)
            addProperty("expire_ts", (System.currentTimeMillis() / 1000 + 7 * 24 * 3600).toInt())
            addProperty("open_id", "openid-${user.userId}")
            addProperty("user_id", user.userId)
        }
    }

    private fun bindsOf(user: User, deviceId: String?): LinkedHashMap<String, JsonObject> {
        if (deviceId.isNullOrEmpty()) throw Failure(1, "device_id is required")
        if (deviceId !in user.deviceIds) throw Failure(1, "device $deviceId not found")
        return binds.getOrPut(deviceId) { LinkedHashMap() }
    }

    private fun bind(user: User, request: JsonObject): JsonElement {
        val deviceBinds = bindsOf(user, request.string("device_id"))
        val platform = request.string("token_type")
        val accessToken = request.string("access_token")
        if (platform !in PLATFORMS) throw Failure(1, "unknown platform $platform")
        if (accessToken.isEmpty() || accessToken == "null") throw Failure(1, "access_token is required")
        deviceBinds[platform] = JsonObject().apply {
            addProperty("avatar", "")
            addProperty("fans_count", 0)
            addProperty("is_show", if (deviceBinds.values.none { it["is_show"].asInt == 1 }) 1 else 0)
            addProperty("nick_name", "${PLATFORMS[platform]}用户${accessToken.hashCode().mod(10000)}")
            addProperty("platform", platform)
            addProperty("is_expire", 0)
        }
        // Weibo hands the token's end as a time in ms, the others a lifetime in s: answer seconds left.
        val expiresIn = request["expires_in"]?.takeIf { !it.isJsonNull }?.asLong ?: 0L
        val secondsLeft = if (expiresIn > Int.MAX_VALUE) (expiresIn - System.currentTimeMillis()) / 1000 else expiresIn
        return request.deepCopy().apply { addProperty("expires_in", secondsLeft) }
    }

    private fun unbind(user: User, request: JsonObject): JsonElement {
        val deviceBinds = bindsOf(user, request.string("device_id"))
        val platform = request.string("token_type")
        val removed = deviceBinds.remove(platform) ?: throw Failure(1, "$platform is not bound")
        if (removed["is_show"].asInt == 1) {
            deviceBinds.values.firstOrNull()?.addProperty("is_show", 1)
        }
        return JsonObject().apply { addProperty("description", "已取消${PLATFORMS[platform]}授权") }
    }

    private fun show(user: User, request: JsonObject): JsonElement? {
        val deviceBinds = bindsOf(user, request.string("device_id"))
        val platform = request.string("show")
        if (platform !in deviceBinds) throw Failure(1, "$platform is not bound")
        deviceBinds.forEach { (name, bind) -> bind.addProperty("is_show", if (name == platform) 1 else 0) }
        return null
    }

    private fun push(user: User, query: Map<String, String>): JsonElement {
        val deviceId = query["deviceId"].orEmpty()
        bindsOf(user, deviceId)
        val message = PushedMessage(deviceId, query["package"].orEmpty(), query["title"].orEmpty(), query["msg"].orEmpty(), query["time"].orEmpty())
        pushed += message
        return gson.toJsonTree("message ${pushed.size} pushed to $deviceId")
    }

    private fun json(body: String): JsonObject =
        runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull() ?: throw Failure(1, "request body must be a JSON object")

    private fun JsonObject.string(key: String): String =
        get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    private fun parseQuery(rawQuery: String?): Map<String, String> =
        rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
            val (key, value) = it.split('=', limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private companion object {
        val PLATFORMS = mapOf("weibo" to "微博", "bilibili" to "哔哩哔哩", "douyin" to "抖音", "tiktok" to "TikTok")
    }
}
