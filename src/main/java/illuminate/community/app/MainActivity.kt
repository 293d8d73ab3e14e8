/*
 * Drives the app's entry screen and its sign-in lifecycle. onCreate sets up the token store,
 * preferences and HTTP client first, because the later steps read from them. It then restores
 * cached profile flags, starts the home request and draws the UI from the Compose state fields.
 * Sign-in runs through the credential manager, then handleGoogleCredential, then
 * authenticateWithLaravel, which needs a GPS fix, calls googleLogin, stores the token and profile
 * data, and reloads home. Logout and the UI callbacks write the same state fields back, and each
 * write recomposes the screen.
 */
package illuminate.community.app

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.auth.FirebaseAuth
import illuminate.community.app.api.RetrofitClient
import illuminate.community.app.api.TokenManager
import illuminate.community.app.data.UserPreferences
import illuminate.community.app.model.GoogleAuthRequest
import illuminate.community.app.model.HomeResponse
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Hosts all screen state as Compose mutable state, so any assignment below, including those made
 * inside coroutines, triggers a recomposition of the setContent tree.
 */
@Suppress("DEPRECATION")
class MainActivity : ComponentActivity() {

    /**
     * Assigned in onCreate. Sign-in is only reachable from UI built after that assignment, so it
     * is always initialized when used.
     */
    private lateinit var credentialManager: CredentialManager

