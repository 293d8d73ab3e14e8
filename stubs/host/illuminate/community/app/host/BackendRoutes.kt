// Part of the backend stand-in (see BackendStandIn.kt): a stand-in for the app's backend, for host
// runs and tests. This file is its route table: every path and method of ApiService,
// DemandApiService and SlideApi, plus the signed upload and the media the JSON points at.
package illuminate.community.app.host

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.ceil

class BackendRoutes(private val backend: BackendStandIn) {
    private val s get() = backend.store
    private val base get() = backend.baseUrl
    private val random = SecureRandom()
    private val signingKey = ByteArray(32).also { random.nextBytes(it) }

    private fun ok(vararg pairs: Pair<String, Any?>) = linkedMapOf<String, Any?>("success" to true, *pairs)

    fun routes(): List<Route> {
        val r = mutableListOf<Route>()
        fun route(method: String, path: String, auth: Boolean = false, handler: (Call) -> Any?) {
            r += Route(method, Regex(path.replace("{id}", "(\\d+)").replace("{type}", "([A-Za-z_-]+)")), auth, handler)
        }
        val v = "api/v1"

        // ─── Auth and profile ─────────────────────────────────────────────
        route("POST", "$v/auth/google") { googleLogin(it) }
        route("POST", "$v/auth/logout", auth = true) { c -> s.tokens.remove(c.token); ok("message" to "Logged out successfully.") }
        route("GET", "$v/profile/status", auth = true) { c -> ok("data" to profileStatus(c.me)) }
        route("GET", "$v/profile", auth = true) { c -> ok("data" to profile(c.me)) }
        route("PUT", "$v/profile", auth = true) { c ->
            saveLocation(c.me, c.body, required = true)
            ok("message" to "Profile updated successfully.")
        }
        route("POST", "$v/profile/complete", auth = true) { completeProfile(it) }
        route("DELETE", "$v/profile", auth = true) { c -> deleteUser(c.me); ok("message" to "Account deleted successfully.") }
        route("GET", "$v/locations/states") { ok("states" to s.states.map { mapOf("id" to it.id, "name" to it.name) }) }
        route("GET", "$v/locations/states/{id}/options") { c ->
            val state = s.state(c.id()) ?: throw notFound("State")
            ok("districts" to state.districts.map { s.location(it) }, "mp_constituencies" to state.mps.map { s.location(it, true) },
                "mla_constituencies" to state.mlas.map { s.location(it) })
        }

        // ─── Home, trending, slides ───────────────────────────────────────
        route("GET", "$v/home") { c -> ok("data" to home(c.user)) }
        route("GET", "$v/trending") { c -> ok("data" to trending(c.user, null, "top_leaders")) }
        route("GET", "$v/trending/mp") { c -> ok("data" to trending(c.user, "MP", "top_mp")) }
        route("GET", "$v/trending/mla") { c -> ok("data" to trending(c.user, "MLA", "top_mla")) }
        route("GET", "$v/trending/cm") { c -> ok("data" to trending(c.user, "CM", "chief_ministers")) }
        route("GET", "$v/trending/dm") { c -> ok("data" to trending(c.user, "DM", "top_leaders")) }
        route("GET", "$v/trending/ministers") { c -> ok("data" to trending(c.user, "ministers", "ministers")) }
        route("GET", "$v/slides") {
            mapOf("slides" to s.slides.map { sl ->
                sl.deepCopy().apply {
                    str("imageUrl")?.takeIf { it.isNotBlank() && !it.contains("://") }?.let { addProperty("imageUrl", base + it) }
                }
            })
        }

        // ─── Leaders ──────────────────────────────────────────────────────
        route("GET", "$v/leaders") { leaders(it) }
        route("GET", "$v/leaders/search") { c ->
            val q = c.query("q")?.trim().orEmpty()
            Errors().apply { check(q.isNotEmpty(), "q", "The q field is required.") }.throwIfAny()
            val found = s.leaders.filter { it.name.contains(q, ignoreCase = true) }.sortedBy { it.name }
            leadersPage(c.user, found, 1, maxOf(found.size, 1))
        }
        route("GET", "$v/leaders/{id}") { leaderProfile(it) }
        route("GET", "$v/leaders/{id}/ratings") { c ->
            val l = s.leader(c.id()) ?: throw notFound("Leader")
            ok("data" to s.votesOf(l.id).sortedByDescending { it.updatedAt }.map { vote ->
                linkedMapOf("id" to vote.id, "question_id" to vote.questionId, "rating" to vote.value, "comment" to vote.comment,
                    "question" to s.question(vote.questionId)?.let { s.questionJson(it) },
                    "reviewer" to s.users[vote.userId]?.let { mapOf("name" to it.name, "icon_url" to it.picture) },
                    "created_at" to BackendStore.ts(vote.createdAt))
            })
        }
        route("GET", "$v/leaders/{id}/questions") { c ->
            val l = s.leader(c.id()) ?: throw notFound("Leader")
            ok("data" to mapOf("leader" to s.leaderJson(l, c.user, base), "questions" to profileQuestions(l)))
        }
        route("GET", "$v/leaders/{id}/reviews") { c ->
            val l = s.leader(c.id()) ?: throw notFound("Leader")
            ok("data" to mapOf("leader" to mapOf("id" to l.id, "name" to l.name), "reviews" to reviews(l)))
        }
        route("GET", "$v/leaders/{id}/my-ratings", auth = true) { myRatings(it) }
        route("POST", "$v/leaders/{id}/vote", auth = true) { vote(it) }
        route("GET", "$v/eligible-leaders", auth = true) { eligibleLeaders(it.me) }
        route("POST", "$v/load_all_leaders") { ok("message" to "Leaders loaded.", "count" to s.leaders.size) }

        // ─── Rating categories and questions ──────────────────────────────
        route("GET", "$v/categories") { c ->
            val version = c.query("rating_version")?.toIntOrNull()
            ok("data" to s.ratingCategories.filter { version == null || version == s.ratingVersionId }
                .sortedBy { it.seed.int("display_order") }.map { s.ratingCategoryJson(it, false) })
        }
        route("GET", "$v/categories/{id}") { c -> s.ratingCategoryJson(s.ratingCategory(c.id()) ?: throw notFound("Category"), false) }
        route("GET", "$v/categories/{id}/leaders") { categoryLeaders(it) }
        route("GET", "$v/questions") { ok("data" to questions(s.ratingCategories)) }
        route("GET", "$v/questions/category/{id}") { c ->
            ok("data" to questions(listOf(s.ratingCategory(c.id()) ?: throw notFound("Category"))))
        }

        // ─── Issues and uploads ───────────────────────────────────────────
        route("GET", "$v/issue-categories") { c ->
            val leaderId = c.query("leader_id")?.let { id -> id.toIntOrNull().also { checkLeader(it, "leader_id") } }
            ok("data" to s.issueCategories.map { cat ->
                s.issueCategoryJson(cat, s.issues.count {
                    (leaderId == null || it.leaderId == leaderId) && (it.categoryId == cat.id || it.subCategoryId == cat.id)
                })
            })
        }
        route("GET", "$v/issue-categories/{id}") { c ->
            val cat = s.issueCategory(c.id()) ?: throw notFound("Issue category")
            ok("data" to s.issueCategoryJson(cat, s.issues.count { it.categoryId == cat.id || it.subCategoryId == cat.id }))
        }
        route("GET", "$v/issues") { issues(it) }
        route("GET", "$v/issues/nearby") { nearbyIssues(it) }
        route("GET", "$v/issues/{id}") { c ->
            val issue = s.issues.firstOrNull { it.id == c.id() && s.visible(c.user, it.userId, "issue", it.id) } ?: throw notFound("Issue")
            ok("data" to s.issueJson(issue, c.user, base))
        }
        route("POST", "$v/issues", auth = true) { saveIssue(it) }
        // An S3 presigned URL addresses the bucket and carries AWS Signature Version 4 query
        // parameters. This URL instead points at this host's uploads path and carries an
        // HMAC-SHA256 of "key:expires", made with a key drawn at random for each BackendRoutes
        // instance.
        route("POST", "$v/get_s3_signed_url", auth = true) {
            val key = "issues/${UUID.randomUUID()}.jpg"
            val expires = Instant.now().plusSeconds(900).epochSecond
            s.pendingUploadKeys += key
            ok("message" to "Upload URL created.",
                "data" to mapOf("url" to "${base}uploads/$key?expires=$expires&signature=${sign(key, expires)}", "key" to key))
        }
        route("PUT", "uploads/(.+)") { upload(it) }
        route("GET", "uploads/(.+)") { c ->
            val stored = s.uploads[c.groups[0]] ?: throw notFound("File")
            BackendStandIn.bytes(stored.contentType, stored.bytes)
        }
        route("GET", "media/(.+)") { BackendStandIn.bytes("image/png", PNG) }

        // ─── Appeals, community ratings and comments, moderation ──────────
        route("GET", "$v/demands/categories") { c ->
            checkLeader(requiredInt(c.query("leader_id"), "leader_id"), "leader_id")
            ok("data" to mapOf("top_rated" to mapOf("name" to "Top Rated", "slug" to "top-rated"),
                "categories" to s.appealCategories.map { mapOf("id" to it.id, "name" to it.name, "slug" to it.slug) }))
        }
        route("GET", "$v/demands") { appeals(it) }
        route("POST", "$v/demands", auth = true) { createAppeal(it) }
        route("GET", "$v/demands/{id}") { c ->
            val a = appeal(c.id(), c.user)
            ok("data" to mapOf("demand" to appealJson(a), "rating" to ratingSummary("appeal", a.id, c.user),
                "comment_count" to s.comments.count { it.contentType == "appeal" && it.contentId == a.id }))
        }
        route("DELETE", "$v/demands/{id}", auth = true) { c ->
            val a = appeal(c.id(), c.user)
            if (a.userId != c.me.id) throw forbidden("You can only delete your own appeals.")
            s.appeals.remove(a)
            s.comments.removeAll { it.contentType == "appeal" && it.contentId == a.id }
            s.contentRatings.removeAll { it.contentType == "appeal" && it.contentId == a.id }
            ok("message" to "Appeal deleted.")
        }
        route("POST", "$v/content/{type}/{id}/rating", auth = true) { rateContent(it) }
        route("GET", "$v/content/{type}/{id}/comments") { comments(it) }
        route("POST", "$v/content/{type}/{id}/comments", auth = true) { addComment(it) }
        route("POST", "$v/content/moderation", auth = true) { moderate(it) }
        return r
    }

