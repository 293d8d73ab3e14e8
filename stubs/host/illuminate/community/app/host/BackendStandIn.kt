// A stand-in for the app's backend, for host runs and tests. The real server can't be had here, so
// this small working replacement answers every call of ApiService, DemandApiService and SlideApi,
// and the photo upload to the signed URL it hands out, from in-memory data seeded from seed.json.
// It listens on 127.0.0.1 on a free port (okhttp's MockWebServer does the HTTP part).
//   val base = BackendStandIn.shared().start()   // sets the app's setting leadershub.api.url
//   BackendStandIn.shared().reset()             // back to the seed between tests
// Routes are in BackendRoutes.kt, data and JSON shapes in BackendStore.kt.
package illuminate.community.app.host

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.InetAddress
import java.util.logging.Level
import java.util.logging.Logger
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/** A failure answered as JSON: 401, 403, 404, 422... */
class HttpError(val code: Int, val body: Map<String, Any?>) : Exception(body["message"]?.toString())

fun notFound(what: String) = HttpError(404, mapOf("success" to false, "message" to "$what not found."))
fun forbidden(message: String) = HttpError(403, mapOf("success" to false, "message" to message))

/** Collects 422 validation errors, answered as {"message": ..., "errors": {field: [...]}}. */
class Errors {
    private val errors = linkedMapOf<String, MutableList<String>>()
    fun check(ok: Boolean, field: String, message: String) { if (!ok) errors.getOrPut(field) { mutableListOf() } += message }
    fun throwIfAny() {
        if (errors.isEmpty()) return
        val first = errors.values.first().first()
        val more = errors.values.sumOf { it.size } - 1
        val message = if (more > 0) "$first (and $more more error${if (more > 1) "s" else ""})" else first
        throw HttpError(422, mapOf("success" to false, "message" to message, "errors" to errors))
    }
}

/** A file or text field of a multipart request. */
class Part(val name: String, val fileName: String?, val contentType: String?, val bytes: ByteArray) {
    val text get() = bytes.decodeToString()
}

/** One request as the handlers see it. */
class Call(val request: RecordedRequest, val groups: List<String>, val user: User?, val token: String?) {
    val url: HttpUrl = request.requestUrl!!
    fun query(name: String): String? = url.queryParameter(name)?.takeIf { it.isNotEmpty() }
    fun id(index: Int = 0) = groups[index].toInt()
    val me: User get() = user ?: throw HttpError(401, mapOf("message" to "Unauthenticated."))

    /** The JSON body, or the text fields of a multipart body, as a JSON object. */
    val body: JsonObject by lazy {
        val text = request.body.clone().readUtf8()
        when {
            parts.isNotEmpty() -> JsonObject().apply { parts.filter { it.fileName == null }.forEach { addProperty(it.name, it.text) } }
            text.isBlank() -> JsonObject()
            else -> runCatching { JsonParser.parseString(text).asJsonObject }.getOrElse {
                throw HttpError(400, mapOf("success" to false, "message" to "The request body is not valid JSON."))
            }
        }
    }

    val parts: List<Part> by lazy {
        val type = request.getHeader("Content-Type")?.toMediaTypeOrNull()
        val boundary = type?.parameter("boundary")
        if (type?.type != "multipart" || boundary == null) return@lazy emptyList()
        val out = mutableListOf<Part>()
        MultipartReader(request.body.clone(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: continue
                val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                out += Part(name, fileName, part.headers["Content-Type"], part.body.readByteArray())
            }
        }
        out
    }
}

class Route(val method: String, val pattern: Regex, val auth: Boolean, val handler: (Call) -> Any?)

class BackendStandIn {
    private val seedText = BackendStore.loadSeed()
    private val lock = Any()
    private val server = MockWebServer()
    private var started = false
    internal var store = BackendStore(seedText)
        private set
    private val routes: List<Route> = BackendRoutes(this).routes()

    /** The base URL the app is pointed at, ending in "/"; valid once started. */
    val baseUrl: String get() = "http://127.0.0.1:${server.port}/"

    /** Starts on 127.0.0.1 at a free port (once), points the app's API setting at it and returns the base URL. */
    fun start(): String = synchronized(lock) {
        if (!started) {
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
            }
            Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            started = true
        }
        System.setProperty(API_URL_PROPERTY, baseUrl)
        baseUrl
    }

    /** Drops everything stored since the start and goes back to the seed data. */
    fun reset() = synchronized(lock) { store = BackendStore(seedText) }

    fun shutdown() = synchronized(lock) {
        if (!started) return@synchronized
        if (System.getProperty(API_URL_PROPERTY) == baseUrl) System.clearProperty(API_URL_PROPERTY)
        server.shutdown()
        started = false
    }

    /** Runs [block] on the stored data under the lock, e.g. for a test to look at what the app saved. */
    fun <T> inspect(block: (BackendStore) -> T): T = synchronized(lock) { block(store) }

    private fun handle(request: RecordedRequest): MockResponse = synchronized(lock) {
        try {
            val path = request.requestUrl!!.encodedPath.removePrefix("/").removeSuffix("/")
            val matching = routes.filter { it.pattern.matches(path) }
            val route = matching.firstOrNull { it.method == request.method }
                ?: throw if (matching.isEmpty()) notFound("Route") else HttpError(405, mapOf("message" to "Method not allowed."))
            val token = request.getHeader("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()
            val user = token?.let { store.tokens[it] }?.let { store.users[it] }
            if (route.auth && user == null) throw HttpError(401, mapOf("message" to "Unauthenticated."))
            val groups = route.pattern.matchEntire(path)!!.groupValues.drop(1)
            when (val result = route.handler(Call(request, groups, user, token))) {
                is MockResponse -> result
                else -> json(200, result)
            }
        } catch (e: HttpError) {
            json(e.code, e.body)
        }
    }

    companion object {
        const val API_URL_PROPERTY = "leadershub.api.url"

        private var shared: BackendStandIn? = null

        /**
         * The stand-in shared by a whole test JVM: started on first use and stopped when the JVM
         * exits. SlideApi keeps the first base URL it is built with, so one address per JVM is safest;
         * call reset() between tests for fresh data.
         */
        @JvmStatic
        @Synchronized
        fun shared(): BackendStandIn = shared ?: BackendStandIn().also { backend ->
            shared = backend
            backend.start()
            Runtime.getRuntime().addShutdownHook(Thread { runCatching { backend.shutdown() } })
        }

        fun json(code: Int, body: Any?): MockResponse = MockResponse()
            .setResponseCode(code)
            .setHeader("Content-Type", "application/json")
            .setBody(BackendStore.GSON.toJson(body))

        fun bytes(contentType: String, data: ByteArray): MockResponse = MockResponse()
            .setHeader("Content-Type", contentType)
            .setBody(Buffer().write(data))
    }
}
