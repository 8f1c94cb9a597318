/*
 * Binds the C# relevance provider to the inline filter model's directories.
 */
package com.intellij.fullLine.csharp.relevance.models

class CSharpInlineFilterModelProvider : CSharpRelevanceModelProvider(
  resourceDirectory = "csharp_inline_filter_model_features",
  modelDirectory = "csharp_inline_filter_model",
)