    // ─── Auth and profile ─────────────────────────────────────────────────

    private fun googleLogin(c: Call): Any {
        val credential = c.body.str("credential").orEmpty()
        val lat = c.body.dbl("latitude")
        val lng = c.body.dbl("longitude")
        Errors().apply {
            check(credential.isNotBlank(), "credential", "The credential field is required.")
            check(lat != null && lat in -90.0..90.0, "latitude", "The latitude must be between -90 and 90.")
            check(lng != null && lng in -180.0..180.0, "longitude", "The longitude must be between -180 and 180.")
        }.throwIfAny()
        // Only the payload, the middle base64url part, is read here; the signature, issuer and
        // audience go unchecked. Google's ID token verification checks all three.
        val claims = runCatching {
            val parts = credential.split(".")
            require(parts.size == 3)
            JsonParser.parseString(Base64.getUrlDecoder().decode(parts[1].trimEnd('=')).decodeToString()).asJsonObject
        }.getOrNull()
        val sub = claims?.str("sub")
        val email = claims?.str("email")
        val expired = claims?.el("exp")?.let { it.asLong < Instant.now().epochSecond } == true
        Errors().apply {
            check(sub != null && email != null && !expired, "credential", "The Google credential is invalid.")
        }.throwIfAny()
        var user = s.users.values.firstOrNull { it.googleId == sub } ?: s.users.values.firstOrNull { it.email.equals(email, true) }
        val newUser = user == null
        if (user == null) {
            user = User(s.newId(), sub, claims!!.str("name") ?: email!!.substringBefore("@"), email!!, claims.str("picture"))
            s.users[user.id] = user
        } else {
            user.googleId = sub
            claims!!.str("name")?.let { user.name = it }
            claims.str("picture")?.let { user.picture = it }
        }
        val token = "${user.id}|" + (1..40).map { TOKEN_CHARS[random.nextInt(TOKEN_CHARS.length)] }.joinToString("")
        s.tokens[token] = user.id
        return ok("message" to "Login successful.", "data" to linkedMapOf(
            "user" to s.apiUser(user), "token" to token, "token_type" to "Bearer",
            "state_name" to s.state(user.stateId)?.name, "constituency_id" to user.mpId, "pc_code" to s.mp(user.mpId)?.code,
            "mla_constituency_id" to user.mlaId, "district" to user.districtId,
            "isFilledMLA" to (user.mlaId != null), "isFilledMP" to (user.mpId != null),
            "isFilledDistrict" to (user.districtId != null), "isAadhaarVerified" to user.aadhaarVerified,
            "profile_complete" to s.profileComplete(user), "new_user" to newUser))
    }

