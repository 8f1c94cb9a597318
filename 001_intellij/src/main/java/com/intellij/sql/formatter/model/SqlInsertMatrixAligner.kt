/*
 * Aligns the value rows of an INSERT ... VALUES statement into columns for the SQL formatter. It
 * first gathers text lengths per column from the optional header field list and from every row. It
 * then picks a target width per column by maximum, by percentile or by a cost scan. Finally it
 * sets shared alignments and wraps on header fields, row fields and parentheses. The three steps
 * run in that order on one MatrixColumn array: the width step widens columns, and the marker step
 * reads those widths.
 */
@file:JvmName("SqlInsertMatrixAligner")

package com.intellij.sql.formatter.model

import com.intellij.database.util.common.IntArrayBuilder
import com.intellij.formatting.Wrap
import com.intellij.formatting.WrapType
import com.intellij.openapi.util.registry.Registry
import kotlin.math.max
import kotlin.math.min

/**
 * Above this many rows, no alignment is done; the registry key can change the default of 1000.
 */
private fun getRowCountLimit(): Int {
  return Registry.intValue("sql.formatter.insert.matrix.limit.rows", 1000)
}

/**
 * [matrix] must have asterisk alignment
 * and header [header] might have asterisk alignment too
 */
fun alignTheMatrix(
  header: SqlQueryBlock.InsertSection?,
  matrix: SqlQueryBlock.ValuesSection,
  percentile: Int,
  minWideningThreshold: Int,
  breakThreshold: Int
) {
  // A null result means the matrix is left exactly as it was.
  val columns = analyzeTheMatrix(header, matrix)
          ?: return
  computeColumnWidths(columns, percentile, minWideningThreshold, breakThreshold)
  arrangeAlignMarkers(header, matrix, columns)
}

private fun analyzeTheMatrix(
  insertSection: SqlQueryBlock.InsertSection?,
  valuesSection: SqlQueryBlock.ValuesSection
): Array<MatrixColumn>? {
  val rowCount = valuesSection.countOfRows
  // Fewer than two rows, no columns, or more rows than the registry limit all skip alignment;
  // without a header, the first row fixes the column count.
  if (rowCount < 2)
    return null
  val columnCount = if (insertSection != null)
    insertSection.countOfFields
  else
    valuesSection.rows.first()?.countOfFields
                    ?: 0
  if (columnCount == 0)
    return null
  if (valuesSection.countOfRows > getRowCountLimit())
    return null

  // infima start at 1 and take a header name's width only when it is wider than 1; minima use 0 to
  // mean no value seen yet.
  val infima = IntArray(columnCount) { 1 }
  val minima = IntArray(columnCount) { 0 }
  val shortCnts = IntArray(columnCount) { 0 }
  val longs = Array(columnCount) { IntArrayBuilder() }

  if (insertSection != null) for ((i, field) in insertSection.fields.withIndex()) {
    if (i >= columnCount)
      break
    val w = field.textRange.length
    if (w > 1) {
      infima[i] = w
    }
  }

  for (row in valuesSection.rows) {
    for ((i, field) in row.fields.withIndex()) {
      if (i >= columnCount)
        break
      val w = field.textRange.length
      if (minima[i] == 0) {
        minima[i] = w
      }
      else {
        minima[i] = min(minima[i], w)
      }
      when {
        // A value counts as long only when it is at least 2 wide and wider than its header name;
        // with a header width of 4, values of 3, 4 and 7 give two shorts and one long of 7.
        w >= 2 && w > infima[i] -> longs[i].add(w)
        else -> shortCnts[i]++
      }
    }
  }

  // Each column gets the larger of header width and narrowest value width, plus its short count
  // and long widths.
  return Array(columnCount) { i -> MatrixColumn(i, max(infima[i], minima[i]), shortCnts[i], longs[i].build()) }
}

private fun computeColumnWidths(
  columns: Array<MatrixColumn>,
  percentile: Int,
  minWideningThreshold: Int,
  breakThreshold: Int
) {
  val rowOverhead = 3 * 4 // 12
  val overheadPerColumn = 2
  // widthCap is the length of a row whose columns all sit at their header widths; infima of 5 and
  // 8 give 12 + 7 + 10 = 29.
  val widthCap = rowOverhead + columns.fold(0) { len, column -> len + column.infimum + overheadPerColumn }
  for (column in columns) {
    val newWidth = computeColumnWidth(column, widthCap, percentile, minWideningThreshold, breakThreshold)
    // Widths only grow here, so a result of 0 leaves the column as analysed.
    if (newWidth > column.width) {
      column.width = newWidth
    }
  }
}

private fun computeColumnWidth(
  column: MatrixColumn,
  widthCap: Int,
  percentile: Int,
  minWideningThreshold: Int,
  breakThreshold: Int
): Int {
  val width = column.longs.size
  if (width == 0)
    return 0
  // 100 takes the widest value, 1..99 takes the percentile, and any other value, such as 0, runs
  // the cost scan.
  val width2 = when {
    percentile == 100 -> computeMax(column.longs, column.infimum)
    percentile in 1..99 -> computeByPercentile(column.longs, column.shortCnt, column.infimum, percentile, breakThreshold)
    else -> computeSmart(column.longs, column.shortCnt, column.infimum, widthCap, minWideningThreshold, breakThreshold)
  }
  return width2
}

