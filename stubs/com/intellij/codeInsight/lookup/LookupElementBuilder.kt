// Stand-in for the platform's LookupElementBuilder: a completion item with its text, icon, type text and insert handler.
package com.intellij.codeInsight.lookup

import com.intellij.codeInsight.completion.InsertHandler
import javax.swing.Icon

class LookupElementBuilder private constructor(override val lookupString: String, val icon: Icon?,
                                               val insertHandler: InsertHandler<LookupElement>?,
                                               val typeText: String? = null) : LookupElement() {
  fun withIcon(icon: Icon?): LookupElementBuilder = LookupElementBuilder(lookupString, icon, insertHandler, typeText)

  fun withInsertHandler(handler: InsertHandler<LookupElement>?): LookupElementBuilder = LookupElementBuilder(lookupString, icon, handler, typeText)

  fun withTypeText(typeText: String?): LookupElementBuilder = LookupElementBuilder(lookupString, icon, insertHandler, typeText)

  companion object {
    @JvmStatic
    fun create(lookupString: String): LookupElementBuilder = LookupElementBuilder(lookupString, null, null)
  }
}
