package illuminate.community.app.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The top-level delegate gives one DataStore per process for the file leadershub_user.
 */
private val Context.userDataStore: DataStore<Preferences> by preferencesDataStore(name = "leadershub_user")
