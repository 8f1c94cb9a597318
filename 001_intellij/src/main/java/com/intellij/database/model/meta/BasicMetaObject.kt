package com.intellij.database.model.meta

import com.intellij.database.model.MetaModel
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.util.containers.JBIterable

/** What a meta-model says of one kind of its objects. */
class BasicMetaObject<T : BasicElement>(val metaModel: MetaModel, val kind: ObjectKind) {
  /** The kinds that may sit under this one. */
  val childKinds: JBIterable<ObjectKind>
    get() = JBIterable.from(metaModel.kindCouples.filter { it.first == kind }.map { it.second })

  override fun toString(): String = "meta " + kind.code()
}

/** The meta object of the child kind, when the kind may sit under the meta object's kind. */
fun findChild(obj: BasicMetaObject<*>, childKind: ObjectKind): BasicMetaObject<*>? =
  if (obj.childKinds.toList().contains(childKind)) BasicMetaObject<BasicElement>(obj.metaModel, childKind) else null
