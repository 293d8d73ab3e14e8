/*
 * Five completion and verification flags, as read from the locally cached profile status.
 */
package illuminate.community.app.data

data class ProfileStatusCache(
    val isFilledDistrict: Boolean,
    val isFilledMP: Boolean,
    val isFilledMLA: Boolean,
    val isAadhaarVerified: Boolean,
    val profileComplete: Boolean
)
