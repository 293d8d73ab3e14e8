/*
 * Stores the sign-in token, user id, terms acceptance, cached profile-status flags and chosen
 * location ids in one Preferences DataStore, reached through a top-level Context delegate. Writes
 * run inside edit blocks. Reads take a one-time snapshot with first(), except termsAccepted, which
 * is a live Flow. The profile flags are written together with a PROFILE_STATUS_CACHED marker:
 * hasProfileStatus checks that marker, getProfileStatus reads the flags, and
 * invalidateProfileStatusCache clears only the marker. Location ids can be merged, with nulls
 * keeping stored values, or replaced, with nulls deleting keys. clearLogin wipes everything except
 * terms acceptance.
 */
package illuminate.community.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The delegate is top-level, so every UserPreferences instance goes through the same store for
 * this file name.
 */
private val Context.userDataStore: DataStore<Preferences> by preferencesDataStore(name = "leadershub_user")

class UserPreferences(private val context: Context) {

    // These key strings are what sits on disk. Renaming one makes the old value unreachable, and
    // it then reads as absent. The profile flag keys use camelCase strings and the others use
    // snake_case, so each string must match exactly.
    companion object {
        private val SANCTUM_TOKEN = stringPreferencesKey("sanctum_token")
        private val USER_ID = intPreferencesKey("user_id")
        private val TERMS_ACCEPTED = booleanPreferencesKey("terms_accepted")

        private val IS_FILLED_DISTRICT = booleanPreferencesKey("isFilledDistrict")
        private val IS_FILLED_MP = booleanPreferencesKey("isFilledMP")
        private val IS_FILLED_MLA = booleanPreferencesKey("isFilledMLA")
        private val IS_AADHAAR_VERIFIED = booleanPreferencesKey("isAadhaarVerified")
        private val PROFILE_COMPLETE = booleanPreferencesKey("profile_complete")
        /**
         * This marker tells "status never saved" apart from "all flags false". getProfileStatus
         * turns missing flags into false.
         */
        private val PROFILE_STATUS_CACHED = booleanPreferencesKey("profile_status_cached")

        private val STATE_ID = intPreferencesKey("state_id")
        private val STATE_NAME = stringPreferencesKey("state_name")
        private val DISTRICT_ID = intPreferencesKey("district_id")
        private val MP_ID = intPreferencesKey("mp_constituency_id")
        /**
         * A separate key from MP_ID. Only saveProfileIds writes or removes it.
         */
        private val MP_CODE = intPreferencesKey("mp_constituency_code")
        private val MLA_ID = intPreferencesKey("mla_constituency_id")
    }

    /* ------------------ Terms & Conditions ------------------ */

    val termsAccepted: Flow<Boolean> =
        context.userDataStore.data.map { prefs ->
            prefs[TERMS_ACCEPTED] ?: false
        }

    // This only ever stores true. clearLogin carries the value over, so after sign-out the key
    // stays set once it has been accepted.
    suspend fun setTermsAccepted() {
        context.userDataStore.edit { prefs ->
            prefs[TERMS_ACCEPTED] = true
        }
    }

    /* ------------------ Token / Session ------------------ */

    suspend fun saveToken(token: String) {
        // An empty or whitespace-only token is ignored, so the previously stored token stays in
        // place.
        if (token.isBlank()) return
        context.userDataStore.edit { prefs ->
            prefs[SANCTUM_TOKEN] = token
        }
    }

    suspend fun getToken(): String? {
        // Returns null if no token was saved or after clearLogin.
        return context.userDataStore.data.first()[SANCTUM_TOKEN]
    }

    suspend fun saveUserId(id: Int) {
        context.userDataStore.edit { prefs ->
            prefs[USER_ID] = id
        }
    }

    // Returns null until saveUserId has run, and again after clearLogin.
    suspend fun getUserId(): Int? {
        return context.userDataStore.data.first()[USER_ID]
    }

    /* ------------------ Profile Status ------------------ */

    suspend fun saveProfileStatus(
        isFilledDistrict: Boolean,
        isFilledMP: Boolean,
        isFilledMLA: Boolean,
        isAadhaarVerified: Boolean,
        profileComplete: Boolean
    ) {
        // A single edit block writes all six keys in one transaction, so a reader never sees new
        // flags paired with an old marker.
        context.userDataStore.edit { prefs ->
            prefs[IS_FILLED_DISTRICT] = isFilledDistrict
            prefs[IS_FILLED_MP] = isFilledMP
            prefs[IS_FILLED_MLA] = isFilledMLA
            prefs[IS_AADHAAR_VERIFIED] = isAadhaarVerified
            prefs[PROFILE_COMPLETE] = profileComplete
            prefs[PROFILE_STATUS_CACHED] = true
        }
    }

    suspend fun hasProfileStatus(): Boolean {
        // True only between a saveProfileStatus or updateProfileStatus call and the next
        // invalidateProfileStatusCache or clearLogin.
        return context.userDataStore.data.first()[PROFILE_STATUS_CACHED] ?: false
    }

