package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.model.ModelConsts
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.basic.BasicMinorObject
import com.intellij.database.model.basic.BasicNamedElement
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability
import com.intellij.database.script.generator.ScriptingOptionStatic

/** Writes the statements of one element. */
abstract class ElementProducer<T : BasicElement>(val context: ScriptingContext, val element: T) {
  /**
   * Read from the context on every access, never cached here.
   */
  val helper: ScriptGeneratorHelper get() = context.helper

  /** A statement of its own, or a part of the enclosing one. */
  protected fun newCoding(block: ScriptingContext.NewCodingAdapter.() -> Unit) {
    // The block runs inside context.coding, so what it writes is bounded by that call; sqlClause
    // below writes straight into the current statement instead.
    context.coding { context.adapter.block() }
  }

  /** A clause of the statement being written. */
  protected fun sqlClause(block: ScriptingContext.NewCodingAdapter.() -> Unit) {
    // No coding of its own: the clause goes into whatever statement the caller is writing.
    context.adapter.block()
  }

  /** The word of the element's kind in statements. */
  open fun getObjectType(): String = if (element.kind == ObjectKind.MAT_VIEW) "materialized view" else element.kind.code().replace('-', ' ')

  /** The element's name as seen from the current schema. */
  fun fqName(): () -> Unit = name(context.currentScopeName(element))

  /** The element's own name; a missing name is an error when it is required. */
  fun nameScr(required: Boolean = false): () -> Unit = context.adapter.scr(element.realName.takeIf { element.useName }, required)

  /** A name already scripted, or "???" marked as an error. */
  fun name(text: String?): () -> Unit = context.adapter.orError(text)

  fun currentScopeName(e: BasicElement): String = context.currentScopeName(e)

  /**
   * Without a distinct JVM name this extension would clash with currentScopeName(BasicElement)
   * above, since both take one BasicElement and return a String.
   */
  @JvmName("currentScopeNameOf")
  fun BasicElement.currentScopeName(): String = context.currentScopeName(this)

  /** False for elements without a name and for names the server made up, unless the options ask for those. */
  val BasicElement.useName: Boolean
    get() = name != ModelConsts.NO_NAME &&
            !(this is BasicNamedElement && isNameSurrogate && !context[ScriptingOptionStatic.CONSIDER_SURROGATE_NAMES])

  /** "alter table <table>" for the table of a minor element. */
  fun ScriptingContext.NewCodingAdapter.alterTable(table: BasicLikeTable? = (element as? BasicMinorObject)?.likeTable): ScriptingContext.NewCodingAdapter =
    +"alter table" + name(table?.currentScopeName())

  /**
   * The producer's class and its element.
   */
  override fun toString(): String = "${javaClass.simpleName} $element"
}

/** Writes the CREATE statements of an element. */
abstract class CreateProducer<T : BasicElement>(context: ScriptingContext, element: T) : ElementProducer<T>(context, element) {
  /** Registers the element's operation under the root; producers of containers register their parts too. */
  open fun register(generator: BaseCreateGenerator, root: Operation): Operation = registerThis(generator, root)

  /**
   * Registers just this producer's operation, bypassing whatever an override of register adds for
   * the parts.
   */
  fun registerThis(generator: BaseCreateGenerator, root: Operation): Operation = generator.newOperation(this, root)

  /**
   * Writes through newCoding or sqlClause; register decides where the operation sits.
   */
  abstract fun produceCreate()

  /**
   * Supported by default; producers of kinds or versions without comments narrow it.
   */
  open fun canComment(): VersionedCapability<Boolean> = SUPPORTED

  /** The comment as a statement of its own; exists tells that the element had one before. */
  open fun produceComment(exists: Boolean, comment: String?) {
    // A null comment with exists true still writes "is null", which clears the old comment.
    if (comment == null && !exists) return
    // E.g. "comment on materialized view <name> is null" when the comment was removed.
    newCoding { +"comment on" + getObjectType() + fqName() + "is" + (comment?.let { getSqlString(it) } ?: "null") }
  }

  /** "create", or "create or replace" where the options and the product allow it for the kind. */
  fun createOrReplace(kind: ObjectKind): String =
    if (context[ScriptingOptionStatic.CREATE_OR_REPLACE] && kind in helper.supportsCreateOrReplace) "create or replace" else "create"

  /** "if not exists" where the producer, the options and the product allow it for the kind. */
  fun ifNotExists(kind: ObjectKind, allowed: Boolean): String? =
    "if not exists".takeIf { allowed && context[ScriptingOptionStatic.CREATE_IF_NOT_EXISTS] && kind in helper.supportsCreateIfNotExists }
}

/** Writes the DROP statement of an element. */
open class DropProducer<T : BasicElement>(context: ScriptingContext, element: T) : ElementProducer<T>(context, element) {
  open fun produceDrop() {
    newCoding {
      when (element.kind) {
        // Columns and constraints are dropped through their table, and their names are required,
        // so a missing one is marked as an error rather than left out.
        ObjectKind.COLUMN -> alterTable() + "drop column" + nameScr(true)
        ObjectKind.KEY, ObjectKind.FOREIGN_KEY, ObjectKind.CHECK -> alterTable() + "drop constraint" + nameScr(true)
        else -> +"drop" + getObjectType() + ifExists() + fqName() + cascade()
      }
    }
  }

  /**
   * Null when the option is off.
   */
  fun ifExists(): String? = "if exists".takeIf { context[ScriptingOptionStatic.IF_EXISTS] }

  /**
   * Null when the option is off.
   */
  fun cascade(): String? = "cascade".takeIf { context[ScriptingOptionStatic.DROP_CASCADE] }
}
