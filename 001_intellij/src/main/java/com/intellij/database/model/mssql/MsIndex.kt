/*
 * Names the SQL Server index kind; it adds nothing to the basic index.
 */
package com.intellij.database.model.mssql

import com.intellij.database.model.basic.BasicIndex

interface MsIndex : BasicIndex
