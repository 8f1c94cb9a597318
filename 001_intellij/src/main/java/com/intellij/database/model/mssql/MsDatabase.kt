/*
 * Adds to the basic database the casing that a SQL Server database's names follow.
 */
package com.intellij.database.model.mssql

import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.util.Casing

interface MsDatabase : BasicDatabase {
  val casing: Casing
}
