// Stand-in for the platform's LookupElementBuilder: a completion item with its text, icon, type text, boldness, the object or
// element it stands for, its extra lookup strings, insert handler and renderer.
package com.intellij.codeInsight.lookup

import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import javax.swing.Icon

class LookupElementBuilder private constructor(override val lookupString: String, val icon: Icon?,
                                               val insertHandler: InsertHandler<LookupElement>?,
                                               val typeText: String? = null,
                                               /** What the item stands for; its lookup string when made from a string. */
                                               val lookupObject: Any = lookupString,
                                               private val pointer: SmartPsiElementPointer<*>? = null,
                                               val isBold: Boolean = false,
                                               val allLookupStrings: Set<String> = setOf(lookupString),
                                               val presentableText: String? = null,
                                               val renderer: LookupElementRenderer<LookupElement>? = null,
                                               /** What the lookup runs off the event thread to fill in the rest of the presentation. */
                                               val expensiveRenderer: LookupElementRenderer<LookupElement>? = null) : LookupElement() {
  /** The element the item stands for, while it is valid. */
  val psiElement: PsiElement? get() = pointer?.element

  private fun copy(icon: Icon? = this.icon, insertHandler: InsertHandler<LookupElement>? = this.insertHandler,
                   typeText: String? = this.typeText, isBold: Boolean = this.isBold, allLookupStrings: Set<String> = this.allLookupStrings,
                   presentableText: String? = this.presentableText, renderer: LookupElementRenderer<LookupElement>? = this.renderer,
                   expensiveRenderer: LookupElementRenderer<LookupElement>? = this.expensiveRenderer) =
    LookupElementBuilder(lookupString, icon, insertHandler, typeText, lookupObject, pointer, isBold, allLookupStrings, presentableText, renderer,
                         expensiveRenderer)

  fun withIcon(icon: Icon?): LookupElementBuilder = copy(icon = icon)

  fun withInsertHandler(handler: InsertHandler<LookupElement>?): LookupElementBuilder = copy(insertHandler = handler)

  fun withTypeText(typeText: String?): LookupElementBuilder = copy(typeText = typeText)

  fun bold(): LookupElementBuilder = withBoldness(true)

  fun withBoldness(bold: Boolean): LookupElementBuilder = if (bold == isBold) this else copy(isBold = bold)

  /** The item is also found by [another] typed. */
  fun withLookupString(another: String): LookupElementBuilder = copy(allLookupStrings = allLookupStrings + another)

  fun withPresentableText(text: String): LookupElementBuilder = copy(presentableText = text)

  fun withRenderer(renderer: LookupElementRenderer<LookupElement>?): LookupElementBuilder = copy(renderer = renderer)

  fun withExpensiveRenderer(renderer: LookupElementRenderer<LookupElement>?): LookupElementBuilder = copy(expensiveRenderer = renderer)

  override fun renderElement(presentation: LookupElementPresentation) {
    presentation.itemText = presentableText ?: lookupString
    presentation.isItemTextBold = isBold
    presentation.icon = icon
    presentation.typeText = typeText
    // This runs after the fields above are set, so a renderer starts from them; the platform's
    // builder runs a set renderer in their place.
    renderer?.renderElement(this, presentation)
  }

  companion object {
    @JvmStatic
    fun create(lookupString: String): LookupElementBuilder = LookupElementBuilder(lookupString, null, null)

    /** An item for [lookupObject], looked up by its text. */
    @JvmStatic
    fun create(lookupObject: Any): LookupElementBuilder = LookupElementBuilder(lookupObject.toString(), null, null, null, lookupObject)

    /**
     * Only items made here have a psiElement. One made by create from an element has none, where
     * the platform takes it from the lookup object.
     */
    @JvmStatic
    fun createWithSmartPointer(lookupString: String, element: PsiElement): LookupElementBuilder =
      LookupElementBuilder(lookupString, null, null, lookupObject = element, pointer = SmartPointerManager.createPointer(element))
  }
}
