// Stand-in for the platform's SDKs: a JDK given by its home folder.
package com.intellij.openapi.projectRoots

interface Sdk {
  val name: String
  val homePath: String?
  /** What the SDK's type keeps besides its home (a remote interpreter's connection, ...). */
  val sdkAdditionalData: Any? get() = null
}

class SimpleJavaSdkType {
  fun createJdk(jdkName: String, home: String): Sdk = object : Sdk {
    override val name: String = jdkName
    override val homePath: String = home
  }
}
