package metadata

object ValueSanitizer {
    /** Trims the value and cuts it to [maxLength] characters; null stays null. */
    fun sanitize(maxLength: Int, value: String?): String? = value?.trim()?.take(maxLength)
}
