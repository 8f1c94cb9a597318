// Stand-in for the platform's packaging elements: what an artifact packs, a composite one holding others.
package com.intellij.packaging.elements

abstract class PackagingElement<S>

open class CompositePackagingElement<S> : PackagingElement<S>() {
  val children: MutableList<PackagingElement<*>> = mutableListOf()
}
