/*
 * Declares the editor user-data key under which each editor's activities listener is stored.
 */
@file:JvmName("InlineAPIActivitiesAnalyserKt")

package com.intellij.ml.inline.completion.impl.logs.mlApi.analysers

import com.intellij.openapi.util.Key

internal val KEY = Key.create<InlineAPIActivitiesListener>("ai.completion.result.analyser.listener")
