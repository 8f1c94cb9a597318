package com.intellij.database.schemaEditor.model.applier

import com.intellij.database.Dbms
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaProperty
import com.intellij.database.model.meta.BasicMetaReference
import com.intellij.database.model.meta.BasicMetaType
import com.intellij.database.schemaEditor.model.state.DbCollectionModelState
import com.intellij.database.schemaEditor.model.state.DbModelState
import com.intellij.database.schemaEditor.model.state.DbReferenceModelState
import com.intellij.database.schemaEditor.model.state.DbSingleValueModelState
import com.intellij.database.schemaEditor.model.state.DbTextModelState
import com.intellij.database.schemaEditor.ElementIdentity

/** Fills a model's state from its object ([applyToState]) and writes the state back to the object ([applyToModel]). */
interface DbModelApplier<E : BasicElement, S : DbModelState> {
  val modelInternalKey: BasicMetaId

  /**
   * ANY unless the applier knows its property's type.
   */
  fun getValueType(): BasicMetaType<*> = BasicMetaType.ANY

  fun applyToState(element: E, state: S)

  fun applyToModel(state: S, element: E)
}

/** Writes one state to several objects edited at once. */
open class DbModelMultiApplier<E : BasicElement, S : DbModelState>

/** A property shown as one value, as text or as a list. */
class DbPropertyModelApplier<E : BasicElement, V>(val property: BasicMetaProperty<E, V>) : DbModelApplier<E, DbModelState> {
  override val modelInternalKey: BasicMetaId get() = property.id

  override fun getValueType(): BasicMetaType<*> = property.type

  @Suppress("UNCHECKED_CAST")
  override fun applyToState(element: E, state: DbModelState) {
    val v = property.get(element)
    // The kind of state decides the form. Null becomes "" in text. A collection state must already
    // belong to a model, and the value must be a List. Other state kinds are left untouched.
    when (state) {
      is DbTextModelState -> state.text = v?.toString() ?: ""
      is DbSingleValueModelState -> state.value = v
      is DbCollectionModelState<*> -> (state as DbCollectionModelState<Any?>).setCollection(state.model!!.controller, v as List<Any?>)
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun applyToModel(state: DbModelState, element: E) {
    // A read-only property is never written, so edits to its state stay in the state.
    if (property.isReadOnly) return
    when (state) {
      is DbTextModelState -> property.set(element, state.text as V)
      is DbSingleValueModelState -> property.set(element, state.value as V)
      is DbCollectionModelState<*> -> property.set(element, state.collection as V)
    }
  }
}

/** A reference kept as the identity of its target. */
open class DbDirectReferenceModelApplier<E : BasicElement, T : BasicElement>(val reference: BasicMetaReference<E, T>) :
  DbModelApplier<E, DbReferenceModelState<T>> {
  override val modelInternalKey: BasicMetaId get() = reference.id

  @Suppress("UNCHECKED_CAST")
  override fun applyToState(element: E, state: DbReferenceModelState<T>) {
    // The reference's value is taken to be an identity of the edited model.
    state.targetId = reference.get(element) as ElementIdentity<T>?
  }

  /**
   * Writes the target identity as it is, null included.
   */
  override fun applyToModel(state: DbReferenceModelState<T>, element: E) = reference.set(element, state.targetId)
}

class DbDirectReferenceModelMultiApplier<E : BasicElement, T : BasicElement> : DbModelMultiApplier<E, DbReferenceModelState<T>>()

object DbIndirectReferenceModelApplier {
  /** Reads a typed name path, `schema.table`: dots split it, except inside double quotes, which are taken off. */
  @JvmField
  val TEXT_PARSER: (Dbms, String) -> List<String> = { _, text ->
    val parts = ArrayList<String>()
    val sb = StringBuilder()
    var quoted = false
    var i = 0
    while (i < text.length) {
      // Example: `"my.s"."t"` gives [my.s, t], and `"a""b"` gives [a"b]. "a." gives [a, ""] and ""
      // gives [""]. After an unclosed quote the rest of the text is one part, dots and all.
      val c = text[i]
      when {
        // Inside quotes, a doubled quote is one literal quote, and the second quote is skipped.
        // Outside quotes, "" just opens and closes.
        c == '"' && quoted && i + 1 < text.length && text[i + 1] == '"' -> { sb.append('"'); i++ }
        c == '"' -> quoted = !quoted
        c == '.' && !quoted -> { parts.add(sb.toString()); sb.setLength(0) }
        else -> sb.append(c)
      }
      i++
    }
    parts.add(sb.toString())
    parts.map { it.trim() }
  }
}

/** The structure node of an object. */
object DbStructureObjectModelApplier {
  /**
   * The controller compares keys to this instance by reference, so models must use it, not an
   * equal id.
   */
  @JvmField val ID: BasicMetaId = BasicMetaId("structure")
}

object DbNameModelApplier {
  /** [name] itself when it is free, else the first of name_1, name_2, ... that is not in [occupied]. */
  @JvmStatic
  fun generateUniqueName(name: String, occupied: Set<String>): String {
    if (name !in occupied) return name
    // Example: "id" with {id, id_1} gives "id_2". The sequence is endless but occupied is finite,
    // so first() always returns.
    return generateSequence(1) { it + 1 }.map { "${name}_$it" }.first { it !in occupied }
  }
}
