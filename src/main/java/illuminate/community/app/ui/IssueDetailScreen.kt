/*
 * Shows one issue on a detail screen. It asks the view model to load the issue for the given id,
 * then chooses between a spinner, an error with retry, a not-found message or the full detail
 * layout, based on the view model's UI state. The detail layout is an Android View hierarchy built
 * inside AndroidView: a CoordinatorLayout holds a collapsing app bar (a parallax category image
 * and a pinned back toolbar) and a NestedScrollView whose only child is a ComposeView. That
 * ComposeView draws the issue's fields as a column of cards built from shared title, icon-row,
 * badge and link-button composables, and most cards appear only when their fields hold data.
 * Helpers convert dp to pixels for the View layer and turn UTC timestamps into local display text,
 * returning the raw text when parsing fails.
 */
package illuminate.community.app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color as AndroidColor
import android.net.Uri
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PinDrop
import androidx.compose.material.icons.filled.PriorityHigh
import androidx.compose.material.icons.filled.Update
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.Coil
import coil.request.ImageRequest
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import illuminate.community.app.R
import illuminate.community.app.model.Issue
import illuminate.community.app.viewmodel.IssueViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Shared palette. PlayBackground is also converted with toArgb for the View backgrounds, so the
 * View and Compose layers use the same colour.
 */
private val PlayGreen = Color(0xFF0BAA60)
private val PlayBackground = Color(0xFFF7F7F7)
private val PlayText = Color(0xFF202124)
private val PlaySecondaryText = Color(0xFF5F6368)
private val PlayRed = Color(0xFFD93025)

/**
 * Issue Detail Screen
 *
 * This version uses Material's CollapsingToolbarLayout and CoordinatorLayout.
 */
@Composable
fun IssueDetailScreen(
    issueId: Int,
    onBack: () -> Unit,
    viewModel: IssueViewModel = viewModel()
) {
    // collectAsState recomposes this screen on each new UI state. The when below reads only the
    // loading flag, the lookup error message and selectedIssue.
    val state by viewModel.uiState.collectAsState()

    // Keyed on issueId, so the load runs on first composition and again only when the id changes,
    // not on every recomposition. Retry below calls the same loadIssue.
    LaunchedEffect(issueId) {
        viewModel.loadIssue(issueId)
    }

    when {
        // Branch order sets precedence. While isLoadingIssue is true the spinner shows, even if an
        // error or issue is still held in state, and an error outranks a missing issue.
        state.isLoadingIssue -> {
            IssueLoadingScreen()
        }

        // A null or whitespace-only message counts as no error, so that state falls through to the
        // not-found or content branch.
        !state.issueLookupErrorMessage.isNullOrBlank() -> {
            IssueErrorScreen(
                message = state.issueLookupErrorMessage ?: "Unable to load issue.",
                onRetry = { viewModel.loadIssue(issueId) }
            )
        }

        // No loading, no error text and no selected issue gives the plain not-found message.
        state.selectedIssue == null -> {
            IssueNotFoundScreen()
        }

        else -> {
            // The !! relies on the previous branch having handled a null selectedIssue.
            IssueCollapsingLayout(
                issue = state.selectedIssue!!,
                onBack = onBack
            )
        }
    }
}

/**
 * Hosts a View-based collapsing header inside Compose. factory builds the whole hierarchy once:
 * CoordinatorLayout, then AppBarLayout, CollapsingToolbarLayout, ImageView and MaterialToolbar,
 * then the NestedScrollView holding a ComposeView with the cards. update runs on recomposition and
 * only reapplies the title. It finds the views by child index 0, which depends on the AppBarLayout
 * being added to the coordinator before the scroll view, and the CollapsingToolbarLayout being the
 * app bar's first child.
 */
