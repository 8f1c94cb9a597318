/*
 * Turns JDBC result values into display text (objectToString) or into size-bounded in-memory
 * values (objectToObject) for a tabular result view. Both dispatch on the runtime type of the
 * value. Clob and Blob contents are read only up to myMaxLobSize and then freed, so the
 * ClobInfo/BlobInfo snapshots stay usable after the LOB is released. Date and number formatting
 * uses formatter instances built on first use and shared by later calls, and the setters only
 * affect later conversions.
 */
package com.intellij.persistence.database.console;

import com.intellij.openapi.util.Comparing;
import com.intellij.persistence.run.TabularDataHandler;
import com.intellij.util.ArrayUtil;

import java.io.File;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExternalObjectConverter {
  /**
   * Indexed by a nibble value 0-15 to emit one hex digit.
   */
  private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
  private static final int MAX_LOB_SIZE = 1024;
  private static final int MAX_ARRAY_SIZE = 100;

  /**
   * Caps the characters or bytes read from a LOB; objectToObject also applies it to plain Strings
   * and byte arrays.
   */
  private int myMaxLobSize = MAX_LOB_SIZE;
  /**
   * Caps how many elements objectToString renders for Object[] and byte[].
   */
  private int myMaxArraySize = MAX_ARRAY_SIZE;

  private SimpleDateFormat myTimestampFormat;
  private SimpleDateFormat myDateFormat;
  private SimpleDateFormat myTimeFormat;

  private DecimalFormat myNumberFormat;
  private DecimalFormat myDecimalFormat;
  private DecimalFormat myBigIntFormat;

  public void setMaxLobSize(int maxLobSize) {
    myMaxLobSize = maxLobSize;
  }

  public void setMaxArraySize(int maxArraySize) {
    myMaxArraySize = maxArraySize;
  }

  @Nullable
  @NonNls
  public String objectToString(@Nullable Object o, TabularDataHandler.Column column) {
    if (o == null) {
      return null;
    } else if (o instanceof String) {
      return (String)o;
    } else if (o instanceof Object[]) {
      Object[] array = (Object[])o;
      if (array.length == 0) return "[]";
      StringBuilder sb = new StringBuilder("[");
      // With the default cap of 100, a 150-element array renders its first 100 elements followed
      // by ",...".
      final int arrayLength = Math.min(array.length, myMaxArraySize);
      for (int i = 0; i < arrayLength; i++) {
        if (i > 0) sb.append(",");
        // Recursing with the same column formats nested arrays and dates the same way as top-level
        // values.
        sb.append(objectToString(array[i], column));
      }
      if (array.length > myMaxArraySize) sb.append(",...");
      sb.append("]");
      return sb.toString();
    } else if (o instanceof byte[]) {
      byte[] bytes = (byte[])o;
      return "[" + bytesToString(bytes, myMaxArraySize) + "]";
    } else if (o instanceof Clob) {
      Clob lob = (Clob)o;
      try {
        final long length = lob.length();
        // The int cast is in range because subLength never exceeds myMaxLobSize; e.g. length 5000
        // with limit 1024 gives subLength 1024 and truncated true.
        int subLength = myMaxLobSize < length ? (int)myMaxLobSize : (int)length;
        final boolean truncated = subLength != length;

        // JDBC LOB positions start at 1; a zero-length LOB skips the read entirely.
        String s = subLength > 0 ? lob.getSubString(1, (int)subLength) : "";
        return ExternalObjectConverter.getLengthString(length) + " [" + s + (truncated ? "..." : "") + "]";
      } catch (SQLException e) {
        return "[ERR]" + e.toString();
      } finally {
        // Runs on success and on failure, so the driver resource is released either way.
        freeLob(lob);
      }
    } else if (o instanceof ClobInfo) {
      ClobInfo info = (ClobInfo)o;
      return ExternalObjectConverter.getLengthString(info.length) + " [" + info.data + (info.truncated ? "..." : "") + "]";
    } else if (o instanceof Blob) {
      Blob lob = (Blob)o;
      try {
        final long length = lob.length();
        int subLength = myMaxLobSize < length ? (int)myMaxLobSize : (int)length;
        final boolean truncated = subLength != length;
        // Passing subLength as the cap means bytesToString never adds its own ",..." here;
        // truncation is shown by the trailing "..." instead.
        String s = subLength > 0 ? bytesToString(lob.getBytes(1, (int)subLength), (int)subLength) : "";
        return ExternalObjectConverter.getLengthString(length) + " [" + s + (truncated ? "..." : "") + "]";
      } catch (SQLException e) {
        return "[ERR]" + e.toString();
      } finally {
        freeLob(lob);
      }
    } else if (o instanceof BlobInfo) {
      BlobInfo info = (BlobInfo)o;
      // All stored bytes are shown, since a BlobInfo already holds at most the bytes it was cut
      // to.
      return ExternalObjectConverter.getLengthString(info.length) + " [" + bytesToString(info.data,info.data.length) + (info.truncated ? "..." : "") + "]";
    } else if (o instanceof Timestamp) {
      return getTimestampFormat().format(o);
    } else if (o instanceof Time) {
      return getTimeFormat().format(o);
    } else if (o instanceof Date) {
      // A plain Date is formatted by the column's declared class name; a suffix of "Timestamp" is
      // checked first because it does not end in "Time".
      if (column != null && column.clazz != null && column.clazz.endsWith("Timestamp")) return getTimestampFormat().format(o);
      if (column != null && column.clazz != null && column.clazz.endsWith("Time")) return getTimeFormat().format(o);
      return getDateFormat().format(o);
    } else if (o instanceof BigInteger) {
      return getBigIntFormat().format(o);
    } else if (o instanceof Number) {
      return getDecimalFormat().format(o);
    } else {
      return String.valueOf(o);
    }
  }

  public SimpleDateFormat getDateFormat() {
    initFormats();
    return myDateFormat;
  }

  public SimpleDateFormat getTimeFormat() {
    initFormats();
    return myTimeFormat;
  }

  public SimpleDateFormat getTimestampFormat() {
    initFormats();
    return myTimestampFormat;
  }

  @NotNull
  private static String bytesToString(@NotNull byte[] bytes, int maxSize) {
    if (bytes.length == 0) {
      final String s = "";
      return s;
    } else {
      StringBuilder sb = new StringBuilder();
      final int arrayLength = Math.min(bytes.length, maxSize);
      for (int i = 0; i < arrayLength; i++) {
        if (i > 0) {
          if ((i % 16) == 0) {
            sb.append("\n");
          } else if ((i % 4) == 0) {
            sb.append(" ");
          }
        }
        // Masking after the shift drops sign extension: byte -1 shifted right gives -1, and & 0xF
        // turns it into 15, so it prints "FF".
        sb.append(HEX_CHARS[((int)bytes[i] >> 4) & 0xF]).append(HEX_CHARS[((int)bytes[i]) & 0xF]);
      }
      if (bytes.length > maxSize) sb.append(",...");
      final String s = sb.toString();
      return s;
    }
  }

  @Nullable
  @NonNls
  public Object objectToObject(@Nullable Object o, TabularDataHandler.Column column) {
    if (o == null) {
      return null;
    } else if (o instanceof Object[]) {
      // Object arrays are returned unchanged, with no element cap.
      return o;
    } else if (o instanceof byte[]) {
      final byte[] bytes = (byte[])o;
      final long length = bytes.length;
      int subLength = myMaxLobSize < length ? (int)myMaxLobSize : (int)length;
      final boolean truncated = subLength != length;
      // Arrays within the limit are returned as is; longer ones are copied down to their first
      // myMaxLobSize bytes inside a BlobInfo that records the full length.
      return !truncated ? bytes:new BlobInfo(length, subLength > 0 ? ArrayUtil.realloc(bytes, subLength) : ArrayUtil.EMPTY_BYTE_ARRAY, truncated);
    } else if (o instanceof Clob) {
      Clob lob = (Clob)o;
      try {
        final long length = lob.length();
        int subLength = myMaxLobSize < length ? (int)myMaxLobSize : (int)length;
        final boolean truncated = subLength != length;
        return new ClobInfo(length, subLength > 0 ? ((Clob)o).getSubString(1, (int)subLength) : "", truncated);
      } catch (SQLException e) {
        // The SQLException itself becomes the returned value, so callers receive it as data rather
        // than as a thrown error.
        return e;
      } finally {
        freeLob(lob);
      }
    } else if (o instanceof Blob) {
      Blob lob = (Blob)o;
      try {
        final long length = lob.length();
        int subLength = myMaxLobSize < length ? (int)myMaxLobSize : (int)length;
        final boolean truncated = subLength != length;
        return new BlobInfo(length, subLength > 0 ? lob.getBytes(1, (int)subLength) : ArrayUtil.EMPTY_BYTE_ARRAY, truncated);
      } catch (SQLException e) {
        return e;
      } finally {
        freeLob(lob);
      }
    } else if (o instanceof String) {
      String s = (String)o;
      final long length = s.length();
      int subLength = myMaxLobSize < length ? (int)myMaxLobSize : (int)length;
      final boolean truncated = subLength != length;
      // The result type depends on length: a String within the limit comes back unchanged, a
      // longer one as a ClobInfo holding its prefix.
      return !truncated ? s:new ClobInfo(length, subLength > 0 ? s.substring(0,subLength) : "", truncated);
    } else if (o instanceof Boolean) {
      return o;
    } else if (o instanceof Number) {
      return o;
    } else if (o instanceof Timestamp) {
      return o;
    } else if (o instanceof Time) {
      return o;
    } else if (o instanceof Date) {
      Date date = (Date)o;
      // Converts a plain Date to the java.sql type named by the column, using the same suffix
      // rules as objectToString.
      if (column != null && column.clazz != null && column.clazz.endsWith("Timestamp")) return new Timestamp(date.getTime());
      if (column != null && column.clazz != null && column.clazz.endsWith("Time")) return new Time(date.getTime());
      return date;
    } else {
      return String.valueOf(o);
    }
  }

  private void initFormats() {
    // All formats are created together, so testing one field tells whether initialisation already
    // ran.
    if (myDateFormat != null) return;
    myTimestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    myDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    myTimeFormat = new SimpleDateFormat("HH:mm:ss");
    // Grouping is turned off on all three number formats so no thousands separators appear.
    myNumberFormat = new DecimalFormat();
    myNumberFormat.setParseIntegerOnly(true);
    myNumberFormat.setGroupingUsed(false);
    myDecimalFormat = new DecimalFormat();
    myDecimalFormat.setParseBigDecimal(false);
    myDecimalFormat.setParseIntegerOnly(false);
    // Lifts DecimalFormat's default limit of 3 fraction digits so values are not rounded for
    // display.
    myDecimalFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
    myDecimalFormat.setGroupingUsed(false);
    myBigIntFormat = new DecimalFormat();
    myBigIntFormat.setParseIntegerOnly(true);
    // The parse settings only affect parsing; formatting a BigInteger still prints every digit.
    myBigIntFormat.setParseBigDecimal(true);
    myBigIntFormat.setGroupingUsed(false);
  }

  public NumberFormat getNumberFormat() {
    initFormats();
    return myNumberFormat;
  }

  public Format getDecimalFormat() {
    initFormats();
    return myDecimalFormat;
  }

  public Format getBigIntFormat() {
    initFormats();
    return myBigIntFormat;
  }

  /**
   * Orders snapshots by the full original length, not by the stored data.
   */
  public static abstract class LobInfo<T extends LobInfo> implements Comparable<T> {
    public final long length;
    public final boolean truncated;

    public LobInfo(long length, boolean truncated) {
      this.length = length;
      this.truncated = truncated;
    }

    public int compareTo(T o) {
      return Comparing.compare(length, o.length);
    }
  }

  public static class ClobInfo extends LobInfo<ClobInfo> {
    public final String data;

    public ClobInfo(long length, String data, boolean truncated) {
      super(length, truncated);
      this.data = data;
    }

    public int compareTo(ClobInfo o) {
      final int superVal = super.compareTo(o);
      if (superVal != 0) return superVal;
      return Comparing.compare(data, o.data);
    }

    public int compareTo(@NotNull String text) {
      final int lenVal = Comparing.compare(length, text.length());
      // A nonzero length difference decides the order; equal lengths fall through to comparing
      // data with the text, except that two empty values compare equal at once.
      if (lenVal != 0 || length == 0) return lenVal;
      return Comparing.compare(data, text);
    }
  }

  public static class BlobInfo extends LobInfo<BlobInfo> {
    public final byte[] data;

    public BlobInfo(long length, byte[] data, boolean truncated) {
      super(length, truncated);
      this.data = data;
    }

    public int compareTo(BlobInfo o) {
      final int superVal = super.compareTo(o);
      // Equal zero lengths return 0 without comparing the byte arrays.
      if (superVal != 0 || length == 0) return superVal;
      return Comparing.compare(data, o.data);
    }

    public int compareTo(@NotNull byte[] bytes) {
      final int lenVal = Comparing.compare(length, bytes.length);
      if (lenVal != 0 || length == 0) return lenVal;
      return Comparing.compare(data, bytes);
    }
  }

  public static class FileBlobInfo extends BlobInfo {
    public final File file;

    public FileBlobInfo(File file) {
      // Holds no bytes in memory and is flagged truncated; its length is the file's size.
      super(file.length(), ArrayUtil.EMPTY_BYTE_ARRAY, true);
      this.file = file;
    }
  }

  public static class FileClobInfo extends ClobInfo {
    public final File file;
    public final String charset;

    public FileClobInfo(File file, String charset) {
      super(file.length(), "", true);
      this.file = file;
      this.charset = charset;
    }
  }

  /**
   * SQLException is ignored, and so is NoSuchMethodError, which is raised when the driver's Clob
   * class has no free() method.
   */
  public static void freeLob(final Clob lob) {
    try {
      lob.free();
    } catch (SQLException e) {
    } catch (NoSuchMethodError e) {
    }
  }

  public static void freeLob(final Blob lob) {
    try {
      lob.free();
    } catch (SQLException e) {
    } catch (NoSuchMethodError e) {
    }
  }

  final static String[] ourSuffixes = {"", "K", "M", "G", "T", "P"};

  /**
   * Scales by 1000 per step and stops at the first value below 1000; e.g. 1500 becomes 1 then
   * "1K", 999 stays "999", and negative lengths return unchanged with no suffix.
   */
  public static String getLengthString(long length) {
    long count = length;
    for ( String suffix: ourSuffixes) {
      if (count < 1000) return count + suffix;
      count /= 1000;
    }
    // Reached only when length divided by 1000 five times is still at least 1000.
    return count != length ? count + ourSuffixes[ourSuffixes.length - 1]:String.valueOf(length);
  }
}
