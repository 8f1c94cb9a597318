package com.intellij.javascript.nodejs.interpreter.download

import org.jetbrains.annotations.Nls

/** This machine's system or processor has no Node.js build to download; [userMessage] says which. */
class UnsupportedDownloadNodePlatformException(val userMessage: @Nls String) : Exception(userMessage)
