package com.intellij.lang.javascript.library.typings

/** A downloaded package that is asked for before it is ready to be used. */
class TypingsNotReadyException(message: String) : Exception(message)
