/*
 * Collects scripted object names grouped by ObjectKind, with one builder per kind. The casing for
 * each builder comes from casingProvider. build then yields one fragment per kind that has seen at
 * least one name.
 */
package com.intellij.database.introspection

import com.intellij.database.model.ObjectKind
import com.intellij.database.util.Casing
import com.intellij.database.util.common.MapFun
import java.util.TreeMap

/**
 * not thread safe
 */
class FamilyFragmentsBuilder(val casingProvider: (ObjectKind) -> Casing) {

  private val fragmentBuilders = TreeMap<ObjectKind, FamilyFragmentBuilder>()

  fun addScriptedObject(
    kind: ObjectKind,
    name: String,
    quoted: Boolean,
  ) {
    // The lambda builds a new builder with that kind's casing only when the map has none for the
    // kind.
    val fragmentBuilder = MapFun.getOrObtain(fragmentBuilders, kind) { k -> FamilyFragmentBuilder(k, casingProvider(k)) }
    fragmentBuilder.addScriptedName(name, quoted)
  }

  fun build(): Collection<FamilyFragment> {
    // Fragments come out in ObjectKind's sort order, because the map is a TreeMap.
    return fragmentBuilders.values.map(FamilyFragmentBuilder::build)
  }

  fun isEmpty(): Boolean {
    return fragmentBuilders.isEmpty()
  }
}
