package com.intellij.database.model.properties

/** How a column gets its value: given, or computed by the server on reading (virtual) or on writing (stored). */
enum class ColumnKind { NORMAL, GENERATED_STORED, GENERATED_VIRTUAL }
