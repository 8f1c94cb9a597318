// Stand-in for the dekaf library's holder of the Redshift RDBMS constant.
package org.jetbrains.dekaf;

public final class Redshift {
  public static final Rdbms RDBMS = Rdbms.of("REDSHIFT");

  private Redshift() {
  }
}
