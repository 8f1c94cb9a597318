// Stand-in for the dekaf library's Sybase: the product's Rdbms constant.
package org.jetbrains.dekaf

object Sybase {
  @JvmField
  val RDBMS: Rdbms = Rdbms.of("SYBASE")
}
