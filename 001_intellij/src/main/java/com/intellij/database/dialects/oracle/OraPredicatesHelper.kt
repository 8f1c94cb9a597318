/*
 * Builds Oracle-specific filter predicates on top of BasePredicatesHelper. Equality on date-domain
 * columns turns user-typed strings into DATE or TIMESTAMP literals, using the formatters and the
 * lazily built parser held in fields. Strings that already are date expressions pass through
 * unquoted. Full-text search is offered only when the column has a single-column Oracle index
 * whose indextype matches an FtsIndextype constant, and it produces an operator call compared with
 * zero. Format testers are returned only for temporal and JSON logical types.
 */
package com.intellij.database.dialects.oracle

import com.intellij.database.Dbms
import com.intellij.database.data.types.ColumnRef
import com.intellij.database.data.types.ComparePredicateOperation
import com.intellij.database.data.types.ContainsInIndexedTextOperation
import com.intellij.database.data.types.FormatTester
import com.intellij.database.data.types.LogicalType
import com.intellij.database.data.types.Placeholder
import com.intellij.database.data.types.PredicateValue
import com.intellij.database.data.types.PredicatesHelper
import com.intellij.database.data.types.StringPredicateValue
import com.intellij.database.data.types.domain.Domain
import com.intellij.database.data.types.toBasicColumn
import com.intellij.database.dialects.base.BasePredicatesHelper
import com.intellij.database.dialects.oracle.model.OraIndex
import com.intellij.database.dialects.oracle.model.OraLikeTable
import com.intellij.database.extractors.DatabaseFormatterCreator
import com.intellij.database.extractors.FormatterCreator
import com.intellij.database.run.ui.grid.editors.DataGridFormattersUtilCore
import com.intellij.database.run.ui.grid.editors.FormatsCache
import com.intellij.database.run.ui.grid.editors.Formatter
import com.intellij.database.util.Version
import com.intellij.openapi.util.text.StringUtil
import java.text.ParseException
import java.time.format.DateTimeFormatterBuilder
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

class OraPredicatesHelper(dbms: Dbms) : BasePredicatesHelper(dbms) {
  override fun getSupportsInOperator(): Boolean = true

  override fun equalsPredicate(column: ColumnRef,
                               value: PredicateValue,
                               op: ComparePredicateOperation,
                               quote: Boolean,
                               version: Version?,
                               alias: String?): PredicatesHelper.PredicateProducer? {
    val domain = getDomain(column, value, version)
    // Only string values against a column whose domain is named date are rewritten. Every other
    // case, and any value that fails to parse, falls through to the base predicate with the
    // caller's original value and quote flag.
    if (domain?.simpleName() == "date" && value is StringPredicateValue) {
      try {
        // Values that already are date expressions are passed trimmed and with quote = false, so
        // they reach the SQL as written.
        if (isDateLiteral(value.str.trim())) {
          return super.equalsPredicate(column, StringPredicateValue(value.str.trim()), op, false, version, alias)
        }
        // Surrounding quotes are stripped before parsing. A parse result that is not a Date also
        // falls through to the default predicate.
        val date = DATE_PARSER.parse(StringUtil.unquoteString(value.str))
        if (date is Date) {
          val time = DataGridFormattersUtilCore.fromDateToLocalDateTime(date, formatsCache, formatterCreator, null)
          return when {
            // When isEmptyTime reports no time of day, the value becomes DATE '...' built with
            // DATE_FORMAT. Otherwise it becomes TIMESTAMP '...' built with DATETIME_FORMAT, and
            // both forms are sent unquoted.
            DataGridFormattersUtilCore.isEmptyTime(time) -> {
              super.equalsPredicate(column, StringPredicateValue("DATE '${DATE_FORMAT.format(time)}'"), op, false, version, alias)
            }
            else -> {
              super.equalsPredicate(column, StringPredicateValue("TIMESTAMP '${DATETIME_FORMAT.format(time)}'"), op, false, version, alias)
            }
          }
        }
      }
      catch (e: ParseException) {
      }
    }
    return super.equalsPredicate(column, value, op, quote, version, alias)
  }

