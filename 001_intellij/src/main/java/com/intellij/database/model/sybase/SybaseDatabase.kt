/*
 * Adds to the basic database the casing its names follow.
 */
package com.intellij.database.model.sybase

import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.util.Casing

interface SybaseDatabase : BasicDatabase {
  val casing: Casing
}
