// Stand-in for the dekaf library's Exasol: the product's Rdbms constant.
package org.jetbrains.dekaf

object Exasol {
  @JvmField
  val RDBMS: Rdbms = Rdbms.of("EXASOL")
}
