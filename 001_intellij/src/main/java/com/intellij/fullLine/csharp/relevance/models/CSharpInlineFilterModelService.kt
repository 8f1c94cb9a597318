/*
 * Gives the generic filter service a C# inline filter model provider for each instance.
 */
package com.intellij.fullLine.csharp.relevance.models

import com.intellij.ml.inline.completion.impl.relevance.FilterModelService

class CSharpInlineFilterModelService : FilterModelService() {
  override val modelProvider: CSharpInlineFilterModelProvider = CSharpInlineFilterModelProvider()
}
