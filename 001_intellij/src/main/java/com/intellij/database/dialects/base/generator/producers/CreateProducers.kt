package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicColumnsOwner
import com.intellij.database.model.basic.BasicForeignKey
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.model.basic.BasicView
import com.intellij.database.script.generator.ScriptLocus

/** Producers of elements over some columns of a table: keys and indexes. */
abstract class CreateColumniation<T : BasicColumnsOwner>(context: ScriptingContext, element: T) : CreateProducer<T>(context, element) {
  /** The columns, each by scriptColumn, separated by commas; the first goes right after what precedes it. */
  protected fun appendColumns() {
    // Columns are matched by name; a name with no column reaches scriptColumn as null.
    val columns = element.likeTable?.children?.filter(BasicLikeColumn::class.java)?.toList().orEmpty()
    // The first column follows "(" directly, and later ones follow the bare comma with a space:
    // (a, b).
    context.adapter.noSpace = true
    element.colNames.forEachIndexed { i, name ->
      if (i > 0) context.builder.appendSimple(",")
      scriptColumn(i, columns.firstOrNull { it.name == name }, context.scr(name))
    }
  }

  protected open fun scriptColumn(index: Int, col: BasicLikeColumn?, colName: String) {
    sqlClause { +colName }
  }
}

/** CREATE TABLE with its columns and keys in its body; its other parts follow as statements of their own. */
open class CreateTable<T : BasicTable>(context: ScriptingContext, element: T) : CreateProducer<T>(context, element) {
  private var operation: Operation? = null

  override fun register(generator: BaseCreateGenerator, root: Operation): Operation {
    val selfCall = registerThis(generator, root)
    operation = selfCall
    // Indexes that back one of the table's keys.
    val keyIndexes = element.children.filter(BasicKey::class.java).filterMap { it.underlyingIndex }.toSet()
    for (child in element.children) {
      // Children hang under this table's operation; a null operation means the child is not
      // scripted.
      val op = generator.prepareElement(child, selfCall, true) ?: continue
      // an index that backs a key is made by the key
      if (child is BasicIndex && child in keyIndexes) op.provided = true
    }
    return selfCall
  }

  override fun produceCreate() {
    newCoding {
      produceHeader()
      +"("
      indenting {
        // The body holds only inline parts that no other operation writes.
        val parts = operation?.children.orEmpty().filter { it.inline && !it.provided }
        // In the IN_TABLE locus, columns and keys leave out their alter table prefix.
        context.coding(ScriptLocus.IN_TABLE) {
          parts.forEachIndexed { i, op ->
            if (i > 0) {
              builder.appendSimple(",")
              newLine()
            }
            op.producer!!.produceCreate()
          }
        }
      }
      // The closing parenthesis gets a line of its own, with no space before it.
      newLine()
      -")"
      produceFooter()
    }
  }

  /**
   * A null phrase writes nothing, so temporary appears only for temporary tables.
   */
  open fun ScriptingContext.NewCodingAdapter.produceHeader() {
    +"create" + (if (element.isTemporary()) "temporary" else null) + "table" + ifNotExists(true) + fqName()
  }

  /** Table options after the body. */
  open fun produceFooter() {}
}

/** A column in its table's body, or added to the table. */
open class CreateTableColumn<T : BasicLikeColumn>(context: ScriptingContext, element: T) : CreateProducer<T>(context, element) {
  override fun produceCreate() {
    newCoding {
      // Outside a table body the column becomes an alter table add column statement.
      if (context.locus != ScriptLocus.IN_TABLE) alterTable() + "add column"
      +nameScr(true) + context.scripting.script(element.dataType, context.options)
      element.defaultExpression?.let { +"default" + it }
      if (element.isNotNull) +"not null"
    }
  }
}

/** A primary or unique key in its table's body, or added to the table. */
open class CreateKey<T : BasicKey>(context: ScriptingContext, element: T) : CreateColumniation<T>(context, element) {
  override fun produceCreate() {
    newCoding {
      if (context.locus != ScriptLocus.IN_TABLE) alterTable() + "add"
      if (element.useName) +"constraint" + nameScr()
      +(if (element.isPrimary) "primary key" else "unique") + "("
      appendColumns()
      -")"
    }
  }
}

/** A foreign key in its table's body, or added to the table. */
open class CreateForeignKey<T : BasicForeignKey>(context: ScriptingContext, element: T) : CreateColumniation<T>(context, element) {
  override fun produceCreate() {
    newCoding {
      if (context.locus != ScriptLocus.IN_TABLE) alterTable() + "add"
      if (element.useName) +"constraint" + nameScr()
      +"foreign key" + "("
      appendColumns()
      -")" + "references"
      +(listOfNotNull(element.refSchemaName?.takeIf { context.useSchemaName(it) }, element.refTableName).joinToString(".") { context.scr(it) })
      +"("
      // The first referenced column follows "(" directly: references t(a, b).
      noSpace = true
      -element.refColNames.joinToString(", ") { context.scr(it) } - ")"
    }
  }
}

/** CREATE VIEW over the query the server stored. */
open class CreateView<T : BasicView>(context: ScriptingContext, element: T) : CreateProducer<T>(context, element) {
  override fun produceCreate() {
    newCoding {
      +createOrReplace(element.kind) + getObjectType() + fqName() + "as"
      // The stored query goes on the next lines, one level deeper.
      indenting { source(element.sourceText) }
    }
  }
}

/** CREATE TRIGGER as the server stored it. */
open class CreateTrigger<T : BasicTrigger>(context: ScriptingContext, element: T) : CreateProducer<T>(context, element) {
  override fun produceCreate() {
    newCoding { source(element.sourceText) }
  }
}

/** DROP TABLE: its parts go with it. */
open class DropTable<T : BasicTable>(context: ScriptingContext, element: T) : DropProducer<T>(context, element) {
  override fun produceDrop() {
    // The null phrase writes nothing for a table that is not temporary.
    newCoding { +"drop" + (if (element.isTemporary()) "temporary" else null) + "table" + ifExists() + fqName() + cascade() }
  }
}
