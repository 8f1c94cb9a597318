/*
 * Holds the internal logger that TextDiagnostics writes its debug text to.
 */
@file:JvmName("TextDiagnosticsKt")

package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.openapi.diagnostic.Logger

internal val LOG = Logger.getInstance(TextDiagnostics::class.java)
