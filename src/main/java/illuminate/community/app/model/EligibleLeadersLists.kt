/*
 * Groups eligible leaders into six lists by office, read from JSON by Gson; SerializedName maps
 * the snake_case keys, while mp and mla match their keys as named.
 */
package illuminate.community.app.model

import com.google.gson.annotations.SerializedName

/**
 * Every list defaults to empty, so a key missing from the payload yields no leaders rather than
 * null.
 */
data class EligibleLeadersLists(
    val mp: List<EligibleLeader> = emptyList(),
    val mla: List<EligibleLeader> = emptyList(),
    @SerializedName("chief_minister")
    val chiefMinister: List<EligibleLeader> = emptyList(),
    @SerializedName("central_cabinet_ministers")
    val centralCabinetMinisters: List<EligibleLeader> = emptyList(),
    @SerializedName("state_cabinet_ministers")
    val stateCabinetMinisters: List<EligibleLeader> = emptyList(),
    @SerializedName("prime_minister")
    val primeMinister: List<EligibleLeader> = emptyList()
)
