/*
 * Points the C++ inline filter model at its feature and model resource directories.
 */
package com.intellij.fullLine.cppCore.relevance.models

class CppInlineFilterModelProvider :
  CppRelevanceModelProvider("cpp_inline_filter_model_features", "cpp_inline_filter_model")
