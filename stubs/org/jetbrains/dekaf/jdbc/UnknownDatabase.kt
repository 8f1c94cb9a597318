// Stand-in for the dekaf library's UnknownDatabase: the Rdbms of a product dekaf does not know.
package org.jetbrains.dekaf.jdbc

import org.jetbrains.dekaf.Rdbms

object UnknownDatabase {
  @JvmField
  val RDBMS: Rdbms = Rdbms.of("UNKNOWN")
}
