// Stand-in for the dekaf library's Mssql: the product's Rdbms constant.
package org.jetbrains.dekaf

object Mssql {
  @JvmField
  val RDBMS: Rdbms = Rdbms.of("MSSQL")
}