private fun computeSmart(
  longs: IntArray,
  shortCnt: Int,
  infimum: Int,
  widthCap: Int,
  minWideningThreshold: Int,
  breakThreshold: Int
): Int {
  val longCnt = longs.size
  val width = longCnt + shortCnt
  longs.sort()
  val max = longs.last()
  // If every long value is within breakThreshold of the header width, the column simply widens to
  // fit them all.
  if (max - infimum <= breakThreshold) {
    return max
  }

  var curWidth = infimum
  // curSpace sums the padding added to narrower fields and subtracts widthCap for each long value
  // that fits; at the start, every long value overflows.
  var curSpace = widthCap.toLong() * longCnt // start from underspending

  var curPatch = 0L
  var bestWidth = curWidth
  var bestValue = curSpace

  for (i in 0 until longCnt) {
    val w: Int = longs[i]
    val widening = w - curWidth
    // Values that fit with no extra padding or just one column of it earn a larger bonus, and
    // curPatch is subtracted from the cost.
    curPatch += 2 + when (widening) {
      0 -> 2
      1 -> 1
      else -> 0
    }
    // Widening to w pads the shortCnt + i fields that already fit.
    curSpace += (w - curWidth) * (width - (longCnt - i)) // update curSpace for curWidth hypothesis
    curSpace -= widthCap
    curWidth = w

    val widening2 = if (i + 1 < longCnt) longs[i + 1] - w else Int.MAX_VALUE
    // A width is a candidate only when the next long value is at least minWideningThreshold wider.
    if (widening2 >= minWideningThreshold) {
      val curValue = curSpace - curPatch
      if (curValue < bestValue && (curWidth != bestWidth)) {
        bestWidth = curWidth
        bestValue = curValue
      }
    }
  }

  // With longs 5,5,20, one short, infimum 3, widthCap 30 and thresholds 1 and 2, the costs are 26
  // at width 5 and 39 at width 20, so the result is 5.
  return if (max - bestWidth <= breakThreshold) max else bestWidth
}

private fun computeByPercentile(
  longs: IntArray,
  shortCnt: Int,
  infimum: Int,
  percentile: Int,
  breakThreshold: Int
): Int {
  assert(percentile in 1..99)

  longs.sortDescending()
  val max = longs.first()
  if (max - infimum <= breakThreshold) {
    return max
  }

  val revPercentile = 100 - percentile
  val longCnt = longs.size
  val width = shortCnt + longCnt
  // This is the ceiling of the share above the percentile: 10 fields at percentile 90 give rev 1,
  // which picks the second-widest long value.
  val rev = (width * revPercentile + 99) / 100
  // When the percentile falls among the short fields, 0 means no widening.
  if (rev >= longCnt) return 0
  val theWidth = longs[rev]
  if (max - theWidth <= breakThreshold) {
    return max
  }
  return theWidth
}

private fun computeMax(longs: IntArray, infimum: Int): Int {
  // The caller has already returned when there are no long values.
  return if (longs.isEmpty()) infimum else longs.max()
}

private fun arrangeAlignMarkers(
  insertSection: SqlQueryBlock.InsertSection?,
  valuesSection: SqlQueryBlock.ValuesSection,
  columns: Array<MatrixColumn>
) {
  // An ALWAYS wrap goes only on a field that follows one wider than its column.
  val wrap = valuesSection.makeWrap(WrapType.ALWAYS)
  val noWrap = Wrap.createWrap(WrapType.NONE, false)
  // Header and rows share these alignments, so their brackets line up.
  val parenthesesAlign = makeLeftAlignmentBS()
  val closeParenAlign = makeLeftAlignmentBS()
  val columnCount = columns.size
  for (column in columns) {
    column.alignment = makeLeftAlignmentBS()
  }

  if (insertSection != null) for ((i, field) in insertSection.fields.withIndex()) {
    if (i >= columnCount)
      break
    field.myAlign = columns[i].alignment
  }
  insertSection?.fieldsBlock?.openingBlock?.myAlign = parenthesesAlign
  insertSection?.fieldsBlock?.closingBlock?.myAlign = closeParenAlign

  for (row in valuesSection.rows) {
    var boom = false
    for ((i, field) in row.fields.withIndex()) {
      if (i >= columnCount)
        break
      val column = columns[i]
      val w = if (boom) {
        wrap
      }
      else {
        noWrap
      }
      field.myWrap = w
      field.myIndent = NORMAL_INDENT
      field.myAlign = column.alignment
      val width = field.textRange.length
      // An overflow moves the next field, not this one, to a new line.
      boom = width > column.width
    }
    row.openingBlock?.myAlign = parenthesesAlign
    row.closingBlock?.myAlign = closeParenAlign
  }
}
