// Stand-in for the platform's LookupElementBuilder: a completion item with its text, icon, type text and insert handler.
package com.intellij.codeInsight.lookup

import com.intellij.codeInsight.completion.InsertHandler
import javax.swing.Icon

class LookupElementBuilder private constructor(override val lookupString: String, val icon: Icon?,
                                               val insertHandler: InsertHandler<LookupElement>?,
                                               val typeText: String? = null,
                                               /** What the item stands for; its lookup string when made from a string. */
                                               val lookupObject: Any = lookupString) : LookupElement() {
  fun withIcon(icon: Icon?): LookupElementBuilder = LookupElementBuilder(lookupString, icon, insertHandler, typeText, lookupObject)

  fun withInsertHandler(handler: InsertHandler<LookupElement>?): LookupElementBuilder = LookupElementBuilder(lookupString, icon, handler, typeText, lookupObject)

  fun withTypeText(typeText: String?): LookupElementBuilder = LookupElementBuilder(lookupString, icon, insertHandler, typeText, lookupObject)

  companion object {
    @JvmStatic
    fun create(lookupString: String): LookupElementBuilder = LookupElementBuilder(lookupString, null, null)

    /** An item for [lookupObject], looked up by its text. */
    @JvmStatic
    fun create(lookupObject: Any): LookupElementBuilder = LookupElementBuilder(lookupObject.toString(), null, null, null, lookupObject)
  }
}
