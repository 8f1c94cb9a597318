/*
 * Adds no members to TypeBase; it only marks its data as an instantiable type.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

open class InstantiableTypeBase(data: EnumMap<TypeObjectProperty, out Any?>) : TypeBase(data), InstantiableType
