/*
 * Exposes a slide list and a loading flag as read-only state flows; construction starts a fetch,
 * and each fetch runs in the ViewModel's coroutine scope, setting loading around the request and
 * keeping only slides with a non-blank image URL.
 */
package illuminate.community.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import illuminate.community.app.api.SlideApi
import illuminate.community.app.model.Slide
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for managing the state of slides.
 */
class SlideViewModel : ViewModel() {
    /**
     * Starts empty, and keeps the last successful list when a later fetch fails.
     */
    private val _slides = MutableStateFlow<List<Slide>>(emptyList())
    val slides: StateFlow<List<Slide>> = _slides

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    init {
        fetchSlides()
    }

    /**
     * Fetches slides from the API.
     */
    fun fetchSlides() {
        viewModelScope.launch {
            _loading.value = true
            try {
                val response = SlideApi.instance.getSlides()
                // Filter out any slides without an image URL
                _slides.value = response.slides.filter { it.imageUrl.isNotBlank() }
            } catch (e: Exception) {
                // A failed request leaves the current list unchanged; the error is only printed.
                e.printStackTrace()
            } finally {
                // Runs after success or failure, so loading is reset once the request ends.
                _loading.value = false
            }
        }
    }
}