    private fun profileStatus(u: User) = linkedMapOf(
        "user" to s.apiUser(u), "state" to s.state(u.stateId)?.let { mapOf("id" to it.id, "name" to it.name) },
        "district" to s.location(s.district(u.districtId)), "mp_constituency" to s.location(s.mp(u.mpId), true),
        "mla_constituency" to s.location(s.mla(u.mlaId)),
        "isFilledMLA" to (u.mlaId != null), "isFilledMP" to (u.mpId != null), "isFilledDistrict" to (u.districtId != null),
        "profile_complete" to s.profileComplete(u), "isAadhaarVerified" to u.aadhaarVerified)

    private fun profile(u: User) = linkedMapOf(
        "user" to s.apiUser(u), "profile_complete" to s.profileComplete(u),
        "location" to linkedMapOf("state" to s.state(u.stateId)?.let { mapOf("id" to it.id, "name" to it.name) },
            "district" to s.location(s.district(u.districtId)), "mp_constituency" to s.location(s.mp(u.mpId), true),
            "mla_constituency" to s.location(s.mla(u.mlaId))))

    /** Validates and stores state, district and constituencies sent as JSON or as multipart text fields. */
    private fun saveLocation(u: User, body: JsonObject, required: Boolean) {
        val districtId = body.int("district_id")
        val stateId = body.int("state_id")
        val mpId = body.int("mp_constituency_id")
        val mlaId = body.int("mla_constituency_id")
        if (!required && districtId == null && stateId == null && mpId == null && mlaId == null) return
        val district = s.district(districtId)
        val mp = s.mp(mpId)
        val mla = s.mla(mlaId)
        Errors().apply {
            check(districtId != null, "district_id", "The district id field is required.")
            check(districtId == null || district != null, "district_id", "The selected district id is invalid.")
            check(stateId == null || s.state(stateId) != null, "state_id", "The selected state id is invalid.")
            check(stateId == null || district == null || district.stateId == stateId, "district_id",
                "The selected district does not belong to the selected state.")
            check(mpId == null || (mp != null && (district == null || mp.stateId == district.stateId)), "mp_constituency_id",
                "The selected mp constituency id is invalid.")
            check(mlaId == null || (mla != null && (district == null || mla.stateId == district.stateId)), "mla_constituency_id",
                "The selected mla constituency id is invalid.")
        }.throwIfAny()
        val newState = district!!.stateId
        if (u.stateId != newState) { u.mpId = null; u.mlaId = null }
        u.stateId = newState
        u.districtId = district.id
        mp?.let { u.mpId = it.id }
        mla?.let { u.mlaId = it.id }
    }

    private fun storeAadhaar(u: User, file: Part) {
        val isImage = file.contentType?.startsWith("image/") == true ||
            file.fileName.orEmpty().lowercase().let { it.endsWith(".jpg") || it.endsWith(".jpeg") || it.endsWith(".png") }
        Errors().apply {
            check(file.bytes.isNotEmpty(), "aadhaar", "The aadhaar field is required.")
            check(isImage, "aadhaar", "The aadhaar must be an image.")
            check(file.bytes.size <= 5 * 1024 * 1024, "aadhaar", "The aadhaar must not be greater than 5120 kilobytes.")
        }.throwIfAny()
        s.uploads["aadhaar/${u.id}.jpg"] = Upload(file.contentType ?: "image/jpeg", file.bytes)
        u.aadhaarVerified = true
    }

    private fun completeProfile(c: Call): Any {
        val u = c.me
        val file = c.parts.firstOrNull { it.name == "aadhaar" && it.fileName != null }
        Errors().apply { check(file != null, "aadhaar", "The aadhaar field is required.") }.throwIfAny()
        saveLocation(u, c.body, required = false)
        storeAadhaar(u, file!!)
        return ok("message" to "Profile submitted.", "data" to linkedMapOf(
            "district" to (u.districtId != null), "mp_constituency" to (u.mpId != null), "mla_constituency" to (u.mlaId != null),
            "account_created" to true, "aadhaar" to mapOf("success" to true, "message" to "Aadhaar uploaded and verified.")))
    }

