package com.intellij.database.datagrid.mutating

import com.intellij.database.model.DasObject

/** A column's value in a statement of the data editor; isDefault leaves the value to the column's default. */
class ColumnQueryData(val column: DasObject, val value: Any?, val isDefault: Boolean = false)
