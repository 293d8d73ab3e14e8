package illuminate.community.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.HowToVote
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each val holds composable content that captures no state, so every caller gets the same lambda
 * instance.
 */
internal object `ComposableSingletons$EligibleLeadersScreenKt` {

    /**
     * The RowScope receiver lets this label be passed to a slot that expects RowScope content.
     */
    internal val `lambda$1680958728`: @Composable RowScope.() -> Unit = { // RowScope
        Text(text = "Retry")
    }

    /**
     * "Back" is what screen readers announce, since this icon has no visible text. It shares its
     * tint with the headings below.
     */
    internal val `lambda$-220428216`: @Composable () -> Unit = { // Composable
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "Back",
            tint = Color(
                color = 4280295716L
            )
        )
    }

    internal val `lambda$-1052656101`: @Composable LazyItemScope.() -> Unit = { // Composable
        EligibilityInfoCard()
    }

    /**
     * Both arguments are Strings passed by position, so swapping them still compiles but shows the
     * labels the wrong way round.
     */
    internal val `lambda$407578897`: @Composable LazyItemScope.() -> Unit = { // Composable
        LeaderSectionHeader(
            "Prime Minister",
            "Union Government"
        )
    }

    internal val `lambda$-269097491`: @Composable LazyItemScope.() -> Unit = { // Composable
        LeaderSectionHeader(
            "Member of Parliament",
            "MP"
        )
    }

    internal val `lambda$-382707986`: @Composable LazyItemScope.() -> Unit = { // Composable
        LeaderSectionHeader(
            "Member of Legislative Assembly",
            "MLA"
        )
    }

    internal val `lambda$-496318481`: @Composable LazyItemScope.() -> Unit = { // Composable
        LeaderSectionHeader(
            "Chief Minister",
            "State Leadership"
        )
    }

    internal val `lambda$-609928976`: @Composable LazyItemScope.() -> Unit = { // Composable
        LeaderSectionHeader(
            "Central Cabinet Ministers",
            "Union Government"
        )
    }

    internal val `lambda$-723539471`: @Composable LazyItemScope.() -> Unit = { // Composable
        LeaderSectionHeader(
            "State Cabinet Ministers",
            "State Government"
        )
    }

    internal val `lambda$-837149966`: @Composable LazyItemScope.() -> Unit = { // Composable
        EmptyEligibleLeadersCard()
    }

    /**
     * Card body: a 44 dp icon, a 12 dp gap, then the text column, all inside 16 dp padding.
     */
    internal val `lambda$-577462138`: @Composable ColumnScope.() -> Unit = { // ColumnScope
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    all = 16.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) { // Row
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(shape = CircleShape)
                    .background(color = Color.White),
                contentAlignment = Alignment.Center
            ) { // Box
                // A null description keeps screen readers from announcing the icon, because the
                // heading next to it already gives its meaning.
                Icon(
                    imageVector = Icons.Default.HowToVote,
                    contentDescription = null,
                    tint = Color(
                        color = 4279923688L
                    )
                )
            }
            Spacer(
                modifier = Modifier.width(
                    width = 12.dp
                )
            )
            // The weight makes the column take only the width left after the icon and gap, so the
            // long description wraps instead of pushing past the card edge.
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.Top
            ) { // Column
                // This color matches the back icon and the empty-state heading, so change all
                // three together to keep them matching.
                Text(
                    text = "Rate your leaders",
                    color = Color(
                        color = 4280295716L
                    ),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(
                    modifier = Modifier.height(
                        height = 4.dp
                    )
                )
                Text(
                    text = "These are the leaders you can rate based on your registered constituency and government level.",
                    color = Color(
                        color = 4283389273L
                    ),
                    fontSize = 12.sp
                )
            }
        }
    }

    /**
     * Shown in place of the leader sections when there is nothing to rate. It is centered with
     * wider 28 dp padding.
     */
    internal val `lambda$-253746487`: @Composable ColumnScope.() -> Unit = { // ColumnScope
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    all = 28.dp
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) { // Column
            Box(
                modifier = Modifier
                    .size(
                        size = 54.dp
                    )
                    .clip(
                        shape = CircleShape
                    )
                    .background(
                        color = Color(
                            color = 4293917428L
                        )
                    ),
                contentAlignment = Alignment.Center
            ) { // Box
                // The icon is decorative, as the heading below states the empty state.
                Icon(
                    imageVector = Icons.Default.HowToVote,
                    contentDescription = null,
                    tint = Color(
                        color = 4278954592L
                    )
                )
            }
            Spacer(
                modifier = Modifier.height(
                    height = 14.dp
                )
            )
            Text(
                text = "No eligible leaders found",
                color = Color(
                    color = 4280295716L
                ),
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(
                modifier = Modifier.height(
                    height = 6.dp
                )
            )
            Text(
                text = "There are currently no leaders available for voting.",
                color = Color(
                    color = 4285034616L
                ),
                fontSize = 13.sp
            )
        }
    }
}
