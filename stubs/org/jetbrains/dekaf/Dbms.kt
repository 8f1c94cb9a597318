// Stand-in for the dekaf library's per-RDBMS holders of the RDBMS constant.
package org.jetbrains.dekaf

object Postgres { @JvmField val RDBMS: Rdbms = Rdbms.of("POSTGRES") }
object Redshift { @JvmField val RDBMS: Rdbms = Rdbms.of("REDSHIFT") }
object Mysql { @JvmField val RDBMS: Rdbms = Rdbms.of("MYSQL") }
object Oracle { @JvmField val RDBMS: Rdbms = Rdbms.of("ORACLE") }
object Mssql { @JvmField val RDBMS: Rdbms = Rdbms.of("MSSQL") }
object Sybase { @JvmField val RDBMS: Rdbms = Rdbms.of("SYBASE") }
object Exasol { @JvmField val RDBMS: Rdbms = Rdbms.of("EXASOL") }
object Sqlite { @JvmField val RDBMS: Rdbms = Rdbms.of("SQLITE") }
object H2db { @JvmField val RDBMS: Rdbms = Rdbms.of("H2") }
