/*
 * Emits the database's own stored definition text for the elements in the deck, rather than
 * generating code element by element. generate can first expand the deck with nested children,
 * then hands the whole list to the task's retriever and empties the deck. It writes a heading,
 * then each element's texts as original text, then a footing. The nested-element rules decide
 * which children are added to the deck.
 */
package com.intellij.database.scripting

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicTableOrView
import com.intellij.database.model.families.NamingFamily
import com.intellij.database.model.oracle.OraCluster
import com.intellij.openapi.util.Condition

/**
 * A code generator for the elements' native definitions.
 */
open class BaseNativeDefinitionsGenerator(context: ScriptingContext, task: ScriptingTask):
  AbstractTransitionCodeGenerator(context, task)
{
  override fun prepareScenario() {
    TODO("not implemented yet")
  }

  override fun generate() {
    // Expansion must run before the deck is copied below, or nested elements would never reach the
    // retriever.
    if (context.options.get(ScriptingOptionStatic.INCLUDE_NESTED_ELEMENTS))
      extendDeckIncludingNestedElements()

    val elements = deck.toList()
    val retriever = (task as? ScriptingNativeDefinitionTask)?.nativeDefinitionsRetriever

    // Without a retriever only a note is written: no heading or footing, and the deck keeps its
    // elements.
    if (retriever == null) {
      coding {
        builder.phrase("-- The native definitions retriever is not attached :(")
      }
      return
    }

    val definitions = retriever.invoke(elements)

    // Output comes from the retrieved definitions, while generateElement does nothing, so the deck
    // is cleared once its copy has been handed over.
    deck.clear()
    generateHeading()
    for ((element, texts) in definitions) {
      // An element with an empty text list gets a note line instead of being skipped silently.
      val n = texts.size; if (n == 0) {
        coding {
          builder.phrase("-- No native definition for element: ", element.toString())
        }
        continue
      }
      // The first text shares a coding block with the element's label line, and each further text
      // gets its own block. For example, three texts give one labelled block plus two more blocks.
      coding {
        builder.phrase("--", element.toString())
        builder.append(texts.first(), CompositeText.Kind.ORIGINAL_TEXT)
      }
      for (i in 1 until n) coding {
        builder.append(texts[i], CompositeText.Kind.ORIGINAL_TEXT)
      }
    }
    generateFooting()
  }

  override fun generateElement(element: BasicElement) {
    // do nothing!
  }

  protected fun extendDeckIncludingNestedElements() {
    val elements = deck.toList()
    // Each element is re-offered before its included descendants, recursively, so parents precede
    // their children.
    deck.clear()

    for (element in elements) includeElement(element)
  }

  protected fun includeElement(element: BasicElement) {
    deck.offer(element)

    for (nested in element.children.filter(Condition<BasicElement> {
      shouldNestedElementBeIncluded(it) })) {
      includeElement(nested)
    }
  }

  protected open fun shouldNestedElementBeIncluded(element: BasicElement): Boolean {
    // Auto-created elements are excluded before any other rule. The when takes the first matching
    // branch, so a table or view is judged by shouldTableOrViewBeIncluded even when its parent is
    // a schema.
    if (element.isAutoCreated) return false

    val parent = element.parent
    return when {
      // @formatter:off
      element is BasicTableOrView ->
        shouldTableOrViewBeIncluded(element)
      parent is BasicSchema ->
        true
      parent is BasicLikeTable && element is BasicIndex ->
        shouldNestedIndexBeIncluded(parent, element)
      parent is BasicLikeTable ->
        element.kind == ObjectKind.TRIGGER || element.kind == ObjectKind.MAT_LOG
      parent is OraCluster ->
        element.kind == ObjectKind.INDEX
      else ->
        element.kind == ObjectKind.BODY
      // @formatter:on
    }
  }

  protected open fun shouldTableOrViewBeIncluded(tableOrView: BasicTableOrView): Boolean = true

  protected open fun shouldNestedIndexBeIncluded(table: BasicLikeTable, index: BasicIndex): Boolean {
    val sco = table.familyOf<BasicElement>(ObjectKind.KEY)
    // An index whose name appears among the table's key names is excluded; if the key family is
    // not a NamingFamily, the index is kept.
    return if (sco !is NamingFamily) true else !sco.getNames().contains(index.name)
  }
}
