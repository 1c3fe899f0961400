/*
 * Produces and parses UTC timestamps. The current time is read from java.util.Date, turned into a
 * UTC LocalDateTime, then zoned and formatted either in the full pattern, with milliseconds and a
 * numeric offset, or in a compact pattern. getLocalUTC0(String) parses the full pattern back.
 */
package io.gitee.huangjianbo.supos.openapi.core.tools;

import io.gitee.huangjianbo.supos.openapi.core.errors.ApiClientException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public final class DateTimeUtils {

    /**
     * Z means a numeric offset such as +0000 in both SimpleDateFormat and DateTimeFormatter, so
     * getUTC0 output can be read back by getLocalUTC0(String).
     */
    public static final String UTC0_FORMAT_STR = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * SimpleDateFormat is not thread-safe, so getLocalUTC0 parses with an instance of its own
     * rather than this shared one.
     */
    public static final SimpleDateFormat UTC0_FORMAT = new SimpleDateFormat(UTC0_FORMAT_STR);
    public static final DateTimeFormatter UTC0_FORMATTER = DateTimeFormatter.ofPattern(UTC0_FORMAT_STR);
    /**
     * The compact form has no separators, uses literal T and Z, and keeps whole seconds only.
     */
    public static final DateTimeFormatter UTC0_SIMPLE_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'");


    public static String getSimpleUTC0() {
        return getZonedUTC0().format(UTC0_SIMPLE_FORMATTER);
    }

    public static LocalDateTime getLocalUTC0() {
        // Date has millisecond precision, so these timestamps never carry a finer fraction.
        return LocalDateTime.ofInstant(new Date().toInstant(), ZoneId.of("UTC"));
    }

    public static LocalDateTime getLocalUTC0(String formatedUTCDatetimeStr) {
        try {
            // Any offset in the text is honoured, so the result is the same instant expressed in
            // UTC. Text that does not match the pattern is rethrown as ApiClientException,
            // carrying the input and the ParseException.
            Date date = new SimpleDateFormat(UTC0_FORMAT_STR).parse(formatedUTCDatetimeStr);
            return LocalDateTime.ofInstant(date.toInstant(), ZoneId.of("UTC"));
        }
        catch (ParseException e) {
            throw new ApiClientException("Can not parse to UTC: " + formatedUTCDatetimeStr, e);
        }
    }

    public static ZonedDateTime getZonedUTC0() {
        return getZonedUTC0(getLocalUTC0());
    }

    public static ZonedDateTime getZonedUTC0(LocalDateTime dateTime) {
        return ZonedDateTime.of(dateTime, ZoneId.of("UTC"));
    }

    public static String getUTC0() {
        return getUTC0(getZonedUTC0());
    }

    public static String getUTC0(ZonedDateTime dateTime) {
        return dateTime.format(UTC0_FORMATTER);
    }
}
