package com.intellij.database.model

/** A table of a database model. */
interface DasTable : DasObject
