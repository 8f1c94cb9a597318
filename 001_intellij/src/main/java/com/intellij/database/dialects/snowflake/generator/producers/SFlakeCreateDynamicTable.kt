/*
 * Generates a Snowflake create dynamic table statement. If extractContent finds source text for
 * the element, that text is emitted unchanged. Otherwise the statement is built from the model's
 * properties and closed with the query from compactDefinition, with content marks placed before
 * and after it.
 */
package com.intellij.database.dialects.snowflake.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.CreateView
import com.intellij.database.dialects.base.generator.producers.extractContent
import com.intellij.database.dialects.base.generator.producers.compactDefinition
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.dialects.snowflake.model.SFlakeDynamicTable
import com.intellij.database.dialects.snowflake.model.properties.SFlakeRefreshMode
import com.intellij.openapi.util.text.StringUtil

internal class SFlakeCreateDynamicTable(context: ScriptingContext, element: SFlakeDynamicTable) : CreateView<SFlakeDynamicTable>(context, element) {
  /**
   * Does nothing, because the comment is written as a comment = clause inside the create statement
   * instead.
   */
  override fun produceComment(exists: Boolean, comment: String?) = Unit

  override fun produceCreate() {
    newCoding {
      sqlClause {
        val sourceCode = extractContent(element)
        // When source text exists, none of the model properties below are used.
        if (sourceCode != null) {
          appendSimple(sourceCode)
        }
        else {
          builder.appendContentMark()
          // The query is read before the header is written, and a null value fails with "missing
          // source code" when the as clause is reached.
          val code = compactDefinition(element)
          withNewLines {
            +"create" + orReplace() + "dynamic table" + ifNotExists(true) + fqName()
            element.targetLag?.let { this + "target_lag =" + getSqlString(it) }
            // incremental is the default refresh mode, so it is not written out
            element.refreshMode.takeIf { it != SFlakeRefreshMode.INCREMENTAL }?.let { this + "refresh_mode =" + StringUtil.toLowerCase(it.name) }
            element.warehouseRefInfo?.let { this + "warehouse =" + name(it) }
            element.comment?.let { this + "comment =" + getSqlString(it) }
            element.clusterBy?.let {
              // The clustering expression is inserted unchanged between the parentheses.
              this + "cluster by (" - it - ")"
            }
            this + "as"
            // The query is indented on the lines after the as keyword.
            indenting {
              if (code != null) appendSimple(code)
              else error("missing source code")
            }
          }
          builder.appendContentMark()
        }
      }
    }
  }
}