    private fun deleteUser(u: User) {
        s.users.remove(u.id)
        s.tokens.values.removeAll { it == u.id }
        s.votes.removeAll { it.userId == u.id }
        s.sessions.keys.removeAll { it.first == u.id }
        s.issues.removeAll { it.userId == u.id }
        s.appeals.removeAll { it.userId == u.id }
        s.contentRatings.removeAll { it.userId == u.id }
        s.comments.removeAll { it.userId == u.id }
        s.uploads.remove("aadhaar/${u.id}.jpg")
    }

    // ─── Home and leaders ─────────────────────────────────────────────────

    private fun leadersJson(list: List<Leader>, viewer: User?) = list.map { s.leaderJson(it, viewer, base) }

    private fun home(viewer: User?): Any {
        val all = s.leaders
        fun top(filter: (Leader) -> Boolean, n: Int = 10) = leadersJson(s.ranked(all.filter(filter)).take(n), viewer)
        val rankings = linkedMapOf<String, Any>()
        s.ratingCategories.sortedBy { it.seed.int("display_order") }.forEach { cat ->
            val rated = all.filter { s.categoryVotes(it.id, cat.id).isNotEmpty() }
            rankings[cat.name] = s.ranked(rated) { s.score(s.categoryVotes(it.id, cat.id)) }.take(5).map { l ->
                s.leaderJson(l, viewer, base).apply {
                    val votes = s.categoryVotes(l.id, cat.id)
                    addProperty("overall_score", s.score(votes))
                    addProperty("overall_rating_count", s.raters(votes))
                }
            }
        }
        return linkedMapOf(
            "rating_version" to s.ratingVersion,
            "top_leaders" to top({ true }), "chief_ministers" to top({ it.type == "CM" }), "top_mp" to top({ it.type == "MP" }),
            "top_mla" to top({ it.type == "MLA" }), "ministers" to top({ it.isMinister }), "top_pm" to top({ it.type == "PM" }),
            "trending_leaders" to trendingJson(all, viewer),
            "categories" to s.ratingCategories.map { s.ratingCategoryJson(it, false) },
            "category_rankings" to rankings,
            "statistics" to mapOf("leader_count" to all.size, "rated_leaders" to s.votes.map { it.leaderId }.distinct().size,
                "total_ratings" to s.sessions.size))
    }

    private fun trendingJson(list: List<Leader>, viewer: User?) = s.trending(list).take(10).mapIndexed { i, t ->
        s.leaderJson(t.leader, viewer, base).apply {
            addProperty("trending_score", t.score)
            addProperty("trending_position", i + 1)
            addProperty("recent_rating_count", t.recentCount)
            addProperty("recent_average_rating", t.recentAverage)
            addProperty("rating_growth_percentage", t.growth)
        }
    }

    private fun trending(viewer: User?, type: String?, listKey: String): Any {
        val list = s.leaders.filter(type?.let { s.typeFilter(it)!! } ?: { _ -> true })
        return linkedMapOf("rating_version" to s.ratingVersion, "trending_leaders" to trendingJson(list, viewer),
            listKey to leadersJson(s.ranked(list), viewer))
    }

    private fun leaders(c: Call): Any {
        val type = c.query("type")
        val filter = type?.let { s.typeFilter(it) }
        val sort = c.query("sort") ?: "overall_score"
        val direction = c.query("direction") ?: if (sort == "name") "asc" else "desc"
        Errors().apply {
            check(type == null || filter != null, "type", "The selected type is invalid.")
            check(sort in listOf("name", "overall_score", "rating_count", "id"), "sort", "The selected sort is invalid.")
            check(direction in listOf("asc", "desc"), "direction", "The selected direction is invalid.")
        }.throwIfAny()
        val (page, perPage) = pageParams(c, 15)
        val search = c.query("search")
        val jurisdictionType = c.query("jurisdiction_type")
        val jurisdictionName = c.query("jurisdiction_name")
        val current = c.query("current")?.toBooleanStrictOrNull()
        val verified = c.query("verified")?.toBooleanStrictOrNull()
        var list = s.leaders.filter { l ->
            (filter == null || filter(l)) && (search == null || l.name.contains(search, true)) &&
                (jurisdictionType == null || l.seed.str("jurisdiction_type").equals(jurisdictionType, true)) &&
                (jurisdictionName == null || l.seed.str("jurisdiction_name").equals(jurisdictionName, true)) &&
                (current == null || (l.seed.bool("is_current") ?: true) == current) &&
                (verified == null || (l.seed.bool("is_verified") ?: true) == verified)
        }
        list = when (sort) {
            "name" -> list.sortedBy { it.name }
            "rating_count" -> list.sortedBy { s.raters(s.votesOf(it.id)) }
            "id" -> list.sortedBy { it.id }
            else -> s.ranked(list).reversed()
        }
        if (direction == "desc") list = list.reversed()
        return leadersPage(c.user, list, page, perPage)
    }

    private fun leadersPage(viewer: User?, list: List<Leader>, page: Int, perPage: Int): Any {
        val pagination = pagination(list.size, page, perPage)
        return linkedMapOf("canBeVoted" to (viewer != null), "success" to true,
            "data" to mapOf("leaders" to leadersJson(list.drop((page - 1) * perPage).take(perPage), viewer), "pagination" to pagination),
            "meta" to pagination)
    }

