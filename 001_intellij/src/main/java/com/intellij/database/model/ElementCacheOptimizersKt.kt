/*
 * Extension helpers that attach family optimizer factories to an ElementChecker and adjust a
 * FamilySearcher's optimizer. Each by* builder installs an optimizer factory as the checker's
 * default and also adds an equality condition, so every candidate is still verified whatever the
 * optimizer narrows. The factory functions only wrap constructors, and the searcher helpers mutate
 * the receiver and return it for chaining.
 */
package com.intellij.database.model

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicIdentifiedElement
import com.intellij.database.model.basic.BasicModNamedElement
import kotlin.reflect.KMutableProperty1

// the name is written back only to elements that allow renaming
fun <T : BasicElement, D> ElementChecker<T, D>.byName(getter: (D) -> String): ElementChecker<T, D> =
  byIndexedValue(getter, { it.name }, { e, v -> (e as? BasicModNamedElement)?.name = v }).and { e, data ->
    getter(data) == e.name
  }

/**
 * getter extracts the key from the search data, while objGetter and objSetter read and write that
 * key on an element. The added equality check confirms each candidate even when the optimizer does
 * no indexing.
 */
fun <T : BasicElement, D, V> ElementChecker<T, D>.byIndexedValue(getter: (D) -> V,
                                                                 objGetter: (T) -> V,
                                                                 objSetter: (T, V) -> Unit): ElementChecker<T, D> =
  optimize(familiesIndexedValueOptimizer(getter, objGetter, objSetter)).and { e, data ->
    getter(data) == objGetter(e)
  }

/**
 * The property's get and set become objGetter and objSetter.
 */
fun <T : BasicElement, D, V> ElementChecker<T, D>.byIndexedValue(getter: (D) -> V, objProp: KMutableProperty1<in T, V>): ElementChecker<T, D> =
  byIndexedValue(getter, { objProp.get(it) }, { e, v -> objProp.set(e, v) })

/**
 * An element that is not a BasicIdentifiedElement never matches, because the type test fails
 * before objectId is compared.
 */
fun <T : BasicElement, D> ElementChecker<T, D>.byId(getter: (D) -> Long): ElementChecker<T, D> =
  optimize(familyIdOptimizer(getter)).and { e, data ->
    e is BasicIdentifiedElement && getter(data) == e.objectId
  }

fun <T : BasicElement, D> notOptimizedOptimizer() : FamilyOptimizer.Factory<T,  D> =
  FamilyOptimizer.Factory { checker, family ->
   NotOptimizedOptimizer(checker,  family)
  }

fun <T : BasicElement, D> familyIdOptimizer(idGetter: (D) -> Long): FamilyOptimizer.Factory<T, D> =
  FamilyOptimizer.Factory { checker, family ->
    FamilyIdOptimizer(idGetter, checker, family)
  }

fun <T : BasicElement, D, V> familiesIndexedValueOptimizer(valGetter: (D) -> V, objProp: KMutableProperty1<T, V>) =
  familiesIndexedValueOptimizer<T, D, V>(valGetter, { objProp.get(it) }, { e, v -> objProp.set(e, v) })

fun <T : BasicElement, D, V> familiesIndexedValueOptimizer(valGetter: (D) -> V,
                                                           objectValGetter: (T) -> V,
                                                           objectValSetter: (T, V) -> Unit): FamilyOptimizer.Factory<T, D> =
  FamilyOptimizer.Factory { checker, family ->
    FamiliesIndexedValueOptimizer(valGetter, objectValGetter, objectValSetter, checker, family)
  }

fun <T : BasicElement, D, S : FamilySearcher<T, D>> S.deOptimize(): S {
  // Whatever optimizer the searcher had is replaced by a fresh unoptimized one, built from the
  // searcher's own checker and family.
  optimizer = NotOptimizedOptimizer(checker, family)
  return this
}

fun <T : BasicElement, D, S : FamilySearcher<T, D>> S.optimizeAt(count: Int): S {
  // Only the current optimizer receives the count, so a count set before deOptimize goes to the
  // optimizer that is then discarded.
  optimizer.setOptimizeAt(count)
  return this
}
