// Stand-in for the platform's constant template expression: a value and the items offered for it.
package com.intellij.codeInsight.template.impl

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.template.Expression

class ConstantNode(private val value: String, private val items: List<LookupElement> = emptyList()) : Expression() {
  fun withLookupItems(items: Collection<LookupElement>): ConstantNode = ConstantNode(value, items.toList())

  override fun calculateResult(): String = value
  override fun calculateLookupItems(): Array<LookupElement>? = items.takeIf { it.isNotEmpty() }?.toTypedArray()
}
