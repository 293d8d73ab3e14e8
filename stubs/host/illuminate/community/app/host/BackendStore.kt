// Part of the backend stand-in (see BackendStandIn.kt): a stand-in for the app's backend, for host
// runs and tests. This file holds its in-memory data, loaded from seed.json, the scores derived from
// the stored votes, and the JSON shapes the app's models read.
package illuminate.community.app.host

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

class Place(val id: Int, val name: String, val stateId: Int, val code: Int?)

class StateEntry(val id: Int, val name: String, val districts: List<Place>, val mps: List<Place>, val mlas: List<Place>)

class Leader(val id: Int, val seed: JsonObject) {
    val name = seed.str("name")!!
    val type = seed.str("leader_type")!!
    val stateId = seed.int("state_id")
    val districtId = seed.int("district_id")
    val constituencyId = seed.int("constituency_id")
    val isMinister = seed.bool("is_minister") ?: false
    val ministerLevel = seed.str("minister_level")
}

class Question(val id: Int, val categoryId: Int, val answerType: String, val seed: JsonObject) {
    val translations: Map<String, String> =
        seed.obj("translations")?.entrySet()?.associate { it.key to it.value.asString }.orEmpty()
    val text = translations["english"] ?: seed.str("question") ?: ""
}

class RatingCategory(val id: Int, val name: String, val seed: JsonObject, val questions: List<Question>)

class IssueCategory(val id: Int, val parentId: Int?, val name: String, val slug: String, val description: String?)

class User(val id: Int, var googleId: String?, var name: String, var email: String, var picture: String? = null) {
    var stateId: Int? = null
    var districtId: Int? = null
    var mpId: Int? = null
    var mlaId: Int? = null
    var aadhaarVerified = false
    val createdAt: Instant = Instant.now()
}

class Vote(val id: Int, val userId: Int, val leaderId: Int, val questionId: Int, var rating: Double?, var yesNo: Boolean?,
           var comment: String?, val createdAt: Instant, var updatedAt: Instant) {
    /** Star answers count as given; a yes counts 5 and a no 1. */
    val value: Double get() = rating ?: if (yesNo == true) 5.0 else 1.0
}

class Issue(val id: Int, val userId: Int, val leaderId: Int, val fields: JsonObject, val createdAt: Instant) {
    var status: String = fields.str("issue_status") ?: "open"
    val categoryId get() = fields.int("category_id")
    val subCategoryId get() = fields.int("sub_category_id")
    val latitude get() = fields.dbl("latitude")
    val longitude get() = fields.dbl("longitude")
}

class Appeal(val id: Int, val userId: Int, val leaderId: Int, val categoryId: Int, val title: String,
             val description: String, var status: String, val createdAt: Instant)

class ContentRating(val userId: Int, val contentType: String, val contentId: Int, var rating: Double, var updatedAt: Instant)

class Comment(val id: Int, val userId: Int, val contentType: String, val contentId: Int, val text: String, val createdAt: Instant)

class Report(val id: Int, val userId: Int, val contentType: String, val contentId: Int, val targetUserId: Int,
             val category: String, val submitType: Int, val createdAt: Instant)

class Upload(val contentType: String, val bytes: ByteArray)

/** All state of one stand-in run; every access goes through BackendStandIn's lock. */
class BackendStore(seedText: String) {
    private val seed = JsonParser.parseString(seedText).asJsonObject
    private var nextId = 1000
    fun newId() = ++nextId

    val ratingVersion: JsonObject = seed.obj("rating_version")!!
    val ratingVersionId = ratingVersion.int("id")!!
    val states = seed.arr("states").map { s ->
        val sid = s.int("id")!!
        fun places(key: String, code: String?) = s.arr(key).map {
            Place(it.int("id")!!, it.str("name")!!, sid, code?.let { c -> it.int(c) })
        }
        StateEntry(sid, s.str("name")!!, places("districts", null), places("mp_constituencies", "pc_code"),
            places("mla_constituencies", "ac_code"))
    }
    val leaders = seed.arr("leaders").map { Leader(it.int("id")!!, it) }
    val ratingCategories = seed.arr("rating_categories").map { c ->
        RatingCategory(c.int("id")!!, c.str("name")!!, c,
            c.arr("questions").map { Question(it.int("id")!!, c.int("id")!!, it.str("answer_type")!!, it) })
    }
    val questions = ratingCategories.flatMap { it.questions }
    val issueCategories = seed.arr("issue_categories").map {
        IssueCategory(it.int("id")!!, it.int("parent_id"), it.str("name")!!, it.str("slug")!!, it.str("description"))
    }
    val appealCategories = seed.arr("appeal_categories").map {
        IssueCategory(it.int("id")!!, null, it.str("name")!!, it.str("slug")!!, it.str("description"))
    }
    val slides: List<JsonObject> = seed.arr("slides")

