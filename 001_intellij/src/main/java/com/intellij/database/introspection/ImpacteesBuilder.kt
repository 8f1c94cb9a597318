/*
 * Collects the objects a script touches and turns them into an Impactees. Each include call builds
 * an AffectedObjectScriptedMention, filling in the current database and schema when the caller
 * leaves them out, and adds it to a sorted set. build then picks the shared empty instance or a
 * new numbered Impactees. The current database and schema names are fixed when the builder is
 * created.
 */
package com.intellij.database.introspection

import com.intellij.database.model.ObjectKind
import com.intellij.database.util.ObjectPart
import org.jetbrains.annotations.ApiStatus
import java.util.TreeSet

/**
 * @param currentDatabasePath could be null _only if_ database is not supported by the data source,
 * which has to run the script.
 * @param currentSchemaPath may not be defined when a dialect does not support schemas
 */
@ApiStatus.Internal
class ImpacteesBuilder(currentDatabasePath: ObjectPart?, currentSchemaPath: ObjectPart?) {
  /**
   * Falls back to "@" when no database path is given or its name is null; such a fallback name is
   * never marked as quoted.
   */
  private val currentDatabaseName: String
  private val currentSchemaName: String

  private val currentDatabaseNameIsQuoted: Boolean
  private val currentSchemaNameIsQuoted: Boolean

  /**
   * TreeSet keeps the mentions in their natural order and drops any mention that compares equal to
   * one already present.
   */
  private val mentions: MutableSet<AffectedObjectScriptedMention> = TreeSet()

  init {
    if (currentDatabasePath != null) {
      this.currentDatabaseName = currentDatabasePath.name ?: "@"
      this.currentDatabaseNameIsQuoted = currentDatabasePath.isQuoted
    }
    else {
      this.currentDatabaseName = "@"
      this.currentDatabaseNameIsQuoted = false
    }

    if (currentSchemaPath != null) {
      this.currentSchemaName = currentSchemaPath.name ?: "@"
      this.currentSchemaNameIsQuoted = currentSchemaPath.isQuoted
    }
    else {
      this.currentSchemaName = "@"
      this.currentSchemaNameIsQuoted = false
    }
  }

  fun include(
    affectType: ObjectAffectionType,
    affectAreaKind: BelongingAreaKind?,
    objectKind: ObjectKind,
    objectName: String,
    objectNameIsQuoted: Boolean,
  ) {
    val m = AffectedObjectScriptedMention(currentDatabaseName, currentDatabaseNameIsQuoted,
                                          currentSchemaName, currentSchemaNameIsQuoted,
                                          objectName, objectNameIsQuoted,
                                          objectKind, affectAreaKind,
                                          affectType)
    mentions.add(m)
  }

  fun include(
    affectType: ObjectAffectionType,
    affectAreaKind: BelongingAreaKind?,
    objectKind: ObjectKind,
    objectName: String,
    objectNameIsQuoted: Boolean,
    schemaName: String?,
    schemaNameIsQuoted: Boolean,
  ) {
    // A null schemaName means the current schema, and then its quoting replaces the passed
    // schemaNameIsQuoted.
    val s = schemaName ?: currentSchemaName
    val z = if (schemaName != null) schemaNameIsQuoted else currentSchemaNameIsQuoted
    val m = AffectedObjectScriptedMention(currentDatabaseName, currentDatabaseNameIsQuoted,
                                          s, z,
                                          objectName, objectNameIsQuoted,
                                          objectKind, affectAreaKind,
                                          affectType)
    mentions.add(m)
  }

  fun include(
    affectType: ObjectAffectionType,
    affectAreaKind: BelongingAreaKind?,
    objectKind: ObjectKind,
    objectName: String,
    objectNameIsQuoted: Boolean,
    schemaName: String?,
    schemaNameIsQuoted: Boolean,
    databaseName: String?,
    databaseNameIsQuoted: Boolean,
  ) {
    // Names are compared as plain, case-sensitive strings, ignoring quoting. For example, with
    // current database "db1" and schema "public", passing schema null and database "db2" records
    // db2 with schema "@". Passing "db1" instead records db1 with schema "public".
    if (databaseName != null && databaseName != currentDatabaseName) {
      val s: String = schemaName ?: "@"
      // In a foreign database the current schema does not apply, so a missing schema becomes an
      // unquoted "@".
      val z: Boolean = schemaName != null && schemaNameIsQuoted
      val m = AffectedObjectScriptedMention(databaseName, databaseNameIsQuoted,
                                            s, z,
                                            objectName, objectNameIsQuoted,
                                            objectKind, affectAreaKind,
                                            affectType)
      mentions.add(m)
      return
    }

    // The database matches or is absent, so the current database and its quoting are used and
    // databaseNameIsQuoted is not read.
    include(affectType, affectAreaKind, objectKind, objectName, objectNameIsQuoted, schemaName, schemaNameIsQuoted)
  }

  fun build(): Impactees {
    // Each non-empty build call takes a fresh id from the shared counter, while the empty case
    // reuses EMPTY with id 0.
    val impactees: Impactees = when (mentions.size) {
      0 -> Impactees.EMPTY
      // A single mention is copied into a new one-element set. With more mentions, the builder's
      // own TreeSet is passed on as it is.
      1 -> Impactees.of(mentions = setOf(mentions.first()))
      else -> Impactees.of(mentions = mentions)
    }
    return impactees
  }
}
