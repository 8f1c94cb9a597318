package com.intellij.database.script

/** A statement of a script too long to be held for running. */
class TooLongStatementException(message: String) : Exception(message)
