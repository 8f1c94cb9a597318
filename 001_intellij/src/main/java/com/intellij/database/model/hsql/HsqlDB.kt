package com.intellij.database.model.hsql

import org.jetbrains.dekaf.Rdbms

/** The HSQLDB product, as the scripting services are keyed. */
object HsqlDB {
  /**
   * Exposes RDBMS to Java callers as a static field.
   */
  @JvmField
  val RDBMS: Rdbms = Rdbms.of("HSQLDB")
}