@Composable
private fun IssueCollapsingLayout(
    issue: Issue,
    onBack: () -> Unit
) {
    AndroidView(
        modifier = Modifier.fillMaxWidth(),

        factory = { context ->
            // Material theme used by AppBarLayout and CollapsingToolbarLayout
            val themedContext = ContextThemeWrapper(
                context,
                R.style.IssueDetailMaterialTheme
            )

            /**
             * CoordinatorLayout coordinates collapsing AppBar and scrolling content.
             * It is the parent of AppBarLayout and NestedScrollView.
             */
            val coordinatorLayout = CoordinatorLayout(context).apply {
                // PlayBackground, so the View background matches the Compose screens.
                setBackgroundColor(PlayBackground.toArgb())

                // MATCH_PARENT on both axes lets the coordinator take the full size AndroidView
                // gives it.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            /**
             * AppBarLayout contains CollapsingToolbarLayout.
             *
             * This is the Material component responsible for expanding/collapsing
             * behaviour when scrolling.
             */
            val appBarLayout = AppBarLayout(themedContext).apply {
                // Fixed expanded height of 185dp, converted to pixels. As a direct coordinator
                // child it needs CoordinatorLayout.LayoutParams so the coordinator can apply the
                // app bar's scrolling behaviour.
                layoutParams = CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dp(context, 185)
                )
            }

            /**
             * CollapsingToolbarLayout handles the visual collapse/expand behaviour.
             *
             * Your image view sits inside this.
             * The Material toolbar title also belongs to this container.
             */
            val collapsingToolbarLayout = CollapsingToolbarLayout(themedContext).apply {
                // AppBarLayout.LayoutParams is needed because scrollFlags are read only from the
                // app bar's direct children.
                layoutParams = AppBarLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    /**
                     * scroll: this container scrolls with the AppBar
                     * exitUntilCollapsed: title/image collapses until minimum height
                     */
                    scrollFlags =
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                }

                // While isTitleEnabled is true, the collapsing layout owns the title, not the
                // toolbar. It moves the title from the expanded-margin position into the toolbar
                // area as the bar collapses. A null issue title shows the fixed fallback text.
                title = issue.issueTitle ?: "Issue Details"
                isTitleEnabled = true

                // Title colours
                setCollapsedTitleTextColor(AndroidColor.WHITE)
                setExpandedTitleColor(AndroidColor.WHITE)

                /**
                 * Scrim colour shown over the content when the toolbar collapses.
                 */
                setContentScrimColor(AndroidColor.rgb(20, 20, 20))

                /**
                 * This positions the expanded title around the image.
                 */
                setExpandedTitleMargin(
                    dp(context, 20),
                    dp(context, 20),
                    dp(context, 20),
                    dp(context, 20)
                )
            }

            /**
             * ImageView is the collapsing image.
             *
             * parallaxMultiplier sets how far it moves relative to the scroll.
             */
            val imageView = ImageView(themedContext).apply {
                // CollapsingToolbarLayout.LayoutParams are required for collapseMode and
                // parallaxMultiplier to have any effect on this child.
                layoutParams = CollapsingToolbarLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX

                    /**
                     * Parallax means the image moves at a reduced scroll speed,
                     * giving a Material collapsing effect.
                     */
                    parallaxMultiplier = 0.7f
                }

                // CENTER_CROP fills the header without stretching, cropping whichever side
                // overflows. The flat background colour shows wherever no drawable covers the
                // view.
                scaleType = ImageView.ScaleType.CENTER_CROP
                setBackgroundColor(AndroidColor.rgb(225, 225, 225))

                // Drawable named after the category slug, or the generic one
                val imageName = issue.category?.slug
                    ?.trim()
                    ?.lowercase(Locale.ROOT)
                    ?.replace("-", "_")
                    ?.replace(" ", "_")

                // Example: a slug of " Street-Lights " becomes "street_lights". getIdentifier then
                // looks up a drawable of that name at runtime and returns 0 when none exists. A
                // null or blank slug skips the lookup and also gives 0.
                var fallbackImageRes = if (!imageName.isNullOrBlank()) {
                    context.resources.getIdentifier(imageName, "drawable", context.packageName)
                } else {
                    0
                }

                // Zero means no matching drawable, so the generic R.drawable.other is used and the
                // request below always gets a real resource id.
                if (fallbackImageRes == 0) {
                    fallbackImageRes = R.drawable.other
                }

                Log.d("IssueScreen",
                    "Issue imageUrl: ${issue.imageUrl}"
                )

                // Uses the app-wide Coil loader. enqueue runs asynchronously, so factory returns
                // the view before the image arrives.
                val imageLoader = Coil.imageLoader(themedContext)

                // target(this) delivers the result into this ImageView. The same resource serves
                // as placeholder and error image, so the category picture shows while loading and
                // stays if the load fails.
                val request = ImageRequest.Builder(themedContext)
                    .data(issue.imageUrl)
                    .target(this)
                    .crossfade(true)
                    .placeholder(fallbackImageRes)
                    .error(fallbackImageRes)
                    .build()

                imageLoader.enqueue(request)


            }

            /**
             * Material toolbar.
             *
             * Navigation icon should be white for visibility over image.
             */
            val toolbar = MaterialToolbar(themedContext).apply {
                // COLLAPSE_MODE_PIN keeps this 64dp toolbar fixed at the top while the image
                // scrolls away. With exitUntilCollapsed, the app bar stops collapsing at the
                // toolbar's height.
                layoutParams = CollapsingToolbarLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dp(context, 64)
                ).apply {
                    collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN
                }

                // Back arrow from the Material library's resources. Tapping it calls the onBack
                // captured when factory ran.
                setNavigationIcon(com.google.android.material.R.drawable.abc_ic_ab_back_material)

                setNavigationOnClickListener {
                    onBack()
                }

                /**
                 * Required for accessibility.
                 */
                setNavigationContentDescription("Back")

                setTitleTextColor(AndroidColor.WHITE)
                // Transparent so the image, and later the content scrim, show behind the toolbar.
                setBackgroundColor(AndroidColor.TRANSPARENT)
            }

            /**
             * Build the CollapsingToolbarLayout hierarchy.
             */
            collapsingToolbarLayout.addView(imageView)
            collapsingToolbarLayout.addView(toolbar)

            appBarLayout.addView(collapsingToolbarLayout)
            coordinatorLayout.addView(appBarLayout)

            /**
             * Scrollable content.
             *
             * NestedScrollView works with AppBarLayout scrolling.
             */
            val nestedScrollView = NestedScrollView(context).apply {
                // ScrollingViewBehavior places the scroll view below the app bar and passes its
                // nested scroll events to the AppBarLayout. This is what collapses the header as
                // the cards scroll.
                layoutParams = CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    behavior = AppBarLayout.ScrollingViewBehavior()
                }

                // Stretches the ComposeView to at least the viewport height, so a short issue
                // still fills the screen with the background colour.
                isFillViewport = true

                setBackgroundColor(PlayBackground.toArgb())
            }

            val composeContent = ComposeView(context).apply {
                // WRAP_CONTENT height lets the Compose column report its full height, which the
                // NestedScrollView then scrolls.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // A separate composition inside the View tree. It renders the issue captured when
                // factory ran.
                setContent {
                    IssueDetailContent(
                        issue = issue
                    )
                }
            }

            nestedScrollView.addView(composeContent)
            coordinatorLayout.addView(nestedScrollView)

            coordinatorLayout
        },

        update = { coordinatorLayout ->
            val appBarLayout = coordinatorLayout.getChildAt(0) as? AppBarLayout ?: return@AndroidView

            val collapsingToolbarLayout =
                appBarLayout.getChildAt(0) as? CollapsingToolbarLayout ?: return@AndroidView

            collapsingToolbarLayout.title = issue.issueTitle ?: "Issue Details"
        }
    )
}

