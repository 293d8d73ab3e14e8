package illuminate.community.app.utils

import java.util.Locale

object Utils {
    fun toShortNumber(number: Number): String {
        val value = number.toDouble()
        val formatted = when {
            value >= 1_000_000_000 -> String.format(Locale.US, "%.1fB", value / 1_000_000_000)
            value >= 1_000_000 -> String.format(Locale.US, "%.1fM", value / 1_000_000)
            value >= 1_000 -> String.format(Locale.US, "%.1fK", value / 1_000)
            else -> value.toInt().toString()
        }

        // Locale.US keeps the decimal point in every device locale. Strips the ".0" left by the
        // format, so 2000 becomes "2.0K" and then "2K", while 2500 stays "2.5K".
        return formatted.replace(".0", "")
    }
}
