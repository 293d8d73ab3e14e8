/*
 * Looks up the comment at the given list position and renders it with DemandCommentItem, so
 * callers drive it by index.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import illuminate.community.app.model.DemandComment

internal class DemandDetailContentItem(private val items: List<DemandComment>) { @Composable operator fun invoke(lazyItemScope: LazyItemScope, index: Int) { val comment = items[index]; DemandCommentItem(comment) } }
