// Stand-in for the dekaf library's holder of the Mysql RDBMS constant.
package org.jetbrains.dekaf;

public final class Mysql {
  public static final Rdbms RDBMS = Rdbms.of("MYSQL");

  private Mysql() {
  }
}