    private fun leaderProfile(c: Call): Any {
        val l = s.leader(c.id()) ?: throw notFound("Leader")
        val votes = s.votesOf(l.id)
        val perUser = votes.groupBy { it.userId }.values.map { v -> v.map { it.value }.average().let { Math.round(it).toInt().coerceIn(1, 5) } }
        val data = linkedMapOf(
            "leader" to s.leaderJson(l, c.user, base), "overall_rating" to s.score(votes), "overall_rating_count" to s.raters(votes),
            "rating_distribution" to (1..5).associate { star -> star.toString() to perUser.count { it == star } },
            "leadership_ratings" to s.ratingCategories.map { cat ->
                val cv = s.categoryVotes(l.id, cat.id)
                mapOf("id" to cat.id, "name" to cat.name, "rating" to s.score(cv), "ratings_count" to s.raters(cv))
            },
            "questions" to profileQuestions(l), "reviews" to reviews(l).take(5),
            "similar_leaders" to leadersJson(s.ranked(s.leaders.filter { it.type == l.type && it.id != l.id }).take(5), c.user))
        // The same URL is read both as ApiLeader and as LeaderProfileResponse, so both shapes share one body.
        return s.leaderJson(l, c.user, base).apply {
            addProperty("success", true)
            add("data", BackendStore.GSON.toJsonTree(data))
        }
    }

    private fun profileQuestions(l: Leader) = s.questions.map { q ->
        val qv = s.votesOf(l.id).filter { it.questionId == q.id }
        linkedMapOf("id" to q.id, "question" to q.text, "category" to s.ratingCategory(q.categoryId)?.name,
            "rating" to s.score(qv), "ratings_count" to qv.size)
    }

    private fun reviews(l: Leader) = s.votesOf(l.id).filter { !it.comment.isNullOrBlank() }.sortedByDescending { it.updatedAt }.map { v ->
        val q = s.question(v.questionId)
        linkedMapOf("id" to v.id, "name" to s.users[v.userId]?.name, "date" to BackendStore.ts(v.updatedAt),
            "rating" to Math.round(v.value).toInt(), "category" to q?.let { s.ratingCategory(it.categoryId)?.name },
            "question" to q?.text, "comment" to v.comment)
    }

    private fun categoryLeaders(c: Call): Any {
        val cat = s.ratingCategory(c.id()) ?: throw notFound("Category")
        val type = c.query("type")
        val filter = type?.let { s.typeFilter(it) }
        Errors().apply {
            check(type != null, "type", "The type field is required.")
            check(type == null || filter != null, "type", "The selected type is invalid.")
        }.throwIfAny()
        val ranked = s.ranked(s.leaders.filter(filter!!)) { s.score(s.categoryVotes(it.id, cat.id)) }
        val scores = ranked.mapNotNull { s.score(s.categoryVotes(it.id, cat.id)) }
        return ok("data" to linkedMapOf(
            "category" to s.ratingCategoryJson(cat, false), "leader_type" to type,
            "leaders" to ranked.mapIndexed { i, l ->
                val cv = s.categoryVotes(l.id, cat.id)
                s.leaderJson(l, c.user, base).apply {
                    addProperty("category_score", s.score(cv))
                    addProperty("rating_count", s.raters(cv))
                    addProperty("ranking_position", i + 1)
                }
            },
            "statistics" to mapOf("leader_count" to ranked.size,
                "rating_count" to ranked.sumOf { s.raters(s.categoryVotes(it.id, cat.id)) },
                "average_score" to if (scores.isEmpty()) 0.0 else BackendStore.round1(scores.average()),
                "highest_score" to (scores.maxOrNull() ?: 0.0))))
    }

    private fun questions(categories: List<RatingCategory>) = linkedMapOf(
        "rating_version" to s.ratingVersion, "category_count" to categories.size,
        "question_count" to categories.sumOf { it.questions.size },
        "categories" to categories.map { s.ratingCategoryJson(it, true) })

    private fun myRatings(c: Call): Any {
        val l = s.leader(c.id()) ?: throw notFound("Leader")
        val mine = s.votes.filter { it.userId == c.me.id && it.leaderId == l.id }
        val required = s.questions.filter { it.seed.bool("is_required") == true }.map { it.id }
        val status = when {
            mine.isEmpty() -> "not_started"
            mine.map { it.questionId }.containsAll(required) -> "completed"
            else -> "in_progress"
        }
        return ok("data" to linkedMapOf("leader_id" to l.id, "rating_version_id" to s.ratingVersionId,
            "session_id" to s.sessions[c.me.id to l.id], "session_status" to status,
            "ratings" to mine.map { v ->
                linkedMapOf("id" to v.id, "question_id" to v.questionId, "answer_type" to s.question(v.questionId)?.answerType,
                    "rating" to v.rating, "yes_no_answer" to v.yesNo, "comment" to v.comment, "status" to "saved",
                    "updated_at" to BackendStore.ts(v.updatedAt))
            }))
    }

