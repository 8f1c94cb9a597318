package com.intellij.lang.typescript.tsc.gen

/**
 * Whether the service sent the type itself and not only its id (it leaves the body out of a type it already sent to
 * the same checker).
 */
fun Type.hasTypeBody(): Boolean = (this as TypeBase).data[TypeObjectProperty.flags] != null

/** The type as a built-in type with fresh and regular variants (`true`, `false`). */
fun asFreshableIntrinsicType(type: Type): FreshableIntrinsicType = type as FreshableIntrinsicType
