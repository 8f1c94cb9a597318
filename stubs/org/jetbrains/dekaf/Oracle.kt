// Stand-in for the dekaf library's Oracle: the product's Rdbms constant.
package org.jetbrains.dekaf

object Oracle {
  @JvmField
  val RDBMS: Rdbms = Rdbms.of("ORACLE")
}
