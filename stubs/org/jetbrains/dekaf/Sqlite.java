// Stand-in for the dekaf library's holder of the Sqlite RDBMS constant.
package org.jetbrains.dekaf;

public final class Sqlite {
  public static final Rdbms RDBMS = Rdbms.of("SQLITE");

  private Sqlite() {
  }
}
