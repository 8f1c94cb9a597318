/*
 * Returns the name of the ObjectPath it receives as Any?; non-null input of another type throws
 * ClassCastException.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.util.ObjectPath

private object SchemaNameAccessor {
  fun get(receiver0: Any?): Any? = (receiver0 as ObjectPath).name
}
