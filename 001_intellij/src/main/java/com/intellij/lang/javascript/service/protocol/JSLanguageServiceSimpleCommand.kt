package com.intellij.lang.javascript.service.protocol

/**
 * A command sent on its own, answered by one response.
 */
interface JSLanguageServiceSimpleCommand : JSLanguageServiceCommand
