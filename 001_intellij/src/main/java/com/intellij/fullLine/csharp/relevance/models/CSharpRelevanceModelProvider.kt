/*
 * Base for C# relevance model providers that fixes the language id passed to the parent and
 * accepts only the C# language. Subclasses supply only the resource and model directories.
 */
package com.intellij.fullLine.csharp.relevance.models

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.relevance.MLCompletionRelevanceModelProvider
import com.jetbrains.rider.languages.fileTypes.csharp.CSharpLanguage

open class CSharpRelevanceModelProvider(resourceDirectory: String, modelDirectory: String) :
  MLCompletionRelevanceModelProvider(CSharpLanguage.id, resourceDirectory, modelDirectory) {

  override fun isLanguageSupported(language: Language): Boolean = language == CSharpLanguage
}
