package illuminate.community.app

// Extension function to save terms acceptance
suspend fun MainActivity.acceptTerms() {
    // Suspends, so callers must run inside a coroutine.
    userPreferences.setTermsAccepted()
}
