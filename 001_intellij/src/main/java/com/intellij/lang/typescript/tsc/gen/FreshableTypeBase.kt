package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

open class FreshableTypeBase(data: EnumMap<TypeObjectProperty, out Any?>) : TypeBase(data), FreshableType
