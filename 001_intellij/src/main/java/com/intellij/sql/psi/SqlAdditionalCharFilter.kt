/*
 * Lets extra characters finish code completion in SQL files: if the lookup's file uses an SQL
 * dialect and the typed character is in the completion settings, the item is selected and the
 * lookup closed.
 */
package com.intellij.sql.psi

import com.intellij.codeInsight.lookup.CharFilter
import com.intellij.codeInsight.lookup.Lookup
import com.intellij.sql.completion.options.SqlCodeCompletionSettings
import com.intellij.sql.dialects.SqlLanguageDialect

class SqlAdditionalCharFilter : CharFilter() {

  override fun acceptChar(c: Char, prefixLength: Int, lookup: Lookup): Result? {
    lookup.psiFile?.also {
      if (it.language is SqlLanguageDialect) {
        val options = SqlCodeCompletionSettings.getInstance()
        // Any other character returns null, which leaves the decision to other char filters.
        if (options.additionalCharsToAcceptCompletion.indexOf(c) != -1) {
          return Result.SELECT_ITEM_AND_FINISH_LOOKUP
        }
      }
    }
    return null
  }
}
