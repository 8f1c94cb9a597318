/*
 * Base for C++ relevance model providers: binds them to the CppLanguage id and leaves each
 * subclass to name its resource and model directories.
 */
package com.intellij.fullLine.cppCore.relevance.models

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.relevance.MLCompletionRelevanceModelProvider
import com.jetbrains.rider.cpp.fileType.CppLanguage

open class CppRelevanceModelProvider(resourceDirectory: String, modelDirectory: String) :
  MLCompletionRelevanceModelProvider(CppLanguage.id, resourceDirectory, modelDirectory) {

  override fun isLanguageSupported(language: Language): Boolean {
    // Compares against the CppLanguage object, so any other Language passed in yields false.
    return language == CppLanguage
  }
}
