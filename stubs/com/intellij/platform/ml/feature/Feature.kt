// Stand-in for the platform's ML features: named values that describe a tier instance, the declarations
// that name them and their types, and the filter of the features a model uses.
package com.intellij.platform.ml.feature

data class Feature(val name: String, val value: Any?) {
  /** The value as a model input: numbers as they are, booleans as 0/1, enums by ordinal, null as NaN. */
  fun asDouble(): Double = when (value) {
    is Number -> value.toDouble()
    is Boolean -> if (value) 1.0 else 0.0
    is Enum<*> -> value.ordinal.toDouble()
    else -> Double.NaN
  }
}

/** Which features of a tier a model uses. */
fun interface FeatureSelector {
  fun select(featureName: String): Boolean
}

/** Which declared features a description should compute. */
fun interface FeatureFilter {
  fun accept(declaration: FeatureDeclaration<*>): Boolean

  companion object {
    val ACCEPT_ALL: FeatureFilter = FeatureFilter { true }
  }
}

sealed class FeatureValueType<T> {
  object Int : FeatureValueType<kotlin.Int>()
  object Long : FeatureValueType<kotlin.Long>()
  object Float : FeatureValueType<kotlin.Float>()
  object Double : FeatureValueType<kotlin.Double>()
  object Boolean : FeatureValueType<kotlin.Boolean>()
  class Enum<T : kotlin.Enum<*>>(val enumClass: Class<T>) : FeatureValueType<T>()
  class Nullable<T>(val baseType: FeatureValueType<T>) : FeatureValueType<T?>()
}

class FeatureDeclaration<T>(val name: String, val type: FeatureValueType<T>, val descriptionProvider: (() -> String)? = null) {
  fun nullable(): FeatureDeclaration<T?> = FeatureDeclaration(name, FeatureValueType.Nullable(type), descriptionProvider)

  infix fun with(value: T): Feature = Feature(name, value)

  override fun toString(): String = name

  companion object {
    fun int(key: String, description: (() -> String)? = null) = FeatureDeclaration(key, FeatureValueType.Int, description)
    fun long(key: String, description: (() -> String)? = null) = FeatureDeclaration(key, FeatureValueType.Long, description)
    fun float(key: String, description: (() -> String)? = null) = FeatureDeclaration(key, FeatureValueType.Float, description)
    fun double(key: String, description: (() -> String)? = null) = FeatureDeclaration(key, FeatureValueType.Double, description)
    fun boolean(key: String, description: (() -> String)? = null) = FeatureDeclaration(key, FeatureValueType.Boolean, description)
    inline fun <reified E : Enum<*>> enum(key: String, noinline description: (() -> String)? = null) =
      FeatureDeclaration(key, FeatureValueType.Enum(E::class.java), description)
  }
}
