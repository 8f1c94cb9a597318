/*
 * Writes index definition script in one of three forms, chosen by context.locus. Inside a column
 * it writes only the index word and properties. Inside a table it writes an optionally named index
 * with a parenthesized column list. Anywhere else it writes a standalone create statement, whose
 * indexStatementTail nests the on-table clause, the column list and the where and property clauses
 * in indented SQL clauses. Dialects adjust the output through open hooks, and scriptColumn writes
 * each column name followed by an optional sort direction.
 */
package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.script.generator.ScriptLocus

open class CreateIndex<T:BasicIndex> (context: ScriptingContext, element:T) : CreateColumniation<T>(context, element) {

  override fun produceCreate() {
    newCoding {
      when (context.locus) {
        ScriptLocus.IN_COLUMN -> {
          + makeIndexWord(element)
          appendProperties()
        }
        ScriptLocus.IN_TABLE -> {
          + makeIndexWord(element)
          if (element.useName) + nameScr()
          appendPreColumns()
          + "("
          appendColumns()
          -")"
          appendProperties()
        }
        else -> {
          // qualifyName returns true unless overridden, so the standalone statement uses fqName()
          // by default.
          val indexName = if (qualifyName()) fqName() else nameScr(true)
          + createOrReplace(ObjectKind.INDEX) + makeIndexWord(element) + ifNotExists(ObjectKind.INDEX, true) + indexName
          indexStatementTail()
        }
      }
    }
  }

  protected open fun indexStatementTail() {
    sqlClause {
      indenting {
        onTableClause()
        columnList()
        otherClauses()
      }
    }
  }

  /**
   * Output: where clause and all the trailing properties
   */
  protected fun otherClauses() {
    sqlClause {
      includeClause()
      withNewLines(true) {
        // A null condition produces no where clause.
        element.condition?.let { + "where $it"}
        appendProperties()
      }
    }
  }

  protected open fun includeClause() {
    //do nothing
  }

  protected fun columnList() {
    sqlClause {
      appendPreColumns()
      this + "("
      appendColumns()
      -")"
    }
  }

  /**
   * Hook for output placed before the column list
   */
  protected open fun appendPreColumns() {}

  protected fun onTableClause() {
    sqlClause {
      + "on"
      if (addTableWord()) + "table"
      + name(element.likeTable?.currentScopeName())
    }
  }

  protected open fun addTableWord(): Boolean {
    return false
  }

  override fun scriptColumn(index:Int, col: BasicLikeColumn?, colName: String) {
    sqlClause { + colName }
    scriptColumnExtra(index, col, colName)
  }

  protected open fun scriptColumnExtra(index:Int, col: BasicLikeColumn?, colName: String) {
    sqlClause {
      val descendants = element.reverseColNames
      // Directions are written only when at least one column is reversed, and then every column
      // gets one. For example, reverseColNames {b} over columns (a, b) yields "a asc" and "b
      // desc".
      val dirs = descendants.isNotEmpty()
      if (dirs) {
        if (descendants.contains(colName)) {
          + "desc"
        }
        else {
          + "asc"
        }
      }
    }
  }

  /**
   * Whether a standalone create statement uses the qualified index name
   */
  open fun qualifyName() = true

  /**
   * Hook for trailing index properties
   */
  open fun appendProperties() {
    //do nothing
  }

  protected open fun makeIndexWord(index: BasicIndex) = if (index.isUnique) "unique index" else "index"

}
