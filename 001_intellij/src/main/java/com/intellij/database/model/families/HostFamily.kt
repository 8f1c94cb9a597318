package com.intellij.database.model.families

import com.intellij.database.model.basic.BasicElement

/** The family of the children of one kind of an element, its host. */
interface HostFamily<T : BasicElement> : Family<T> {
  val host: BasicElement
}
