/*
 * Generates Redshift DDL by extending the Postgres-base creating generator: createProducer sends
 * users, external schemas, external tables, tables and columns to Redshift-specific producers and
 * leaves every other element to the parent. Each producer writes statements through the shared
 * builder inside coding blocks. It pairs indent with unindent in finally blocks so that
 * indentation is restored even when an append throws. Regular tables keep the parent header and
 * get a Redshift footer. External tables build both header and footer themselves, and their
 * partition columns move from the column list into the footer.
 */
package com.intellij.database.scripting.redshift

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.postgresbase.PostgresBaseRoutine
import com.intellij.database.model.properties.RedshiftExternalTableStorageType
import com.intellij.database.model.properties.RedshiftTableBackupMode
import com.intellij.database.model.properties.RedshiftTableDistStyle
import com.intellij.database.model.redshift.RedshiftExternalSchema
import com.intellij.database.model.redshift.RedshiftExternalTable
import com.intellij.database.model.redshift.RedshiftExternalTableColumn
import com.intellij.database.model.redshift.RedshiftTable
import com.intellij.database.model.redshift.RedshiftTableColumn
import com.intellij.database.model.redshift.RedshiftUser
import com.intellij.database.model.redshift.hasInterleavedSortKey
import com.intellij.database.model.redshift.isDefaultEncoding
import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.HeaderFooter
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.phrase
import com.intellij.database.scripting.postgres.PostgresBaseCreatingGenerator
import com.intellij.openapi.util.text.StringUtil
import kotlin.math.absoluteValue

