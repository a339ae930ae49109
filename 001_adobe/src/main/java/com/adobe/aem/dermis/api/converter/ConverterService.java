/*
 * Stateless singleton that converts a value to a requested Java class. convert picks a branch by
 * target class, hands text, numbers, booleans and dates to private helpers, and handles
 * CustomDate, byte arrays and UUIDs inline. Each helper answers null when it cannot convert, and
 * convert turns that null into one IllegalArgumentException naming the value, its class and the
 * target. Malformed Base64 or UUID text instead throws the library's own IllegalArgumentException.
 */
package com.adobe.aem.dermis.api.converter;

import com.adobe.aem.dermis.model.value.CustomDate;
import com.fasterxml.jackson.databind.util.StdDateFormat;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Converts values between the Java classes of the model's types: strings, numbers, booleans,
 * dates (ISO 8601 date-times, and CustomDate for plain dates), UUIDs and bytes (Base64 text).
 * A value that cannot be converted throws IllegalArgumentException.
 */
public final class ConverterService {
    private static final ConverterService INSTANCE = new ConverterService();

    private ConverterService() {
    }

    public static ConverterService getInstance() {
        return INSTANCE;
    }

    /**
     * The value as the given class; null stays null, and a value already of the class (or a null
     * class) is returned as it is.
     */
    @SuppressWarnings("unchecked")
    public <T> T convert(Object value, Class<T> type) {
        // This test runs first, so a value of the target class or of any subclass of it skips
        // every branch below and comes back unchanged.
        if (value == null || type == null || type.isInstance(value)) {
            return (T) value;
        }
        Object result;
        if (type == String.class) {
            result = toText(value);
        } else if (Number.class.isAssignableFrom(type)) {
            result = toNumber(value, type);
        } else if (type == Boolean.class) {
            result = toBoolean(value);
        } else if (type == CustomDate.class) {
            result = value instanceof Date ? CustomDate.convertToCustomDate((Date) value)
                    : CustomDate.parseInput(value.toString().trim());
        } else if (type == Date.class) {
            result = toDate(value);
        } else if (type == byte[].class && value instanceof String) {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet
            // instead of failing on them.
            result = Base64.getMimeDecoder().decode((String) value);
        } else if (type == UUID.class && value instanceof String) {
            result = UUID.fromString(((String) value).trim());
        } else {
            result = null;
        }
        if (result == null) {
            throw new IllegalArgumentException("Cannot convert " + value.getClass().getName() + " value '" + value
                    + "' to " + type.getName());
        }
        return (T) result;
    }

    private static String toText(Object value) {
        if (value instanceof byte[]) {
            return Base64.getEncoder().encodeToString((byte[]) value);
        } else if (value instanceof CustomDate) {
            return value.toString();
        } else if (value instanceof Date) {
            // A new StdDateFormat is made on every call, because DateFormat instances are not safe
            // to share across threads. The colon option writes offsets as +00:00 rather than
            // +0000.
            return new StdDateFormat().withColonInTimeZone(true).format((Date) value);
        } else if (value instanceof Calendar) {
            return toText(((Calendar) value).getTime());
        } else if (value instanceof BigDecimal) {
            // The plain form avoids exponents: new BigDecimal("1E+3") becomes "1000", not "1E+3".
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    private static Object toNumber(Object value, Class<?> type) {
        BigDecimal number;
        try {
            if (value instanceof BigDecimal) {
                number = (BigDecimal) value;
            } else if (value instanceof BigInteger) {
                number = new BigDecimal((BigInteger) value);
            } else if (value instanceof Double || value instanceof Float) {
                // The value goes through the double, so a Float 0.1f becomes 0.10000000149011612
                // rather than 0.1.
                number = BigDecimal.valueOf(((Number) value).doubleValue());
            } else if (value instanceof Number) {
                number = BigDecimal.valueOf(((Number) value).longValue());
            } else if (value instanceof String) {
                number = new BigDecimal(((String) value).trim());
            } else {
                return null;
            }
            if (type == Double.class) {
                return number.doubleValue();
            } else if (type == Float.class) {
                return number.floatValue();
            } else if (type == BigDecimal.class) {
                return number;
            } else if (type == BigInteger.class) {
                return number.toBigIntegerExact();
            } else if (type == Long.class) {
                // The exact conversions refuse lost digits: "12.0" becomes Integer 12, but "12.5"
                // as Long or 300 as Byte throws ArithmeticException. Unparsable text throws
                // NumberFormatException, and both failures end as null.
                return number.longValueExact();
            } else if (type == Integer.class) {
                return number.intValueExact();
            } else if (type == Short.class) {
                return number.shortValueExact();
            } else if (type == Byte.class) {
                return number.byteValueExact();
            }
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
        return null;
    }

    private static Boolean toBoolean(Object value) {
        String text = value.toString().trim();
        // Only the words true and false pass, in any letter case; text such as "1" or "yes" gives
        // null and so the exception.
        if ("true".equalsIgnoreCase(text)) {
            return Boolean.TRUE;
        } else if ("false".equalsIgnoreCase(text)) {
            return Boolean.FALSE;
        }
        return null;
    }

    private static Date toDate(Object value) {
        if (value instanceof Calendar) {
            return ((Calendar) value).getTime();
        } else if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        } else if (value instanceof Long || value instanceof Integer) {
            // Long and Integer are read as milliseconds since the epoch; other numbers, such as
            // Double, give null.
            return new Date(((Number) value).longValue());
        } else if (value instanceof String) {
            try {
                // StdDateFormat reads ISO 8601 text; a ParseException becomes null and so the
                // exception in convert.
                return new StdDateFormat().parse(((String) value).trim());
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }
}
