/*
 * Declares the named Redshift introspection queries and the row classes their results are mapped
 * into. Each query looks up its SQL by name in the given Scriptum and binds a layout: a single
 * struct row for permissions, and lists of structs for users, external schemas, tables and
 * columns.
 */
package com.intellij.database.introspection

import kotlin.jvm.JvmField
import org.jetbrains.dekaf.core.Layouts
import org.jetbrains.dekaf.sql.Scriptum
import org.jetbrains.dekaf.sql.SqlQuery

class RedshiftIntroQueries(scriptum: Scriptum) : PostgresBaseIntroQueries(scriptum) {
  class Permissions {
    @JvmField var user_ext: Boolean = false
  }

  /**
   * Layouts.rowOf yields one Permissions object rather than a list.
   */
  val retrievePermissions: SqlQuery<Permissions> = scriptum.query("RetrievePermissions", Layouts.rowOf(Layouts.structOf(Permissions::class.java)))

  class OneUser {
    @JvmField var user_name: String? = null
    @JvmField var user_id: Long = 0
    @JvmField var is_super: Boolean = false
    @JvmField var can_createdb: Boolean = false
    // Nullable, unlike the other numeric fields, so a missing limit stays distinguishable from a
    // real value.
    @JvmField var conn_limit: Long? = null
    @JvmField var valid_until: String? = null
    @JvmField var config: String? = null
  }

  val retrieveUsers: SqlQuery<List<OneUser>> = scriptum.query("RetrieveUsers", Layouts.listOf(Layouts.structOf(OneUser::class.java)))

  class OneExternalSchema {
    @JvmField var schema_name: String? = null
    @JvmField var schema_id: Long = 0
    @JvmField var database_name: String? = null
    // Remains -1 when nothing assigns a kind.
    @JvmField var schema_kind: Int = -1
    // Starts as an empty string rather than null, so code reading the options does not get null by
    // default.
    @JvmField var schema_options: String = ""
  }

  val retrieveExternalSchemas: SqlQuery<List<OneExternalSchema>> = scriptum.query("RetrieveExternalSchemas", Layouts.listOf(Layouts.structOf(OneExternalSchema::class.java)))

  class OneExternalTable {
    @JvmField var table_name: String? = null
    @JvmField var location: String? = null
    @JvmField var serialization_lib: String? = null
    @JvmField var input_format: String? = null
    @JvmField var output_format: String? = null
    // Serde properties and props arrive as raw strings and are parsed later.
    @JvmField var serde_properties: String? = null
    @JvmField var props: String? = null
  }

  val retrieveExternalTables: SqlQuery<List<OneExternalTable>> = scriptum.query("RetrieveExternalTables", Layouts.listOf(Layouts.structOf(OneExternalTable::class.java)))

  class OneExternalTableColumn {
    @JvmField var position: Short = 0
    @JvmField var table_name: String? = null
    @JvmField var column_name: String? = null
    @JvmField var data_type: String? = null
    @JvmField var partition_key: Int = 0
  }

  val retrieveExternalTablesColumns: SqlQuery<List<OneExternalTableColumn>> = scriptum.query("RetrieveExternalTablesColumns", Layouts.listOf(Layouts.structOf(OneExternalTableColumn::class.java)))
}
