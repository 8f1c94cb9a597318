/*
 * Generates Snowflake create table statements. The table kind picks the keyword in the header. The
 * footer adds clustering, retention, the comment and stage options.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateTable
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.snowflake.model.SFlakeTable
import com.intellij.database.dialects.snowflake.model.properties.SFlakeTableKind

internal class SFlakeCreateTable(context: ScriptingContext, element: SFlakeTable) : CreateTable<SFlakeTable>(context, element) {
  override fun register(generator: BaseCreateGenerator, root: Operation): Operation {

    // An event table registers only its own operation. Each child is prepared under that operation
    // and marked provided, and the base registration is skipped.
    if (element.tableKind == SFlakeTableKind.EVENT) {
      val selfCall = registerThis(generator, root)
      element.children.forEach { e -> generator.prepareElement(e, selfCall, true)?.provided = true }
      return selfCall
    }

    return super.register(generator, root)
  }

  /**
   * Does nothing here, because the comment is emitted as a footer option instead.
   */
  override fun produceComment(exists: Boolean, comment: String?) = Unit

  override fun ScriptingContext.NewCodingAdapter.produceHeader() {
    // The kind keyword goes between create and table, and any kind not listed gives null.
    val kind = when (element.tableKind) {
      SFlakeTableKind.TRANSIENT -> when {
        element.schema?.isTransientSc == true -> null // the schema is already transient
        else -> "transient"
      }
      SFlakeTableKind.TEMPORARY -> "temporary"
      SFlakeTableKind.EVENT -> "event"
      SFlakeTableKind.HYBRID -> "hybrid"
      else -> null
    }
    +"create" + orReplace() + kind + "table" + ifNotExists(true) + fqName()
  }

  override fun produceFooter() {
    sqlClause {
      withNewLines {
        element.clusterBy?.let { +"cluster by (" - it - ")" }
        val actualRetentionTime = element.getActualRetentionTime()
        val schema = element.schema
        // Retention is written only without a schema or when it differs from the schema's value.
        // For example, table 7 and schema 1 give 7, while equal values omit the clause. Negative
        // values are raised to 0.
        if (schema == null || actualRetentionTime != schema.getActualRetentionTime()) {
          +"data_retention_time_in_days = ${actualRetentionTime.coerceAtLeast(0)}"
        }
        element.comment?.let { +("comment = ${getSqlString(it)}") }
        // The three stage options are written in this order after the comment.
        options("stage_file_format", element.stageFileFormat)
        options("stage_copy_options", element.stageCopyOptions)
        options("stage_location", element.stageLocation)
      }
    }
  }
}
