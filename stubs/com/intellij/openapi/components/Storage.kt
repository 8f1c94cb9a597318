// Stand-in for the platform's persisted component state: the declared storage annotations, and the
// component's state object (PersistentStateComponent.java). The stand-in keeps the state in memory.
package com.intellij.openapi.components

enum class RoamingType { DEFAULT, PER_OS, DISABLED }

@Retention(AnnotationRetention.RUNTIME)
annotation class Storage(val value: String = "", val roamingType: RoamingType = RoamingType.DEFAULT, val exportable: Boolean = false, val deprecated: Boolean = false)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class State(val name: String, val storages: Array<Storage> = [], val allowLoadInTests: Boolean = false,
                       val getStateRequiresEdt: Boolean = false)