class RedshiftCreatingGenerator(
  context: ScriptingContext,
  task: ScriptingTask
) : PostgresBaseCreatingGenerator(context, task) {
  /**
   * Branches are tried top to bottom and the first matching type wins; anything unmatched gets the
   * parent's producer.
   */
  override fun createProducer(element: BasicElement) = when (element) {
    is RedshiftUser -> RsCreateUser(element)
    is RedshiftExternalSchema -> RsCreateExternalSchema(element)
    is RedshiftExternalTable -> RsCreateExternalTable(element)
    is RedshiftTable -> RsCreateTable(element)
    is BasicLikeColumn -> RsCreateLikeColumn(element)
    else -> super.createProducer(element)
  }

  /**
   * The routine's volatility enum name is lowercased, so a kind named STABLE is scripted as
   * "stable"; the result is null when the routine has no kind.
   */
  override fun getVolatilityKind(f: PostgresBaseRoutine): String? = f.volatilityKind?.name?.lowercase()

  /**
   * Only these two kinds are renamed; every other kind uses the parent's wording.
   */
  override fun elementKindNameForCreate(element: BasicElement): String? = when (element.kind) {
    ObjectKind.FOREIGN_TABLE -> "external table"
    ObjectKind.EXTERNAL_SCHEMA -> "external schema"
    else -> super.elementKindNameForCreate(element)
  }

  /**
   * A null parent definition stays null. Columns that are not RedshiftTableColumn get the
   * definition unchanged, since the builder is still empty. For example, a distkey column with
   * non-default encoding X becomes def + " encode X distkey".
   */
  override fun makeColumnDefinition(column: BasicLikeColumn) = super.makeColumnDefinition(column)?.let { def ->
    with(StringBuilder()) {
      if (column !is RedshiftTableColumn) return@with def + this
      if (!column.isDefaultEncoding) append(" encode ${column.encoding}")
      if (column.isDistKey) append(" distkey")
      def + this
    }
  }

  private inner class RsCreateUser(element: RedshiftUser) : CreateProducer<RedshiftUser>(element) {
    override fun produce() {
      coding {
        // The user is always created with its password disabled, whatever the model holds.
        builder.phrase("create", "user", naming.nameToScript(element.name), "password", "disable")
        builder.indent()
        try {
          if (element.isCreateDb) builder.append("createdb")
          if (element.isSuperUser) builder.append("createuser")
          // A negative limit means no clause is written, while 0 is written as "connection limit
          // 0".
          if (element.connectionLimit >= 0) builder.append("connection limit ${element.connectionLimit}")
          element.validUntil?.let {
            builder.append("valid until ${getSqlString(it)}")
          }
        }
        finally {
          builder.unindent()
        }
      }
      // Each config entry becomes a separate alter user statement in its own coding block, emitted
      // after the create statement.
      element.config.forEach { param ->
        coding {
          builder.phrase(
            "alter", "user", naming.nameToScript(element.name), "set", param
          )
        }
      }

    }
  }

  private inner class RsCreateExternalSchema(element: RedshiftExternalSchema) : CreateProducer<RedshiftExternalSchema>(element) {

    override fun produce() {
      // A schema without a database or an IAM role produces no script at all.
      if (element.database == null) return
      if (element.iamRole == null) return
      coding {
        builder.phrase("create", elementKindNameForCreate(element), ifNotExists(ObjectKind.EXTERNAL_SCHEMA), naming.nameToScript(element.name))
        // schema kind 2 is a Hive metastore source
        builder.append("from", space = element.schemaKind != 2)
        if (element.schemaKind == 2) {
          builder.phrase(" ", "hive", "metastore")
        }
        builder.phrase("database", getSqlString(element.databaseName!!))
        builder.indent()
        try {
          element.region?.let {
            builder.phrase("region", getSqlString(it))
          }
          // The port is only ever written after a uri, so a port without a uri is dropped.
          element.uri?.let {
            builder.append("uri ", space = false)
            builder.append(getSqlString(it), space = element.port == null)
            element.port?.let { builder.phrase("port", it.toString()) }
          }
        }
        finally {
          builder.unindent()
        }
        // The IAM role comes after unindent, so it is not placed at the option indentation.
        builder.phrase("iam_role", getSqlString(element.iamRole!!))
      }
    }

  }

  private inner class RsCreateLikeColumn(element: BasicLikeColumn) : CreateLikeColumn(element) {
    override fun produce() {
      // Partition columns of an external table, meaning those with nonzero partitionKeyOrder, are
      // skipped here because the footer's "partitioned by" clause lists them instead.
      if (element !is RedshiftExternalTableColumn || element.partitionKeyOrder == 0) super.produce()
    }
  }

  private inner class RsCreateTable(element: RedshiftTable) : CreateTable<RedshiftTable>(element) {
    override fun makeTableHeaderFooter() = HeaderFooter(super.makeTableHeaderFooter().header, localTableFooter())

    private fun localTableFooter() = buildString {
      // Any mode other than ON yields "backup no".
      if (element.backupMode != RedshiftTableBackupMode.ON) append("backup no\n")

      val style = element.distStyle
      // EVEN is left out; other styles are lowercased, so KEY gives "diststyle key".
      if (style != RedshiftTableDistStyle.EVEN) append("diststyle ${style.name.lowercase()}\n")

      // Order 0 means the column is not in the sort key. Sorting is by absolute value, so columns
      // with orders -2 and 1 come out as the 1 column, then the -2 column.
      val sortedColumns = element.columns.filter { it.sortKeyOrder != 0 }.sortedBy { it.sortKeyOrder.absoluteValue }
      if (sortedColumns.isEmpty()) return@buildString

      if (element.hasInterleavedSortKey()) append("interleaved ")
      append("sortkey(")
      sortedColumns.forEachIndexed { index, col ->
        if (index != 0) append(", ")
        append(col.name.nameToScript())
      }
      append(")\n")
    }
  }

  private inner class RsCreateExternalTable(element: RedshiftExternalTable) : CreateTable<RedshiftExternalTable>(element) {
    override fun makeTableHeaderFooter() = HeaderFooter(externalTableHeader() , externalTableFooter())

    /**
     * The header joins create-or-replace, "external table" and the schema-qualified name, using
     * "???" when the table has no name.
     */
    private fun externalTableHeader() = phrase(
      createOrReplace(element.kind), elementKindNameForCreate(element),
      element.schemaName!!.nameToScript() + '.' + (name()?.nameToScript() ?: "???")
    )

    private fun externalTableFooter(): String {
      val unknownStorage = element.storageType == RedshiftExternalTableStorageType.UNKNOWN
      val hasNullStorageFormats = arrayOf(element.inputFormat, element.outputFormat, element.location).any { it == null }
      // Unknown storage needs all three explicit attributes at the "stored as" step, so the footer
      // becomes a single comment line instead.
      if (unknownStorage && hasNullStorageFormats) return "-- unable to generate footer: broken storage attributes"

      return buildString {
        // Partition columns are listed in ascending partitionKeyOrder, each with its data type;
        // with none, the clause is omitted.
        element.columns
          .filter { it.partitionKeyOrder != 0 }
          .sortedBy { it.partitionKeyOrder }
          .takeIf { it.isNotEmpty() }?.let { partitionKeys ->
            append("partitioned by (").append(partitionKeys.joinToString(", ") { it.name.nameToScript() + " " + it.dataType.script() }).append(')').append('\n')
          }
        val fieldDelimiter = findProperty(element.serdeProperties, "field.delim")
        val serializationFormat = findProperty(element.serdeProperties, "serialization.format")
        // The delimited form is used only for LazySimpleSerDe whose field.delim equals
        // serialization.format. For example, both "|" yields "fields terminated by '|'". Every
        // other case falls back to naming the serde class.
        val serDeDefinition =
          if (element.serializationLib == "org.apache.hadoop.hive.serde2.lazy.LazySimpleSerDe" && fieldDelimiter != null && fieldDelimiter == serializationFormat) {
            generateRowFormat(element, fieldDelimiter)
          }
          else {
            generateSerDeRowFormat(element)
          }
        append(serDeDefinition)

        append("stored as\n")
        if (unknownStorage) {
          append("inputformat ").append(getSqlString(element.inputFormat!!)).append('\n')
          append("outputformat ").append(getSqlString(element.outputFormat!!)).append('\n')
          append("location ").append(getSqlString(element.location!!)).append('\n')
        }
        else {
          // A known storage type supplies its own SQL text, for example its format keyword.
          append("${element.storageType.sqlDefinition}\n")
        }

        // Properties are joined with ", " and no newline follows the clause.
        element.props.takeIf { it.isNotEmpty() }?.let { props ->
          append("table properties (${props.joinToString()})")
        }
      }
    }

    private fun generateRowFormat(table: RedshiftExternalTable, fieldDelimiter: String): String {
      val sb = StringBuffer()

      val lineDelimiter = findProperty(table.serdeProperties, "line.delim")
      sb.append("row format delimited\n")
        .append("fields terminated by '$fieldDelimiter'\n")

      // The lines clause appears only when the properties contain a line.delim key.
      if (lineDelimiter != null) {
        sb.append("lines terminated by '$lineDelimiter'\n")
      }
      return sb.toString()
    }

    private fun generateSerDeRowFormat(table: RedshiftExternalTable): String {
      val sb = StringBuilder()
      sb.append("row format serde '${table.serializationLib}'\n")
      // Serde properties are copied exactly as stored, separated by ", ".
      if (table.serdeProperties.isNotEmpty()) {
        sb.append("with serdeproperties(${table.serdeProperties.joinToString()})\n")
      }
      return sb.toString()
    }

    /**
     * Each entry is split at '=' while honoring quotes, and each part is trimmed and stripped of
     * single quotes, so "'field.delim'='|'" becomes ["field.delim", "|"] and gives "|". Entries
     * without exactly two parts are ignored, and the first match wins.
     */
    private fun findProperty(properties: List<String>, key: String): String? = properties
      .map { StringUtil.splitHonorQuotes(it, '=').map { StringUtil.unquoteString(it.trim(), '\'') }
      }
      .find { it.size == 2 && it.first() == key }?.last()
  }
}
