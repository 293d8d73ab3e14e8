/*
 * Wraps a category list as the per-index item content that a lazy list expects: each call takes a
 * position, reads the category there and draws its chip. All chips share one selection state.
 */
package illuminate.community.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import illuminate.community.app.model.ApiIssueCategory
import illuminate.community.app.viewmodel.IssueViewModel

// Renders one category chip; clicking it selects the category and reloads the issues.
class CategoryItemsContent(
    private val items: List<@JvmSuppressWildcards ApiIssueCategory>,
    private val viewModel: IssueViewModel,
    private val leaderId: Int?,
    private val selectedCategoryId: MutableState<@JvmSuppressWildcards Int?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val category = items[index]
        // A null name shows the fallback label. A chip counts as selected when its id equals the
        // shared state's value, so writing that state moves the highlight.
        IssueCategoryChip(
            label = category.name ?: "Category",
            count = category.issuesCount,
            selected = selectedCategoryId.value == category.id
        ) {
            selectedCategoryId.value = category.id
            viewModel.loadIssues(leaderId = leaderId, categoryId = category.id)
        }
    }
}
