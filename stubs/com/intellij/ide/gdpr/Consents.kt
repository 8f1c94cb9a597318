// Stand-in for the platform's data-sharing consents: the organization's agreement (-Dide.data.collection.agreement),
// the user's trace permissions kept for the session, and a settings page that shows them.
package com.intellij.ide.gdpr

import com.intellij.openapi.options.Configurable
import javax.swing.JComponent
import javax.swing.JLabel

enum class DataCollectionAgreement {
  YES, NO, NOT_SET;

  companion object {
    @JvmStatic
    fun getInstance(): DataCollectionAgreement? =
      System.getProperty("ide.data.collection.agreement")?.let { value -> entries.firstOrNull { it.name.equals(value, true) } }
  }
}

class ConsentOptions {
  enum class Permission { YES, NO, UNDEFINED }

  var traceDataCollectionComPermission: Permission = Permission.UNDEFINED
    private set
  var traceDataCollectionNonComPermission: Permission = Permission.UNDEFINED
    private set

  fun setTraceDataCollectionComPermission(permitted: Boolean) {
    traceDataCollectionComPermission = if (permitted) Permission.YES else Permission.NO
  }

  fun setTraceDataCollectionNonComPermission(permitted: Boolean) {
    traceDataCollectionNonComPermission = if (permitted) Permission.YES else Permission.NO
  }

  companion object {
    private val instance = ConsentOptions()
    @JvmStatic fun getInstance(): ConsentOptions = instance
  }
}

class ConsentConfigurable : Configurable {
  override fun getDisplayName(): String = "Data Sharing"
  override fun createComponent(): JComponent {
    val options = ConsentOptions.getInstance()
    return JLabel("Trace data: commercial ${options.traceDataCollectionComPermission}, non-commercial ${options.traceDataCollectionNonComPermission}")
  }
}
