package com.intellij.database.model.basic

/** An element the server knows by a number, such as a PostgreSQL oid. */
interface BasicIdentifiedElement : BasicElement {
  val objectId: Long
}
