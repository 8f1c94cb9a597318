package com.intellij.lang.javascript.service.protocol

/**
 * A command sent to a JavaScript language service process.
 */
interface JSLanguageServiceCommand : JSLanguageServiceObject
