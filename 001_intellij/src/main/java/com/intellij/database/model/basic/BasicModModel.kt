package com.intellij.database.model.basic

import com.intellij.database.model.meta.BasicMetaId

import com.intellij.database.model.DasArgument
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.MetaModel
import com.intellij.database.model.MetaModelImpl
import com.intellij.database.model.ModelModifier
import com.intellij.database.model.ObjectKind
import com.intellij.database.Dbms
import com.intellij.database.model.families.ChildrenFamily
import com.intellij.database.model.families.Family
import com.intellij.database.model.families.ModPositioningFamily
import com.intellij.database.scripting.CompositeText
import com.intellij.database.types.DasType
import com.intellij.database.types.DasUnresolvedTypeReference
import com.intellij.database.scripting.SimpleCompositeText
import com.intellij.util.containers.JBIterable
import com.intellij.database.util.Case
import com.intellij.database.util.Casing
import com.intellij.database.util.Version

/**
 * A model that is built in memory: a root and the elements added under it.
 */
open class BasicModModel(override val root: BasicModRoot) : BasicModel {
  constructor(defaultCasing: Casing = Casing(Case.UPPER, Case.EXACT)) : this(BasicModRoot(defaultCasing))

  init {
    // Links the root back so root.model gives this model rather than building a new one; a root
    // passed to a second model is linked to that one.
    root.ownModel = this
  }

  /** The kinds the elements below place under each other. */
  override val metaModel: MetaModel get() = BASIC_META_MODEL

  /** True once the model was put aside for another one; a shelved model is no longer filled. */
  var isShelved: Boolean = false
    /**
     * Changed only through shelve().
     */
    private set

  fun shelve(shelved: Boolean) {
    isShelved = shelved
  }

  /** Changes the model through its root, seen as the given class. */
  fun <R : BasicModRoot> modify(rootClass: Class<R>, modifier: ModelModifier<R>) {
    // Class.cast throws ClassCastException when the root is not a rootClass, and the modifier then
    // never runs.
    modifier.perform(rootClass.cast(root))
  }

  /** The DBMS the model was made for. */
  override var dbms: Dbms? = null

  /** Runs a task that sets the source texts of views, routines and triggers. */
  fun writeSources(task: Runnable) {
    // Runs the task at once, on the caller's thread.
    task.run()
  }
}

/**
 * An element of a model built in memory; it joins its parent's children when created.
 */
open class BasicModElement(private val kind: ObjectKind, private var name: String, override val parent: BasicModElement?) : BasicModNamedElement,
  BasicHierarchicalObject {
  /**
   * Children stay in creation order, since each one adds itself in its init.
   */
  private val kids: MutableList<BasicElement> = ArrayList()
  private var comment: String? = null

  final override fun getChildren(): JBIterable<BasicElement> = JBIterable.from(kids)

  /** The model of the root above. */
  override val model: BasicModel? get() = generateSequence(this) { it.parent }.last().takeIf { it !== this }?.model

  init {
    // The element joins its parent while still being built, before subclass properties get their
    // values. A null parent, as for the root, joins nothing.
    parent?.kids?.add(this)
  }

  override fun getComment(): String? = comment

  override fun setComment(comment: String?) {
    this.comment = comment
  }

  override var isNameSurrogate: Boolean = false

  override fun getKind(): ObjectKind = kind

  /**
   * Made anew from the parent and this kind on each read; null without a parent.
   */
  override val parentFamily: Family<out BasicElement>? get() = parent?.let { ChildrenFamily<BasicElement>(it, kind) }

  override fun getName(): String = name

  override fun setName(name: String) {
    this.name = name
  }

  /** Puts the children given in that order, in the places they hold among the children. */
  internal fun reorder(members: List<BasicElement>) {
    // members must be some of the children, and other children keep their places. E.g. children
    // [a,b,c,d], members [d,b]: places 1 and 3 take d and b, giving [a,d,c,b].
    val places = kids.indices.filter { kids[it] in members }
    places.forEachIndexed { i, place -> kids[place] = members[i] }
  }

  /** Takes the element out of its parent. */
  fun drop() {
    // Only unlinks it: its children stay under it, and its parent reference is kept.
    parent?.kids?.remove(this)
  }

  /**
   * E.g. "column id": the kind code, a space, then the name.
   */
  override fun toString(): String = "${kind.code()} $name"
}

/** A table or view whose columns the server numbers. */
interface BasicModLikeTable : BasicLikeTable, BasicModIdentifiedElement {
  val columns: ModPositioningFamily<out BasicModTableColumn>
}

open class BasicModSchema(name: String, parent: BasicModElement?) : BasicModElement(ObjectKind.SCHEMA, name, parent), BasicSchema

open class BasicModRoot(override val defaultCasing: Casing) : BasicModElement(ObjectKind.ROOT, "", null), BasicRoot {
  /**
   * Set by the model's init. While it is null, reading model builds a plain model, whose init then
   * sets it.
   */
  internal var ownModel: BasicModModel? = null

  /** The version of the server the model was read from; null until introspection sets it. */
  var serverVersion: Version? = null
    /**
     * Changed only through setServerVersion().
     */
    private set

  /** Set by a call, as its callers set it. */
  fun setServerVersion(serverVersion: Version?) {
    this.serverVersion = serverVersion
  }