    private lateinit var firebaseAuth: FirebaseAuth
    /**
     * Set only by authenticateWithLaravel. A newly created activity passes null to the home UI
     * until a sign-in completes, even when TokenManager already reports a stored token.
     */
    private var currentUserId: Int? = null
    /**
     * Created in onCreate before RetrofitClient.initialize, which receives this same instance.
     */
    lateinit var userPreferences: UserPreferences
    /**
     * Starts false and is overwritten in onCreate from the stored token. Login, logout, account
     * deletion and onAuthenticationChanged are the only other writers.
     */
    private var isGoogleAuthenticated by mutableStateOf(false)
    private var profileComplete by mutableStateOf(false)
    private var isAadhaarVerified by mutableStateOf(false)
    /**
     * Null means no message is shown. Each sign-in attempt clears it first, so an error only
     * describes the latest attempt.
     */
    private var googleAuthError by mutableStateOf<String?>(null)
    private var homeResponse by mutableStateOf<HomeResponse?>(null)
    /**
     * Starts true so that the first frame shows loading before the loadHome coroutine has run.
     */
    private var homeLoading by mutableStateOf(true)
    private var homeError by mutableStateOf<String?>(null)
    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the activity is started. Only a non-OK result is handled. On RESULT_OK nothing
     * resumes sign-in, so the user has to start it again.
     */
    private val locationSettingsLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            if (result.resultCode != Activity.RESULT_OK) {

                googleAuthError =
                    "Please enable GPS to continue. Login cannot proceed without location."

                Log.d(
                    "GoogleSignIn",
                    "User cancelled GPS enable dialog"
                )
            }
        }
    /**
     * The order matters here. The token store and client must be initialized before isLoggedIn at
     * 112 and before loadHome at 114 issues a request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        TokenManager.initialize(applicationContext)

        userPreferences =
            UserPreferences(applicationContext)

        RetrofitClient.initialize(
            userPreferences,
            applicationContext
        )

        // Reads the cached profile flags in a coroutine, so they may arrive after the first
        // composition. The state writes then redraw the screen with the stored values.
        lifecycleScope.launch {

            val cache =
                userPreferences.getProfileStatus()

            profileComplete =
                cache.profileComplete

            isAadhaarVerified =
                cache.isAadhaarVerified

            Log.d(
                "USER_PROFILE_LOCAL",
                "Startup profileComplete = ${cache.profileComplete}"
            )

            Log.d(
                "USER_PROFILE_LOCAL",
                "Startup isAadhaarVerified = ${cache.isAadhaarVerified}"
            )
        }

        // The Firebase instance is obtained here. No method of this activity calls it.
        firebaseAuth = FirebaseAuth.getInstance()

        credentialManager = CredentialManager.create(this)

        // Authentication state comes only from whether a token is stored locally. No server check
        // happens at startup.
        isGoogleAuthenticated = TokenManager.isLoggedIn()

        // Home is requested whether or not the user is signed in. After a login it is requested
        // again with the new token.
        loadHome()

        setContent {

            LeadersHubTheme {

                // The flow is collected with an initial value of false. Until the first stored
                // value is emitted, the terms dialog is drawn even for a user who has already
                // accepted.
                val termsAccepted by userPreferences.termsAccepted.collectAsState(initial = false)

                if (termsAccepted) {

                    // All callbacks write back into this activity's state fields. Account deletion
                    // resets every flag and clears home data. onAuthenticationChanged copies three
                    // booleans in the order authenticated, aadhaar, complete.
                    LeadersHubHome(
                        userId = currentUserId,
                        userPreferences = userPreferences,
                        isAadhaarVerified = isAadhaarVerified,
                        profileComplete = profileComplete,
                        isGoogleAuthenticated = isGoogleAuthenticated,
                        onGoogleSignIn = {
                            signInWithGoogle()
                        },
                        homeResponse = homeResponse,
                        homeLoading = homeLoading,
                        homeError = homeError,
                        googleAuthError = googleAuthError,
                        onGoogleLogout = {
                            logout()
                        },
                        onAccountDeleted =
                            {

                                Log.d(
                                    "ACCOUNT_DELETION",
                                    "Account successfully deleted"
                                )

                                isGoogleAuthenticated =
                                    false

                                isAadhaarVerified =
                                    false

                                profileComplete =
                                    false

                                homeResponse =
                                    null

                                homeError =
                                    null

                                homeLoading =
                                    false
                            },

                        onAuthenticationChanged = { authenticated, aadhaar, complete ->

                            isGoogleAuthenticated = authenticated

                            isAadhaarVerified = aadhaar

                            profileComplete = complete

                            Log.d(
                                "USER_PROFILE_LOCAL",
                                "MainActivity updated:"
                            )

                            Log.d(
                                "USER_PROFILE_LOCAL",
                                "isGoogleAuthenticated = $isGoogleAuthenticated"
                            )

                            Log.d(
                                "USER_PROFILE_LOCAL",
                                "isAadhaarVerified = $isAadhaarVerified"
                            )

                            Log.d(
                                "USER_PROFILE_LOCAL",
                                "profileComplete = $profileComplete"
                            )
                        }
                    )

                } else {

                    // Accepting does not switch the screen directly. The home branch appears only
                    // once the termsAccepted flow emits true after acceptTerms has stored it.
                    TermsPrivacyDialog(

                        onAccept = {
                            lifecycleScope.launch {
                                // Runs in lifecycleScope, so the suspend call is tied to this
                                // activity and is cancelled if the activity is destroyed.
                                acceptTerms(this@MainActivity)
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Each call launches an independent coroutine and calls are not merged. If two overlap, both
     * reset homeLoading and whichever finishes last decides homeResponse or homeError.
     */
    private fun loadHome() {

        lifecycleScope.launch {

            // The loading flag and the previous error are reset before the request, so the UI
            // shows a fresh loading state on each reload.
            homeLoading = true

            homeError = null

            try {

                Log.d("LEADERSHUB_API", "========== HOME API REQUEST ==========")

                val response =
                    RetrofitClient.apiService.getHome()

                Log.d("LEADERSHUB_API", "HTTP CODE: ${response.code()}")
                Log.d("LEADERSHUB_API", "SUCCESS: ${response.isSuccessful}")
                Log.d("LEADERSHUB_API", "MESSAGE: ${response.message()}")

                // isSuccessful covers HTTP 200 to 299. Any other code goes to the error branch
                // with the status in the message.
                if (response.isSuccessful) {

                    val body = response.body()

                    Log.d("LEADERSHUB_API", "RESPONSE BODY: $body}")

                    // A 2xx reply can still have no body, and that case is reported as an empty
                    // response.
                    if (body != null) {

                        Log.d("LEADERSHUB_API", "success = ${body.success}")

                        // Missing data or missing lists are logged as a count of 0 through the
                        // elvis operator rather than failing.
                        Log.d("LEADERSHUB_API", "topLeaders count = ${body.data?.topLeaders?.size ?: 0}")

                        Log.d("LEADERSHUB_API", "topMP count = ${body.data?.topMP?.size ?: 0}")

                        Log.d("LEADERSHUB_API", "chiefMinisters count = ${body.data?.chiefMinisters?.size ?: 0}")

                        Log.d("LEADERSHUB_API", "ministers count = ${body.data?.ministers?.size ?: 0}")

                        Log.d("LEADERSHUB_API", "trendingLeaders count = ${body.data?.trendingLeaders?.size ?: 0}")

                        Log.d("LEADERSHUB_API", "categories count = ${body.data?.categories?.size ?: 0}")

                        body.data?.topLeaders?.forEachIndexed { index, leader ->
                            Log.d("LEADERSHUB_API", "TOP LEADER [$index] = $leader")
                        }

                        body.data?.chiefMinisters?.forEachIndexed { index, cm ->
                            Log.d("LEADERSHUB_API", "CHIEF MINISTER [$index] = $cm")
                        }

                        body.data?.ministers?.forEachIndexed { index, minister ->
                            Log.d("LEADERSHUB_API", "MINISTER [$index] = $minister")
                        }

                        body.data?.topMP?.forEachIndexed { index, mp ->
                            Log.d("LEADERSHUB_API", "MP [$index] = $mp")
                        }

                        // homeResponse is only replaced on success. On an error it keeps the
                        // previous value while homeError is set.
                        homeResponse = body

                    } else {

                        Log.e("LEADERSHUB_API", "RESPONSE BODY IS NULL")

                        homeError =
                            "Empty response from server."
                    }

                } else {

                    // The error body is read as a string so that the server's reply text can be
                    // logged.
                    val errorBody =
                        response.errorBody()?.string()

                    Log.e("LEADERSHUB_API", "========== API ERROR ==========")
                    Log.e("LEADERSHUB_API", "HTTP CODE: ${response.code()}")
                    Log.e("LEADERSHUB_API", "ERROR BODY: $errorBody")

                    // For example, a 503 reply produces "Unable to load LeadersHub data. HTTP
                    // 503".
                    homeError =
                        "Unable to load LeadersHub data. HTTP ${response.code()}"

                    Log.e("LeadersHubAPI", "Home request failed: ${response.code()}")
                }

            } catch (e: Exception) {

                // Any exception thrown by the request, such as a network or parsing failure, ends
                // here with a generic connection message.
                Log.e("LEADERSHUB_API", "========== NETWORK EXCEPTION ==========")
                Log.e("LEADERSHUB_API", "Exception: ${e.javaClass.name}")
                Log.e("LEADERSHUB_API", "Message: ${e.message}")
                Log.e("LEADERSHUB_API", "Full error:", e)

                homeError =
                    "Unable to connect to LeadersHub."

                Log.e("LeadersHubAPI", "Home request failed", e)

            } finally {

                // Runs on the success path, both error paths and the exception path, so loading
                // always ends once the coroutine finishes.
                homeLoading = false

                Log.d("LEADERSHUB_API", "========== HOME API REQUEST FINISHED ==========")
            }
        }
    }

    /**
     * Asks the credential manager for a Google ID token and passes it on. There is no
     * location-settings step in this version.
     */
    private fun signInWithGoogle() {

        googleAuthError = null

        lifecycleScope.launch {

            try {

                // setFilterByAuthorizedAccounts(false) offers every Google account on the device,
                // not only those already used with this app. The server client id sets the
                // audience of the returned ID token.
                val googleIdOption = GetGoogleIdOption.Builder()
                    .setServerClientId(getString(R.string.leaderhub_web_client_id))
                    .setFilterByAuthorizedAccounts(false)
                    .build()

                val request = GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build()

                // Suspends while the system account picker is shown. It needs the activity as
                // context so that the picker UI can be displayed.
                val response = credentialManager.getCredential(
                    this@MainActivity,
                    request
                )

                // Returns as soon as the backend coroutine has been launched. The login result
                // arrives later through the state fields.
                handleGoogleCredential(response)

            } catch (e: NoCredentialException) {

                // No credential was available: ask the credential manager once more
                try {

                    // Repeats the same request once. Any exception from this second attempt, not
                    // only credential errors, produces the account-selection message.
                    val googleIdOption = GetGoogleIdOption.Builder()
                        .setServerClientId(getString(R.string.leaderhub_web_client_id))
                        .setFilterByAuthorizedAccounts(false)
                        .build()

                    val request = GetCredentialRequest.Builder()
                        .addCredentialOption(googleIdOption)
                        .build()

                    val response = credentialManager.getCredential(
                        this@MainActivity,
                        request
                    )

                    handleGoogleCredential(response)

                } catch (retryError: Exception) {

                    googleAuthError =
                        "Unable to select your Google account."

                    Log.e("GoogleSignIn", "Google account selection failed", retryError)
                }

            } catch (e: GetCredentialException) {

                // GetCredentialException also covers a user dismissing the picker, so a
                // cancellation shows this same failure text.
                googleAuthError =
                    "Google Sign-In failed. Please try again."

                Log.e("GoogleSignIn", "Google credential error", e)
            }
        }
    }

    /**
     * Same credential flow as signInWithGoogle, but the device location settings must first
     * satisfy a high-accuracy request. If they do not, the system dialog is shown and this attempt
     * stops.
     */
    private fun signInWithGoogleNew() {

        googleAuthError = null

        lifecycleScope.launch {

            try {

                // The 10000 ms interval only shapes the settings check. No location updates are
                // requested here.
                val locationRequest =
                    LocationRequest.Builder(
                        Priority.PRIORITY_HIGH_ACCURACY,
                        10000
                    ).build()

                // setAlwaysShow(true) asks for the resolution dialog in its always-shown form for
                // this high-accuracy request.
                val builder =
                    LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest)
                        .setAlwaysShow(true)

                val settingsClient =
                    LocationServices.getSettingsClient(
                        this@MainActivity
                    )

                try {

                    // Completes normally when settings already satisfy the request. It throws
                    // ResolvableApiException when a user dialog can fix them. Other failures fall
                    // to the generic catch at the end.
                    settingsClient
                        .checkLocationSettings(
                            builder.build()
                        )
                        .await()

                } catch (e: ResolvableApiException) {

                    try {

                        val intentSender =
                            e.resolution.intentSender

                        val request =
                            IntentSenderRequest.Builder(
                                intentSender
                            ).build()

                        // The outcome is delivered to locationSettingsLauncher, which reports only
                        // a refusal.
                        locationSettingsLauncher
                            .launch(request)

                    } catch (intentError: Exception) {

                        googleAuthError =
                            "Please enable GPS to continue. Login cannot proceed without location."

                        Log.e(
                            "GoogleSignIn",
                            "Unable to show GPS settings dialog",
                            intentError
                        )
                    }

                    // Returns whether or not the dialog opened, so the credential steps below run
                    // only when settings were already satisfied.
                    return@launch
                }

                val googleIdOption = GetGoogleIdOption.Builder()
                    .setServerClientId(getString(R.string.leaderhub_web_client_id))
                    .setFilterByAuthorizedAccounts(false)
                    .build()

                val request = GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build()

                val response =
                    credentialManager.getCredential(
                        this@MainActivity,
                        request
                    )

                // Reached only after a successful settings check. From here on the flow matches
                // signInWithGoogle.
                handleGoogleCredential(response)

            } catch (e: NoCredentialException) {

                // No credential was available: ask the credential manager once more
                try {

                    // Repeats the identical credential request once. Any failure here ends in the
                    // account-selection message.
                    val googleIdOption = GetGoogleIdOption.Builder()
                        .setServerClientId(getString(R.string.leaderhub_web_client_id))
                        .setFilterByAuthorizedAccounts(false)
                        .build()

                    val request = GetCredentialRequest.Builder()
                        .addCredentialOption(googleIdOption)
                        .build()

                    val response =
                        credentialManager.getCredential(
                            this@MainActivity,
                            request
                        )

                    handleGoogleCredential(response)

                } catch (retryError: Exception) {

                    googleAuthError =
                        "Unable to select your Google account."

                    Log.e("GoogleSignIn", "Google account selection failed", retryError)
                }

            } catch (e: GetCredentialException) {

                googleAuthError =
                    "Google Sign-In failed. Please try again."

                Log.e("GoogleSignIn", "Google credential error", e)

            } catch (e: Exception) {

                // Catches failures outside the credential API, for example a non-resolvable
                // settings error.
                googleAuthError =
                    "Something went wrong. Please try again."

                Log.e("GoogleSignIn", "Unexpected error", e)
            }
        }
    }

    /**
     * Accepts only a CustomCredential of the Google ID-token type. Every other credential kind
     * leaves the user signed out with an error message.
     */
    private fun handleGoogleCredential(
            result: GetCredentialResponse,
        ) {
            val credential = result.credential

            if (
                credential is CustomCredential &&
                credential.type ==
                GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
            ) {

                // Parses the credential's data bundle into a GoogleIdTokenCredential so that the
                // raw ID token string can be read.
                val googleCredential =
                    GoogleIdTokenCredential.createFrom(credential.data)

                val googleIdToken =
                    googleCredential.idToken

                // Launches its own coroutine, so this method returns before the backend exchange
                // finishes.
                authenticateWithLaravel(googleIdToken)

            } else {

                googleAuthError =
                    "Google did not return a valid credential."

                Log.e("GoogleSignIn", "Credential is not a Google ID token")
            }
        }

    /**
     * Returns null in three cases: no location permission, a thrown exception, or a provider that
     * yields no fix. It never requests permission itself.
     */
    private suspend fun getCurrentLocation(): Location? {

        val hasFineLocation =
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

        val hasCoarseLocation =
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

        // Either permission is enough to continue. With only coarse permission granted, the fix
        // obtained may be approximate despite the high-accuracy priority.
        if (!hasFineLocation && !hasCoarseLocation) {

            Log.e(
                "GPS_LOCATION",
                "Location permission is not granted"
            )

            return null
        }

        val fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(this)

        return try {

            // Passing null means no cancellation token is given. await suspends until the provider
            // returns a fix or null.
            fusedLocationClient
                .getCurrentLocation(
                    Priority.PRIORITY_HIGH_ACCURACY,
                    null
                )
                .await()

        } catch (e: SecurityException) {

            Log.e(
                "GPS_LOCATION",
                "Location permission was denied",
                e
            )

            null

        } catch (e: Exception) {

            Log.e(
                "GPS_LOCATION",
                "Failed to get current location",
                e
            )

            null
        }
    }


    /**
     * Exchanges the Google ID token and current coordinates for an API token. The steps run in
     * order: location, request, error mapping, token check, persistence, then the state change and
     * a home reload. Every early return leaves isGoogleAuthenticated unchanged.
     */
    private fun authenticateWithLaravel(googleIdToken: String) {

        lifecycleScope.launch {

            try {

                val currentLocation =
                    getCurrentLocation()

                // Login is refused without coordinates, because the backend request always carries
                // latitude and longitude.
                if (currentLocation == null) {

                    Log.e(
                        "GPS_LOCATION",
                        "Unable to get current GPS coordinates"
                    )

                    googleAuthError =
                        "Unable to get your location. Please try again."

                    return@launch
                }

                val latitude =
                    currentLocation.latitude

                val longitude =
                    currentLocation.longitude

                Log.d(
                    "GPS_LOCATION",
                    "Latitude: $latitude"
                )

                Log.d(
                    "GPS_LOCATION",
                    "Longitude: $longitude"
                )

                val response =
                    RetrofitClient.apiService.googleLogin(
                        GoogleAuthRequest(
                            idToken = googleIdToken,
                            latitude = latitude,
                            longitude = longitude
                        )
                    )


                Log.d(
                    "GoogleSignIn",
                    "HTTP: ${response.code()}"
                )

                Log.d(
                    "GoogleSignIn",
                    "BODY: ${response.body()}"
                )

                Log.e(
                    "GoogleSignIn",
                    "ERROR: ${response.errorBody()?.string()}"
                )

                // Only 409 and 422 get specific messages. Any other failing status, for example
                // 401 or 500, shows the generic text.
                if (!response.isSuccessful) {

                    googleAuthError =
                        when (response.code()) {

                            409 ->
                                "An account already exists with this email address."

                            422 ->
                                "The Google credential is invalid."

                            else ->
                                "Google Sign-In failed."
                        }

                    Log.e(
                        "GoogleSignIn",
                        "Laravel authentication failed: ${response.code()}"
                    )

                    Log.d(
                        "GoogleSignIn",
                        "HTTP: ${response.code()}"
                    )

                    Log.d(
                        "GoogleSignIn",
                        "BODY: ${response.body()}"
                    )

                    Log.e(
                        "GoogleSignIn",
                        "ERROR: ${response.errorBody()?.string()}"
                    )

                    return@launch
                }

                val body = response.body()

                Log.d(
                    "GoogleSignIn",
                    "HTTP: ${response.code()}"
                )

                Log.d(
                    "GoogleSignIn",
                    "BODY: ${response.body()}"
                )

                Log.e(
                    "GoogleSignIn",
                    "ERROR: ${response.errorBody()?.string()}"
                )

                // A 2xx reply whose body is missing or has success false uses the server's message
                // when one is present.
                if (body == null || !body.success) {

                    googleAuthError =
                        body?.message
                            ?: "Google Sign-In failed."

                    return@launch
                }

                val token =
                    body.data?.token

                val user = body.data?.user

                // The profile flags are written into UI state here, before the token check at 762.
                // A reply without a token therefore still updates them while authentication stays
                // false.
                profileComplete =
                    body.data?.profileComplete ?: false

                isAadhaarVerified =
                    body.data?.isAadhaarVerified ?: false

                val isFilledDistrict =
                    body.data?.isFilledDistrict ?: false

                val isFilledMLA =
                    body.data?.isFilledMLA ?: false

                val isFilledMP =
                    body.data?.isFilledMP ?: false

                val newUser =
                    body.data?.newUser ?: false

                val stateName =
                    body.data?.stateName

                val stateId =
                    user?.stateId

                val districtId =
                    user?.districtId

                // Values at the data level take precedence over those on the user object. For
                // example, if data.constituencyId is null and user.constituencyId is 12, the
                // result is 12.
                val mpConstituencyId =
                    body.data?.constituencyId
                        ?: user?.constituencyId

                val mlaConstituencyId =
                    body.data?.mlaConstituencyId
                        ?: user?.mlaConstituencyId

                val pcCode =
                    body.data?.pcCode
                        ?: user?.pcCode

                // Rejects both a null token and a token that is empty or only whitespace.
                if (token.isNullOrBlank()) {

                    googleAuthError =
                        "Authentication succeeded but no API token was returned."

                    return@launch
                }

                // The token is stored in both TokenManager and userPreferences. Logout clears
                // both.
                TokenManager.saveToken(token)

                userPreferences.saveToken(token)

                // The id is only persisted when present. currentUserId below is still overwritten,
                // with null if the user or its id is absent.
                user?.id?.let {

                    userPreferences.saveUserId(it)
                }

                currentUserId =
                    user?.id

                // Persists the same profileComplete and isAadhaarVerified values that onCreate
                // reads back through getProfileStatus on the next launch.
                userPreferences.saveProfileStatus(
                    isFilledDistrict = isFilledDistrict,
                    isFilledMP = isFilledMP,
                    isFilledMLA = isFilledMLA,
                    isAadhaarVerified = isAadhaarVerified,
                    profileComplete = profileComplete
                )

                // Any of these ids may be null, because each comes from an optional field of the
                // reply.
                userPreferences.saveProfileIds(
                    stateId = stateId,
                    stateName = stateName,
                    districtId = districtId,
                    mpId = mpConstituencyId,
                    pcCode = pcCode,
                    mlaId = mlaConstituencyId
                )

                Log.d(
                    "USER_PROFILE_LOCAL",
                    "User ID = ${user?.id}"
                )

                Log.d(
                    "USER_PROFILE_LOCAL",
                    "State ID = $stateId"
                )

                Log.d(
                    "USER_PROFILE_LOCAL",
                    "State Name = $stateName"
                )

                Log.d(
                    "USER_PROFILE_LOCAL",
                    "District ID = $districtId"
                )

                Log.d(
                    "USER_PROFILE_LOCAL",
                    "MP Constituency ID = $mpConstituencyId"
                )

                Log.d(
                    "USER_PROFILE_LOCAL",
                    "MLA Constituency ID = $mlaConstituencyId"
                )

                // The UI switches to the signed-in state only after the token and profile have
                // been stored by the calls above.
                isGoogleAuthenticated = true

                googleAuthError = null

                Log.d(
                    "GoogleSignIn",
                    "AUTHENTICATION STATE UPDATED"
                )

            Log.d(
                "GoogleSignIn",
                "profileComplete = $profileComplete"
            )

                Log.d(
                    "GoogleSignIn",
                    "isFilledDistrict = $isFilledDistrict"
                )

                Log.d(
                    "GoogleSignIn",
                    "isFilledMP = $isFilledMP"
                )

                Log.d(
                    "GoogleSignIn",
                    "isFilledMLA = $isFilledMLA"
                )

                Log.d(
                    "GoogleSignIn",
                    "isAadhaarVerified = $isAadhaarVerified"
                )

                // Reloads home now that a token is stored, replacing any data loaded before
                // sign-in.
                loadHome()

            } catch (e: Exception) {

                // Any exception from the location lookup, the request or the persistence calls
                // ends here. In that case the signed-in state is not set.
                googleAuthError =
                    "Unable to connect to LeadersHub."

                Log.e(
                    "GoogleSignIn",
                    "Laravel authentication request failed",
                    e
                )
            }
        }
    }

    /**
     * The server is notified first. Local credentials and flags are then cleared in finally, so
     * the user is signed out locally even when the server call fails. homeResponse and homeError
     * are left as they are.
     */
    private fun logout() {
        Log.d("USER_LOGOUT", "========== LOGOUT STARTED ==========")



        lifecycleScope.launch {
            try {
                Log.d("USER_LOGOUT", "Calling Laravel logout API...api/v1/auth/logout")
                // Only a thrown exception is logged as a failure. The call's return value is not
                // inspected.
                RetrofitClient.apiService.logout()
                Log.d("USER_LOGOUT", "Laravel logout API SUCCESS")
            } catch (e: Exception) {
                Log.e("USER_LOGOUT", "Laravel logout API FAILED: ${e.message}", e)
            } finally {
                Log.d("USER_LOGOUT", "Clearing TokenManager token...")
                // The local token is cleared only after the server call has finished or failed.
                TokenManager.clearToken()
                Log.d("USER_LOGOUT", "TokenManager token cleared")

                Log.d("USER_LOGOUT", "Clearing UserPreferences...")
                userPreferences.clearLogin()

                Log.d("USER_LOGOUT", "UserPreferences cleared")
                Log.d("USER_LOGOUT", "Setting isGoogleAuthenticated = false")
                // Resets the same three flags that account deletion resets and clears the last
                // sign-in error.
                isGoogleAuthenticated = false
                profileComplete = false
                isAadhaarVerified = false
                googleAuthError = null
                Log.d("USER_LOGOUT", "isGoogleAuthenticated = $isGoogleAuthenticated")
                Log.d("USER_LOGOUT", "========== LOGOUT FINISHED ==========")
            }
        }
    }
    private companion object {
        const val LOCATION_SETTINGS_REQUEST =
            1001
    }
}
