/*
 * Checks how ExternalObjectConverter turns query result values into console text and how its LOB
 * summaries are ordered. With the LOB limit set to 4, long character and binary values show their
 * full length followed by at most four leading characters, or four bytes in hex, while short ones
 * show whole. Nested arrays print recursively. A date keeps its time only when the column names a
 * timestamp type.
 */
package com.intellij.persistence.database.console;

import com.intellij.persistence.run.TabularDataHandler;
import org.junit.jupiter.api.Test;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;
import java.sql.Timestamp;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.*;

class ExternalObjectConverterTest {
  @Test
  void rendersResultValuesAsTheConsoleShowsThem() throws Exception {
    ExternalObjectConverter converter = new ExternalObjectConverter();
    // With a limit of 4 the 10-character clob shows "10 [abcd...]", but the 3-byte blob fits, so
    // all of it prints, with byte -1 as FF.
    converter.setMaxLobSize(4);
    assertEquals("10 [abcd...]", converter.objectToString(new SerialClob("abcdefghij".toCharArray()), null));
    assertEquals("3 [0102FF]", converter.objectToString(new SerialBlob(new byte[]{1, 2, -1}), null));
    // A raw byte array shows no length prefix, and its expected hex is split into groups of four
    // bytes.
    assertEquals("[00112233 44]", converter.objectToString(new byte[]{0x00, 0x11, 0x22, 0x33, 0x44}, null));
    assertEquals("[1,[a,b],0.125]", converter.objectToString(new Object[]{1, new Object[]{"a", "b"}, 0.125}, null));

    TabularDataHandler.Column timestampColumn = new TabularDataHandler.Column(1, "T", "T", "java.sql.Timestamp", "TIMESTAMP");
    Date date = converter.getTimestampFormat().parse("2020-01-02 03:04:05");
    Object kept = converter.objectToObject(date, timestampColumn);
    assertInstanceOf(Timestamp.class, kept);
    assertEquals("2020-01-02 03:04:05", converter.objectToString(kept, timestampColumn));
    assertEquals("2020-01-02", converter.objectToString(date, null));

    // objectToObject turns a string longer than the limit into a value rendered like a clob, while
    // "ab" comes back as itself.
    Object longText = converter.objectToObject("abcdef", null);
    assertEquals("6 [abcd...]", converter.objectToString(longText, null));
    assertEquals("ab", converter.objectToObject("ab", null));
  }

  @Test
  void lengthsUseThousandSuffixesAndLobsCompareByLengthThenData() {
    assertEquals("999", ExternalObjectConverter.getLengthString(999));
    // 1500 shows as "1K" and 2,500,000 as "2M", so the suffixed value is rounded down.
    assertEquals("1K", ExternalObjectConverter.getLengthString(1500));
    assertEquals("2M", ExternalObjectConverter.getLengthString(2_500_000));

    // Length decides first: the two-byte value sorts before the three-byte one although its bytes
    // are larger. Only equal lengths fall back to comparing the data.
    ExternalObjectConverter.BlobInfo shorter = new ExternalObjectConverter.BlobInfo(2, new byte[]{9, 9}, false);
    ExternalObjectConverter.BlobInfo longer = new ExternalObjectConverter.BlobInfo(3, new byte[]{1, 1, 1}, false);
    assertTrue(shorter.compareTo(longer) < 0);
    assertTrue(new ExternalObjectConverter.BlobInfo(2, new byte[]{1, 2}, false).compareTo(new byte[]{1, 3}) < 0);
    assertEquals(0, new ExternalObjectConverter.ClobInfo(0, "", false).compareTo(""));
    assertTrue(new ExternalObjectConverter.ClobInfo(2, "ab", false).compareTo("ac") < 0);
  }
}
