package com.intellij.database.introspection

/** A database object the server lists by its object id and name. */
data class LongIdName(val id: Long, val name: String)