/**
 * Lays out the cards in a fixed order: badges, details, status, category, location, evidence,
 * reporter, then dates. From category onward, each card appears only when its fields hold data.
 * The Column's 14dp spacing separates the cards.
 */
@Composable
private fun IssueDetailContent(
    issue: Issue
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // IssueBadgeRow skips each badge whose text is null or blank.
        IssueBadgeRow(
            status = issue.issueStatus,
            category = issue.category?.name,
            priority = issue.priority
        )

        IssueDetailCard {
            IssueSectionTitle(
                icon = Icons.Default.Description,
                title = "Issue Details"
            )

            Spacer(modifier = Modifier.height(14.dp))

            Text(
                text = issue.issueTitle ?: "Untitled issue",
                color = PlayText,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 30.sp
            )

            // A blank description is skipped together with its spacer, so no empty gap appears
            // under the title.
            if (!issue.description.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(10.dp))

                Text(
                    text = issue.description!!,
                    color = PlaySecondaryText,
                    fontSize = 15.sp,
                    lineHeight = 23.sp
                )
            }
        }

        IssueDetailCard {
            IssueSectionTitle(
                icon = Icons.Default.Info,
                title = "Issue Status"
            )

            Spacer(modifier = Modifier.height(14.dp))

            // The status card always appears. A null value shows N/A, and a present one gets its
            // first character uppercased, so "open" becomes "Open". An empty string shows as an
            // empty value, not N/A.
            IssueIconDetailRow(
                icon = Icons.Default.Flag,
                label = "Status",
                value = issue.issueStatus
                    ?.replaceFirstChar { it.uppercase() }
                    ?: "N/A"
            )

            IssueIconDetailRow(
                icon = Icons.Default.PriorityHigh,
                label = "Priority",
                value = issue.priority
                    ?.replaceFirstChar { it.uppercase() }
                    ?: "N/A"
            )
        }

        // The card depends on the category objects, while each row needs a non-null name. A
        // category whose name is null therefore shows the card heading without that row.
        if (issue.category != null || issue.subCategory != null) {
            IssueDetailCard {
                IssueSectionTitle(
                    icon = Icons.Default.Category,
                    title = "Category"
                )

                Spacer(modifier = Modifier.height(14.dp))

                issue.category?.name?.let {
                    IssueIconDetailRow(
                        icon = Icons.Default.Category,
                        label = "Category",
                        value = it
                    )
                }

                issue.subCategory?.name?.let {
                    IssueIconDetailRow(
                        icon = Icons.Default.Category,
                        label = "Sub-category",
                        value = it
                    )
                }
            }
        }

        // Local copies let the isNullOrBlank checks below smart-cast these values to String for
        // the row arguments.
        val district = issue.district
        val constituency = issue.constituency
        val mlaConstituency = issue.mlaConstituency
        val pin = issue.pin
        val locationUrl = issue.locationUrl

        // Any single field opens the card. A latitude without a longitude also counts, but the
        // Coordinates row needs both, so such a card may show only its heading.
        val hasLocationData =
            issue.latitude != null ||
                    issue.longitude != null ||
                    !locationUrl.isNullOrBlank() ||
                    !pin.isNullOrBlank() ||
                    !district.isNullOrBlank() ||
                    !constituency.isNullOrBlank() ||
                    !mlaConstituency.isNullOrBlank()

        if (hasLocationData) {
            IssueDetailCard {
                IssueSectionTitle(
                    icon = Icons.Default.LocationOn,
                    title = "Location"
                )

                Spacer(modifier = Modifier.height(14.dp))

                if (!district.isNullOrBlank()) {
                    IssueIconDetailRow(
                        icon = Icons.Default.LocationOn,
                        label = "District",
                        value = district
                    )
                }

                if (!constituency.isNullOrBlank()) {
                    IssueIconDetailRow(
                        icon = Icons.Default.Map,
                        label = "Constituency",
                        value = constituency
                    )
                }

                if (!mlaConstituency.isNullOrBlank()) {
                    IssueIconDetailRow(
                        icon = Icons.Default.AccountBalance,
                        label = "MLA Constituency",
                        value = mlaConstituency
                    )
                }

                if (!pin.isNullOrBlank()) {
                    IssueIconDetailRow(
                        icon = Icons.Default.PinDrop,
                        label = "PIN",
                        value = pin
                    )
                }

                // Both values are printed with their default toString, so 12.5 and 77.25 show as
                // "12.5, 77.25".
                if (issue.latitude != null && issue.longitude != null) {
                    IssueIconDetailRow(
                        icon = Icons.Default.LocationOn,
                        label = "Coordinates",
                        value = "${issue.latitude}, ${issue.longitude}"
                    )
                }

                // The map link is shown only as a button; IssueOpenButton hands it to the system
                // as it is.
                if (!locationUrl.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(6.dp))

                    IssueOpenButton(
                        label = "View on map",
                        url = locationUrl
                    )
                }
            }
        }

        val evidenceType = issue.evidenceType
        val evidenceUrl = issue.evidenceUrl

        // The card appears when either field is non-blank. The type shows as a text row, and the
        // URL only as a button.
        if (!evidenceType.isNullOrBlank() || !evidenceUrl.isNullOrBlank()) {
            IssueDetailCard {
                IssueSectionTitle(
                    icon = Icons.Default.Description,
                    title = "Evidence"
                )

                Spacer(modifier = Modifier.height(14.dp))

                if (!evidenceType.isNullOrBlank()) {
                    IssueIconDetailRow(
                        icon = Icons.Default.Description,
                        label = "Type",
                        value = evidenceType
                    )
                }

                if (!evidenceUrl.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(6.dp))

                    IssueOpenButton(
                        label = "Open Evidence",
                        url = evidenceUrl
                    )
                }
            }
        }

        // The card appears for any non-null reporter, but the name row needs a non-blank name. A
        // reporter without a name therefore gives a card with only its heading.
        issue.reporter?.let { reporter ->
            IssueDetailCard {
                IssueSectionTitle(
                    icon = Icons.Default.Person,
                    title = "Reported By"
                )

                Spacer(modifier = Modifier.height(14.dp))

                reporter.name?.let { name ->
                    if (name.isNotBlank()) {
                        IssueIconDetailRow(
                            icon = Icons.Default.Person,
                            label = "Name",
                            value = name
                        )
                    }
                }
            }
        }

        // formatIssueDateTime returns null only for null or blank input. So each non-blank
        // timestamp produces a row, either formatted or as raw text.
        val hasDateData =
            !issue.reportedAt.isNullOrBlank() ||
                    !issue.createdAt.isNullOrBlank() ||
                    !issue.updatedAt.isNullOrBlank()

        if (hasDateData) {
            IssueDetailCard {
                IssueSectionTitle(
                    icon = Icons.Default.CalendarToday,
                    title = "Information"
                )

                Spacer(modifier = Modifier.height(14.dp))

                formatIssueDateTime(issue.reportedAt)?.let {
                    IssueIconDetailRow(
                        icon = Icons.Default.AccessTime,
                        label = "Reported",
                        value = it
                    )
                }

                formatIssueDateTime(issue.createdAt)?.let {
                    IssueIconDetailRow(
                        icon = Icons.Default.CalendarToday,
                        label = "Created",
                        value = it
                    )
                }

                formatIssueDateTime(issue.updatedAt)?.let {
                    IssueIconDetailRow(
                        icon = Icons.Default.Update,
                        label = "Updated",
                        value = it
                    )
                }
            }
        }

        // Extra space after the last card, on top of the column's 16dp padding.
        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * White rounded card with a 1dp outline and no shadow. Content goes into a padded Column, so
 * callers can stack rows directly.
 */