    val users = linkedMapOf<Int, User>()
    val tokens = linkedMapOf<String, Int>()
    val votes = mutableListOf<Vote>()
    val sessions = linkedMapOf<Pair<Int, Int>, Int>()
    val issues = mutableListOf<Issue>()
    val appeals = mutableListOf<Appeal>()
    val contentRatings = mutableListOf<ContentRating>()
    val comments = mutableListOf<Comment>()
    val reports = mutableListOf<Report>()
    val blockedUsers = mutableMapOf<Int, MutableSet<Int>>()
    val hiddenContent = mutableMapOf<Int, MutableSet<Pair<String, Int>>>()
    val uploads = linkedMapOf<String, Upload>()
    val pendingUploadKeys = mutableSetOf<String>()

    init {
        val now = Instant.now()
        fun ago(o: JsonObject) = now.minus((o.int("days_ago") ?: 0).toLong(), ChronoUnit.DAYS)
        seed.arr("users").forEach { u ->
            users[u.int("id")!!] = User(u.int("id")!!, "seed-${u.int("id")}", u.str("name")!!, u.str("email")!!).apply {
                stateId = u.int("state_id"); districtId = u.int("district_id")
                mpId = u.int("mp_constituency_id"); mlaId = u.int("mla_constituency_id")
                aadhaarVerified = u.bool("aadhaar_verified") ?: false
            }
        }
        seed.arr("votes").forEach { v ->
            val at = ago(v)
            val userId = v.int("user_id")!!
            val leaderId = v.int("leader_id")!!
            v.getAsJsonArray("answers").forEachIndexed { i, a ->
                val q = questions[i]
                val p = a.asJsonPrimitive
                votes += Vote(newId(), userId, leaderId, q.id, if (p.isNumber) p.asDouble else null,
                    if (p.isBoolean) p.asBoolean else null, v.obj("comments")?.str(q.id.toString()), at, at)
            }
            sessions[userId to leaderId] = newId()
        }
        seed.arr("issues").forEach { i ->
            issues += Issue(i.int("id")!!, i.int("user_id")!!, i.int("leader_id")!!, i, ago(i))
        }
        seed.arr("appeals").forEach { a ->
            appeals += Appeal(a.int("id")!!, a.int("user_id")!!, a.int("leader_id")!!, a.int("issue_category_id")!!,
                a.str("title")!!, a.str("description")!!, a.str("status") ?: "open", ago(a))
        }
        seed.arr("content_ratings").forEach { r ->
            contentRatings += ContentRating(r.int("user_id")!!, r.str("content_type")!!, r.int("content_id")!!,
                r.dbl("rating")!!, now)
        }
        seed.arr("comments").forEach { c ->
            comments += Comment(newId(), c.int("user_id")!!, c.str("content_type")!!, c.int("content_id")!!,
                c.str("comment")!!, ago(c))
        }
        nextId = maxOf(nextId, (users.keys + issues.map { it.id } + appeals.map { it.id }).maxOrNull() ?: 0) + 1000
    }

    // ─── Look-ups ───────────────────────────────────────────────────────

    fun leader(id: Int?) = leaders.firstOrNull { it.id == id }
    fun state(id: Int?) = states.firstOrNull { it.id == id }
    fun district(id: Int?) = states.flatMap { it.districts }.firstOrNull { it.id == id }
    fun mp(id: Int?) = states.flatMap { it.mps }.firstOrNull { it.id == id }
    fun mla(id: Int?) = states.flatMap { it.mlas }.firstOrNull { it.id == id }
    fun question(id: Int?) = questions.firstOrNull { it.id == id }
    fun ratingCategory(id: Int?) = ratingCategories.firstOrNull { it.id == id }
    fun issueCategory(id: Int?) = issueCategories.firstOrNull { it.id == id }

    /** Leader types as the app's lists send them ("MLA", "mayors", "ministers", ...); null when unknown. */
    fun typeFilter(type: String): ((Leader) -> Boolean)? = when (type.trim().lowercase().removeSuffix("s")) {
        "pm" -> { l -> l.type == "PM" }
        "cm" -> { l -> l.type == "CM" }
        "mp" -> { l -> l.type == "MP" }
        "mla" -> { l -> l.type == "MLA" }
        "dm" -> { l -> l.type == "DM" }
        "mayor" -> { l -> l.type == "Mayor" }
        "governor" -> { l -> l.type == "Governor" }
        "minister" -> { l -> l.isMinister }
        else -> null
    }

    // ─── Eligibility: which leaders represent a user ─────────────────────

