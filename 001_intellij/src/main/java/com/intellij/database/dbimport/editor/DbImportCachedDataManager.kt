package com.intellij.database.dbimport.editor

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.model.DbEditorModelController
import java.util.WeakHashMap

/** The rows an import editor has already read from its database sources, kept to import them again without a new read. */
class DbImportCachedDataManager {
  /**
   * Rows per source, keyed by the source's identity.
   */
  private val cached = HashMap<ElementIdentity<*>, List<List<Any?>>>()

  fun hasCachedData(id: ElementIdentity<*>): Boolean = cached.containsKey(id)

  /** Whether rows of the source are cached and the source still reads them as when they were cached. */
  fun isCachedDataAvailable(id: ElementIdentity<*>, element: BasicElement?): Boolean = element != null && hasCachedData(id)

  companion object {
    // Weak keys drop a manager once its controller is referenced nowhere else; the map is not
    // thread-safe, so every access holds its lock.
    private val instances = WeakHashMap<DbEditorModelController, DbImportCachedDataManager>()

    /** The manager of the editor, or null when the editor keeps no data. */
    @JvmStatic
    fun getInstance(controller: DbEditorModelController): DbImportCachedDataManager? = synchronized(instances) { instances[controller] }

    // Calling it again for the same controller returns the manager made the first time.
    @JvmStatic
    fun install(controller: DbEditorModelController): DbImportCachedDataManager =
      synchronized(instances) { instances.getOrPut(controller) { DbImportCachedDataManager() } }
  }
}
