/*
 * ML task whose models predict a RelevanceModelResponse; subclasses supply the name, tier levels
 * and call-parameter tiers.
 */
package com.intellij.ml.inline.completion.impl.relevance

import com.intellij.platform.ml.MLTask
import com.intellij.platform.ml.Tier

abstract class FilterTask(
  name: String,
  levels: List<Set<Tier<*>>>,
  callParameters: List<Set<Tier<*>>>,
) : MLTask<RelevanceModelResponse>(name, levels, callParameters, RelevanceModelResponse::class.java)
