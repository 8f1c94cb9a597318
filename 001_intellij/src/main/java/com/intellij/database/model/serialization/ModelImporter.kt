package com.intellij.database.model.serialization

import com.intellij.database.Dbms
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModSchema
import com.intellij.database.model.basic.BasicModTable
import com.intellij.database.model.basic.BasicModTableColumn
import com.intellij.database.util.Version
import java.nio.file.Path
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/**
 * Reads a stored model into a live one:
 * ```
 * <model version="4.53" dbms="POSTGRES">
 *   <node kind="schema" name="public" Comment="...">
 *     <node kind="table" name="orders">
 *       <node kind="column" name="id" StoredType="integer"/>
 * ```
 * The attributes of a node besides its kind and name are its stored properties. A model stored before a converter's
 * version is upgraded by that converter before it is read ([ModelConverters]); the DBMS a stored root node names is the
 * model's.
 */
class ModelImporter(private val file: Path) {
  /** The stored form is read in full: there is no faster form to try first. */
  val triedLoadFast: Boolean = false
  val loadedFast: Boolean = false

  /** True once a converter upgraded the stored model. */
  var wasMigrated: Boolean = false
    private set

  fun importModel(): BasicModModel {
    val top = DocumentBuilderFactory.newInstance().apply { setFeature("http://apache.org/xml/features/disallow-doctype-decl", true) }.newDocumentBuilder().parse(file.toFile()).documentElement
    val version = Version.of(*top.getAttribute("version").split('.').map(String::toInt).toIntArray())
    val nodes = ArrayList<ModelElementMem>()
    readNodes(top, null, nodes)
    val modelMem = ModelMem(version, Dbms.byName(top.getAttribute("dbms")) ?: Dbms.UNKNOWN, nodes)
    wasMigrated = !version.isOrGreater(ModelSerializationVersions.CURRENT_VERSION)
    CONVERTERS.convertMem(modelMem)
    val model = BasicModModel()
    model.dbms = modelMem.dbms
    val elements = HashMap<ModelElementMem, BasicModElement>()
    for (node in modelMem.nodes) {
      // A stored root node is the model's root; the others are made under their parents.
      elements[node] = if (node.parent == null && node.kind == ObjectKind.ROOT.code()) model.root
                       else createElement(node, node.parent?.let(elements::getValue) ?: model.root)
    }
    CONVERTERS.applyMem(modelMem, model, elements::getValue)
    return model
  }

  private fun readNodes(element: Element, parent: ModelElementMem?, nodes: MutableList<ModelElementMem>) {
    val children = element.childNodes
    for (i in 0 until children.length) {
      val child = children.item(i) as? Element ?: continue
      val attributes = child.attributes
      val properties = (0 until attributes.length).map { attributes.item(it) }
        .filter { it.nodeName != "kind" && it.nodeName != "name" }
        .mapTo(ArrayList()) { ModelPropertyMem(it.nodeName, it.nodeValue) }
      val node = ModelElementMem(child.getAttribute("kind"), properties, child.getAttribute("name"), parent)
      nodes.add(node)
      readNodes(child, node, nodes)
    }
  }

  private fun createElement(node: ModelElementMem, parent: BasicModElement): BasicModElement {
    val element = when (val kind = ObjectKind.create(node.kind)) {
      ObjectKind.SCHEMA -> BasicModSchema(node.name, parent)
      ObjectKind.TABLE -> BasicModTable(node.name, parent)
      ObjectKind.COLUMN -> BasicModTableColumn(node.name, parent, node.getProperty("StoredType")?.let { DataType(it) } ?: DataType.UNKNOWN)
      else -> BasicModElement(kind, node.name, parent)
    }
    element.setComment(node.getProperty("Comment"))
    return element
  }

  private companion object {
    /** The converters of stored models, in version order. */
    val CONVERTERS = ModelConverters()
  }
}
