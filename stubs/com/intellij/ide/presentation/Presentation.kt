// Stand-in for the platform's presentation annotation: a class's type name and icon as the IDE shows them.
package com.intellij.ide.presentation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Presentation(val typeName: String = "", val icon: String = "")
