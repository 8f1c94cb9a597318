// Stand-in for the dekaf library's holder of the Exasol RDBMS constant.
package org.jetbrains.dekaf;

public final class Exasol {
  public static final Rdbms RDBMS = Rdbms.of("EXASOL");

  private Exasol() {
  }
}
