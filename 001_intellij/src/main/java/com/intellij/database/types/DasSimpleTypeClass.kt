package com.intellij.database.types

/** The kind of a type that does not depend on its inner types, named as the server names it, e.g. "array". */
class DasSimpleTypeClass(val name: String)
