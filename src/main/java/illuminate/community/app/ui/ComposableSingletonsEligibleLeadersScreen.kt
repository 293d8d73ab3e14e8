/*
 * Defines the fixed UI pieces of a screen that lists leaders the user can rate. Each piece is a
 * composable lambda stored in a val, so it is built once and the same instance is reused. The
 * receiver type of each lambda says where it can go: RowScope for a label, LazyItemScope for list
 * items, ColumnScope for card bodies, and none for the icon. List items pass fixed title and
 * subtitle pairs to LeaderSectionHeader or call a card composable. No lambda captures state, and
 * all text, sizes and colors are constants.
 */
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
 * A Kotlin object sets up its vals once, on first access, so every read of a property below
 * returns the same lambda reference.
 */
internal object ComposableSingletonsEligibleLeadersScreen {

    /**
     * The RowScope receiver means this lambda can only be used as a row-style content slot, and it
     * adds just the label text.
     */
    internal val retryLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Retry")
    }

    /**
     * The "Back" content description is what accessibility services announce for this icon-only
     * control.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "Back",
            tint = Color(
                color = 0xFF202124
            )
        )
    }

    /**
     * A LazyItemScope receiver lets this lambda serve directly as the content of a lazy list item.
     */
    internal val eligibilityInfoItem: @Composable LazyItemScope.() -> Unit = {
        EligibilityInfoCard()
    }

    /**
     * The strings are passed by position, so their order must match LeaderSectionHeader's
     * parameters, or title and subtitle trade places.
     */
    internal val primeMinisterHeader: @Composable LazyItemScope.() -> Unit = {
        LeaderSectionHeader(
            "Prime Minister",
            "Union Government"
        )
    }

    internal val mpHeader: @Composable LazyItemScope.() -> Unit = {
        LeaderSectionHeader(
            "Member of Parliament",
            "MP"
        )
    }

    internal val mlaHeader: @Composable LazyItemScope.() -> Unit = {
        LeaderSectionHeader(
            "Member of Legislative Assembly",
            "MLA"
        )
    }

    internal val chiefMinisterHeader: @Composable LazyItemScope.() -> Unit = {
        LeaderSectionHeader(
            "Chief Minister",
            "State Leadership"
        )
    }

    /**
     * This uses the same subtitle as the Prime Minister header, which groups both under the union
     * level.
     */
    internal val centralCabinetHeader: @Composable LazyItemScope.() -> Unit = {
        LeaderSectionHeader(
            "Central Cabinet Ministers",
            "Union Government"
        )
    }

    /**
     * This pairs with the Chief Minister header as the state-level counterpart.
     */
    internal val stateCabinetHeader: @Composable LazyItemScope.() -> Unit = {
        LeaderSectionHeader(
            "State Cabinet Ministers",
            "State Government"
        )
    }

    /**
     * This item is the stand-alone fallback for a list with no leaders.
     */
    internal val emptyLeadersItem: @Composable LazyItemScope.() -> Unit = {
        EmptyEligibleLeadersCard()
    }

    /**
     * The ColumnScope receiver comes from the card that hosts this body, and the body lays its
     * content out as one horizontal Row.
     */
    internal val eligibilityInfoCardContent: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    all = 16.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // clip comes before background so the white fill is cut to the circle; in the reverse
            // order the fill would be drawn as a square.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(shape = CircleShape)
                    .background(color = Color.White),
                contentAlignment = Alignment.Center
            ) {
                // A null content description marks the icon as decorative, because the text beside
                // it carries the meaning.
                Icon(
                    imageVector = Icons.Default.HowToVote,
                    contentDescription = null,
                    tint = Color(
                        color = 0xFF1A73E8
                    )
                )
            }
            Spacer(
                modifier = Modifier.width(
                    width = 12.dp
                )
            )
            // weight comes from the enclosing Row's scope and gives this column the width left
            // after the 44dp badge and 12dp gap. For a 360dp card: 360 − 32 padding − 44 − 12 =
            // 272dp for the text, so long lines wrap and do not push the badge out.
            Column(
                modifier = Modifier
                    .weight(1f),
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = "Rate your leaders",
                    color = Color(
                        color = 0xFF202124
                    ),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(
                    modifier = Modifier.height(
                        height = 4.dp
                    )
                )
                // This long sentence relies on the weighted column to wrap over several lines.
                Text(
                    text = "These are the leaders you can rate based on your registered constituency and government level.",
                    color = Color(
                        color = 0xFF4F5559
                    ),
                    fontSize = 12.sp
                )
            }
        }
    }

    /**
     * The horizontal alignment centers the badge and both texts in the card.
     */
    internal val emptyLeadersCardContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    all = 28.dp
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // As in the info card, clipping before background keeps the tinted fill circular.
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
                            color = 0xFFEFFAF4
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                // This icon is decorative like the one in the info card, and the heading below
                // states the empty state.
                Icon(
                    imageVector = Icons.Default.HowToVote,
                    contentDescription = null,
                    tint = Color(
                        color = 0xFF0BAA60
                    )
                )
            }
            // The spacing steps down from 14dp under the badge to 6dp between the heading and the
            // detail line, which keeps the two texts grouped.
            Spacer(
                modifier = Modifier.height(
                    height = 14.dp
                )
            )
            Text(
                text = "No eligible leaders found",
                color = Color(
                    color = 0xFF202124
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
                    color = 0xFF687078
                ),
                fontSize = 13.sp
            )
        }
    }
}
