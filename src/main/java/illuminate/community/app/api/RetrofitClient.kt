/*
 * Builds one shared OkHttp client and Retrofit instance and hands out the two API interfaces
 * created from them. initialize must run first: it stores the preferences, builds the client, then
 * creates both services, and reading apiService or demandService before that throws because their
 * lateinit fields are unset. Requests pass the application interceptors in the order they are
 * registered, then the 50 MB disk cache, then the network interceptor on their way to the server.
 */
package illuminate.community.app.api

import android.content.Context
import illuminate.community.app.data.UserPreferences
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    
    /**
     * Read from the system property on every access, so a later change to the property affects
     * later callers; Retrofit needs the value to end in a slash for relative paths to resolve.
     */
    val BASE_URL: String get() = System.getProperty("leadershub.api.url") ?: "https://api.example/"
    
    private lateinit var userPreferences: UserPreferences
    private lateinit var retrofit: Retrofit
    private lateinit var service: ApiService
    private lateinit var demandApiService: DemandApiService
    private var cache: Cache? = null
    private lateinit var okHttpClient: OkHttpClient

    // Asks the HTTP cache to serve listed GET endpoints for up to 10 seconds
    private val cacheInterceptor = Interceptor { chain ->
        val request = chain.request()
        // Non-GET requests pass untouched, since the HTTP cache only stores GET responses.
        if (request.method != "GET") return@Interceptor chain.proceed(request)

        // The encoded path excludes the query string, so /api/v1/issues?page=2 still matches the
        // plain issues entry.
        val path = request.url.encodedPath
        // matches needs the whole path, so /api/v1/issues/17 qualifies but
        // /api/v1/issues/17/comments does not; this list has to match the one in
        // cacheNetworkInterceptor for both halves of the caching to apply.
        val shouldCache = path == "/api/v1/home" ||
            path == "/api/v1/trending" ||
            path == "/api/v1/trending/mp" ||
            path == "/api/v1/trending/mla" ||
            path == "/api/v1/trending/cm" ||
            path == "/api/v1/trending/dm" ||
            path == "/api/v1/trending/ministers" ||
            path == "/api/v1/leaders" ||
            path.matches(Regex("/api/v1/leaders/\\d+/questions")) ||
            path.matches(Regex("/api/v1/leaders/\\d+/reviews")) ||
            path == "/api/v1/issues" ||
            path.matches(Regex("/api/v1/issues/\\d+")) ||
            path == "/api/v1/issue-categories" ||
            path == "/api/v1/categories"

        if (!shouldCache) return@Interceptor chain.proceed(request)

        val cacheControl = CacheControl.Builder()
            .maxAge(10, TimeUnit.SECONDS)
            .build()

        // A max-age of 10 lets the cache answer from a stored copy up to 10 seconds old without
        // contacting the server.
        chain.proceed(request.newBuilder().cacheControl(cacheControl).build())
    }

    // Rewrites server responses of the listed GET endpoints so they can be cached
    private val cacheNetworkInterceptor = Interceptor { chain ->
        val request = chain.request()
        if (request.method != "GET") return@Interceptor chain.proceed(request)

        val path = request.url.encodedPath
        val shouldCache = path == "/api/v1/home" ||
            path == "/api/v1/trending" ||
            path == "/api/v1/trending/mp" ||
            path == "/api/v1/trending/mla" ||
            path == "/api/v1/trending/cm" ||
            path == "/api/v1/trending/dm" ||
            path == "/api/v1/trending/ministers" ||
            path == "/api/v1/leaders" ||
            path.matches(Regex("/api/v1/leaders/\\d+/questions")) ||
            path.matches(Regex("/api/v1/leaders/\\d+/reviews")) ||
            path == "/api/v1/issues" ||
            path.matches(Regex("/api/v1/issues/\\d+")) ||
            path == "/api/v1/issue-categories" ||
            path == "/api/v1/categories"

        // The request is always sent; only the returned response is altered.
        val response = chain.proceed(request)
        if (!shouldCache) return@Interceptor response

        response.newBuilder()
            .header("Cache-Control", "private, max-age=10")
            .removeHeader("Pragma")
            .build()
    }
    
    // Logging interceptor - only log basic info
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BASIC
    }
    
    /**
     * Lazy so userPreferences is first read while initializeClient builds the client, after
     * initialize has assigned it.
     */
    private val authInterceptor: AuthInterceptor by lazy {
        AuthInterceptor(userPreferences)
    }

    /**
     * Calling this again rebuilds the client and both services but keeps the existing cache and
     * the interceptor built from the first preferences.
     */
    fun initialize(preferences: UserPreferences, context: Context) {
        userPreferences = preferences
        initializeClient(context)
        
        retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        
        service = retrofit.create(ApiService::class.java)
        demandApiService = retrofit.create(DemandApiService::class.java)
    }

    private fun initializeCache(context: Context) {
        // Created once per process, so repeated initialization does not open a second cache over
        // the same directory.
        if (cache == null) {
            cache = Cache(File(context.cacheDir, "leadershub_http_cache"), CACHE_SIZE)
        }
    }

    private fun initializeClient(context: Context) {
        initializeCache(context)
        okHttpClient = OkHttpClient.Builder()
            .cache(cache)
            .addInterceptor(cacheInterceptor)
            .addInterceptor(authInterceptor)
            .addInterceptor(loggingInterceptor)
            .addNetworkInterceptor(cacheNetworkInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }
    
    val apiService: ApiService
        get() = service
    
    val demandService: DemandApiService
        get() = demandApiService
    
    private const val CACHE_SIZE = 50L * 1024 * 1024 // 50 MB
}
