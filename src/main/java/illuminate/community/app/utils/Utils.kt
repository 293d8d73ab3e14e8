package illuminate.community.app.utils

object Utils {
    fun toShortNumber(number: Number): String {
        val value = number.toDouble()
        val formatted = when {
            value >= 1_000_000_000 -> String.format("%.1fB", value / 1_000_000_000)
            value >= 1_000_000 -> String.format("%.1fM", value / 1_000_000)
            value >= 1_000 -> String.format("%.1fK", value / 1_000)
            else -> value.toInt().toString()
        }

        // Strips the ".0" left by the format, so 2000 becomes "2.0K" and then "2K", while 2500
        // stays "2.5K".
        return formatted.replace(".0", "")
    }
}
