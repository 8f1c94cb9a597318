// Stand-in for the dekaf library's holder of the H2db RDBMS constant.
package org.jetbrains.dekaf;

public final class H2db {
  public static final Rdbms RDBMS = Rdbms.of("H2");

  private H2db() {
  }
}
