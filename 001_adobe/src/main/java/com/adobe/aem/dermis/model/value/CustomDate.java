/*
 * Turns a date string or a Date into a Date fixed at midnight of one calendar day, and keeps that
 * day and any zone for printing. Both factories parse their input into a TemporalAccessor and pass
 * it to createCustomDate. On any failure they log and return null instead of throwing.
 */
package com.adobe.aem.dermis.model.value;

import com.adobe.aemfd.dermis.authentication.exception.DermisLogger;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQueries;
import java.util.Date;

public class CustomDate extends Date{
    LocalDate localDate;
    ZoneId zoneId;
    
    /**
     * The epoch milliseconds go to Date, while localDate and zoneId are kept so that toString can
     * print the day as it was entered.
     */
    CustomDate(LocalDate localDate,ZoneId zoneId, long epochMilli) {
    	super(epochMilli);
        this.localDate =localDate;
        this.zoneId = zoneId;
    }
    
    public static CustomDate parseInput(String input) {
    	try {
            TemporalAccessor temporalAccessor = DateTimeFormatter.ISO_DATE.parse(input);
            return createCustomDate(temporalAccessor);
        } catch (Exception e) {
        	DermisLogger.logErrorAndDebug(
                    CustomDate.class,
                    "Format type of input date string invalid.Supported format YYYY-MM-DD with optional timezone", "Format type of input date string '" + input + "' invalid.Supported format YYYY-MM-DD with optional timezone");
        }
        return null;
    }
    
    public static CustomDate convertToCustomDate(Date input) {
    	if(input instanceof CustomDate) {
    		return (CustomDate)input;
    	}
    	try {
    		Instant instant = input.toInstant();
            // Instant.toString gives UTC text ending in Z, so the result is the UTC day at
            // midnight with zone Z, and the time of day is dropped. A null input fails on
            // toInstant inside the try and ends up as a null result.
            TemporalAccessor temporalAccessor = DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(instant.toString());
            return createCustomDate(temporalAccessor);
        } catch (Exception e) {
        	DermisLogger.logErrorAndDebug(
                    CustomDate.class, "Format type of input date invalid.", "Format type of input date '" + input + "' invalid");
        }
    	return null;
    }
    
    @Override
    public String toString() {
    	StringBuilder sb = new StringBuilder();
    	if(localDate != null) {
    		sb.append(localDate.toString());
    	}
    	if(zoneId != null) {
    		sb.append(zoneId.toString());
    	}
    	return sb.toString();
    }
    
    private static CustomDate createCustomDate(TemporalAccessor temporalAccessor) {
    	LocalDate localDate = temporalAccessor.query(TemporalQueries.localDate());
        ZoneId zoneId = temporalAccessor.query(TemporalQueries.zone());
        //Default timezone will be UTC if users enter none. Time remains 00:00
        ZoneId instantZoneID = zoneId == null ? ZoneOffset.UTC : zoneId;
        // For "YYYY-MM-DD+02:00" this is midnight at +02:00, which is two hours before midnight
        // UTC, and toString still prints the date followed by +02:00. Without a zone the instant
        // is UTC midnight and only the date prints.
        Instant instant = localDate.atStartOfDay(instantZoneID).toInstant();
        return new CustomDate(localDate, zoneId, instant.toEpochMilli());
    }

}
