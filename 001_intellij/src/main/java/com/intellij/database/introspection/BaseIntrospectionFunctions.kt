/*
 * Shared helpers for introspectors. They set query parameter flags from the server version or
 * Oracle mode, test strings, and group runs of adjacent items. They also drop model elements whose
 * object ids are no longer reported. cleanupFamilies brackets an action between marking families
 * sync-pending and removing the children still pending.
 */
@file:JvmName("BaseIntrospectionFunctions")

package com.intellij.database.introspection

import com.google.common.collect.ImmutableList
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModIdentifiedElement
import com.intellij.database.model.basic.BasicModSchema
import com.intellij.database.model.families.Family
import com.intellij.database.model.families.ModFamily
import com.intellij.database.model.families.ModIdentifyingFamily
import com.intellij.database.model.families.ModSingletonFamily
import com.intellij.database.scripting.CompositeText
import com.intellij.database.scripting.SimpleCompositeText
import com.intellij.util.containers.JBIterable
import gnu.trove.TIntHashSet
import gnu.trove.TLongHashSet
import java.sql.Timestamp
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern
import java.util.stream.Collectors
import org.jetbrains.dekaf.util.Version
import kotlin.ranges.IntRange

@JvmField val DEFAULT_OPTIONS: DBIntrospectionOptions = DBIntrospectionOptions(DBIntrospectionOptions.SourceLoading.NO_SOURCES)
@JvmField val AGES_AGO = Timestamp(139460400000L)

/**
 * Returns an immutable copy, or the shared empty list without building one when the family has no
 * children.
 */
fun <E : BasicElement> Family<E>.toList(): List<E> = if (hasChildren()) ImmutableList.builder<E>().addAll(this).build() else Collections.emptyList()

fun setOracleFastSlowModeParameters(fast: Boolean, parameters: MutableMap<String, Any>) {
  // Exactly one of FAST or SLOW is set, and CAT gets the matching catalog prefix.
  parameters[if (fast) "FAST" else "SLOW"] = true
  parameters["CAT"] = if (fast) "sys.dba" else "sys.all"
}

/**
 * The comparison ignores case under the root locale, so "YES" and "+" give true, while null and
 * anything unlisted give false.
 */
fun stringToBoolean(str: String?): Boolean = str != null && when (str.lowercase(Locale.ROOT)) {
  "true", "yes", "1", "+" -> true
  else -> false
}

/**
 * Sets V<min> through V<major> inclusive. For example, major 12 with min 10 sets V10, V11 and V12,
 * and a major below min sets nothing.
 */
fun setMajorVersionParameters(version: Version, min: Int, parameters: MutableMap<String, Any>) {
  val verMajor = version[0]
  for (i in min..verMajor) {
    parameters["V$i"] = true
  }
}

/**
 * For each minor the version reaches, it sets V<major><minor>. For example, major 12, minors 1..3
 * and version 12.2 set V121 and V122. A version below the major sets nothing.
 */
fun setMajorMinorVersionParameters(version: Version, major: Int, minor: IntRange, parameters: MutableMap<String, Any>) {
  if (version.less(major)) return
  for (i in minor) {
    if (version.isOrGreater(major, i)) {
      parameters["V$major$i"] = true
    }
  }
}

fun CharSequence?.matches(pattern: Pattern): Boolean = this != null && pattern.matcher(this).matches()

fun String.toCompositeText(kind: CompositeText.Kind): SimpleCompositeText = SimpleCompositeText(this, kind)

/**
 * Each run is folded with make for its first element and combine for the rest. Runs that fold to
 * null are filtered out.
 */
fun <T, G> Iterable<T>.group(areMates: (T, T) -> Boolean, make: (T) -> G, combine: (G, T) -> G): Iterable<G> =
    JBIterable.from(this)
      .split(JBIterable.Split.BEFORE, GroupingFilter(areMates))
      .map { it.aggregate(make, combine) }
      .filterNotNull()

/**
 * An empty iterable yields null.
 */
private fun <T, G> Iterable<T>.aggregate(make: (T) -> G, combine: (G, T) -> G): G? {
  var result: G? = null
  for (t in this)
    result = if (result == null) make(t) else combine(result, t)
  return result
}

/**
 * The element is dropped only when present and its object id is missing from the set.
 */
fun dropUnexistentObjects(family: ModSingletonFamily<out BasicModIdentifiedElement>, existentObjectIds: TLongHashSet) {
  val element: BasicModIdentifiedElement? = family.get()
  if (element != null && !existentObjectIds.contains(element.objectId)) {
    element.drop()
  }
}

/**
 * Matches are collected before any drop so the family is not changed mid-stream, then dropped
 * last-found first. Each long object id is narrowed with toInt to fit the int set.
 */
fun dropUnexistentObjects(family: ModIdentifyingFamily<out BasicModIdentifiedElement>, existentObjectIds: TIntHashSet) {
  if (family.isEmpty) return
  family
    .stream()
    .filter { !existentObjectIds.contains(it.getObjectId().toInt()) }
    .collect(Collectors.toList())
    .asReversed()
    .forEach { it.drop() }
}

/**
 * Same as the int version, but compares the full long object ids.
 */
fun dropUnexistentObjects(family: ModIdentifyingFamily<out BasicModIdentifiedElement>, existentObjectIds: TLongHashSet) {
  if (family.isEmpty) return
  family
    .stream()
    .filter { !existentObjectIds.contains(it.getObjectId()) }
    .collect(Collectors.toList())
    .asReversed()
    .forEach { it.drop() }
}

/**
 * This does nothing and returns Unit.
 */
fun BasicModSchema.derefAll() = Unit

/**
 * v applies the callback to each family. If action throws, the pending children are not removed,
 * because there is no finally.
 */
fun cleanupFamilies(v: ((ModFamily<*>) -> Unit) -> Unit, action: () -> Unit) {
  v { it.markChildrenAsSyncPending() }
  action()
  v { it.removeSyncPendingChildren() }
}
