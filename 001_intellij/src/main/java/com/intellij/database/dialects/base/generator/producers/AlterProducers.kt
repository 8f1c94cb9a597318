package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModTableOrViewColumn
import com.intellij.database.model.basic.BasicTableOrViewColumn
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

/** Writes the ALTER statements that make the source element of an alteration its target ([element]). */
abstract class AlterProducer<T : BasicElement>(context: ScriptingContext, val data: ElementAlteration<out T>) :
  ElementProducer<T>(context, data.targetElement) {
  abstract fun produceAlter()
}

/** What the product cannot alter: the generator writes an error comment in its place. */
class AlterNotSupportedException(message: String) : UnsupportedOperationException(message)

/**
 * The ALTER statements of a column: a rename, then each property the two columns differ in (type, nullability, default, and
 * the model's own) as far as the product can alter it, then the comment. The statements are those of standard SQL.
 */
open class AlterLikeColumnWithType<T : BasicTableOrViewColumn>(context: ScriptingContext, elements: ElementAlteration<out T>) :
  AlterProducer<T>(context, elements), AlterColumnCapabilities {

  override fun produceAlter() {
    val source = data.sourceElement
    // Goes first: the statements after it name the column by its new name.
    if (source.name != element.name) produceIfCan(canRename(), "rename") { produceRename(source.name) }
    val produced = HashSet<BasicMetaId>()
    // A column that is not a BasicModTableOrViewColumn has no property values, so it gets only the
    // rename and the comment.
    val before = (source as? BasicModTableOrViewColumn)?.getPropertyValues().orEmpty()
    val after = (element as? BasicModTableOrViewColumn)?.getPropertyValues().orEmpty()
    // Only properties the target has are compared; a null on one side and a value on the other
    // counts as a difference.
    for (id in after.keys.filter { before[it] != after[it] }) {
      // produceFlag may record several ids at once, and those are not written twice.
      if (id in produced) continue
      // Each property in its own attempt: an unsupported one posts its error and the rest are
      // still written. A null capability counts as unsupported.
      if (canAlter(id)[context.version] == true) attempt { produceFlag(id, produced) } else attempt { helper.produceAlterNotSupported(data, id) }
    }
    if (source.comment != element.comment) produceIfCan(canAlterComment(), "comment") { produceComment() }
  }

  /** Writes the change of property [id], which the product can alter; [produced] gets the ids written. */
  open fun produceFlag(id: BasicMetaId, produced: MutableSet<BasicMetaId>) {
    when (id) {
      BasicModTableOrViewColumn.STORED_TYPE -> produceAlterType()
      BasicModTableOrViewColumn.NOT_NULL -> produceAlterNullable()
      BasicModTableOrViewColumn.DEFAULT_EXPRESSION -> produceAlterDefault()
      else -> helper.produceAlterNotSupported(data, id)
    }
    // Recorded only when nothing was thrown.
    produced += id
  }

  open fun produceAlterType() {
    newCoding { alterColumn() + "set data type" + element.dataType.specification }
  }

  open fun produceAlterNullable() {
    newCoding { alterColumn() + (if (element.isNotNull) "set not null" else "drop not null") }
  }

  open fun produceAlterDefault() {
    newCoding { alterColumn() + (element.defaultExpression?.let { "set default $it" } ?: "drop default") }
  }

  open fun produceRename(oldName: String) {
    newCoding { alterTable() + "rename column" + oldName.scr + "to" + nameScr(true) }
  }

  open fun produceComment() {
    // A null comment writes is null, e.g. comment on column s.t.c is null.
    newCoding { +"comment on column" + name(element.likeTableName()) - "." - nameScr(true) + "is" + (element.comment?.let { getSqlString(it) } ?: "null") }
  }

  /** "alter table <table> alter column <column>". */
  fun ScriptingContext.NewCodingAdapter.alterColumn(): ScriptingContext.NewCodingAdapter = alterTable() + "alter column" + nameScr(true)

  private fun BasicElement.likeTableName(): String? = parent?.let { currentScopeName(it) }

  /**
   * The capability is read at the context's server version; null counts as unsupported.
   */
  private fun produceIfCan(capability: VersionedCapability<Boolean?>, what: String, block: () -> Unit) =
    attempt { if (capability[context.version] == true) block() else throw AlterNotSupportedException(notSupported(what)) }

  private fun attempt(block: () -> Unit) {
    try {
      block()
    }
    catch (e: AlterNotSupportedException) {
      // Turns the refusal into a posted error comment, so the script goes on.
      context.postError(e.message!!)
    }
  }

  private fun notSupported(what: String) = "${context.dbms.displayName} cannot alter the $what of ${element.kind.code()} ${element.name}"
}
