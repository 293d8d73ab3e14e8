/*
 * A private, immutable record pairing a platform and username with a link url.
 */
package illuminate.community.app.ui

private data class SocialLink(val platform: String, val username: String, val url: String)
