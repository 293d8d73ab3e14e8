/*
 * Holds the eligible-leaders screen state: a loading flag, an all-loaded flag, the fetched data
 * and an error message. Each getter below reads through data on every access.
 */
package illuminate.community.app.viewmodel

import illuminate.community.app.model.EligibleLeader
import illuminate.community.app.model.EligibleLeadersData

data class EligibleLeadersUiState(
    val loading: Boolean = false,
    val data: EligibleLeadersData? = null,
    val error: String? = null,
    val allLeadersLoaded: Boolean = false
) {
    /**
     * Yields an empty list when data, its leaders or this list is null, so the UI never handles
     * null.
     */
    val mp: List<EligibleLeader> get() = data?.leaders?.mp.orEmpty()
    val mla: List<EligibleLeader> get() = data?.leaders?.mla.orEmpty()
    val chiefMinister: List<EligibleLeader> get() = data?.leaders?.chiefMinister.orEmpty()
    val centralCabinetMinisters: List<EligibleLeader> get() = data?.leaders?.centralCabinetMinisters.orEmpty()
    val stateCabinetMinisters: List<EligibleLeader> get() = data?.leaders?.stateCabinetMinisters.orEmpty()
    val primeMinister: List<EligibleLeader> get() = data?.leaders?.primeMinister.orEmpty()
}
