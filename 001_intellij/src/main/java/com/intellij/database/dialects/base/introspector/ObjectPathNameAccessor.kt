/*
 * Reads the name of an ObjectPath passed as an untyped receiver; a non-null value of any other
 * type throws ClassCastException.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.util.ObjectPath

private object ObjectPathNameAccessor {
  fun get(receiver0: Any?): Any? = (receiver0 as ObjectPath).name
}