    private fun vote(c: Call): Any {
        val l = s.leader(c.id()) ?: throw notFound("Leader")
        val q = s.question(c.body.int("question_id"))
        val answer = c.body.el("answer")?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
        val comment = c.body.str("comment")
        val star = answer?.takeIf { it.isNumber }?.asDouble
        val yesNo = answer?.let {
            when {
                it.isBoolean -> it.asBoolean
                it.isString && it.asString.lowercase() in listOf("yes", "true") -> true
                it.isString && it.asString.lowercase() in listOf("no", "false") -> false
                else -> null
            }
        }
        Errors().apply {
            check(c.body.int("question_id") != null, "question_id", "The question id field is required.")
            check(c.body.int("question_id") == null || q != null, "question_id", "The selected question id is invalid.")
            check(answer != null, "answer", "The answer field is required.")
            if (q != null && answer != null) {
                if (q.answerType == "yes_no") check(yesNo != null, "answer", "The answer must be yes or no.")
                else check(star != null && star in 1.0..5.0, "answer", "The answer must be a rating between 1 and 5.")
            }
            check((comment?.length ?: 0) <= 1000, "comment", "The comment must not be greater than 1000 characters.")
        }.throwIfAny()
        if (!s.canVote(c.me, l)) throw forbidden("You can only rate leaders who represent you.")
        val now = Instant.now()
        val existing = s.votes.firstOrNull { it.userId == c.me.id && it.leaderId == l.id && it.questionId == q!!.id }
        val v = existing ?: Vote(s.newId(), c.me.id, l.id, q!!.id, null, null, null, now, now).also { s.votes += it }
        if (q!!.answerType == "yes_no") { v.yesNo = yesNo; v.rating = null } else { v.rating = star; v.yesNo = null }
        if (comment != null) v.comment = comment.ifBlank { null }
        v.updatedAt = now
        val session = s.sessions.getOrPut(c.me.id to l.id) { s.newId() }
        return ok("message" to "Your rating has been saved.", "data" to linkedMapOf("leader_id" to l.id, "question_id" to q.id,
            "answer" to (if (q.answerType == "yes_no") yesNo else star), "comment" to v.comment, "rating_id" to v.id, "session_id" to session))
    }

    private fun eligibleLeaders(u: User): Any {
        val eligibilityType = mapOf("prime_minister" to "prime_minister", "chief_minister" to "chief_minister", "mp" to "mp",
            "mla" to "mla", "central_cabinet_ministers" to "central_cabinet_minister", "state_cabinet_ministers" to "state_cabinet_minister")
        return ok("data" to linkedMapOf(
            "user" to mapOf("id" to u.id, "district_id" to u.districtId, "mp_constituency_id" to u.mpId, "mla_constituency_id" to u.mlaId),
            "location" to mapOf("state" to s.state(u.stateId)?.let { mapOf("id" to it.id, "name" to it.name) },
                "district" to s.location(s.district(u.districtId))),
            "leaders" to s.eligibleSections(u).mapValues { (key, list) ->
                list.map { s.leaderJson(it, u, base).apply { addProperty("eligibility_type", eligibilityType[key]) } }
            }))
    }

    // ─── Issues and uploads ───────────────────────────────────────────────

    private fun checkLeader(id: Int?, field: String) {
        Errors().apply { check(s.leader(id) != null, field, "The selected ${field.replace('_', ' ')} is invalid.") }.throwIfAny()
    }

    private fun requiredInt(value: String?, field: String): Int {
        Errors().apply {
            check(value != null, field, "The ${field.replace('_', ' ')} field is required.")
            check(value == null || value.toIntOrNull() != null, field, "The ${field.replace('_', ' ')} must be an integer.")
        }.throwIfAny()
        return value!!.toInt()
    }

    private fun pagination(total: Int, page: Int, perPage: Int) = linkedMapOf(
        "current_page" to page, "last_page" to maxOf(1, ceil(total / perPage.toDouble()).toInt()), "per_page" to perPage, "total" to total)

    private fun pageParams(c: Call, defaultPerPage: Int): Pair<Int, Int> {
        val page = c.query("page")?.toIntOrNull() ?: 1
        val perPage = c.query("per_page")?.toIntOrNull() ?: defaultPerPage
        Errors().apply {
            check(page >= 1, "page", "The page must be at least 1.")
            check(perPage in 1..100, "per_page", "The per page must be between 1 and 100.")
        }.throwIfAny()
        return page to perPage
    }

    private fun issues(c: Call): Any {
        val (page, perPage) = pageParams(c, 20)
        val leaderId = c.query("leader_id")?.toIntOrNull()
        val categoryId = c.query("category_id")?.toIntOrNull()
        val subCategoryId = c.query("sub_category_id")?.toIntOrNull()
        val status = c.query("issue_status")
        val priority = c.query("priority")
        val list = s.issues.filter {
            (leaderId == null || it.leaderId == leaderId) && (categoryId == null || it.categoryId == categoryId) &&
                (subCategoryId == null || it.subCategoryId == subCategoryId) && (status == null || it.status.equals(status, true)) &&
                (priority == null || it.fields.str("priority").equals(priority, true)) && s.visible(c.user, it.userId, "issue", it.id)
        }.sortedWith(compareByDescending<Issue> { it.createdAt }.thenByDescending { it.id })
        return ok("data" to list.drop((page - 1) * perPage).take(perPage).map { s.issueJson(it, c.user, base) },
            "pagination" to pagination(list.size, page, perPage))
    }

    private fun nearbyIssues(c: Call): Any {
        val lat = c.query("latitude")?.toDoubleOrNull()
        val lng = c.query("longitude")?.toDoubleOrNull()
        val radius = c.query("radius")?.toDoubleOrNull() ?: 10.0
        val limit = c.query("limit")?.toIntOrNull() ?: 20
        Errors().apply {
            check(lat != null && lat in -90.0..90.0, "latitude", "The latitude must be between -90 and 90.")
            check(lng != null && lng in -180.0..180.0, "longitude", "The longitude must be between -180 and 180.")
            check(radius > 0 && radius <= 100, "radius", "The radius must be between 0 and 100.")
            check(limit in 1..100, "limit", "The limit must be between 1 and 100.")
        }.throwIfAny()
        val found = s.issues.filter { it.latitude != null && it.longitude != null && s.visible(c.user, it.userId, "issue", it.id) }
            .map { it to BackendStore.haversineKm(lat!!, lng!!, it.latitude!!, it.longitude!!) }
            .filter { it.second <= radius }.sortedBy { it.second }.take(limit)
        return ok("data" to found.map { (issue, km) -> s.issueJson(issue, c.user, base, km) },
            "search" to mapOf("latitude" to lat, "longitude" to lng, "radius_km" to radius))
    }

