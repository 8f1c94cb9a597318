// Stand-in for the platform's licensing facade: there is no licence here, so there is none unless a test sets one.
package com.intellij.ui

class LicensingFacade(val metadata: String?, val licenseeEmail: String?) {
  companion object {
    @Volatile
    private var instance: LicensingFacade? = null

    @JvmStatic
    fun getInstance(): LicensingFacade? = instance

    /** For tests only. */
    @JvmStatic
    fun setInstanceForTests(facade: LicensingFacade?) {
      instance = facade
    }
  }
}
