package com.intellij.database.dialects.base.introspector

import com.intellij.database.DatabaseBundle
import com.intellij.database.model.ObjectKind
import com.intellij.openapi.util.text.StringUtil
import java.util.Locale

/**
 * Locale.ENGLISH keeps the lowercasing independent of the default locale, e.g. a Turkish one.
 */
object IntrospectionKindMessagesI18n {
  /** The progress text while objects of the kind are read, e.g. "Retrieving tables". */
  @JvmStatic
  fun messageRetrieveObjects(kind: ObjectKind): String =
    DatabaseBundle.message("introspection.retrieve.objects", StringUtil.pluralize(kind.name().lowercase(Locale.ENGLISH)))
}
