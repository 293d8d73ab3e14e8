/*
 * Declares the slides endpoint and builds its own Retrofit instance on first use without the
 * shared client, so these calls skip the auth, cache and logging interceptors and the 30-second
 * timeouts.
 */
package illuminate.community.app.api

import illuminate.community.app.model.SlideResponse
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

interface SlideApi {
    @GET("api/v1/slides")
    suspend fun getSlides(): SlideResponse

    companion object {
        val instance: SlideApi by lazy {
            Retrofit.Builder()
                .baseUrl(RetrofitClient.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SlideApi::class.java)
        }
    }
}
