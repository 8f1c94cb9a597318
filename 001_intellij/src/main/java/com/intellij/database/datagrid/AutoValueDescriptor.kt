package com.intellij.database.datagrid

import com.intellij.database.model.DasObject

/** A column's value to insert: bound to a placeholder, or the column's default where isDefault is set. */
class AutoValueDescriptor(val column: DasObject, val isDefault: Boolean)
