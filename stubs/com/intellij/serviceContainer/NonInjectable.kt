// Stand-in for the platform's mark of a service constructor that the container does not call.
package com.intellij.serviceContainer

@Target(AnnotationTarget.CONSTRUCTOR)
annotation class NonInjectable
