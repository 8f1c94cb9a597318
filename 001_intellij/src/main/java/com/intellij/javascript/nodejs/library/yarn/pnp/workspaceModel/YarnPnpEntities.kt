/*
 * Turns Yarn Plug'n'Play data into workspace-model entities: the project's Plug'n'Play file and
 * each workspace's package library. Each entity interface has a Builder class that implements the
 * interface itself. The converters at the end make one Builder per object, getting each URL
 * through the given VirtualFileUrlManager. createStorageFrom adds a list of such entities, in list
 * order, to a new mutable storage.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel

import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpFile
import com.intellij.javascript.nodejs.library.yarn.pnp.YarnPnpSyntheticLibrary
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager

/** A Plug'n'Play file of the project, in the workspace model. */
interface YarnPnpFileEntity : WorkspaceEntity {
  val pnpFileUrl: VirtualFileUrl

  class Builder(override val pnpFileUrl: VirtualFileUrl) : YarnPnpFileEntity {
    /**
     * Every file-entity builder reports this one shared object as its source, and it is a
     * different object from the library entities' source.
     */
    override val entitySource: EntitySource get() = MyEntitySource
  }

  object MyEntitySource : EntitySource
}

/** The library of a workspace's installed packages, in the workspace model: the workspace's name and the packages' folders. */
interface YarnPnpWorkspaceLibraryEntity : WorkspaceEntity {
  val workspaceName: String
  val roots: List<VirtualFileUrl>

  class Builder(override val workspaceName: String, override val roots: List<VirtualFileUrl>) : YarnPnpWorkspaceLibraryEntity {
    override val entitySource: EntitySource get() = MyEntitySource
  }

  object MyEntitySource : EntitySource
}

fun YarnPnpFile.toEntity(urlManager: VirtualFileUrlManager): YarnPnpFileEntity.Builder =
  YarnPnpFileEntity.Builder(urlManager.getOrCreateFromUrl(file.url))

/**
 * The roots keep the order of sourceRoots. For a library made by YarnPnpSyntheticLibraryBuilder,
 * that is the order in which its walk first met each package folder.
 */
fun YarnPnpSyntheticLibrary.toEntity(urlManager: VirtualFileUrlManager): YarnPnpWorkspaceLibraryEntity.Builder =
  YarnPnpWorkspaceLibraryEntity.Builder(workspace.name, sourceRoots.map { urlManager.getOrCreateFromUrl(it.url) })

/** A storage holding these entities. */
fun List<WorkspaceEntity>.createStorageFrom(): MutableEntityStorage = MutableEntityStorage.create().also { storage -> forEach { storage.addEntity(it) } }
