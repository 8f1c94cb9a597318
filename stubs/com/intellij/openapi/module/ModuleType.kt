// Stand-in for the platform's module types: a module is of the type whose id it names.
package com.intellij.openapi.module

open class ModuleType(val id: String) {
  companion object {
    @JvmStatic
    fun `is`(module: Module, type: ModuleType): Boolean = module.moduleTypeId == type.id
  }
}

class JavaModuleType private constructor() : ModuleType("JAVA_MODULE") {
  companion object {
    private val INSTANCE = JavaModuleType()

    @JvmStatic
    fun getModuleType(): ModuleType = INSTANCE
  }
}
