// A stand-in for Google Play services' location, for host runs and tests: there is no Play services
// here, so this Robolectric shadow of LocationServices hands the app a fused location client (and a
// settings client) that answer from the framework LocationManager, whose location runs set
// (HostRuns.setLocation / ShadowLocationManager.simulateLocation). Enabled per test class by
// @Config(shadows = [ShadowLocationServices::class]) (AppTest, StartApp).
// Only what the app calls is answered; other client methods throw UnsupportedOperationException.
package illuminate.community.app.host

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = LocationServices::class, isInAndroidSdk = false)
class ShadowLocationServices {
    companion object {
        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient = fusedClient(activity)

        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = fusedClient(context)

        @JvmStatic @Implementation
        fun getSettingsClient(activity: Activity): SettingsClient = settingsClient(activity)

        private fun manager(context: Context) = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        /** The first enabled provider, preferring GPS, or null when location is off. */
        private fun provider(manager: LocationManager): String? {
            val enabled = manager.getProviders(true)
            return listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
                .firstOrNull { it in enabled }
        }

        private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
                when (method.name) {
                    "equals" -> proxy === args?.get(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    "toString" -> "Host${T::class.java.simpleName}"
                    else -> answer(method.name)
                }
            } as T

        private fun unsupported(name: String): Nothing =
            throw UnsupportedOperationException("$name is not answered by the host location stand-in")

        private fun fusedClient(context: Context): FusedLocationProviderClient = proxy { name ->
            val manager = manager(context)
            when (name) {
                // A current fix from the framework; null when location is off or no fix comes in time.
                "getCurrentLocation" -> {
                    val provider = provider(manager) ?: return@proxy Tasks.forResult<Location?>(null)
                    val source = TaskCompletionSource<Location?>()
                    LocationManagerCompat.getCurrentLocation(manager, provider, null as CancellationSignal?, Runnable::run) {
                        source.trySetResult(it ?: manager.getLastKnownLocation(provider))
                    }
                    source.task
                }
                else -> unsupported(name)
            }
        }

        private fun settingsClient(context: Context): SettingsClient = proxy { name ->
            val manager = manager(context)
            val enabled = manager.getProviders(true)
            val gps = LocationManager.GPS_PROVIDER in enabled
            val network = LocationManager.NETWORK_PROVIDER in enabled
            when (name) {
                // Satisfied while location is on with GPS or network; otherwise a non-resolvable failure.
                "checkLocationSettings" ->
                    if (LocationManagerCompat.isLocationEnabled(manager) && (gps || network)) {
                        Tasks.forResult(LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS,
                            LocationSettingsStates(gps, network, false, gps, network, false))))
                    } else {
                        Tasks.forException(ApiException(Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)))
                    }
                else -> unsupported(name)
            }
        }
    }
}
