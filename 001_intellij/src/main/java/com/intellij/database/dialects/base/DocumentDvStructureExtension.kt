/*
 * Reshapes the database view tree for document-store columns so that dotted column names appear as
 * nested levels. The extension returns a fixed map: under a table, columns are handed to a
 * relocation descriptor with a filter that picks names containing an unescaped dot, and under a
 * column, child columns come from the same hierarchy descriptor. The top-node, child, count and
 * parent lookups each scan the whole column family and compare names, where a backslash escapes a
 * dot so it does not split a segment.
 */
package com.intellij.database.dialects.base

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicNode
import com.intellij.database.model.families.Family
import com.intellij.database.view.structure.DvFamilyHierarchyDescriptor
import com.intellij.database.view.structure.DvFamilyRelocationDescriptor
import com.intellij.database.view.structure.DvStructureExtension
import com.intellij.database.view.structure.DvTransformDescriptor
import com.intellij.database.view.structure.DvViewOptions
import com.intellij.database.view.structure.HostFamilyKin
import com.intellij.util.containers.JBIterable

internal class DocumentDvStructureExtension : DvStructureExtension {
  override fun getTransformDescriptors(viewOptions: DvViewOptions): Map<ObjectKind, Map<ObjectKind, DvTransformDescriptor>> {
    // The same map is returned whatever the view options are.
    return mongoTreeTransformDescriptors
  }

  private companion object {
    @JvmStatic
    val columnHierarchyDescriptor = DvFamilyHierarchyDescriptor(ObjectKind.COLUMN,
      ::fetchTopNodes, ::fetchChildren, ::countChildren, ::getParent, ::getPresentableName
    )

    @JvmStatic
    val columnRelocationDescriptor = DvFamilyRelocationDescriptor(HostFamilyKin(ObjectKind.TABLE, ObjectKind.COLUMN),
      columnHierarchyDescriptor, filter = { !it.isSimpleElement() }
    )

    @JvmStatic
    val mongoTreeTransformDescriptors: Map<ObjectKind, Map<ObjectKind, DvTransformDescriptor>> = mapOf(
      ObjectKind.TABLE to mapOf(ObjectKind.COLUMN to columnRelocationDescriptor),
      ObjectKind.COLUMN to mapOf(ObjectKind.COLUMN to columnHierarchyDescriptor)
    )
  }
}

private fun fetchTopNodes(family: Family<out BasicElement>): JBIterable<out BasicElement> =
  family.jbi().filter { it.isSimpleElement() }

private fun BasicElement.isSimpleElement(): Boolean = name.isSimpleElementName()

// A name is simple when it contains no unescaped dot.
private fun String.isSimpleElementName(): Boolean {
  // Each backslash flips the escape flag, so a pair cancels out: "a\.b" is simple, but for "a\\.b"
  // the dot comes unescaped and the result is false.
  var escaped = false
  this.forEach {
    when (it) {
      '\\' -> escaped = !escaped
      '.' -> if (escaped) escaped = false else return false
    }
  }
  return true
}

private fun fetchChildren(family: Family<out BasicElement>, node: BasicNode): JBIterable<out BasicElement> {
  if (node !is BasicElement) return JBIterable.empty()
  return family.jbi().filter { node.isParent(it) }
}

private fun countChildren(family: Family<out BasicElement>, node: BasicNode): Int {
  if (node !is BasicElement) return 0
  return family.jbi().count { node.isParent(it) }
}

// True when the element's name is this element's prefix followed by one simple name segment.
private fun BasicElement.isParent(element: BasicElement): Boolean {
  // For a parent named "a", "a.b" matches, while "a.b.c" fails because "b.c" is not simple, and
  // "ab.c" fails the prefix check.
  return element.name.startsWith("${this.name}.") && element.name.substring(this.name.length + 1).isSimpleElementName()
}

private fun getParent(family: Family<out BasicElement>, node: BasicNode): BasicElement? {
  if (node !is BasicElement) return null
  if (node.isSimpleElement()) return null

  // Yields null when no element is a direct prefix parent, so a dotted name with no matching
  // parent gets no parent node.
  return family.find { it.isParent(node) }
}

private fun getPresentableName(element: BasicElement): String? {
  return element.name
}
