// Stand-in for the platform's stub indexes: an index of elements by a string key (nothing builds stub indexes here).
package com.intellij.psi.stubs

abstract class StringStubIndexExtension<Psi> {
  abstract fun getKey(): StubIndexKey<String, Psi>

  open fun getVersion(): Int = 0
}
