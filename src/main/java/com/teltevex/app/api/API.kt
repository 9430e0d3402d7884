/*
 * Builds one shared Retrofit ApiService on first use: reading service calls create(), which parses
 * BASE_URL and binds ApiService to an OkHttp client. That client has a cookie jar persisted in
 * shared preferences, basic logging to Logcat, a connect timeout and a 10 MiB disk cache, with an
 * interceptor that switches requests to the cache when the network check fails. The cookie jar and
 * cache both call App.instance(), so that must be available when service is first read. Helpers
 * turn relative paths into absolute URLs and encode maps as form bodies.
 */
package com.teltevex.app.api

import android.util.Log
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.teltevex.app.App
import com.teltevex.app.data.ApiResponse
import com.teltevex.app.utilities.NetWorkUtils
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object API {




    private val cookieJar: PersistentCookieJar by lazy {
        PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(App.instance()))
    }
    /**
     * In seconds, and applied only as the connect timeout.
     */
    private const val TIME_OUT = 5

    // The backend's address: the system property "api.base.url" when it is set (a test or the start
    // points it at a server on this machine), else the real host.
    private var BASE_URL = System.getProperty("api.base.url") ?: "http://m.service.example"

    val service: ApiService by lazy {
        create()
    }
    /**
     * Shared failure value with code -1 and null data.
     */
    val ERROR: ApiResponse<Nothing> = ApiResponse(-1, "服务器错误", null)



    fun getPicUrl(path: String?): String = if (path != null) {
        if (path.startsWith("http")) path else "${BASE_URL}$path"
    } else {
        ""
    }

    /**
     * Same rule as getPicUrl.
     */
    fun getUrl(path: String?): String = if (path != null) {
        if (path.startsWith("http")) path else "${BASE_URL}$path"
    } else {
        ""
    }


    val host: String
            get() = BASE_URL

    private fun getClient(): OkHttpClient {
        val interceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
            Log.i("OkHttp", message)
        })
        interceptor.level = HttpLoggingInterceptor.Level.BASIC
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .addInterceptor(interceptor)
        handleBuilder(builder)
        return builder.build()
    }

    private fun handleBuilder(builder: OkHttpClient.Builder) {

        val sdcache = File(App.instance().getCacheDir(), "responses")
        val cacheSize = 10 * 1024 * 1024 // 10 MiB

        val cache = Cache(sdcache, cacheSize.toLong())
        // Serves the request from the cache when no network is available
        val REWRITE_RESPONSE_INTERCEPTOR = Interceptor { chain ->
            val request = chain.request()
            // With no network the request is forced to the cache, and OkHttp answers with a 504
            // when nothing usable is stored.
            val response = chain.proceed(
                    if (NetWorkUtils.isNetworkAvailable(App.instance()))
                        request
                    else
                        request.newBuilder().cacheControl(CacheControl.FORCE_CACHE)
                                .build())

            // The rewritten response is the one handed on
            if (!NetWorkUtils.isNetworkAvailable(App.instance())) {
                // The network is checked again here, so the header branch follows the state after
                // the call returns. The max-age is 3600 seconds.
                response.newBuilder().removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + 60 * 60)
                        .build()
            } else {
                // The max-stale is 2419200 seconds, which is 28 days.
                response.newBuilder().removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                        .build()
            }
        }


        builder.cache(cache)
                .addInterceptor(REWRITE_RESPONSE_INTERCEPTOR)
    }

    internal fun create(): ApiService {

        // Throws if BASE_URL, including a value from the system property, is not a valid http or
        // https URL.
        val httpUrl = (HttpUrl.parse(BASE_URL))!!
        return create(httpUrl)

    }

    private fun create(httpUrl: HttpUrl): ApiService {
        return Retrofit.Builder()
                .client(getClient())
                .baseUrl(httpUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService::class.java)
    }


    /**
     * Joins the entries as key=value pairs separated by "&", in HashMap iteration order, with keys
     * and values written unencoded. An empty map gives an empty body.
     */
    fun getRequestBody(map: HashMap<String, String>): RequestBody {
        val sb = StringBuffer()
        if (map.size > 0) {
            for (entry in map.entries) {
                sb.append(entry.key).append("=").append(entry.value).append("&")
            }
        }
        // Drops the trailing "&", so a map of a=1 and b=2 gives "a=1&b=2".
        val s = if (sb.isNotEmpty()) sb.substring(0, sb.length - 1) else ""
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), s)
    }
}
