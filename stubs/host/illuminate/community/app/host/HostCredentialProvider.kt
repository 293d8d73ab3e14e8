// A stand-in for Google's sign-in, for host runs and tests. There is no Google account service here,
// so host runs switch the framework credential service off (HostRuns.prepare) and androidx.credentials
// falls back to this provider, named by the manifest meta-data androidx.credentials.CREDENTIAL_PROVIDER_KEY
// that host runs see. It answers getCredential with a Google ID token credential for the account the
// run chose (HostCredentialProvider.account), or NoCredentialException when none was chosen. The token
// is JWT-shaped (header.payload.signature, base64url) and unsigned; the backend stand-in reads its claims.
package illuminate.community.app.host

import android.content.Context
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executor

/** The Google account a host run signs in with. */
data class HostAccount(val email: String, val name: String, val picture: String? = null) {
    /** A stable Google-style subject id (21 digits) derived from the email. */
    val subject: String get() = "1" + (UUID.nameUUIDFromBytes(email.lowercase().toByteArray()).mostSignificantBits
        and Long.MAX_VALUE).toString().padStart(20, '0')

    /** A Google-ID-token-shaped JWT carrying this account's claims (not signed). */
    fun idToken(audience: String? = null): String {
        val now = System.currentTimeMillis() / 1000
        val claims = linkedMapOf<String, Any?>(
            "iss" to "https://accounts.google.com", "azp" to audience, "aud" to audience, "sub" to subject,
            "email" to email, "email_verified" to true, "name" to name, "picture" to picture,
            "given_name" to name.substringBefore(' '), "family_name" to name.substringAfter(' ', ""),
            "iat" to now, "exp" to now + 3600)
        val encoder = Base64.getUrlEncoder().withoutPadding()
        fun part(json: String) = encoder.encodeToString(json.toByteArray())
        return part("""{"alg":"RS256","kid":"host-stand-in","typ":"JWT"}""") + "." +
            part(BackendStore.GSON.toJson(claims)) + "." + part("host-stand-in-signature")
    }
}

class HostCredentialProvider(@Suppress("unused") private val context: Context) : CredentialProvider {

    override fun isAvailableOnDevice(): Boolean = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val chosen = account
        val option = request.credentialOptions.filterIsInstance<GetGoogleIdOption>().firstOrNull()
        executor.execute {
            if (chosen == null || option == null) {
                callback.onError(NoCredentialException("No Google account was chosen for this host run."))
            } else {
                callback.onResult(GetCredentialResponse(GoogleIdTokenCredential.Builder()
                    .setId(chosen.email)
                    .setIdToken(chosen.idToken(option.serverClientId))
                    .setDisplayName(chosen.name)
                    .build()))
            }
        }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        executor.execute { callback.onError(CreateCredentialUnsupportedException("Host runs cannot create credentials.")) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        executor.execute { callback.onResult(null) }
    }

    companion object {
        /** The account getCredential answers with; null answers NoCredentialException. */
        @JvmStatic
        @Volatile
        var account: HostAccount? = null
    }
}
