// Switches the host stand-ins on for a host run or test (Robolectric): the framework credential
// service off, so androidx.credentials uses HostCredentialProvider; the Google account the run signs
// in with; location permission granted and a device location set in the framework LocationManager,
// which ShadowLocationServices' fused client answers from.
package illuminate.community.app.host

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager

object HostRuns {
    /** Colaba, Mumbai: near the seed's Mumbai issues and in its Mumbai South / Colaba constituencies. */
    const val DEFAULT_LATITUDE = 18.9067
    const val DEFAULT_LONGITUDE = 72.8147

    /**
     * Call in @Before (or before launching): Robolectric resets service availability between tests.
     * [account] is the Google account the sign-in stand-in offers (null offers none); the device
     * location is set to the default above.
     */
    fun prepare(context: Context, account: HostAccount?) {
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        HostCredentialProvider.account = account
        shadowOf(context.applicationContext as Application)
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        setLocation(context, DEFAULT_LATITUDE, DEFAULT_LONGITUDE)
    }

    /** Sets the device's current location (GPS provider, fresh timestamp). */
    fun setLocation(context: Context, latitude: Double, longitude: Double) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }
}
