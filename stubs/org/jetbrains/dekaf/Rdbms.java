// Stand-in for the dekaf library's RDBMS identity: one instance per code, compared by identity (Java: used in the driver process).
package org.jetbrains.dekaf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Rdbms {
  private static final Map<String, Rdbms> ourKnown = new ConcurrentHashMap<>();

  public final String code;

  private Rdbms(String code) {
    this.code = code;
  }

  public static Rdbms of(String code) {
    return ourKnown.computeIfAbsent(code, Rdbms::new);
  }

  @Override
  public String toString() {
    return code;
  }
}
