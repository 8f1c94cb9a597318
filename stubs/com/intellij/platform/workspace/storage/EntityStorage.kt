// Stand-in for the platform's workspace model storage: entities, each from a source, kept in a list; a mutable storage
// is changed by adding entities or by replacing those of some sources with another storage's.
package com.intellij.platform.workspace.storage

/** Where entities come from; entities of one source are replaced together. */
interface EntitySource

interface WorkspaceEntity {
  val entitySource: EntitySource
}

open class EntityStorage internal constructor(entities: List<WorkspaceEntity>) {
  protected val entities: MutableList<WorkspaceEntity> = entities.toMutableList()

  fun entitiesBySource(sourceFilter: (EntitySource) -> Boolean): Sequence<WorkspaceEntity> =
    entities.toList().asSequence().filter { sourceFilter(it.entitySource) }

  fun <E : WorkspaceEntity> entities(entityClass: Class<E>): Sequence<E> = entities.toList().asSequence().filterIsInstance(entityClass)
}

class MutableEntityStorage private constructor(entities: List<WorkspaceEntity>) : EntityStorage(entities) {
  fun <E : WorkspaceEntity> addEntity(entity: E): E = entity.also { entities += it }

  /** The entities of the sources [sourceFilter] accepts become those of [replaceWith] from such sources. */
  fun replaceBySource(sourceFilter: (EntitySource) -> Boolean, replaceWith: EntityStorage) {
    entities.removeAll { sourceFilter(it.entitySource) }
    entities += replaceWith.entitiesBySource(sourceFilter)
  }

  fun toSnapshot(): EntityStorage = EntityStorage(entities)

  companion object {
    @JvmStatic
    fun create(): MutableEntityStorage = MutableEntityStorage(emptyList())

    @JvmStatic
    fun from(storage: EntityStorage): MutableEntityStorage = MutableEntityStorage(storage.entitiesBySource { true }.toList())
  }
}
