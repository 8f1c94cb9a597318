/*
 * Builds the concrete type object for a property map by testing its flags value, with the first
 * matching branch winning. Literal, union and instantiable types are found by bit overlap.
 * Intersection, unique symbol, substitution, conditional, template literal, non-primitive and
 * object types need an exact flags value. Object types are then split by their object flags, and
 * by the tuple flag of their target's data. Every unmatched case falls back to TypeImpl.
 */
package com.intellij.lang.typescript.tsc.gen

import java.util.EnumMap

@Suppress("FunctionName", "RemoveExplicitTypeArguments", "ClassName")
object TypeObjectFactory : TscObjectFactory<TypeObjectProperty>(TypeObjectProperty::class) {
  override fun createObject(data: EnumMap<TypeObjectProperty, Any>): TscObject<TypeObjectProperty> {
    // A missing or non-Int flags entry skips every check and yields TypeImpl.
    val flags = data[TypeObjectProperty.flags] as? Int
    return if (flags != null) {
      when {
        // Literal checks run before the union check, so a value carrying both a literal bit and
        // the union bit becomes a literal type.
        flags.intersects(TypeFlagsValues.stringLiteral) -> StringLiteralTypeImpl(data)
        flags.intersects(TypeFlagsValues.numberLiteral) -> NumberLiteralTypeImpl(data)
        flags.intersects(TypeFlagsValues.bigIntLiteral) -> BigIntLiteralTypeImpl(data)
        flags.intersects(TypeFlagsValues.union) -> UnionTypeImpl(data)
        // Exact equality means a flags value with any extra bit set misses this branch and falls
        // through to the later checks.
        flags == TypeFlagsValues.intersection -> IntersectionTypeImpl(data)
        flags == TypeFlagsValues.uniqueESSymbol -> UniqueESSymbolTypeImpl(data)
        flags == TypeFlagsValues.substitution -> SubstitutionTypeImpl(data)
        flags == TypeFlagsValues.conditional -> ConditionalTypeImpl(data)
        flags == TypeFlagsValues.templateLiteral -> TemplateLiteralTypeImpl(data)
        flags.intersects(TypeFlagsValues.instantiable) -> InstantiableTypeImpl(data)
        flags == TypeFlagsValues.nonPrimitive -> IntrinsicTypeImpl(data)
        flags == TypeFlagsValues.`object` -> {
          (data[TypeObjectProperty.objectFlags] as Int).let {
            when {
              it.intersects(ObjectFlagsValues.anonymous) -> AnonymousTypeImpl(data)
              it.intersects(ObjectFlagsValues.freshLiteral) -> FreshObjectLiteralTypeImpl(data)
              else -> {
                val target = (data[TypeObjectProperty.target] as? TscObjectBuilder)?.data

                // A missing target, missing target flags or non-Int flags all give false here, so
                // the result is TypeImpl.
                if (target?.get(TypeObjectProperty.objectFlags).let { it is Int && it.intersects(ObjectFlagsValues.tuple) } == true)
                  TupleTypeReferenceImpl(data)
                else TypeImpl(data)
              }
            }
          }
        }
        else -> TypeImpl(data)
      }
    }
    else TypeImpl(data)
  }
}
