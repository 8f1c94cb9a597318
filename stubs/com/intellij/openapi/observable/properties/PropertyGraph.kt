// Stand-in for the platform's property graph: the properties of a form, each holding a value and telling its listeners of
// changes (no dependencies between them are kept here).
package com.intellij.openapi.observable.properties

class GraphProperty<T>(initial: T) : AtomicProperty<T>(initial)

class PropertyGraph {
  fun <T> property(initial: T): GraphProperty<T> = GraphProperty(initial)
}
