package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.AffectedObjectMention
import com.intellij.database.introspection.AffectedObjectScriptedMention
import com.intellij.database.introspection.BelongingAreaKind
import com.intellij.database.introspection.ObjectAffectionType
import com.intellij.database.model.CasingProvider
import com.intellij.database.model.DasObject
import com.intellij.database.model.ModelFun
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicAuxiliaryDetail
import com.intellij.database.model.basic.BasicAuxiliaryObject
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicMajorObject
import com.intellij.database.model.basic.BasicMinorObject
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicMultiDatabaseRoot
import com.intellij.database.model.basic.BasicRoot
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicSchemaObject
import com.intellij.database.model.meta.BasicMetaObject
import com.intellij.database.model.meta.findChild
import com.intellij.openapi.diagnostic.Logger
import kotlin.jvm.JvmField

open class BaseAffectedObjectAnalyzer(
  val model: BasicModel,
  val log: Logger? = null,
) : AffectedObjectAnalyzer {
  protected val root: BasicRoot = model.root

  /**
   * [ObjectKind]s which should be checked in schema for dangling elements in SQL scripts.
   */
  protected open val schemaMinor: Set<ObjectKind> = setOf(
    ObjectKind.COLUMN,
    ObjectKind.KEY,
    ObjectKind.FOREIGN_KEY,
    ObjectKind.CHECK,
    ObjectKind.RULE,
    ObjectKind.TRIGGER
  )

  protected open val databaseAuxiliaryDetailKinds: Set<ObjectKind> = emptySet()
  protected open val serverAuxiliaryDetailKinds: Set<ObjectKind> = emptySet()

  protected data class Namespaces(
    @JvmField val databaseName: String,
    @JvmField val database: BasicDatabase?,
    @JvmField val schemaName: String,
    @JvmField val schema: BasicSchema?
  ) {

    override fun toString(): String = buildString {
      append(databaseName)
      append(if (database != null) '!' else '?')
      append('/')
      append(schemaName)
      append(if (schema != null) '!' else '?')
    }
  }

  protected data class ObjectAdjustment(
    @JvmField val name: String,
    @JvmField val kind: ObjectKind,
    @JvmField val area: BelongingAreaKind
  )

  override fun analyze(scriptedMentions: Collection<AffectedObjectScriptedMention>): Collection<AffectedObjectMention> {
    val mentions = ArrayList<AffectedObjectMention>(scriptedMentions.size)
    for (sm in scriptedMentions) {
      analyze(sm)?.let { mentions.add(it) }
    }
    return mentions
  }

  override fun analyze(scriptedMention: AffectedObjectScriptedMention): AffectedObjectMention? {
    val originalObjectKind = scriptedMention.objectKind
    val namespaces = resolveNamespaces(scriptedMention)
    // A mention is dropped when its database cannot be resolved, unless the mention names the
    // database itself.
    if (namespaces.database == null && originalObjectKind != ObjectKind.DATABASE) {
      return null
    }
    // Likewise a mention is dropped when its schema cannot be resolved, unless it names the schema
    // or the database itself.
    if (namespaces.schema == null && originalObjectKind != ObjectKind.SCHEMA && originalObjectKind != ObjectKind.DATABASE) {
      return null
    }
    val objectCasingProvider = namespaces.schema ?: namespaces.database ?: root
    // The provider is the innermost namespace that resolved, so an object's casing follows its
    // schema, else its database, else the server root.
    var objectCasing = (objectCasingProvider as CasingProvider).getCasing(originalObjectKind, objectCasingProvider as DasObject)

    // adjust object casing accordingly to quoting
    var objectName = objectCasing.choose(!scriptedMention.objectNameIsQuoted).apply(scriptedMention.objectName)
    var objectKind = originalObjectKind

    var affectionArea = scriptedMention.belongingAreaKind
    // A non-null adjustment replaces name, kind and area together; a null result keeps what the
    // script reported.
    adjustObject(namespaces, objectName, objectKind, affectionArea, scriptedMention.affectionType)?.let {
      objectName = it.name
      objectKind = it.kind
      affectionArea = it.area
    }

    // The area is guessed only when neither the script nor the adjustment supplied one.
    if (affectionArea == null) {
      affectionArea = determineAffectionArea(namespaces, objectName, objectKind, scriptedMention.belongingAreaKind, scriptedMention.affectionType)
    }

    return when (affectionArea) {
      null -> null.also { log?.debug("We cannot find the area for an affected objects with the following info: namespaces=($namespaces), object=($objectKind:$objectName), affectionType=${scriptedMention.affectionType.code}") }
      else -> AffectedObjectMention(namespaces.databaseName, namespaces.database, namespaces.schemaName, namespaces.schema, objectName, objectKind, affectionArea!!, scriptedMention.affectionType)
    }
  }

  protected open fun resolveNamespaces(sm: AffectedObjectScriptedMention): Namespaces {
    var database: BasicDatabase?
    val databaseName: String
    var schema: BasicSchema?
    val schemaName: String

    val rootCasing = root.getCasing(ObjectKind.DATABASE, root)
    if (root is BasicMultiDatabaseRoot) {
      // An empty name or "@" means the current database of a multi-database root.
      database = if (sm.databaseName == "" || sm.databaseName == "@")
        (root as BasicMultiDatabaseRoot).currentDatabase as BasicDatabase?
      else
        ModelFun.findByScriptName((root as BasicMultiDatabaseRoot).databases, sm.databaseName, sm.databaseNameIsQuoted) as BasicDatabase?
      databaseName = database?.getName() ?: rootCasing.choose(!sm.databaseNameIsQuoted).apply(sm.databaseName)
    }
    else if (root is BasicDatabase) {
      database = root
      // we have a single database, so we just create a dummy name equal to current ('@') so the code below is simple
      databaseName = "@"
    }
    else {
      database = null
      databaseName = rootCasing.choose(!sm.databaseNameIsQuoted).apply(sm.databaseName)
    }

    if (database != null) {
      // As with databases, an empty name or "@" selects the current schema.
      schema = if (sm.schemaName == "" || sm.schemaName == "@")
        ModelFun.getCurrentSchema(database)  // we try to resolve schema within database
      else
        ModelFun.findByScriptName(database.getSchemas(), sm.schemaName, sm.schemaNameIsQuoted)
      schemaName = schema?.getName() ?: database.getCasing(ObjectKind.SCHEMA, database).choose(!sm.schemaNameIsQuoted).apply(sm.schemaName)
    }
    else {
      schema = null
      schemaName = root.getCasing(ObjectKind.SCHEMA, root).choose(!sm.schemaNameIsQuoted).apply(sm.schemaName)
    }

    return Namespaces(databaseName, database, schemaName, schema)
  }

  /**
   * Allows for returning "real" objects instead of the one reported in SQL script.
   *
   * E.g. for the schema minor object without full qualification we may infer a table object - here we can return
   * the table name with [ObjectKind.TABLE] instead of the column given in script, because the last has narrow usage possibility
   */
  protected open fun adjustObject(
    namespaces: Namespaces,
    objectName: String,
    objectKind: ObjectKind,
    affectionAreaKind: BelongingAreaKind?,
    affectionType: ObjectAffectionType
  ): ObjectAdjustment? {
    // Objects created by the script are not in the model yet, so there is nothing to look up by
    // name.
    if (affectionType == ObjectAffectionType.WAS_CREATED) return null
    var theObjectKind = objectKind
    var theAffectionArea = affectionAreaKind
    // Lazy, so the case-insensitive name lookup runs only if one of the branches below needs it.
    val indexedObjects by lazy { model.nameIndex.getObjectsByNameInsensitive(objectName) }
    // For a generic schema object, the kind with the lowest order among same-named elements in
    // this schema wins.
    if (theObjectKind == ObjectKind.SCHEMA_OBJECT) {
      val theKind = indexedObjects
        .filter<BasicElement>(BasicElement::class.java)
        .filter { obj -> obj.getSchema() == namespaces.schema }
        .sort { o1, o2 -> o1.kind.order - o2.kind.order }
        .first()?.kind
      if (theKind != null) {
        theObjectKind = theKind
        theAffectionArea = determineAreaOfKind(namespaces, theObjectKind)
      }
    }

    // we handle schema minor object, including special cases, which can be reported as minor, but they're top model objects
    val schema = namespaces.schema
    // A minor object is replaced by its enclosing major object in the same schema, reported in the
    // schema area.
    if (theObjectKind in schemaMinor && schema != null) {
      indexedObjects
        .filter<BasicElement>(BasicElement::class.java)
        .filter { obj -> obj.kind == theObjectKind }
        .filterMap { getEnclosingFragmentObject(it) }
        .filter { obj -> obj.parent == schema }
        .first()?.let {
          return ObjectAdjustment(it.name, it.kind, BelongingAreaKind.A_SCHEMA)
        }
    }
    if (theObjectKind in databaseAuxiliaryDetailKinds && namespaces.database != null) {

    }
    // Server auxiliary details are replaced by their enclosing object only when that object sits
    // directly under the root.
    if (theObjectKind in serverAuxiliaryDetailKinds) {
      val obj = indexedObjects
        .filter<BasicElement>(BasicElement::class.java)
        .filter { obj -> obj.kind == theObjectKind }
        .filterMap { getEnclosingFragmentObject(it) }
        .filter { obj -> obj.parent == root }
        .first()
      if (obj != null) {
        return ObjectAdjustment(obj.name, obj.kind, BelongingAreaKind.A_ROOT)
      }
    }

    // Nothing changed, so no adjustment is reported.
    if (theObjectKind == objectKind && theAffectionArea == affectionAreaKind) return null

    if (theAffectionArea == null) {
      // If no area can be found for the changed kind, no adjustment is reported and the original
      // mention stands.
      theAffectionArea = determineAreaOfKind(namespaces, theObjectKind) ?: return null
    }
    return ObjectAdjustment(objectName, theObjectKind, theAffectionArea)
  }

  /**
   * Auxiliary details are walked up through parents until a major or auxiliary object is reached;
   * a null parent or any other element type yields null.
   */
  private fun getEnclosingFragmentObject(obj: BasicElement): BasicElement? {
    var currentObj = obj
    while (true) {
      when (currentObj) {
        is BasicMajorObject -> return currentObj
        is BasicMinorObject -> return currentObj.majorObject
        is BasicSchemaObject -> return currentObj.parent as? BasicMajorObject
        is BasicAuxiliaryObject -> return currentObj
        is BasicAuxiliaryDetail -> currentObj = currentObj.parent ?: return null
        else -> return null
      }
    }
  }

  /**
   * Tries to guess a proper area of affected object.
   */
  protected open fun determineAffectionArea(ns: Namespaces, objectName: String, objectKind: ObjectKind, givenArea: BelongingAreaKind?, affectionType: ObjectAffectionType): BelongingAreaKind? {
    return determineAreaOfKind(ns, objectKind)
  }

  /**
   * Areas are tried from the innermost outward: schema, then database (multi-database roots only),
   * then server root; null if none fits.
   */
  protected fun determineAreaOfKind(ns: Namespaces, theKind: ObjectKind): BelongingAreaKind? {
    var area: BelongingAreaKind? = null
    // Schemas and generic schema objects belong to the schema area, databases to the database area.
    if (theKind == ObjectKind.SCHEMA || theKind == ObjectKind.SCHEMA_OBJECT) {
      area = BelongingAreaKind.A_SCHEMA
    }
    else if (theKind == ObjectKind.DATABASE) {
      area = BelongingAreaKind.A_DATABASE
    }
    // First we're looking in current schema
    if (area == null) {
      val schema: BasicSchema? = ns.schema
      if (schema != null) {
        // With a known schema, its own families decide; without one, the meta model decides
        // whether the kind can live in a schema.
        if (schema.familyOf<BasicElement>(theKind) != null) {
          area = BelongingAreaKind.A_SCHEMA
        }
      }
      else {
        // If we couldn't find schema in the namespace, we check if given object kind can live inside schema.
        if (parentCanHaveChild(ObjectKind.SCHEMA, theKind)) {
          area = BelongingAreaKind.A_SCHEMA
        }
      }
    }
    // If we could not find area AND we're dealing with multiDatabase server, we're look in database next
    if (area == null && (root is BasicMultiDatabaseRoot)) {
      val database: BasicDatabase? = ns.database
      if (database != null) {
        if (database.familyOf<BasicElement>(theKind) != null) {
          area = BelongingAreaKind.A_DATABASE
        }
      }
      else {
        // If we couldn't find database in the namespace, we check if given object kind can live inside database.
        if (parentCanHaveChild(ObjectKind.DATABASE, theKind)) {
          area = BelongingAreaKind.A_DATABASE
        }
      }
    }
    // At last, we check if the object can live in server as a non-multi DB database usually can.
    if (area == null && root.familyOf<BasicElement>(theKind) != null) {
      // if it is neither a schema related object nor a database then it is a general server object
      area = BelongingAreaKind.A_ROOT
    }
    return area
  }

  protected fun parentCanHaveChild(parentKind: ObjectKind, childKind: ObjectKind): Boolean {
    // Uses the first meta object for the parent kind; with none, the child is taken as
    // unsupported.
    val obj = model.metaModel.findMetaObjects(parentKind).first() as BasicMetaObject<*>?
    if (obj == null) return false
    return findChild(obj, childKind) != null
  }


}
