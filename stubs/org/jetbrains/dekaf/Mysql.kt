// Stand-in for the dekaf library's Mysql: the product's Rdbms constant.
package org.jetbrains.dekaf

object Mysql {
  @JvmField
  val RDBMS: Rdbms = Rdbms.of("MYSQL")
}