    private fun saveIssue(c: Call): Any {
        val b = c.body
        val category = s.issueCategory(b.int("category_id"))
        val subId = b.int("sub_category_id")
        val lat = b.dbl("latitude")
        val lng = b.dbl("longitude")
        val photoKey = b.str("photo_key")
        Errors().apply {
            check(s.leader(b.int("leader_id")) != null, "leader_id", "The selected leader id is invalid.")
            check(!b.str("issue_title").isNullOrBlank(), "issue_title", "The issue title field is required.")
            check((b.str("issue_title")?.length ?: 0) <= 255, "issue_title", "The issue title must not be greater than 255 characters.")
            check(!b.str("description").isNullOrBlank(), "description", "The description field is required.")
            check(category != null && category.parentId == null, "category_id", "The selected category id is invalid.")
            check(subId == null || s.issueCategory(subId)?.parentId.let { it != null && it == category?.id }, "sub_category_id",
                "The selected sub category id is invalid.")
            check(lat != null && lat in -90.0..90.0, "latitude", "The latitude must be between -90 and 90.")
            check(lng != null && lng in -180.0..180.0, "longitude", "The longitude must be between -180 and 180.")
            check(b.str("priority")?.lowercase() in PRIORITIES, "priority", "The selected priority is invalid.")
            check(photoKey == null || s.uploads.containsKey(photoKey), "photo_key", "The photo has not been uploaded.")
        }.throwIfAny()
        val fields = b.deepCopy().apply { addProperty("issue_status", "open"); addProperty("priority", b.str("priority")!!.lowercase()) }
        val issue = Issue(s.newId(), c.me.id, b.int("leader_id")!!, fields, Instant.now())
        s.issues += issue
        return BackendStandIn.json(201, ok("message" to "Issue reported successfully.", "data" to s.issueJson(issue, c.user, base)))
    }