  /** The model made over this root; a root made alone gets a plain one. */
  override val model: BasicModel get() = ownModel ?: BasicModModel(this)
}

open class BasicModTableColumn(name: String, parent: BasicModElement?, override var dataType: DataType) :
  BasicModElement(ObjectKind.COLUMN, name, parent), BasicTableColumn, BasicModTableOrViewColumn {
  override var defaultExpression: String? = null
  override var isNotNull: Boolean = false
}

/** A column of a model built in memory, its properties by their ids: what an ALTER script compares. */
interface BasicModTableOrViewColumn : BasicTableOrViewColumn {
  /** The values of the column's properties by id; a model adds those of its own. */
  fun getPropertyValues(): Map<BasicMetaId, Any?> = mapOf(STORED_TYPE to dataType, NOT_NULL to isNotNull, DEFAULT_EXPRESSION to defaultExpression)

  /**
   * Fields are found by identity (ModelHelper compares ids with ===), so use these instances, not
   * new ids of the same name.
   */
  companion object {
    @JvmField val STORED_TYPE: BasicMetaId = BasicMetaId("StoredType")
    @JvmField val NOT_NULL: BasicMetaId = BasicMetaId("NotNull")
    @JvmField val DEFAULT_EXPRESSION: BasicMetaId = BasicMetaId("DefaultExpression")
  }
}

open class BasicModKey(name: String, parent: BasicModElement?, override val isPrimary: Boolean, override var colNames: List<String>) :
  BasicModElement(ObjectKind.KEY, name, parent), BasicKey

open class BasicModForeignKey(name: String, parent: BasicModElement?, override var colNames: List<String>,
                              override var refSchemaName: String?, override var refTableName: String, override var refColNames: List<String>) :
  BasicModElement(ObjectKind.FOREIGN_KEY, name, parent), BasicForeignKey

open class BasicModCheck(name: String, parent: BasicModElement?, override var predicate: String) :
  BasicModElement(ObjectKind.CHECK, name, parent), BasicCheck

open class BasicModIndex(name: String, parent: BasicModElement?, override var colNames: List<String>, override var isUnique: Boolean) :
  BasicModElement(ObjectKind.INDEX, name, parent), BasicIndex {
  override var reverseColNames: Set<String> = emptySet()
  override var condition: String? = null
}

/** Views, routines and triggers: their source text is what the server stored. */
open class BasicModSourceAware(kind: ObjectKind, name: String, parent: BasicModElement?, source: String?) : BasicModElement(kind, name, parent), BasicSourceAware {
  /**
   * No text for a null source; otherwise the text is marked as the original.
   */
  override var sourceText: CompositeText? = source?.let { SimpleCompositeText(it, CompositeText.Kind.ORIGINAL_TEXT) }
}

open class BasicModView(name: String, parent: BasicModElement?, source: String?) : BasicModSourceAware(ObjectKind.VIEW, name, parent, source), BasicView

open class BasicModTrigger(name: String, parent: BasicModElement?, source: String?) : BasicModSourceAware(ObjectKind.TRIGGER, name, parent, source), BasicTrigger

open class BasicModRoutine(name: String, parent: BasicModElement?, override val routineKind: DasRoutine.Kind, source: String? = null) :
  BasicModSourceAware(ObjectKind.ROUTINE, name, parent, source), BasicRoutine

open class BasicModArgument(name: String, parent: BasicModElement?, override var dataType: DataType,
                            private var direction: DasArgument.Direction = DasArgument.Direction.IN) :
  BasicModElement(ObjectKind.ARGUMENT, name, parent), BasicArgument {
  override fun getArgumentDirection(): DasArgument.Direction = direction

  fun setArgumentDirection(direction: DasArgument.Direction) {
    this.direction = direction
  }

  /** The type as introspection finds it; the data type follows it. */
  var storedType: DasType
    get() = DasUnresolvedTypeReference.of(dataType)
    set(value) {
      // Stores only the converted data type: reading builds a new unresolved reference, not the
      // value set.
      dataType = value.toDataType()
    }
}

/**
 * ROOT holds DATABASE, and DATABASE holds SCHEMA. Schemas hold tables, views, sequences and
 * routines; table-like kinds hold columns, keys, checks, indexes and triggers; routines hold
 * arguments. A kind put nowhere is in no couple.
 */
private val BASIC_META_MODEL: MetaModel = MetaModelImpl.builder()
  .put(ObjectKind.ROOT, ObjectKind.DATABASE)
  .put(ObjectKind.DATABASE, ObjectKind.SCHEMA)
  .apply {
    for (kind in listOf(ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.MAT_VIEW, ObjectKind.FOREIGN_TABLE, ObjectKind.SEQUENCE, ObjectKind.ROUTINE)) {
      put(ObjectKind.SCHEMA, kind)
    }
    for (table in listOf(ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.MAT_VIEW, ObjectKind.FOREIGN_TABLE)) {
      for (kind in listOf(ObjectKind.COLUMN, ObjectKind.KEY, ObjectKind.FOREIGN_KEY, ObjectKind.CHECK, ObjectKind.INDEX, ObjectKind.TRIGGER)) {
        put(table, kind)
      }
    }
  }
  .put(ObjectKind.ROUTINE, ObjectKind.ARGUMENT)
  .build()
