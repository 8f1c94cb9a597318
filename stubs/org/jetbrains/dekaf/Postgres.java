// Stand-in for the dekaf library's holder of the Postgres RDBMS constant.
package org.jetbrains.dekaf;

public final class Postgres {
  public static final Rdbms RDBMS = Rdbms.of("POSTGRES");

  private Postgres() {
  }
}
