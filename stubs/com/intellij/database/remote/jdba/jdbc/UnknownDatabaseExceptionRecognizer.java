// Stand-in for the query library's (jdba, a dekaf fork) recognizer of the exceptions of a database it has no dialect for.
package com.intellij.database.remote.jdba.jdbc;

public final class UnknownDatabaseExceptionRecognizer {
  public static final UnknownDatabaseExceptionRecognizer INSTANCE = new UnknownDatabaseExceptionRecognizer();
}
