package com.intellij.database.schemaEditor.model

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.model.applier.DbModelApplier
import com.intellij.database.schemaEditor.model.applier.DbModelMultiApplier
import com.intellij.database.schemaEditor.model.state.DbModelState
import java.util.EventListener

/**
 * What the editor shows of one property (or reference, or child family) of one object: its [state], which the
 * [applier] fills from the object and writes back to it.
 */
interface DbEditorModel<E : BasicElement, out S : DbModelState> {
  val controller: DbEditorModelController
  val identity: ElementIdentity<E>
  val title: String?
  val state: S
  val applier: DbModelApplier<*, *>
  val multiApplier: DbModelMultiApplier<*, *>?

  /** The property the model stands for. */
  val modelInternalKey: BasicMetaId get() = applier.modelInternalKey

  /** The model seen with the state type of [state], its own state. */
  @Suppress("UNCHECKED_CAST")
  fun <S2 : DbModelState> castState(state: S2): DbEditorModel<E, S2> {
    // Only the model's own state is accepted. The state of another model fails with
    // IllegalStateException rather than giving a wrong cast.
    check(state === this.state) { "not the state of $this" }
    return this as DbEditorModel<E, S2>
  }

  /** The model seen with the state type [cast] gives, or null when the cast fails. */
  @Suppress("UNCHECKED_CAST")
  fun <S2 : DbModelState> tryCastState(cast: (DbModelState) -> S2): DbEditorModel<E, S2>? =
    try { cast(state); this as DbEditorModel<E, S2> } catch (_: ClassCastException) { null }
}

open class DbEditorModelBase<E : BasicElement, S : DbModelState>(override val controller: DbEditorModelController,
                                                                  override val identity: ElementIdentity<E>,
                                                                  override val title: String?,
                                                                  override val state: S,
                                                                  override val applier: DbModelApplier<*, *>,
                                                                  override val multiApplier: DbModelMultiApplier<*, *>?) : DbEditorModel<E, S> {
  init {
    // Attaches the state to this model so its changes reach the controller. A state passed to two
    // models reports to the last one made.
    state.model = this
  }

  override fun toString(): String = "$modelInternalKey of $identity"
}

/** A model as other models point at it. */
class DbModelRef<E : BasicElement, out S : DbModelState>(val model: DbEditorModel<E, S>) {
  val identity: ElementIdentity<E> get() = model.identity
  val state: S get() = model.state
  val modelInternalKey: BasicMetaId get() = model.modelInternalKey

  fun resolve(controller: DbEditorModelController): DbEditorModel<E, S> = model

  /** The reference seen with the state type the caller expects of [state], its own state. */
  @Suppress("UNCHECKED_CAST")
  fun <S2 : DbModelState> castState(state: DbModelState): DbModelRef<E, S2> {
    // As in DbEditorModel.castState, a state other than the model's own fails the check.
    check(state === this.state) { "not the state of $model" }
    return this as DbModelRef<E, S2>
  }

  /** The reference seen with the identity and state types of the casts of its own; null when either cast failed. */
  @Suppress("UNCHECKED_CAST")
  fun <E2 : BasicElement, S2 : DbModelState> cast(identity: ElementIdentity<E2>?, state: S2?): DbModelRef<E2, S2>? =
    if (identity == null || state == null) null else this as DbModelRef<E2, S2>

  /**
   * Two refs to the same model instance are equal, whichever state type they are seen with. Refs
   * as set or map keys therefore collapse per model.
   */
  override fun equals(other: Any?): Boolean = other is DbModelRef<*, *> && other.model === model
  override fun hashCode(): Int = System.identityHashCode(model)

  companion object {
    // A null model gives a null ref.
    @JvmStatic
    fun <E : BasicElement, S : DbModelState> create(model: DbEditorModel<E, S>?): DbModelRef<E, S>? = model?.let { DbModelRef(it) }
  }
}

/** Where a model is found: the object and the property. */
data class DbModelIdentity(val identity: ElementIdentity<*>, val key: BasicMetaId)

/**
 * Every event does nothing by default. register fires created, each state change fires modified,
 * applyModified fires applied, and removeObject fires removed.
 */
interface DbEditorModelListener : EventListener {
  fun created(model: DbEditorModel<*, *>) {}
  fun modified(model: DbEditorModel<*, *>) {}
  fun removed(model: DbEditorModel<*, *>) {}
  fun applied(model: DbEditorModel<*, *>) {}
}
