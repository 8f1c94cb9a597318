package com.intellij.database.model.meta

import com.intellij.database.model.MetaModel
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.util.containers.JBIterable

/** What a meta-model says of one kind of its objects. */
class BasicMetaObject<T : BasicElement> @JvmOverloads constructor(val metaModel: MetaModel, @JvmField val kind: ObjectKind,
                                        val fields: List<BasicMetaField<T>> = emptyList(),
                                        private val factory: ((BasicElement?) -> T)? = null) {
  /** The meta objects of the kinds an editor may add under objects of this kind. */
  val childMetas: MutableList<BasicMetaObject<*>> = mutableListOf()

  /** A new object of this kind under [parent]; null when the kind has no factory. */
  fun newElement(parent: BasicElement?): T? = factory?.invoke(parent)

  /** The reference of this kind with the id, if it has one. */
  @Suppress("UNCHECKED_CAST")
  fun <R : BasicElement> getReference(id: BasicMetaId): BasicMetaReference<T, R>? =
    fields.firstOrNull { it.id === id && it is BasicMetaReference<*, *> } as BasicMetaReference<T, R>?

  /** The class of the objects of this kind, where a model tells it. */
  var elementClass: Class<*>? = null

  /** Whether the objects of this kind are of the class (tables are [com.intellij.database.model.basic.BasicTable]s, ...). */
  fun kindOf(cls: Class<*>): Boolean = (elementClass ?: KIND_CLASSES[kind])?.let { cls.isAssignableFrom(it) } ?: false

  /** The kinds that may sit under this one. */
  val childKinds: JBIterable<ObjectKind>
    get() = JBIterable.from(metaModel.kindCouples.filter { it.first == kind }.map { it.second })

  /**
   * Prints as "meta " followed by the kind's code.
   */
  override fun toString(): String = "meta " + kind.code()
}

/**
 * kindOf falls back on this map only when elementClass is unset. A TABLE meta object with no
 * elementClass answers true for BasicTable::class.java; a kind not listed, such as SEQUENCE,
 * answers false for every class.
 */
private val KIND_CLASSES: Map<ObjectKind, Class<*>> = mapOf(
  ObjectKind.ROOT to com.intellij.database.model.basic.BasicRoot::class.java,
  ObjectKind.DATABASE to com.intellij.database.model.basic.BasicDatabase::class.java,
  ObjectKind.SCHEMA to com.intellij.database.model.basic.BasicSchema::class.java,
  ObjectKind.TABLE to com.intellij.database.model.basic.BasicTable::class.java,
  ObjectKind.VIEW to com.intellij.database.model.basic.BasicView::class.java,
  ObjectKind.MAT_VIEW to com.intellij.database.model.basic.BasicMatView::class.java,
  ObjectKind.COLUMN to com.intellij.database.model.basic.BasicTableColumn::class.java,
)

/** The meta object of the child kind, when the kind may sit under the meta object's kind. */
fun findChild(obj: BasicMetaObject<*>, childKind: ObjectKind): BasicMetaObject<*>? =
  if (obj.childKinds.toList().contains(childKind))
    /**
     * Whether the kind may sit here comes from the meta-model's kind couples, not from childMetas.
     * A kind with no registered meta gets a bare one with no fields and no factory, so its
     * newElement gives null. It is not added to childMetas, so each call returns a new instance.
     */
    obj.childMetas.firstOrNull { it.kind == childKind } ?: BasicMetaObject<BasicElement>(obj.metaModel, childKind)
  else null

/**
 * Built on the first call to metaObjectOf and then shared by every meta object that it returns.
 */
private val PLAIN_META_MODEL: MetaModel by lazy { com.intellij.database.model.MetaModelImpl.builder().build() }

/** The meta object of a kind outside any particular meta-model. */
fun metaObjectOf(kind: ObjectKind): BasicMetaObject<BasicElement> = BasicMetaObject(PLAIN_META_MODEL, kind)