    fun eligibleSections(user: User?): LinkedHashMap<String, List<Leader>> {
        val sections = linkedMapOf<String, List<Leader>>()
        if (user == null) return sections
        sections["prime_minister"] = leaders.filter { it.type == "PM" }
        sections["chief_minister"] = leaders.filter { it.type == "CM" && user.stateId != null && it.stateId == user.stateId }
        sections["mp"] = leaders.filter { it.type == "MP" && user.mpId != null && it.constituencyId == user.mpId }
        sections["mla"] = leaders.filter { it.type == "MLA" && user.mlaId != null && it.constituencyId == user.mlaId }
        sections["central_cabinet_ministers"] = leaders.filter { it.isMinister && it.ministerLevel == "central" }
        sections["state_cabinet_ministers"] = leaders.filter {
            it.isMinister && it.ministerLevel == "state" && user.stateId != null && it.stateId == user.stateId
        }
        return sections
    }

    /** The eligible leaders, plus the user's district magistrate and mayor and the state's governor. */
    fun canVote(user: User?, leader: Leader) = eligibleSections(user).values.any { list -> list.any { it.id == leader.id } } ||
        (user != null && when (leader.type) {
            "DM", "Mayor" -> user.districtId != null && leader.districtId == user.districtId
            "Governor" -> user.stateId != null && leader.stateId == user.stateId
            else -> false
        })

    // ─── Scores derived from the stored votes ────────────────────────────

    fun votesOf(leaderId: Int) = votes.filter { it.leaderId == leaderId }
    fun score(votes: List<Vote>): Double? = if (votes.isEmpty()) null else round1(votes.map { it.value }.average())
    fun raters(votes: List<Vote>) = votes.map { it.userId }.distinct().size
    fun categoryVotes(leaderId: Int, categoryId: Int) =
        votesOf(leaderId).filter { question(it.questionId)?.categoryId == categoryId }

    /** Rated leaders first, best score first; unrated ones after, by name. */
    fun ranked(list: List<Leader>, scoreOf: (Leader) -> Double? = { score(votesOf(it.id)) }): List<Leader> =
        list.sortedWith(compareBy<Leader>({ -(scoreOf(it) ?: -1.0) }, { -raters(votesOf(it.id)) }, { it.name }))

    class Trend(val leader: Leader, val recentCount: Int, val recentAverage: Double, val growth: Double, val score: Double)

    /** Leaders rated in the last 7 days, ranked by how many raters times their average. */
    fun trending(list: List<Leader>): List<Trend> {
        val now = Instant.now()
        val weekAgo = now.minus(7, ChronoUnit.DAYS)
        val twoWeeksAgo = now.minus(14, ChronoUnit.DAYS)
        return list.mapNotNull { l ->
            val recent = votesOf(l.id).filter { it.updatedAt.isAfter(weekAgo) }
            if (recent.isEmpty()) return@mapNotNull null
            val before = raters(votesOf(l.id).filter { it.updatedAt.isAfter(twoWeeksAgo) && !it.updatedAt.isAfter(weekAgo) })
            val count = raters(recent)
            val avg = round1(recent.map { it.value }.average())
            val growth = if (before == 0) 100.0 else round1((count - before) * 100.0 / before)
            Trend(l, count, avg, growth, round1(count * avg))
        }.sortedWith(compareBy({ -it.score }, { it.leader.name }))
    }

    // ─── JSON shapes read by the app's models ─────────────────────────────

    fun leaderJson(l: Leader, viewer: User?, base: String): JsonObject = l.seed.deepCopy().apply {
        remove("ministries")
        val votes = votesOf(l.id)
        addProperty("image_url", base + (l.seed.str("image_url") ?: "media/leaders/${l.id}.png"))
        add("ministries", JsonArray().apply {
            l.seed.getAsJsonArray("ministries")?.forEach { m -> add(JsonObject().apply { addProperty("name", m.asString) }) }
        })
        addProperty("responsibility_state", state(l.stateId)?.name)
        addProperty("is_minister", l.isMinister)
        if (!has("is_current")) addProperty("is_current", true)
        if (!has("is_verified")) addProperty("is_verified", true)
        addProperty("overall_score", score(votes))
        addProperty("overall_rating_count", raters(votes))
        addProperty("canBeVoted", canVote(viewer, l))
    }

    fun questionJson(q: Question) = q.seed.deepCopy().apply {
        addProperty("category_id", q.categoryId)
        addProperty("question", q.text)
        addProperty("description", q.seed.str("description"))
        if (!has("is_active")) addProperty("is_active", true)
    }

    fun ratingCategoryJson(c: RatingCategory, withQuestions: Boolean) = c.seed.deepCopy().apply {
        remove("questions")
        addProperty("rating_version_id", ratingVersionId)
        addProperty("is_active", true)
        addProperty("questions_count", c.questions.size)
        if (withQuestions) add("questions", JsonArray().apply { c.questions.forEach { add(questionJson(it)) } })
    }

