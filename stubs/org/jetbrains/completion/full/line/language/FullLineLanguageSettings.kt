// Stand-in for the full-line completion plug-in's per-language settings: how a language's model is downloaded and which it is.
package org.jetbrains.completion.full.line.language

import com.intellij.lang.Language

data class LangState(val downloadPerLanguageModel: Boolean = false)

data class ModelSettings(
  val language: Language,
  val modelPath: String?,
  val tokenizerPath: String?,
  val version: String,
  val codeCompletionDir: String,
)