  private fun isDateLiteral(v: String): Boolean {
    // Function-call form: TO_DATE or TO_TIMESTAMP in any case, containing an opening parenthesis
    // and ending with a closing one.
    if ((v.startsWith("TO_DATE", true) || v.startsWith("TO_TIMESTAMP", true)) && v.contains("(") && v.endsWith(")")) {
      return true
    }
    if ((v.startsWith("DATE", true) || v.startsWith("TIMESTAMP", true)) && v.endsWith("'")) {
      // Cutting the last two characters removes the closing quote and one more, so a quote that
      // remains must be an opening one. Example: DATE '2020-01-01' still holds a quote after the
      // cut and is accepted, while DATE' leaves DAT and is rejected.
      val substring = v.substring(0, v.length - 2)
      return substring.contains("'")
    }
    return false
  }

  private val formatterCreator = DatabaseFormatterCreator(dbms)
  private val formatsCache = FormatsCache()
  /**
   * Both formatters use Locale.US. DATETIME_FORMAT is the date pattern, then a space, then the
   * time pattern.
   */
  private val DATE_FORMAT = FormatterCreator.appendDate(DateTimeFormatterBuilder()).toFormatter(Locale.US)
  private val DATETIME_FORMAT = FormatterCreator.appendTime(FormatterCreator.appendDate(DateTimeFormatterBuilder()).appendPattern(" ")).toFormatter(
    Locale.US)
  /**
   * Created on the first parse rather than when the helper is constructed.
   */
  private val DATE_PARSER by lazy { formatterCreator.create(FormatterCreator.getEraTimestampKey(null, null, formatsCache)) as Formatter }

  override fun ftsPredicate(columnRef: ColumnRef, value: PredicateValue, alias: String?, version: Version?): PredicatesHelper.PredicateProducer? {
    // No full-text predicate is produced for non-basic columns, for values other than strings or
    // placeholders, or for tables that are not OraLikeTable.
    val column = toBasicColumn(columnRef) ?: return null
    if (value !is StringPredicateValue && value !is Placeholder) return null

    val table = column.table as? OraLikeTable ?: return null
    val indextype = Ref.ObjectRef<FtsIndextype>()
    // Only an OraIndex covering exactly this one column qualifies, and the first one with a
    // recognized indextype wins.
    for (index in table.indices) {
      val indexColumns = index.cols
      if (indexColumns.size != 1 || indexColumns[0] != column) continue

      if (index !is OraIndex) continue

      indextype.element = getFtsIndextype(index)
      if (indextype.element != null) break
    }
    if (indextype.element == null) return null
    return PredicatesHelper.PredicateProducer(
      listOf(columnRef),
      value,
      ContainsInIndexedTextOperation,
      { _ ->
        val columnText = if (alias.isNullOrEmpty()) columnRef.name else "$alias.${columnRef.name}"
        // String values are embedded as literals with single quotes doubled, and a placeholder
        // becomes ?. Example: value O'Brien, alias t, column name and a CONTEXT index give
        // CONTAINS(t.name, 'O''Brien') > 0.
        val valueText = (value as? StringPredicateValue)?.let { "'" + it.str.replace("'", "''") + "'" } ?: "?"
        "${indextype.element.operator}($columnText, $valueText) > 0"
      },
    )
  }

  private fun getFtsIndextype(index: OraIndex): FtsIndextype? {
    val indextypeRef = index.indextypeRef ?: return null
    // Both the indextype name and its parent name must match, so an indextype of the same name
    // under another owner is not treated as full-text.
    return FtsIndextype.values().find { indextypeRef.name == it.name && indextypeRef.parentName == it.owner }
  }

  override fun getFormatTester(columnRef: ColumnRef, domain: Domain?, version: Version?): FormatTester? {
    // A null domain yields no tester.
    val type = domain?.logicType ?: return null
    return when (type) {
      // Only these temporal and JSON types get the shared format tester for this dbms; every other
      // logical type gets null.
      LogicalType.TIME_WITH_TIMEZONE, LogicalType.TIMESTAMP_WITH_TIMEZONE, LogicalType.TIMESTAMP, LogicalType.TIME, LogicalType.DATE, LogicalType.JSON -> com.intellij.database.data.types.getFormatTester(columnRef,
                                                                                                                                dbms,
                                                                                                                                type)
      else -> null
    }
  }

  /**
   * Each constant's name is compared with the indextype name and owner with its parent name;
   * operator is the SQL function that ftsPredicate emits.
   */
  internal enum class FtsIndextype(val owner: String, val operator: String) {
    CONTEXT("CTXSYS", "CONTAINS"),
    CTXRULE("CTXSYS", "MATCHES"),
    CTXCAT("CTXSYS", "CATSEARCH")
  }
}
