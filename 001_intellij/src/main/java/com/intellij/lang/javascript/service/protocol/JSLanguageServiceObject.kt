package com.intellij.lang.javascript.service.protocol

/**
 * An object that goes to or comes from a JavaScript language service process as JSON: a command's
 * arguments, or the command itself.
 */
interface JSLanguageServiceObject
