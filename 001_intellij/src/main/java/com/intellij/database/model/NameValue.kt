package com.intellij.database.model

/** A named value, such as one option of a table. */
data class NameValue(val name: String, val value: String)