    fun location(p: Place?, withCode: Boolean = false) = p?.let {
        linkedMapOf<String, Any?>("id" to it.id, "name" to it.name).apply { if (withCode) put("pc_code", it.code) }
    }

    fun apiUser(u: User) = linkedMapOf(
        "id" to u.id, "name" to u.name, "email" to u.email, "user_type_id" to 2,
        "district_id" to u.districtId, "state_id" to u.stateId, "state_name" to state(u.stateId)?.name,
        "constituency_id" to u.mpId, "pc_code" to mp(u.mpId)?.code, "mla_constituency_id" to u.mlaId,
        "google_id" to u.googleId, "icon_url" to u.picture, "avatar" to u.picture, "aadhaar_verified" to u.aadhaarVerified,
        "created_at" to ts(u.createdAt)
    )

    fun profileComplete(u: User) = u.districtId != null && u.mpId != null && u.mlaId != null && u.aadhaarVerified

    fun issueCategoryJson(c: IssueCategory, issuesCount: Int = 0) = linkedMapOf(
        "id" to c.id, "name" to c.name, "slug" to c.slug, "description" to c.description, "parent_id" to c.parentId,
        "is_active" to true, "issues_count" to issuesCount, "created_at" to ts(SEEDED), "updated_at" to ts(SEEDED)
    )

    fun issueJson(i: Issue, viewer: User?, base: String, distanceKm: Double? = null): JsonObject = i.fields.deepCopy().apply {
        remove("days_ago"); remove("user_id")
        addProperty("id", i.id)
        addProperty("issue_status", i.status)
        add("leader", leader(i.leaderId)?.let { leaderJson(it, viewer, base) })
        add("category", issueCategory(i.categoryId)?.let { GSON.toJsonTree(issueCategoryJson(it)) })
        add("sub_category", issueCategory(i.subCategoryId)?.let { GSON.toJsonTree(issueCategoryJson(it)) })
        addProperty("reported_by", i.userId)
        add("reporter", users[i.userId]?.let {
            GSON.toJsonTree(linkedMapOf("id" to it.id, "name" to it.name, "email" to it.email, "icon_url" to it.picture))
        })
        i.fields.str("photo_key")?.let { addProperty("image_url", base + "uploads/" + it) }
        addProperty("reported_at", ts(i.createdAt))
        addProperty("created_at", ts(i.createdAt))
        addProperty("updated_at", ts(i.createdAt))
        addProperty("distance_km", distanceKm?.let { round2(it) })
    }

    /** Whether the viewer has neither blocked the author nor hidden this item. */
    fun visible(viewer: User?, authorId: Int, type: String, id: Int) = viewer == null ||
        (blockedUsers[viewer.id]?.contains(authorId) != true && hiddenContent[viewer.id]?.contains(type to id) != true)

    companion object {
        val GSON = Gson()
        val SEEDED: Instant = Instant.now().minus(60, ChronoUnit.DAYS)
        private val TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").withZone(ZoneOffset.UTC)
        fun ts(i: Instant): String = TS.format(i)
        fun round1(x: Double) = (x * 10).roundToInt() / 10.0
        fun round2(x: Double) = (x * 100).roundToInt() / 100.0

        /** Great-circle distance in kilometres. */
        fun haversineKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
            return 6371.0 * 2 * atan2(sqrt(a), sqrt(1 - a))
        }

        /** seed.json from stubs/host under the working directory (the project directory in Maven runs). */
        fun loadSeed(): String {
            val file = File("stubs/host/illuminate/community/app/host/seed.json")
            check(file.isFile) { "seed.json is not at ${file.absolutePath}" }
            return file.readText()
        }
    }
}

fun JsonObject.el(key: String): JsonElement? = get(key)?.takeUnless { it.isJsonNull }
fun JsonObject.str(key: String): String? = el(key)?.takeIf { it.isJsonPrimitive }?.asString
fun JsonObject.int(key: String): Int? = el(key)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asDouble }.getOrNull() }
    ?.takeIf { it % 1.0 == 0.0 }?.toInt()
fun JsonObject.dbl(key: String): Double? = el(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asDouble
fun JsonObject.bool(key: String): Boolean? = el(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }?.asBoolean
fun JsonObject.obj(key: String): JsonObject? = el(key)?.takeIf { it.isJsonObject }?.asJsonObject
fun JsonObject.arr(key: String): List<JsonObject> = el(key)?.takeIf { it.isJsonArray }?.asJsonArray
    ?.filter { it.isJsonObject }?.map { it.asJsonObject }.orEmpty()
