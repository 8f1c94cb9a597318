// Stand-in for the dekaf library's holder of the Sybase RDBMS constant.
package org.jetbrains.dekaf;

public final class Sybase {
  public static final Rdbms RDBMS = Rdbms.of("SYBASE");

  private Sybase() {
  }
}
