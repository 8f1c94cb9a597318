/*
 * Plugs the C++ inline filter model provider into the generic FilterModelService by overriding its
 * provider property.
 */
package com.intellij.fullLine.cppCore.relevance.models

import com.intellij.ml.inline.completion.impl.relevance.FilterModelService

class CppInlineFilterModelService : FilterModelService() {
  override val modelProvider: CppInlineFilterModelProvider = CppInlineFilterModelProvider()
}