    private fun sign(key: String, expires: Long): String = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(signingKey, "HmacSHA256"))
        doFinal("$key:$expires".toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private fun upload(c: Call): Any {
        val key = c.groups[0]
        val expires = c.query("expires")?.toLongOrNull()
        if (expires == null || expires < Instant.now().epochSecond || c.query("signature") != sign(key, expires) ||
            key !in s.pendingUploadKeys) throw forbidden("Invalid or expired signature.")
        val bytes = c.request.body.clone().readByteArray()
        Errors().apply { check(bytes.isNotEmpty(), "file", "The upload is empty.") }.throwIfAny()
        s.uploads[key] = Upload(c.request.getHeader("Content-Type") ?: "application/octet-stream", bytes)
        s.pendingUploadKeys -= key
        return mapOf("success" to true, "key" to key)
    }

    // ─── Appeals, community ratings and comments, moderation ──────────────

    private fun appeal(id: Int, viewer: User?) =
        s.appeals.firstOrNull { it.id == id && s.visible(viewer, it.userId, "appeal", it.id) } ?: throw notFound("Appeal")

    private fun ratingsOf(type: String, id: Int) = s.contentRatings.filter { it.contentType == type && it.contentId == id }

    private fun ratingSummary(type: String, id: Int, viewer: User?): Map<String, Any?> {
        val ratings = ratingsOf(type, id)
        return linkedMapOf("user_rating" to ratings.firstOrNull { it.userId == viewer?.id }?.rating,
            "average_rating" to if (ratings.isEmpty()) 0.0 else BackendStore.round1(ratings.map { it.rating }.average()),
            "rating_count" to ratings.size)
    }

    private fun appealJson(a: Appeal): Map<String, Any?> {
        val leader = s.leader(a.leaderId)
        val category = s.appealCategories.firstOrNull { it.id == a.categoryId }
        val summary = ratingSummary("appeal", a.id, null)
        return linkedMapOf("id" to a.id, "leader_id" to a.leaderId, "issue_category_id" to a.categoryId, "user_id" to a.userId,
            "title" to a.title, "description" to a.description, "status" to a.status, "created_at" to BackendStore.ts(a.createdAt),
            "average_rating" to summary["average_rating"], "rating_count" to summary["rating_count"],
            "comment_count" to s.comments.count { it.contentType == "appeal" && it.contentId == a.id },
            "category" to category?.let { mapOf("id" to it.id, "name" to it.name, "slug" to it.slug) },
            "user" to s.users[a.userId]?.let { mapOf("id" to it.id, "name" to it.name) },
            "constituency" to mapOf("pc_code" to s.mp(leader?.constituencyId)?.code?.toString(),
                "district_code" to leader?.districtId?.toString(), "state_code" to leader?.stateId?.toString(),
                "assembly_no" to s.mla(leader?.constituencyId)?.code?.toString()))
    }

    private fun appeals(c: Call): Any {
        val leaderId = requiredInt(c.query("leader_id"), "leader_id")
        checkLeader(leaderId, "leader_id")
        val (page, perPage) = pageParams(c, 15)
        val categoryId = c.query("category_id")?.toIntOrNull()
        var list = s.appeals.filter {
            it.leaderId == leaderId && (categoryId == null || it.categoryId == categoryId) && s.visible(c.user, it.userId, "appeal", it.id)
        }.sortedByDescending { it.createdAt }
        // Without a category the list is the "Top Rated" one: best average first.
        if (categoryId == null) list = list.sortedByDescending { ratingSummary("appeal", it.id, null)["average_rating"] as Double }
        return ok("data" to mapOf("data" to list.drop((page - 1) * perPage).take(perPage).map { appealJson(it) },
            "pagination" to pagination(list.size, page, perPage)))
    }

    private fun createAppeal(c: Call): Any {
        val b = c.body
        Errors().apply {
            check(s.appealCategories.any { it.id == b.int("issue_category_id") }, "issue_category_id",
                "The selected issue category id is invalid.")
            check(!b.str("title").isNullOrBlank(), "title", "The title field is required.")
            check((b.str("title")?.length ?: 0) <= 255, "title", "The title must not be greater than 255 characters.")
            check(!b.str("description").isNullOrBlank(), "description", "The description field is required.")
            check((b.str("description")?.length ?: 0) <= 5000, "description", "The description must not be greater than 5000 characters.")
            check(s.leader(b.int("leader_id")) != null, "leader_id", "The selected leader id is invalid.")
        }.throwIfAny()
        val a = Appeal(s.newId(), c.me.id, b.int("leader_id")!!, b.int("issue_category_id")!!, b.str("title")!!.trim(),
            b.str("description")!!.trim(), "open", Instant.now())
        s.appeals += a
        return BackendStandIn.json(201, ok("message" to "Appeal created.", "data" to appealJson(a)))
    }

    /** "appeal" or "issue", and that the item exists; else 404. */
    private fun content(c: Call): Pair<String, Int> {
        val type = when (c.groups[0].lowercase()) {
            "appeal" -> "appeal"
            "issue" -> "issue"
            else -> throw notFound("Content type")
        }
        val id = c.id(1)
        val exists = if (type == "appeal") s.appeals.any { it.id == id } else s.issues.any { it.id == id }
        if (!exists) throw notFound(type.replaceFirstChar { it.uppercase() })
        return type to id
    }

    private fun rateContent(c: Call): Any {
        val (type, id) = content(c)
        val rating = c.body.dbl("rating")
        Errors().apply {
            check(rating != null, "rating", "The rating field is required.")
            check(rating == null || rating in 0.5..5.0, "rating", "The rating must be between 0.5 and 5.")
        }.throwIfAny()
        val existing = ratingsOf(type, id).firstOrNull { it.userId == c.me.id }
        if (existing != null) { existing.rating = rating!!; existing.updatedAt = Instant.now() }
        else s.contentRatings += ContentRating(c.me.id, type, id, rating!!, Instant.now())
        val summary = ratingSummary(type, id, c.me)
        return ok("message" to "Rating saved.", "data" to linkedMapOf("rating" to rating,
            "average_rating" to summary["average_rating"], "rating_count" to summary["rating_count"]))
    }

    private fun commentJson(m: Comment) = linkedMapOf("id" to m.id, "content_type" to m.contentType, "content_id" to m.contentId,
        "responder_id" to m.userId, "comment" to m.text, "status" to "published", "created_at" to BackendStore.ts(m.createdAt),
        "responder" to s.users[m.userId]?.let { mapOf("id" to it.id, "name" to it.name) })

    private fun comments(c: Call): Any {
        val (type, id) = content(c)
        val (page, perPage) = pageParams(c, 20)
        val list = s.comments.filter {
            it.contentType == type && it.contentId == id && s.visible(c.user, it.userId, "comment", it.id)
        }.sortedByDescending { it.createdAt }
        return ok("data" to mapOf("data" to list.drop((page - 1) * perPage).take(perPage).map { commentJson(it) },
            "pagination" to pagination(list.size, page, perPage)))
    }

    private fun addComment(c: Call): Any {
        val (type, id) = content(c)
        val text = c.body.str("comment")?.trim()
        Errors().apply {
            check(!text.isNullOrEmpty(), "comment", "The comment field is required.")
            check((text?.length ?: 0) <= 1000, "comment", "The comment must not be greater than 1000 characters.")
        }.throwIfAny()
        val m = Comment(s.newId(), c.me.id, type, id, text!!, Instant.now())
        s.comments += m
        return BackendStandIn.json(201, ok("message" to "Comment added.", "data" to commentJson(m)))
    }

    private fun moderate(c: Call): Any {
        val b = c.body
        val submitType = b.int("submitTypes")
        val contentType = b.str("contentType")?.trim()?.lowercase()
        val contentId = b.int("contentId")
        val targetUserId = b.int("targetUserId")
        val category = b.str("moderationCategory").orEmpty()
        Errors().apply {
            check(submitType in 1..4, "submitTypes", "The selected submit types is invalid.")
            check(!contentType.isNullOrEmpty(), "contentType", "The content type field is required.")
            check(contentId != null, "contentId", "The content id field is required.")
            check(targetUserId != null, "targetUserId", "The target user id field is required.")
            check(submitType !in listOf(1, 2) || category.isNotBlank(), "moderationCategory", "The moderation category field is required.")
            check(submitType != 3 || targetUserId != c.me.id, "targetUserId", "You cannot block yourself.")
        }.throwIfAny()
        val type = contentType!!
        val exists = when (type) {
            "appeal" -> s.appeals.any { it.id == contentId }
            "issue" -> s.issues.any { it.id == contentId }
            else -> true
        }
        if (!exists) throw notFound("Content")
        s.reports += Report(s.newId(), c.me.id, type, contentId!!, targetUserId!!, category, submitType!!, Instant.now())
        when (submitType) {
            3 -> s.blockedUsers.getOrPut(c.me.id) { mutableSetOf() } += targetUserId
            4 -> s.hiddenContent.getOrPut(c.me.id) { mutableSetOf() } += type to contentId
        }
        return ok("message" to when (submitType) {
            1 -> "Thank you. The user has been reported."
            2 -> "Thank you. The content has been reported."
            3 -> "The user has been blocked."
            else -> "The content has been hidden."
        })
    }

    companion object {
        private const val TOKEN_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        private val PRIORITIES = listOf("low", "medium", "high", "urgent")

        /** A 1x1 PNG served for every media path (leader photos, slides). */
        val PNG: ByteArray = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
    }
}
