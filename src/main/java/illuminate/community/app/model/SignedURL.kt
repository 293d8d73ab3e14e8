/*
 * Pairs a url with a key, and either may be null.
 */
package illuminate.community.app.model

data class SignedURL(
    val url: String? = null,
    val key: String? = null
)
