package illuminate.community.app

// Saves terms acceptance for the given activity
suspend fun acceptTerms(activity: MainActivity) {
    // Suspends, so callers must run inside a coroutine.
    activity.userPreferences.setTermsAccepted()
}
