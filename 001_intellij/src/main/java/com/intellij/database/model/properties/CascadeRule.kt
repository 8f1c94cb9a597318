package com.intellij.database.model.properties

/** What a foreign key does to the referencing rows when the referenced row is deleted or its key changes. */
@Suppress("EnumEntryName")
enum class CascadeRule { no_action, restrict, cascade, set_null, set_default }
