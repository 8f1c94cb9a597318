// Stand-in for the dekaf library's holder of the Oracle RDBMS constant.
package org.jetbrains.dekaf;

public final class Oracle {
  public static final Rdbms RDBMS = Rdbms.of("ORACLE");

  private Oracle() {
  }
}
