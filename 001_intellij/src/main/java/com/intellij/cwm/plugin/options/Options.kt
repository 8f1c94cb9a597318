package com.intellij.cwm.plugin.options

import com.intellij.openapi.components.Service
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

/** Whether collaboration is on for this installation (off with -Dcwm.enabled=false). */
@Service
class CodeWithMeSystemSettings {
  /**
   * Read once, at creation. Only the exact value "false" turns it off.
   */
  val isCodeWithMeEnabled: IProperty<Boolean> = Property(System.getProperty("cwm.enabled") != "false")
}

/** The enterprise set-up of collaboration: the company that runs its own lobby (-Dcwm.company.name), if any. */
@Service
class CodeWithMeEnterpriseConfiguration {
  /**
   * Read at every access, so a changed property shows at once.
   */
  val companyName: String? get() = System.getProperty("cwm.company.name")
}
