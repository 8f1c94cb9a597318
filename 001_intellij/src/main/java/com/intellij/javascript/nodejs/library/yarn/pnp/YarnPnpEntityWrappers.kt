package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpFileEntity
import com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel.YarnPnpWorkspaceLibraryEntity
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage

/** A PnP file entity compared by its file. */
internal class FileEntityWrapper(private val entity: YarnPnpFileEntity) {
  /**
   * Two entities of the same PnP file compare equal, whatever their other fields.
   */
  override fun equals(other: Any?): Boolean = other is FileEntityWrapper && other.entity.pnpFileUrl.url == entity.pnpFileUrl.url
  override fun hashCode(): Int = entity.pnpFileUrl.url.hashCode()
}

/** A workspace library entity compared by its workspace and roots. */
internal class LibraryEntityWrapper(private val entity: YarnPnpWorkspaceLibraryEntity) {
  /**
   * The key is the workspace name plus the root URLs in order, so the same roots in another order
   * differ.
   */
  private val key get() = entity.workspaceName to entity.roots.map { it.url }
  override fun equals(other: Any?): Boolean = other is LibraryEntityWrapper && other.key == key
  override fun hashCode(): Int = key.hashCode()
}

/** The project's PnP entities become those of the two storages. */
internal fun projectModelUpdate(builder: MutableEntityStorage, fileEntitiesStorage: EntityStorage, libraryEntitiesStorage: EntityStorage) {
  // Only entities whose source is exactly that object are replaced. Files and libraries each come
  // from their own storage.
  builder.replaceBySource({ it === YarnPnpFileEntity.MyEntitySource }, fileEntitiesStorage)
  builder.replaceBySource({ it === YarnPnpWorkspaceLibraryEntity.MyEntitySource }, libraryEntitiesStorage)
}
