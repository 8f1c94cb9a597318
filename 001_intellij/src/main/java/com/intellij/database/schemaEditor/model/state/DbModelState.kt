package com.intellij.database.schemaEditor.model.state

import com.intellij.database.schemaEditor.model.applier.DbModelApplier

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.DbModelIdentity
import com.intellij.database.schemaEditor.model.DbModelRef

/** The value a model holds while it is edited; a change is reported to the model's controller. */
abstract class DbModelState {
  /** The model the state belongs to, set when the model is made. */
  var model: DbEditorModel<*, *>? = null

  protected fun changed() {
    // Before its model is set, a state changes silently. This is the case while DbEditorModelBase
    // is not yet built.
    model?.let { it.controller.modelModified(it) }
  }
}

/** One value: a flag, an enum constant, a charset, ... */
open class DbSingleValueModelState : DbModelState() {
  var value: Any? = null
    set(v) {
      // Compared with equals. Setting an equal value reports nothing.
      if (field == v) return
      field = v
      changed()
    }
}

open class DbTextModelState : DbModelState() {
  var text: String = ""
    set(v) {
      // An equal text reports nothing.
      if (field == v) return
      field = v
      changed()
    }
}

/** A list of values, such as the column mappings of an import. */
open class DbCollectionModelState<T>(val applier: DbModelApplier<*, out DbCollectionModelState<T>>?) : DbModelState() {
  var collection: List<T> = emptyList()
    private set

  fun setCollection(controller: DbEditorModelController, collection: List<T>) {
    // Lists compare element by element, so a new list with the same items reports nothing.
    if (this.collection == collection) return
    this.collection = collection
    changed()
  }

  /** The state seen with items of [itemClass], when its applier makes items of that class; else null. */
  @Suppress("UNCHECKED_CAST")
  fun <T2> tryCastItem(itemClass: Class<T2>): DbCollectionModelState<T2>? =
    this.takeIf { (applier as? DbCollectionItemsApplier)?.itemClass == itemClass } as DbCollectionModelState<T2>?

  /** The state seen with the element type of the property [id]. */
  @Suppress("UNCHECKED_CAST")
  fun <T2> tryCast(id: BasicMetaPropertyId<List<T2>>): DbCollectionModelState<T2> = this as DbCollectionModelState<T2>
}

/** A reference to another object of the edited model, by its identity. */
abstract class DbReferenceModelState<T : BasicElement> : DbModelState() {
  var targetId: ElementIdentity<T>? = null
    set(v) {
      // Compared by reference, like identities. Another identity of the same kind is a change.
      if (field === v) return
      field = v
      changed()
    }

  companion object {
    /** The object the reference [refId] of the object [id] points at, or null. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : BasicElement> resolveReference(controller: DbEditorModelController, id: ElementIdentity<*>, refId: BasicMetaId): ElementIdentity<T>? =
      (controller.resolveModel(DbModelIdentity(id, refId))?.state as? DbReferenceModelState<*>)?.targetId as ElementIdentity<T>?
  }
}

open class DbDirectReferenceModelState<T : BasicElement> : DbReferenceModelState<T>()

/** The properties of one object: the object as the editor shows it and the models of its properties. */
class DbObjectModelState<E : BasicElement>(val properties: DbObjectProperties<E>) : DbModelState() {
  /**
   * A plain property: assigning it reports no change to the controller.
   */
  var subStates: List<DbModelRef<E, *>> = emptyList()
}

/** An object with its name as shown and its kind. */
class DbObjectProperties<E : BasicElement>(val element: E, val displayName: String, val metaObject: BasicMetaObject<E>) {
  /** The id of the object in a UI schema: its kind and name. */
  fun identity(): String = metaObject.kind.code() + ":" + displayName
}

/** The structure tree of an editor: groups and the nodes under them. */
open class DbStructureModelState {
  /** A group of nodes with a title, such as the objects of one kind without a parent node. */
  class Group(val name: String) {
    /**
     * The name is how the group shows in the tree.
     */
    override fun toString(): String = name
  }
}

/** A node of the structure tree: an object or a family of objects. */
abstract class DbStructureNodeState<E : BasicElement, C : BasicElement> : DbModelState() {
  abstract val structureChildren: List<DbModelRef<*, DbStructureNodeState<*, *>>>
}

/** An object in the structure tree, with a family for each kind of its children. */
class DbStructureObjectModelState<E : BasicElement>(val objectRef: DbModelRef<E, DbObjectModelState<E>>) : DbStructureNodeState<E, BasicElement>() {
  /**
   * Assigning families reports no change. Only a family's setCollection does.
   */
  var families: List<DbModelRef<E, DbStructureFamilyModelState<*>>> = emptyList()

  override val structureChildren: List<DbModelRef<*, DbStructureNodeState<*, *>>> get() = families

  /**
   * Matches by kind and takes the first family of that kind.
   */
  @Suppress("UNCHECKED_CAST")
  fun <T : BasicElement> getFamily(meta: BasicMetaObject<T>): DbModelRef<E, DbStructureFamilyModelState<T>>? =
    families.firstOrNull { it.state.metaObject.kind == meta.kind } as DbModelRef<E, DbStructureFamilyModelState<T>>?

  /** Takes the child out of its family and out of the edited model. */
  fun removeChild(controller: DbEditorModelController, identity: ElementIdentity<*>) {
    // Every family holding the child loses it, and its change is reported before the object and
    // its models are removed.
    for (family in families) {
      val state = family.state
      if (state.collection.any { it.identity === identity }) {
        state.removeChild(controller, identity)
        controller.removeObject(identity)
      }
    }
  }
}

/** The children of one kind of an object. */
class DbStructureFamilyModelState<out C : BasicElement>(val metaObject: BasicMetaObject<@UnsafeVariance C>) : DbStructureNodeState<BasicElement, BasicElement>() {
  private var items: List<DbModelRef<@UnsafeVariance C, DbStructureObjectModelState<@UnsafeVariance C>>> = emptyList()

  val collection: List<DbModelRef<@UnsafeVariance C, DbStructureObjectModelState<@UnsafeVariance C>>> get() = items

  /**
   * The same list as collection, seen as generic tree nodes.
   */
  override val structureChildren: List<DbModelRef<*, DbStructureNodeState<*, *>>> get() = items

  fun setCollection(controller: DbEditorModelController, collection: List<DbModelRef<@UnsafeVariance C, DbStructureObjectModelState<@UnsafeVariance C>>>) {
    // Unlike DbCollectionModelState, this always reports a change, even for the same list.
    items = collection
    changed()
  }

  /**
   * Matches by reference. An identity that is not there still reports a change.
   */
  internal fun removeChild(controller: DbEditorModelController, identity: ElementIdentity<*>) =
    setCollection(controller, collection.filter { it.identity !== identity })
}

/** An applier of a list value whose items are objects of one class. */
interface DbCollectionItemsApplier {
  val itemClass: Class<*>
}
