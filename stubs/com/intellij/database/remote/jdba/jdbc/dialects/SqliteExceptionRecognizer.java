// Stand-in for the query library's (jdba, a dekaf fork) recognizer of SQLite exceptions.
package com.intellij.database.remote.jdba.jdbc.dialects;

public final class SqliteExceptionRecognizer {
  public static final SqliteExceptionRecognizer INSTANCE = new SqliteExceptionRecognizer();
}
