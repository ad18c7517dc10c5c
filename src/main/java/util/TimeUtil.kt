package util

import mediacommon.ParserException
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

object TimeUtil {
    /** Marks a time that is not set; conversions keep it as it is. */
    private const val TIME_UNSET = -9223372036854775807L

    @JvmStatic
    fun msToUs(ms: Long): Long = if (ms == TIME_UNSET) ms else ms * 1000

    /** Parses an xs:dateTime such as "2014-09-19T13:22:00.5+01:00" to epoch ms; no offset means UTC. */
    @JvmStatic
    @Throws(ParserException::class)
    fun parseXsDate(value: String): Long = try {
        DateTimeFormatter.ISO_DATE_TIME.parseBest(value.trim(), OffsetDateTime::from, LocalDateTime::from).let {
            (if (it is LocalDateTime) it.atOffset(ZoneOffset.UTC) else it as OffsetDateTime).toInstant().toEpochMilli()
        }
    } catch (e: DateTimeParseException) {
        throw ParserException.malformed("Invalid date/time format: $value", e)
    }
}
