// Stand-in for the app's backend API (and its recommendation-log host and 5G area tile host), which can't be reached
// from here. It serves the calls that app.api.ApiService and app.network2.RecommendApi declare, from the data files
// under stubs/data/api; "{host}" in a file becomes this server's own address. The tile route /api2/{layer}/15/{x}/{y}.png
// serves the tiles under stubs/data/tiles: a tile present there is 5G coverage, a missing one is none (404). Its DRM
// licence route (/drm/license) refuses every licence with 403. Under /paas/ it answers the PaaS playback API
// (api.ApiRequest): a content's info from paas/videos/{id}.json, and sessions: start hands out a playback token that
// the session's heartbeat, info (paas/sessions/{type}/{id}/info.json), position and end calls must carry; end drops it.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ApiStandIn(
    private val dataDir: File = File(System.getProperty("lorsanix.stubs", "stubs") + "/data/api"),
    private val port: Int = (System.getProperty("lorsanix.host") ?: "http://127.0.0.1:18080").substringAfterLast(':').toInt(),
    private val apiKey: String = "local-api-key",
) {
    private val gson = Gson()
    private var server: HttpServer? = null
    val host get() = "http://127.0.0.1:${server?.address?.port ?: port}"

    /** Every posted form, video log and recommendation log, as received. */
    val forms = CopyOnWriteArrayList<JsonObject>()
    val videoLogs = CopyOnWriteArrayList<JsonObject>()
    val recommendLogs = CopyOnWriteArrayList<String>()

    /** Every call as "METHOD path", in order. */
    val requests = CopyOnWriteArrayList<String>()

    /** The body of every DRM licence request, each refused. */
    val licenceRequests = CopyOnWriteArrayList<String>()

    /** When set, every call is answered with this status (503 is the maintenance answer). */
    @Volatile
    var failWith: Int? = null

    /** The "{type}/{id}" of each open playback session, by its token. */
    private val sessions = ConcurrentHashMap<String, String>()

    /** The origin track id of each track id that the login calls have seen. */
    private val origins = HashMap<String, String>()

    fun start(): ApiStandIn {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, """{"message":"${e.javaClass.simpleName}"}""")
            }
        }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty()
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        requests += "${exchange.requestMethod} $path"
        failWith?.let { return send(exchange, it, """{"message":"unavailable"}""") }
        if (path.startsWith("/recommend/") || path.startsWith("/recommend-backup/")) {
            recommendLogs += body
            return send(exchange, 200, "")
        }
        if (path.startsWith("/api2/")) {
            val tile = File(dataDir.parentFile, "tiles/" + path.removePrefix("/api2/"))
            if (!tile.isFile || !tile.canonicalPath.startsWith(dataDir.parentFile.canonicalPath)) return send(exchange, 404, "")
            exchange.responseHeaders.add("Content-Type", "image/png")
            exchange.sendResponseHeaders(200, tile.length())
            return exchange.responseBody.use { it.write(tile.readBytes()) }
        }
        // The DRM licence server (KKSPlayerHelper.portalUrl) refuses every licence.
        if (path == "/drm/license") {
            licenceRequests += body
            return send(exchange, 403, """{"message":"licence refused"}""")
        }
        if (path.startsWith("/paas/")) return paas(exchange, path.removePrefix("/paas/"))
        val call = path.removePrefix("/api/")
        val keyed = call in setOf("track", "login", "search", "suggest", "form", "video_log")
        if (keyed && exchange.requestHeaders.getFirst("x-api-key") != apiKey) {
            return send(exchange, 403, """{"message":"invalid api key"}""")
        }
        when (exchange.requestMethod to call) {
            "GET" to "track" -> {
                val attrOf = query.split('&').firstOrNull { it.startsWith("attr_of=") }
                if (attrOf != null) send(exchange, 200, file("attribute.json"))
                else send(exchange, 200, gson.toJson(mapOf("trackId" to newTrackId())))
            }
            "POST" to "login" -> send(exchange, 200, gson.toJson(login(parse(body))))
            "POST" to "search" -> search(exchange, parse(body))
            "POST" to "suggest" -> send(exchange, 200, gson.toJson(suggest(parse(body))))
            "POST" to "form" -> {
                forms += parse(body)
                send(exchange, 200, """{"result":"OK","message":"Thank you for your message."}""")
            }
            "POST" to "video_log" -> {
                videoLogs += parse(body)
                send(exchange, 200, "")
            }
            "GET" to "contents/contents.json" -> send(exchange, 200, gson.toJson(latestContents().values))
            else -> {
                val f = File(dataDir, call)
                if (exchange.requestMethod == "GET" && f.isFile && f.canonicalPath.startsWith(dataDir.canonicalPath)) {
                    send(exchange, 200, file(call))
                } else {
                    send(exchange, 404, """{"message":"not found"}""")
                }
            }
        }
    }

    private fun paas(exchange: HttpExchange, call: String) {
        val session = Regex("sessions/(\\w+)/(\\w+)/playback/[^/]+/(\\w+)(/\\d+)?").matchEntire(call)
            ?: return if (Regex("videos/\\w+").matches(call) && File(dataDir, "paas/$call.json").isFile) {
                send(exchange, 200, file("paas/$call.json"))
            } else {
                send(exchange, 404, """{"message":"not found"}""")
            }
        val (type, id, step) = session.destructured
        val info = "paas/sessions/$type/$id/info.json"
        if (!File(dataDir, info).isFile) return send(exchange, 404, """{"message":"not found"}""")
        if (step == "start") {
            val token = UUID.randomUUID().toString()
            sessions[token] = "$type/$id"
            return send(exchange, 200, gson.toJson(mapOf("token" to token, "drm_portal_url" to "$host/drm/license")))
        }
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if (token == null || sessions[token] != "$type/$id") return send(exchange, 401, """{"message":"no session"}""")
        when (step) {
            "info" -> send(exchange, 200, file(info))
            "end" -> send(exchange, 200, "").also { sessions.remove(token) }
            else -> send(exchange, 200, "")
        }
    }

    private fun newTrackId() = UUID.randomUUID().toString()

    /** Login, login-fix and origin-track-id share the path: a known track id keeps its origin. */
    @Synchronized
    private fun login(request: JsonObject): Map<String, String> {
        val trackId = request.string("trackId") ?: newTrackId()
        val origin = origins.getOrPut(trackId) { trackId }
        return mapOf("trackId" to trackId, "originTrackId" to origin)
    }

    private fun versions(): List<Pair<String, JsonArray>> =
        JsonParser.parseString(file("contents.json")).asJsonObject.getAsJsonArray("versions")
            .map { it.asJsonObject }
            .map { it.get("version").asString to it.getAsJsonArray("items") }
            .sortedBy { it.first }

    /** The items as they stand after every version, by content id. */
    private fun latestContents(after: String = ""): LinkedHashMap<Int, JsonObject> {
        val items = LinkedHashMap<Int, JsonObject>()
        for ((version, list) in versions()) {
            if (version <= after) continue
            list.forEach { items[it.asJsonObject.get("content_id").asInt] = it.asJsonObject }
        }
        return items
    }

    private fun search(exchange: HttpExchange, request: JsonObject) {
        when (request.get("type")?.asInt) {
            // Contents changed after the version asked for, PAGE items a page; next is the page to ask for, 0 at the end.
            1 -> {
                val asked = request.string("version").orEmpty()
                val changed = latestContents(asked).values.toList()
                val latest = versions().last().first
                val page = request.get("next")?.asInt ?: 0
                val slice = changed.drop(page * PAGE).take(PAGE)
                val next = if ((page + 1) * PAGE < changed.size) page + 1 else 0
                val version = mapOf("request" to asked, "from" to asked, "to" to if (changed.isEmpty()) "" else latest)
                send(exchange, 200, gson.toJson(mapOf("version" to version, "next" to next, "contents" to slice)))
            }
            // Keyword search over the names, descriptions and tags of the contents on show.
            0 -> {
                val keyword = request.string("keyword").orEmpty().lowercase()
                val limit = request.get("limit")?.takeIf { !it.isJsonNull }?.asInt ?: Int.MAX_VALUE
                val hits = latestContents().values
                    .filter { it.get("deleted")?.asBoolean != true && it.get("enable")?.asBoolean != false }
                    .filter { item -> keyword.isNotEmpty() && words(item).any { it.lowercase().contains(keyword) } }
                    .take(limit)
                    .mapIndexed { i, item -> mapOf("content_id" to item.get("content_id").asInt, "order" to i + 1) }
                send(exchange, 200, gson.toJson(hits))
            }
            else -> send(exchange, 400, """{"message":"unknown search type"}""")
        }
    }

    /** Tags and names that start with the keyword, tags first. */
    private fun suggest(request: JsonObject): List<Map<String, Any>> {
        val keyword = request.string("keyword").orEmpty().lowercase()
        val limit = request.get("limit")?.takeIf { !it.isJsonNull }?.asInt ?: 10
        val items = latestContents().values.filter { it.get("deleted")?.asBoolean != true }
        val candidates = items.flatMap { it.getAsJsonArray("tags")?.map(JsonElement::getAsString).orEmpty() } +
            items.mapNotNull { it.string("name") }
        return candidates.distinct()
            .filter { keyword.isNotEmpty() && it.lowercase().startsWith(keyword) }
            .take(limit)
            .mapIndexed { i, word -> mapOf("suggestword" to word, "order" to i + 1) }
    }

    private fun words(item: JsonObject) =
        listOfNotNull(item.string("name"), item.string("description")) +
            item.getAsJsonArray("tags")?.map(JsonElement::getAsString).orEmpty()

    private fun JsonObject.string(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun parse(body: String): JsonObject =
        if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject

    private fun file(name: String) = File(dataDir, name).readText().replace("{host}", host)

    private fun send(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }

    companion object {
        const val PAGE = 3
    }
}