@Composable
private fun IssueDetailCard(
    content: @Composable () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, Color(0xFFE2E6E3))
    ) {
        Column(
            modifier = Modifier.padding(18.dp),
            verticalArrangement = Arrangement.Top
        ) {
            content()
        }
    }
}

/**
 * Green icon followed by a bold heading. The icon has no content description, so accessibility
 * services read only the title text.
 */
@Composable
private fun IssueSectionTitle(
    icon: ImageVector,
    title: String
) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 38dp icon plus the 10dp below gives a 48dp leading indent before the title.
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = PlayGreen,
            modifier = Modifier.size(38.dp)
        )

        Spacer(modifier = Modifier.width(10.dp))

        Text(
            text = title,
            color = PlayText,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Label above value, next to a circular green icon. weight(1f) gives the text column the width
 * left after the 40dp circle and 12dp gap, so long values wrap instead of running past the card
 * edge.
 */
@Composable
private fun IssueIconDetailRow(
    icon: ImageVector,
    label: String,
    value: String
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 7.dp),
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(Color(0xFFF0F8F3)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = PlayGreen,
                modifier = Modifier.size(20.dp)
            )
        }

        Spacer(modifier = Modifier.width(12.dp))

        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = label,
                color = PlaySecondaryText,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )

            Spacer(modifier = Modifier.height(2.dp))

            Text(
                text = value,
                color = PlayText,
                fontSize = 15.sp,
                lineHeight = 21.sp
            )
        }
    }
}

