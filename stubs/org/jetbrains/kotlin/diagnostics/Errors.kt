// Stand-in for the Kotlin compiler's diagnostic factories (only their names are read), of the older front end.
package org.jetbrains.kotlin.diagnostics

class DiagnosticFactory(val name: String)

object Errors {
  @JvmField val CONSTANT_EXPECTED_TYPE_MISMATCH = DiagnosticFactory("CONSTANT_EXPECTED_TYPE_MISMATCH")
  @JvmField val INVISIBLE_MEMBER = DiagnosticFactory("INVISIBLE_MEMBER")
}
