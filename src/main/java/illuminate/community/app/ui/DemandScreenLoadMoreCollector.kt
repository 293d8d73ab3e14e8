package illuminate.community.app.ui

import androidx.compose.foundation.lazy.LazyListState

import illuminate.community.app.viewmodel.DemandViewModel

import kotlinx.coroutines.flow.FlowCollector

// Loads more when the emitted item index is within 3 items of the end of the list
internal class DemandScreenLoadMoreCollector<T>(private val listState: LazyListState, private val demandViewModel: DemandViewModel) : FlowCollector<T> { override suspend fun emit(value: T) { if ((value as? Int)?.let { lastVisibleIdx -> val totalCount = listState.layoutInfo.totalItemsCount; lastVisibleIdx >= totalCount - 3 } == true) { demandViewModel.loadMore() } } }
