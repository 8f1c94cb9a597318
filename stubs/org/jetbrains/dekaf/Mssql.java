// Stand-in for the dekaf library's holder of the Mssql RDBMS constant.
package org.jetbrains.dekaf;

public final class Mssql {
  public static final Rdbms RDBMS = Rdbms.of("MSSQL");

  private Mssql() {
  }
}
