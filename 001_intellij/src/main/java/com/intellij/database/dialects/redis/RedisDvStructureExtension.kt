/*
 * Groups Redis keys into a folder hierarchy for the database view by splitting key names on a
 * per-model delimiter, which is read from a data source property. Two weak-keyed Caffeine caches
 * hold the delimiter for each model and a RedisFamilyTree for each family. Every hierarchy
 * callback reads the cached tree. The relocation descriptor moves keys from a schema into the
 * hierarchy only when a delimiter is configured. clearCachesForDataSource drops both cache entries
 * for a model, so trees are rebuilt with the current delimiter.
 */
package com.intellij.database.dialects.redis

import com.github.benmanes.caffeine.cache.Caffeine
import com.intellij.database.BasicModelRegistry
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.RawDataSource
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicNode
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.families.Family
import com.intellij.database.model.families.HostFamily
import com.intellij.database.view.structure.DvFamilyHierarchyDescriptor
import com.intellij.database.view.structure.DvFamilyRelocationDescriptor
import com.intellij.database.view.structure.DvStructureExtension
import com.intellij.database.view.structure.DvViewOptions
import com.intellij.database.view.structure.HostFamilyKin
import com.intellij.database.view.structure.invalidateThat
import com.intellij.util.containers.JBIterable
import com.intellij.util.containers.asJBIterable

internal class RedisDvStructureExtension : DvStructureExtension {
  /**
   * Resolved lazily on the first delimiter lookup, not at construction.
   */
  private lateinit var modelRegistry: BasicModelRegistry

  // Key hierarchy trees per family, split by the delimiter configured for the family's model
  private val forest = Caffeine.newBuilder()
    .weakKeys()
    .build { family: Family<*> ->
      growRedisFamilyTree(family)
    }

  /**
   * When the property is missing, noDelimiter is cached, and that turns off relocation in
   * enableTransformationForFamily.
   */
  private val modelDelimiters = Caffeine.newBuilder()
    .weakKeys()
    .build { model: BasicModel ->
      obtainModelDelimiter(model)
    }

  private val keyHierarchyDescriptor = DvFamilyHierarchyDescriptor(
    ObjectKind.COLUMN,
    { family ->
      fetchTopNodes(family)
    },
    { family, node ->
      fetchChildren(family, node)
    },
    { family, node ->
      countChildren(family, node)
    },
    { family, node ->
      getParent(family, node)
    },
    { element ->
      getPresentableName(element)
    }
  )

  /**
   * Relocation happens only when the family's model has a delimiter, and only for elements whose
   * name contains it: with ":", the key "user:1" is relocated while "user" stays in place.
   */
  private val schemaKeyRelocationDescriptor = DvFamilyRelocationDescriptor(
    HostFamilyKin(ObjectKind.SCHEMA, ObjectKind.COLLECTION),
    keyHierarchyDescriptor,
    { family -> family.enableTransformationForFamily() },
    { element -> element.hasElementParent() })

  override fun getTransformDescriptors(viewOptions: DvViewOptions) = mapOf(
    ObjectKind.SCHEMA to mapOf(ObjectKind.COLLECTION to schemaKeyRelocationDescriptor),
    ObjectKind.COLLECTION to mapOf(ObjectKind.COLLECTION to keyHierarchyDescriptor))

  /**
   * A family with no model yields false, so it is never transformed.
   */
  private fun HostFamily<out BasicElement>.enableTransformationForFamily() = model?.let {
    modelDelimiters.get(it) != noDelimiter
  } == true

  private fun obtainModelDelimiter(model: BasicModel): String {
    if (!::modelRegistry.isInitialized) {
      modelRegistry = BasicModelRegistry.instance()
    }

    return modelRegistry.getLocalDataSource(model)?.getAdditionalProperty("database.redis.view.hierarchy.delimiter") ?: noDelimiter
  }

  private fun growRedisFamilyTree(family: Family<out BasicElement>) = RedisFamilyTree(family, family.getFamilyDelimiter())

  private fun Family<*>.getFamilyDelimiter() = model?.let { modelDelimiters.get(it) } ?: noDelimiter

  private fun BasicElement.getElementDelimiter() = parentFamily?.getFamilyDelimiter() ?: noDelimiter

  private fun BasicElement.hasElementParent() = name.contains(getElementDelimiter())

  private fun fetchTopNodes(family: Family<out BasicElement>): JBIterable<out BasicNode> {
    return if (family.isEmpty) {
      noElements
    }
    else {
      forest[family].topNodes.asJBIterable()
    }
  }

  private fun fetchChildren(family: Family<out BasicElement>, node: BasicNode): JBIterable<out BasicNode> {
    if (family.isEmpty) {
      return noElements
    }

    val tree = forest[family]

    // A leaf node returns the shared empty iterable without asking the tree for its children.
    return if (tree.tree.getNodeChildrenCount(node) == 0) {
      noElements
    }
    else {
      tree.tree.getNodeChildren(node).asJBIterable()
    }
  }

  private fun countChildren(family: Family<out BasicElement>, node: BasicNode): Int {
    if (family.isEmpty) {
      return 0
    }

    return forest[family].tree.getNodeChildrenCount(node)
  }

  /**
   * Unlike the other callbacks there is no empty-family check, so this builds or loads a tree even
   * for an empty family.
   */
  private fun getParent(family: Family<out BasicElement>, node: BasicNode): BasicNode? {
    val tree = forest[family]

    return tree.tree.getNodeParent(node) as BasicNode?
  }

  /**
   * With delimiter ":", the name "user:1:name" shows as "name", and "user:" gives an empty string
   * shown as "(unnamed)". If the delimiter is absent from the name, the whole name is shown.
   */
  private fun getPresentableName(element: BasicElement) =
    element.name.substringAfterLast(element.getElementDelimiter()).ifEmpty { "(unnamed)" }

  /**
   * The forest is keyed by family, so its entries are matched by model identity; the delimiter
   * entry is removed by key.
   */
  override fun clearCachesForDataSource(dataSource: RawDataSource, model: BasicModel) {
    forest.invalidateThat { cachedFamily -> cachedFamily.model === model }

    modelDelimiters.invalidate(model)
  }
}

/**
 * A tree with no elements whose folder factory throws, so any attempt to create a folder fails.
 */
val emptyTree: RedisTree<BasicNode> = RedisTree(
  emptySet(),
  "\u0000",
  { "" },
  { _, _ -> throw IllegalStateException("EmptyRedisTree cannot contain reddish") },
  ::emptyArray
)

internal val noDelimiter = "\u0000".intern()

internal val noElements: JBIterable<BasicElement> = JBIterable.empty<BasicElement>()


inline fun BasicElement.isRedis(): Boolean {
  return this.model?.dbms?.`is`(RedisDbms.REDIS) ?: false
}

/**
 * Folders the tree creates are RedisFolder instances carrying the schema, family and delimiter,
 * and getNodePath supplies the string the tree splits.
 */
fun growTree(schema: BasicSchema, family: HostFamily<out BasicElement>, delimiter: String): RedisTree<BasicNode> {
  return RedisTree(
    family.jbi(),
    delimiter,
    ::getNodePath,
    { parentNode, path -> RedisFolder(schema, family, parentNode, path, delimiter) },
    ::emptyArray
  )
}

/**
 * Elements give their name and folders their path; any other node gives an empty path.
 */
fun getNodePath(node: BasicNode): String {
  return when (node) {
    is BasicElement -> node.name
    is RedisFolder -> node.path
    else -> ""
  }
}
