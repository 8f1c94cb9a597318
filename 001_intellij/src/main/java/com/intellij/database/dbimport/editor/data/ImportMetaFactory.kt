/*
 * Defines the import editor's meta model and a factory that builds the meta object of one kind for
 * each parent kind, together with its fields and its children's metas. The property and reference
 * helpers turn getters and setters of a plain data class into fields on the WrapperElement that
 * holds it. A factory caches its metas by parent kind, so repeated get calls for one parent kind
 * return the same meta.
 */
package com.intellij.database.dbimport.editor.data

import com.intellij.database.model.MetaModel
import com.intellij.database.model.MetaModelImpl
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.WrapperElement
import com.intellij.database.model.meta.BasicMetaField
import com.intellij.database.model.meta.BasicMetaId
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.model.meta.BasicMetaProperty
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.model.meta.BasicMetaReference
import com.intellij.database.model.meta.BasicMetaType
import java.util.concurrent.ConcurrentHashMap

/** The kinds of the import editor's own objects and which sits under which. */
internal val IMPORT_META_MODEL: MetaModel by lazy {
  // Built on first use. Each put pairs a parent kind with a kind allowed under it; for example, a
  // mapping may sit under each of the four source kinds.
  MetaModelImpl.builder()
    .put(FakeRootData.KIND, DataSourceData.KIND)
    .put(FakeRootData.KIND, CsvSourceData.KIND)
    .put(FakeRootData.KIND, DbTableSourceData.KIND)
    .put(FakeRootData.KIND, DbQuerySourceData.KIND)
    .put(FakeRootData.KIND, ScriptedSourceData.KIND)
    .put(CsvSourceData.KIND, MappingData.KIND)
    .put(DbTableSourceData.KIND, MappingData.KIND)
    .put(DbQuerySourceData.KIND, MappingData.KIND)
    .put(ScriptedSourceData.KIND, MappingData.KIND)
    .put(DataSourceData.KIND, ObjectKind.ROOT)
    .build()
}

/**
 * The meta object of one kind of the import editor's objects, which wrap a [T]: one for each parent kind it
 * is placed under.
 */
class ImportMetaFactory<T : Any>(val kind: ObjectKind,
                                 private val newDelegate: () -> T,
                                 private val children: () -> List<ImportMetaFactory<*>> = { emptyList() },
                                 private val fields: () -> List<BasicMetaField<WrapperElement<T>>>) {
  // Keyed by the parent's kind, not the parent meta, so two parents of one kind share a meta.
  private val metas = ConcurrentHashMap<ObjectKind, BasicMetaObject<WrapperElement<T>>>()

  // Builds the meta once per parent kind, including all its children's metas, and returns the
  // cached one afterwards.
  fun get(parent: BasicMetaObject<*>): BasicMetaObject<WrapperElement<T>> = metas.computeIfAbsent(parent.kind) {
    lateinit var meta: BasicMetaObject<WrapperElement<T>>
    // lateinit lets the element lambda refer to this meta before construction finishes. The lambda
    // runs only when an element is made.
    meta = BasicMetaObject(IMPORT_META_MODEL, kind, fields()) { p -> WrapperElement(newDelegate(), meta, p) }
    // Each child factory gets this meta as parent, so MappingData's meta is built once for each
    // source kind that lists it.
    children().forEach { meta.childMetas.add(it.get(meta)) }
    meta
  }
}

/**
 * The given getter and setter act on the element's delegate, so data classes hold plain values and
 * no meta code.
 */
internal fun <T : Any, V> property(id: BasicMetaId, type: BasicMetaType<*>, get: (T) -> V, set: (T, V) -> Unit): BasicMetaField<WrapperElement<T>> =
  BasicMetaProperty<WrapperElement<T>, V>(id, type, { get(it.delegate) }, { e, v -> set(e.delegate, v) })

/**
 * Same unwrapping as property, for reference fields whose values are typed Any?.
 */
internal fun <T : Any> reference(id: BasicMetaId, target: ObjectKind, get: (T) -> Any?, set: (T, Any?) -> Unit): BasicMetaField<WrapperElement<T>> =
  BasicMetaReference<WrapperElement<T>, BasicElement>(id, target, { get(it.delegate) }, { e, v -> set(e.delegate, v) })

/**
 * Infers V from the declared type, so typed ids are written without naming the type.
 */
internal fun <V> propertyId(name: String): BasicMetaPropertyId<V> = BasicMetaPropertyId(name)
