// Stand-in for the platform's XML serialisation annotations (markers only).
package com.intellij.util.xmlb.annotations

@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class Attribute(val value: String = "")

@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.FUNCTION)
annotation class Transient

/**
 * Unlike the platform's XCollection, this stub declares no elements such as elementName or style.
 */
@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class XCollection

@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FIELD, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
annotation class Property(val surroundWithTag: Boolean = true)

@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class OptionTag(val value: String = "", val converter: kotlin.reflect.KClass<out com.intellij.util.xmlb.Converter<*>> = com.intellij.util.xmlb.Converter::class)

@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class XMap
