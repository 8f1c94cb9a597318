// Stand-in for the dekaf library's H2db: the product's Rdbms constant.
package org.jetbrains.dekaf

object H2db {
  @JvmField
  val RDBMS: Rdbms = Rdbms.of("H2")
}
