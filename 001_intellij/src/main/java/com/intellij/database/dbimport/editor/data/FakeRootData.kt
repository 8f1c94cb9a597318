/*
 * Builds the root meta of the import editor's tree once. Each source kind and the data-source kind
 * get a child meta, made by its own factory with this root as parent.
 */
package com.intellij.database.dbimport.editor.data

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.WrapperElement
import com.intellij.database.model.meta.BasicMetaObject

/** The top of the import editor's tree: the sources and the target data sources sit under it. */
class FakeRootData {
  companion object {
    @JvmField val KIND: ObjectKind = ObjectKind.create("import-root")

    @JvmField val META: BasicMetaObject<WrapperElement<FakeRootData>> = run {
      lateinit var meta: BasicMetaObject<WrapperElement<FakeRootData>>
      // lateinit lets the element lambda capture meta before it is assigned. The lambda runs only
      // when an element is created, and by then meta is set.
      meta = BasicMetaObject(IMPORT_META_MODEL, KIND) { p -> WrapperElement(FakeRootData(), meta, p) }
      for (factory in listOf(DataSourceData.META, CsvSourceData.META, DbTableSourceData.META, DbQuerySourceData.META, ScriptedSourceData.META)) {
        meta.childMetas.add(factory.get(meta))
      }
      // get(meta) returns the meta already cached in the loop above, because the key is the same
      // parent kind. The target root therefore lands under the data-source meta that is in the
      // tree.
      DataSourceData.META.get(meta).childMetas.add(DataSourceData.TARGET_ROOT_META)
      meta
    }
  }
}
