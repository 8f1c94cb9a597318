package com.intellij.lang.javascript

import java.lang.reflect.Proxy

/**
 * A hand-built PSI element of the interfaces [types]: each method answers by its name from [answers] (a function of the
 * call's arguments, or a value), `getParent` defaults to none; identity equality.
 */
fun <T> psi(type: Class<T>, vararg answers: Pair<String, Any?>, types: List<Class<*>> = emptyList()): T {
  val byName = answers.toMap()
  return type.cast(Proxy.newProxyInstance(type.classLoader, (listOf(type) + types).toTypedArray()) { proxy, method, args ->
    when {
      // A Function1 answer is called with the argument array, empty when there are no arguments.
      // Any other value is returned as is, so a function meant as the value itself must be
      // wrapped.
      method.name in byName -> byName[method.name].let { if (it is Function1<*, *>) (it as (Array<Any?>) -> Any?)(args ?: emptyArray()) else it }
      method.name == "hashCode" -> System.identityHashCode(proxy)
      // Equality is identity, matching the identity hash code.
      method.name == "equals" -> proxy === args!![0]
      method.name == "toString" -> type.simpleName + byName["getName"].let { if (it != null) "($it)" else "" }
      // Unanswered default methods run their own body on the proxy, so they can reach answered
      // methods.
      method.isDefault -> java.lang.invoke.MethodHandles.privateLookupIn(method.declaringClass, java.lang.invoke.MethodHandles.lookup())
        .unreflectSpecial(method, method.declaringClass).bindTo(proxy).invokeWithArguments(*(args ?: emptyArray()))
      // Unanswered methods give an empty array, false, 0 or null. Other primitive return types,
      // such as long, get null, which the proxy rejects with a NullPointerException.
      method.returnType.isArray -> java.lang.reflect.Array.newInstance(method.returnType.componentType, 0)
      method.returnType == Boolean::class.javaPrimitiveType -> false
      method.returnType == Int::class.javaPrimitiveType -> 0
      else -> null
    }
  })
}
