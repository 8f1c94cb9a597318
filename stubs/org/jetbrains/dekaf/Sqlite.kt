// Stand-in for the dekaf library's Sqlite: the product's Rdbms constant.
package org.jetbrains.dekaf

object Sqlite {
  @JvmField
  val RDBMS: Rdbms = Rdbms.of("SQLITE")
}
