/*
 * Sealed model type that produces relevance responses and carries a model version and language.
 */
package com.intellij.ml.inline.completion.impl.relevance

import com.intellij.platform.ml.MLModel
import com.intellij.platform.ml.impl.logs.LanguageSpecific
import com.intellij.platform.ml.impl.logs.Versioned

sealed interface RelevanceChecker : Versioned, LanguageSpecific, MLModel<RelevanceModelResponse>