/**
 * Badges sit in one non-wrapping row, 8dp apart. Status is capitalised like the status card;
 * category and priority show as given.
 */
@Composable
private fun IssueBadgeRow(
    status: String?,
    category: String?,
    priority: String?
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (!status.isNullOrBlank()) {
            IssueBadge(
                icon = Icons.Default.AccessTime,
                text = status.replaceFirstChar { it.uppercase() },
                color = Color(0xFFE2A52A)
            )
        }

        if (!category.isNullOrBlank()) {
            IssueBadge(
                icon = Icons.Default.Category,
                text = category,
                color = PlayRed
            )
        }

        if (!priority.isNullOrBlank()) {
            IssueBadge(
                icon = Icons.Default.PriorityHigh,
                text = priority,
                color = PlayGreen
            )
        }
    }
}

/**
 * Single-line chip with a shared outline. Only the icon tint differs between badge kinds, and
 * maxLines = 1 keeps long text from adding lines.
 */
@Composable
private fun IssueBadge(
    icon: ImageVector,
    text: String,
    color: Color
) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xFFF8FAF8))
            .border(1.dp, Color(0xFFE2E6E3), RoundedCornerShape(12.dp))
            .padding(horizontal = 11.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = color,
            modifier = Modifier.size(18.dp)
        )

        Spacer(modifier = Modifier.width(6.dp))

        Text(
            text = text,
            color = PlayText,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1
        )
    }
}

