/*
 * Stores the auth token in private shared preferences under a fixed key; until initialize supplies
 * a context, writes and clears are skipped and reads return null.
 */
package illuminate.community.app.api

import android.content.Context

object TokenManager {
    private const val PREF_NAME = "leadershub_auth"
    private const val KEY_TOKEN = "sanctum_token"
    private var applicationContext: Context? = null

    fun initialize(context: Context) {
        applicationContext = context.applicationContext
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    fun saveToken(token: String) {
        applicationContext
            ?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            ?.edit()
            ?.putString(KEY_TOKEN, token)
            ?.apply()
    }

    fun getToken(): String? {
        return applicationContext
            ?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            ?.getString(KEY_TOKEN, null)
    }

    fun clearToken() {
        applicationContext
            ?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            ?.edit()
            ?.remove(KEY_TOKEN)
            ?.apply()
    }

    /**
     * A blank stored token counts as logged out, as does a missing context.
     */
    fun isLoggedIn(): Boolean = !getToken().isNullOrBlank()
}
