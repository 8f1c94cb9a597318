/*
 * Reads JDBC metadata result sets so that one bad value does not abort a whole load. A failing
 * read is recorded in the ErrorHandler under the column name, and a fallback is returned instead:
 * null, a default, or the rows read so far. guessJdbcTypeByName maps a type name to a
 * java.sql.Types constant through ordered substring checks.
 */
package com.intellij.javaee.dataSource;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Result set reading that records a failing column in the error handler instead of throwing. */
public class SQLUtil {
  public static void closeResultSetSafe(ResultSet rs) {
    // A null result set is accepted, so callers can close it in a finally block without checking
    // first.
    if (rs == null) return;
    try {
      rs.close();
    }
    catch (SQLException ignored) {
    }
  }

  public static String getStringSafe(ResultSet rs, String column, ErrorHandler errorHandler) {
    try {
      return rs.getString(column);
    }
    catch (Exception e) {
      errorHandler.addError(column, e);
      return null;
    }
  }

  public static int getIntSafe(ResultSet rs, String column, int defaultValue, ErrorHandler errorHandler) {
    try {
      int value = rs.getInt(column);
      // getInt returns 0 for SQL NULL, so wasNull is what tells a real 0 from a missing value; for
      // example, a NULL value with default -1 yields -1.
      return rs.wasNull() ? defaultValue : value;
    }
    catch (Exception e) {
      errorHandler.addError(column, e);
      return defaultValue;
    }
  }

  /** The values of one column of all rows; the result set is closed. */
  public static List<String> resultSetToListSafe(ResultSet rs, String column, ErrorHandler errorHandler) {
    List<String> result = new ArrayList<String>();
    try {
      while (rs.next()) {
        String value = getStringSafe(rs, column, errorHandler);
        // Null values, whether SQL NULL or a failed read, are skipped rather than added.
        if (value != null) result.add(value);
      }
    }
    catch (SQLException e) {
      // A failing next() ends the loop, and the values read so far are still returned.
      errorHandler.addError(column, e);
    }
    finally {
      // The result set is closed on every path, including after an error.
      closeResultSetSafe(rs);
    }
    return result;
  }

  /** The JDBC type of an SQL type name, for drivers that report OTHER or NULL. */
  public static int guessJdbcTypeByName(String typeName) {
    if (typeName == null) return Types.OTHER;
    String name = typeName.toLowerCase(Locale.ENGLISH);
    // Checks run top to bottom and the first hit wins; for example, varchar and character varying
    // both hit char here.
    if (name.contains("char") || name.contains("text") || name.contains("string")) return Types.VARCHAR;
    if (name.contains("clob")) return Types.CLOB;
    // Timestamp is checked before date and time because datetime contains both words; for example,
    // datetime yields TIMESTAMP.
    if (name.contains("timestamp") || name.contains("datetime")) return Types.TIMESTAMP;
    if (name.contains("date")) return Types.DATE;
    if (name.contains("time")) return Types.TIME;
    if (name.contains("bool") || name.equals("bit")) return Types.BIT;
    // Interval and point are placed before the int check because both words contain int.
    if (name.contains("interval") || name.contains("point")) return Types.OTHER;
    // Bigint must come before the plain int check, or it would give INTEGER; int8 is matched
    // exactly because it also contains int.
    if (name.contains("bigint") || name.equals("int8")) return Types.BIGINT;
    if (name.contains("int")) return Types.INTEGER;
    if (name.contains("numeric") || name.contains("decimal")) return Types.NUMERIC;
    if (name.contains("float") || name.contains("double") || name.contains("real")) return Types.DOUBLE;
    return Types.OTHER;
  }
}
