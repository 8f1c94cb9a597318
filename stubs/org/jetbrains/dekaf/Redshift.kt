// Stand-in for the dekaf library's Redshift: the product's Rdbms constant.
package org.jetbrains.dekaf

object Redshift {
  @JvmField
  val RDBMS: Rdbms = Rdbms.of("REDSHIFT")
}
