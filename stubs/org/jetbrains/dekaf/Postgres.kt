// Stand-in for the dekaf library's Postgres: the product's Rdbms constant.
package org.jetbrains.dekaf

object Postgres {
  @JvmField
  val RDBMS: Rdbms = Rdbms.of("POSTGRES")
}
