/*
 * Decides whether trace-data consent may be shown or collected. Collection needs the data
 * collection agreement to be unset or yes, the AI settings not forcibly disabled, and display to
 * be allowed. Display in turn needs a non-Chinese result from both the IP check service and the
 * license metadata, plus the registry flag.
 */
package com.intellij.platform.trace.consent

import com.intellij.ide.gdpr.DataCollectionAgreement
import com.intellij.ide.gdpr.trace.TraceConsentManager
import com.intellij.ide.gdpr.ui.consents.AiDataCollectionExternalSettings
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.LicensingFacade
import com.intellij.util.getApplication

internal class JBTraceConsentManager : TraceConsentManager {
  override fun canCollectTraceConsent(): Boolean {
    return DataCollectionAgreement.getInstance() in DATA_COLLECTION_AGREEMENTS_ALLOWING_COLLECTION
           && AiDataCollectionExternalSettings.findSettingsImplementedByAiAssistant()?.isForciblyDisabled != true
           && canDisplayTraceConsent()
  }

  fun canDisplayTraceConsent(): Boolean {
    val isChineseIp = getApplication().getService(ChineseIPCheckService::class.java).hasChineseIP
    return !isChineseIp && !isChineseUserBasedOnLicenseMetadata() && isTraceConsentEnabled()
  }

  fun isTraceConsentEnabled(): Boolean {
    return Registry.`is`("trace.data.collection.enabled")
  }
}

internal val DATA_COLLECTION_AGREEMENTS_ALLOWING_COLLECTION = listOf(
  DataCollectionAgreement.NOT_SET, DataCollectionAgreement.YES
)

private val LOG = logger<JBTraceConsentManager>()
private const val METADATA_CUSTOMER_COUNTRY_FLAG_POSITION = 28

fun isChineseUserBasedOnLicenseMetadata() : Boolean {
  // Without a licensing facade or metadata the user counts as Chinese; a metadata string of 28
  // characters or fewer also does, since reading index 28 needs at least 29 characters.
  val metadata = LicensingFacade.getInstance()?.metadata ?: return true
  if (LOG.isDebugEnabled) {
    LOG.debug("LicensingFacade.metadata: $metadata")
  }
  return metadata.length <= METADATA_CUSTOMER_COUNTRY_FLAG_POSITION || metadata[METADATA_CUSTOMER_COUNTRY_FLAG_POSITION] == 'C'
}
