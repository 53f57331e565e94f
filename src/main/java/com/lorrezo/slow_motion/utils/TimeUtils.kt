package com.lorrezo.slow_motion.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {

    /**
     * "mm:ss" under an hour, "HH:mm:ss" from an hour on; ffmpeg's -ss and -to read both. Seconds
     * are cut, not rounded, so anything under a second (or below 0) gives "00:00".
     */
    fun formatTimeMilliseconds(millis: Long): String {
        val totalSeconds = if (millis > 0) millis / 1000 else 0
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }

    /**
     * Takes a "HH:mm:ss dd-MM-yyyy" time, as FileUtils writes it, and gives it as
     * "dd/MM/yyyy HH:mm". A time in another form comes back unchanged.
     */
    fun parseDateFormatTimeVN(time: String): String {
        return try {
            val date = SimpleDateFormat("HH:mm:ss dd-MM-yyyy", Locale.getDefault()).parse(time)
            if (date == null) time else SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(date)
        } catch (e: ParseException) {
            time
        }
    }

    /**
     * Formats the time in the device's time zone with the given pattern; isSecond says the time is
     * in seconds rather than milliseconds.
     */
    fun formatLongToDateTime(time: Long, isSecond: Boolean, pattern: String): String {
        val millis = if (isSecond) time * 1000 else time
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    }
}