/**
 * Full-width button that hands the URL to whichever app handles ACTION_VIEW.
 */
@Composable
private fun IssueOpenButton(
    label: String,
    url: String
) {
    val context = LocalContext.current

    Button(
        onClick = {
            try {
                // Uri.parse does not validate the string. If no activity can handle the intent,
                // startActivity throws, and the empty catch absorbs it, so the tap does nothing.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (_: Exception) {
            }
        },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = PlayGreen)
    ) {
        Icon(
            imageVector = Icons.Default.OpenInNew,
            contentDescription = null
        )

        Spacer(modifier = Modifier.width(8.dp))

        Text(
            text = label,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * The box only fills the width, so the spinner is centred horizontally and the box is as tall as
 * the indicator.
 */
@Composable
private fun IssueLoadingScreen() {
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            color = PlayGreen
        )
    }
}

/**
 * Shows the message in red, with a Retry button that runs the caller's onRetry.
 */
@Composable
private fun IssueErrorScreen(
    message: String,
    onRetry: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = message,
                color = PlayRed,
                fontSize = 15.sp
            )

            Spacer(modifier = Modifier.height(16.dp))

            Button(
                onClick = onRetry,
                colors = ButtonDefaults.buttonColors(containerColor = PlayGreen)
            ) {
                Text("Retry")
            }
        }
    }
}

/**
 * Plain centred text for a finished load that produced no issue.
 */
@Composable
private fun IssueNotFoundScreen() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "Issue not found.",
            color = PlaySecondaryText
        )
    }
}

/**
 * View-system helper.
 *
 * Converts dp values into Android pixels.
 */
private fun dp(context: Context, value: Int): Int {
    // Example: at density 2.75, 185dp gives 185 × 2.75 = 508.75, which toInt truncates to 508 px.
    // Fractions are dropped, not rounded.
    val density = context.resources.displayMetrics.density
    return (value * density).toInt()
}

/**
 * Turns a UTC timestamp ending in a literal Z into local display text. Null or blank input returns
 * null, so callers skip the row.
 */
private fun formatIssueDateTime(value: String?): String? {
    if (value.isNullOrBlank()) return null

    return try {
        // The pattern needs a fractional part and a literal trailing Z. A value without a
        // fraction, or with an offset such as +05:30, fails to parse and is returned unchanged.
        val input = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'",
            Locale.US
        )
        // Input is read as UTC. The output formatter has no zone set, so it formats in the
        // device's default time zone.
        input.timeZone = TimeZone.getTimeZone("UTC")

        // Uses the device locale for month names and the AM/PM marker. hh is the 12-hour clock, so
        // 14:05 UTC prints as 02:05 PM when the device zone is UTC.
        val output = SimpleDateFormat(
            "dd MMM yyyy, hh:mm a",
            Locale.getDefault()
        )

        // SimpleDateFormat reads every fraction digit as milliseconds, so a six-digit microsecond
        // fraction is cut to its first three digits before parsing. parse is treated as possibly
        // null. In that case the raw string is returned, the same as when parsing fails.
        output.format(input.parse(value.replace(Regex("""(\.\d{3})\d+"""), "$1")) ?: return value)
    } catch (_: Exception) {
        // Any parse failure shows the stored text as it is.
        value
    }
}
