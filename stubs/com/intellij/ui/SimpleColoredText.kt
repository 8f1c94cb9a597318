// Stand-in for the platform's colored text: fragments of text, each with its attributes.
package com.intellij.ui

class SimpleColoredText() {
  private val myTexts = ArrayList<String>()
  private val myAttributes = ArrayList<SimpleTextAttributes>()

  constructor(text: String, attributes: SimpleTextAttributes) : this() {
    append(text, attributes)
  }

  fun append(text: String, attributes: SimpleTextAttributes) {
    myTexts += text
    myAttributes += attributes
  }

  fun getTexts(): ArrayList<String> = myTexts
  fun getAttributes(): ArrayList<SimpleTextAttributes> = myAttributes

  fun appendToComponent(component: SimpleColoredComponent) = myTexts.indices.forEach { component.append(myTexts[it], myAttributes[it]) }

  override fun toString(): String = myTexts.joinToString("")
}