    // Does not check the marker; call hasProfileStatus first. After invalidation this still
    // returns the last saved flags, because only the marker was reset.
    suspend fun getProfileStatus(): ProfileStatusCache {
        val prefs = context.userDataStore.data.first()
        return ProfileStatusCache(
            isFilledDistrict = prefs[IS_FILLED_DISTRICT] ?: false,
            isFilledMP = prefs[IS_FILLED_MP] ?: false,
            isFilledMLA = prefs[IS_FILLED_MLA] ?: false,
            isAadhaarVerified = prefs[IS_AADHAAR_VERIFIED] ?: false,
            profileComplete = prefs[PROFILE_COMPLETE] ?: false
        )
    }

    // Merge mode: a null argument leaves its key untouched. For example, mergeProfileIds(null,
    // null, 12, null, null) sets the district to 12 and keeps the state, state name, MP and MLA
    // values. The MP code is never touched here.
    suspend fun mergeProfileIds(
        stateId: Int?,
        stateName: String?,
        districtId: Int?,
        mpId: Int?,
        mlaId: Int?
    ) {
        context.userDataStore.edit { prefs ->
            stateId?.let { prefs[STATE_ID] = it }
            // A blank name counts as null and is skipped, so "" cannot overwrite a stored state
            // name.
            stateName?.takeIf { it.isNotBlank() }?.let { prefs[STATE_NAME] = it }
            districtId?.let { prefs[DISTRICT_ID] = it }
            mpId?.let { prefs[MP_ID] = it }
            mlaId?.let { prefs[MLA_ID] = it }
        }
    }

    // Replace mode: every null argument removes its key. For example, saveProfileIds(3, " ", 7,
    // null, null, null) keeps state 3 and district 7 and deletes the state name, MP id, MP code
    // and MLA id.
    suspend fun saveProfileIds(
        stateId: Int?,
        stateName: String?,
        districtId: Int?,
        mpId: Int?,
        pcCode: Int?,
        mlaId: Int?
    ) {
        context.userDataStore.edit { prefs ->
            stateId?.let { prefs[STATE_ID] = it } ?: prefs.remove(STATE_ID)
            stateName?.takeIf { it.isNotBlank() }?.let { prefs[STATE_NAME] = it } ?: prefs.remove(STATE_NAME)
            districtId?.let { prefs[DISTRICT_ID] = it } ?: prefs.remove(DISTRICT_ID)
            mpId?.let { prefs[MP_ID] = it } ?: prefs.remove(MP_ID)
            pcCode?.let { prefs[MP_CODE] = it } ?: prefs.remove(MP_CODE)
            mlaId?.let { prefs[MLA_ID] = it } ?: prefs.remove(MLA_ID)
        }
    }

    // Reads the stored flag directly, whether or not the cached-status marker is set.
    suspend fun getAadhaaVerification(): Boolean {
        return context.userDataStore.data.first()[IS_AADHAAR_VERIFIED] ?: false
    }

    // Each getter takes its own snapshot and returns null for an absent key. Several getters
    // called one after another can see values from different edits.
    suspend fun getStateId(): Int? =
        context.userDataStore.data.first()[STATE_ID]

    suspend fun getStateName(): String? =
        context.userDataStore.data.first()[STATE_NAME]

    suspend fun getDistrictId(): Int? =
        context.userDataStore.data.first()[DISTRICT_ID]

    suspend fun getMpId(): Int? =
        context.userDataStore.data.first()[MP_ID]

    suspend fun getMpCode(): Int? =
        context.userDataStore.data.first()[MP_CODE]

    suspend fun getMlaId(): Int? =
        context.userDataStore.data.first()[MLA_ID]


    // Same effect as saveProfileStatus, which also sets the cached marker to true.
    suspend fun updateProfileStatus(
        isFilledDistrict: Boolean,
        isFilledMP: Boolean,
        isFilledMLA: Boolean,
        isAadhaarVerified: Boolean,
        profileComplete: Boolean
    ) {
        // reuse existing function
        saveProfileStatus(
            isFilledDistrict,
            isFilledMP,
            isFilledMLA,
            isAadhaarVerified,
            profileComplete
        )
    }
    // Clears the marker but leaves the flags. hasProfileStatus then returns false, while
    // getProfileStatus still returns the previous values.
    suspend fun invalidateProfileStatusCache() {
        context.userDataStore.edit { prefs ->
            prefs[PROFILE_STATUS_CACHED] = false
        }
    }

    // Removes the state, district, MP and MLA ids. The state name and MP code keys stay as they
    // are.
    suspend fun clearProfileIds() {
        context.userDataStore.edit { prefs ->
            prefs.remove(STATE_ID)
            prefs.remove(DISTRICT_ID)
            prefs.remove(MP_ID)
            prefs.remove(MLA_ID)
        }
    }


    suspend fun clearLogin() {
        // Removes every key in this store but terms acceptance: the profile status, the location
        // ids and the login go, and the signed-out home shows without asking for the terms again.
        context.userDataStore.edit { prefs ->
            val terms = prefs[TERMS_ACCEPTED]
            // Terms was read just before this clear, which drops every key.
            prefs.clear()
            // Restores the terms value only if one was stored. If it was never accepted, the key
            // stays absent and reads as false.
            terms?.let { prefs[TERMS_ACCEPTED] = it }
        }
    }

}
