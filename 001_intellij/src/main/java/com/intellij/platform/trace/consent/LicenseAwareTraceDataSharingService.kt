/*
 * Shows one-time trace data sharing dialogs to a project's user whenever the license state
 * changes. onLicenseStateChanged reads the license type flag from the metadata and hands it to
 * four checks, each of which schedules its dialog through runOncePerAppWithIdleTracker. A dialog
 * appears on the EDT only after the user has gone idle, only if consent can still be collected
 * then, and at most once per application per dialog ID. Answers are stored in ConsentOptions, and
 * the commercial dialog depends on the non-commercial permission that the non-commercial dialog
 * sets.
 */
package com.intellij.platform.trace.consent

import com.intellij.ide.IdleTracker
import com.intellij.ide.gdpr.ConsentConfigurable
import com.intellij.ide.gdpr.ConsentOptions
import com.intellij.ide.gdpr.DataCollectionAgreement
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.ide.util.RunOnceUtil
import com.intellij.idea.AppMode
import com.intellij.internal.DebugAttachDetector
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.Service
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.MessageDialogBuilder
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.LicensingFacade
import com.intellij.util.PlatformUtils
import com.intellij.util.getApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

@Service(Service.Level.PROJECT)
internal class LicenseAwareTraceDataSharingService(private val project: Project, private val coroutineScope: CoroutineScope) {
  /**
   * Evaluated once, when the service is created; a development, test, headless, command-line or
   * debugger-attached run, or a disabled registry key, turns every dialog off for this service's
   * lifetime.
   */
  val isNotificationNeeded: Boolean = !AppMode.isRunningFromDevBuild()
                                      && !PluginManagerCore.isRunningFromSources()
                                      && !getApplication().isUnitTestMode
                                      && !getApplication().isHeadlessEnvironment
                                      && !getApplication().isCommandLine
                                      && !DebugAttachDetector.isAttached()
                                      && Registry.`is`("ide.enable.notification.trace.data.sharing")
                                      && JBTraceConsentManager().isTraceConsentEnabled()

  internal fun onLicenseStateChanged(licensingFacade: LicensingFacade?) {
    if (!isNotificationNeeded) return

    val metadata = licensingFacade?.metadata
    // No facade, or metadata shorter than METADATA_LICENSE_TYPE_POSITION + 1 characters, returns
    // early with no dialog; for example, a 10-character string has no index 10.
    val licenseTypeFlag = metadata?.getOrNull(METADATA_LICENSE_TYPE_POSITION) ?: return

    notifyAboutTraceDataCollectionForCommercialIfNeeded(licenseTypeFlag)
    enableTraceDataCollectionForNonCommercialIfNeeded(licenseTypeFlag)

    // A missing e-mail becomes empty, which never matches the internal domain check.
    val licenseeEmail = licensingFacade?.licenseeEmail ?: ""
    notifyAboutInternalTraceDataCollectionIfNeeded(licenseTypeFlag, licenseeEmail)
    notifyAboutEnabledTraceDataCollectionForOrganizationIfNeeded()
  }

  /**
   * Asks commercial users who have not decided yet, but allowed non-commercial trace collection, for their consent.
   *
   * @see [LicenseAwareTraceDataSharingService.enableTraceDataCollectionForNonCommercialIfNeeded]
   */
  private fun notifyAboutTraceDataCollectionForCommercialIfNeeded(licenseTypeFlag: Char) {
    // Only licenses whose flag is not F reach the dialog, and only once the non-commercial
    // permission is YES, so a user who accepted under a non-commercial license is asked again
    // after the license turns commercial.
    if (!isNonCommercialLicense(licenseTypeFlag) &&
        ConsentOptions.getInstance().traceDataCollectionComPermission == ConsentOptions.Permission.UNDEFINED &&
        ConsentOptions.getInstance().traceDataCollectionNonComPermission == ConsentOptions.Permission.YES) {
      runOncePerAppWithIdleTracker(TRACE_COMMERCIAL_POPUP_ID) { askForCommercialDataCollection() }
    }
  }

  /**
   * Informs non-commercial users who have not decided yet about trace collection.
   *
   * @see [LicenseAwareTraceDataSharingService.notifyAboutTraceDataCollectionForCommercialIfNeeded]
   */
  private fun enableTraceDataCollectionForNonCommercialIfNeeded(licenseTypeFlag: Char) {
    // Runs only for flag F with an undecided non-commercial permission; the dialog itself sets
    // that permission, so it is no longer undecided afterwards.
    if (isNonCommercialLicense(licenseTypeFlag) &&
        ConsentOptions.getInstance().traceDataCollectionNonComPermission == ConsentOptions.Permission.UNDEFINED) {
      runOncePerAppWithIdleTracker(TRACE_NON_COMMERCIAL_POPUP_ID) { askForNonCommercialDataCollection() }
    }
  }


  private fun notifyAboutInternalTraceDataCollectionIfNeeded(licenseTypeFlag: Char, userEmail: String) {
    // Internal users on a commercial license with an undecided commercial permission get their own
    // dialog, which writes the same commercial permission as the commercial dialog.
    if (isInternalUser(userEmail) && !isNonCommercialLicense(licenseTypeFlag)
        && ConsentOptions.getInstance().traceDataCollectionComPermission == ConsentOptions.Permission.UNDEFINED) {
      runOncePerAppWithIdleTracker(TRACE_INTERNAL_POPUP_ID) { askForInternalDataCollection() }
    }
  }

  private fun notifyAboutEnabledTraceDataCollectionForOrganizationIfNeeded() {
    // Only an organization-wide YES agreement triggers this informational message, and it records
    // no permission.
    if (DataCollectionAgreement.getInstance() == DataCollectionAgreement.YES) {
      runOncePerAppWithIdleTracker(TRACE_ORGANIZATIONAL_ENABLED_POPUP_ID) {
        Messages.showInfoMessage(
          project,
          TraceConsentBundle.message("notification.trace.enabled.data.sharing.organization.text"),
          TraceConsentBundle.message("notification.trace.enabled.data.sharing.organization.title")
        )
      }
    }
  }

  private fun askForCommercialDataCollection() {
    val consent = MessageDialogBuilder.yesNo(
      TraceConsentBundle.message("notification.trace.data.sharing.commercial.title"),
      TraceConsentBundle.message("notification.trace.data.sharing.commercial.text", TRACE_RELEASE_VERSION)
    )
    consent.yesText(TraceConsentBundle.message("notification.trace.data.sharing.yes"))
    ConsentOptions.getInstance().setTraceDataCollectionComPermission(consent.ask(project))
  }

  private fun askForNonCommercialDataCollection() {
    val consent = MessageDialogBuilder.yesNo(
      TraceConsentBundle.message("notification.trace.data.sharing.non.commercial.title"),
      TraceConsentBundle.message("notification.trace.data.sharing.non.commercial.text", TRACE_RELEASE_VERSION)
    )
    consent.yesText(TraceConsentBundle.message("notification.trace.data.sharing.ok"))
    consent.noText(TraceConsentBundle.message("notification.trace.data.sharing.adjust.settings"))
    // Either button stores a non-commercial permission of true; the No button, labelled to adjust
    // settings, also opens the consent settings page afterwards so the user can change it there.
    val shouldOpenSettings = !consent.ask(project)
    ConsentOptions.getInstance().setTraceDataCollectionNonComPermission(true)

    if (shouldOpenSettings) {
      ShowSettingsUtil.getInstance().showSettingsDialog(project, ConsentConfigurable::class.java)
    }
  }

  private fun askForInternalDataCollection() {
    val consent = MessageDialogBuilder.yesNo(
      TraceConsentBundle.message("notification.trace.data.sharing.internal.title"),
      TraceConsentBundle.message("notification.trace.data.sharing.internal.text", ShowSettingsUtil.getSettingsMenuName())
    )
    consent.yesText(TraceConsentBundle.message("notification.trace.data.sharing.yes"))
    ConsentOptions.getInstance().setTraceDataCollectionComPermission(consent.ask(project))
  }

  /**
   * Caller conditions are read when this is called, but canCollectTraceConsent is checked again
   * when the popup would appear. Only the first debounced idle event is handled, after which
   * cancel() stops the coroutine, so if consent cannot be collected at that moment the popup is
   * skipped for this call. runOnceForApp keys on taskId, so each dialog shows at most once per
   * application.
   */
  private fun runOncePerAppWithIdleTracker(taskId: String, block: () -> Unit) {
    coroutineScope.launch(Dispatchers.EDT) {
      IdleTracker.getInstance().events.debounce(IDLE_TRACKER_POPUP_DELAY).collect {
        if (JBTraceConsentManager().canCollectTraceConsent()) {
          RunOnceUtil.runOnceForApp(taskId, block)
        }
        cancel()
      }
    }
  }
}

private const val TRACE_NON_COMMERCIAL_POPUP_ID = "trace.non.commercial.popup.id"
private const val TRACE_INTERNAL_POPUP_ID = "trace.internal.popup.id"
private const val TRACE_COMMERCIAL_POPUP_ID = "trace.commercial.popup.id"
private const val TRACE_ORGANIZATIONAL_ENABLED_POPUP_ID = "trace.organizational.enabled.popup.id"
private const val METADATA_LICENSE_TYPE_POSITION = 10

// Idle events are debounced by this delay, so a popup appears only after the user has stopped interacting
internal val IDLE_TRACKER_POPUP_DELAY = 5.seconds

/**
 * Version text depends on the running product and is substituted into the commercial and
 * non-commercial dialog messages.
 */
internal val TRACE_RELEASE_VERSION = when {
    PlatformUtils.isDataSpell() -> "2025.2.3"
    PlatformUtils.isDataGrip() -> "2025.2.5"
    else -> "2025.2.4"
}

// F - non-commercial license
fun isNonCommercialLicense(licenseTypeFlag: Char): Boolean = licenseTypeFlag == 'F'

// Internal users are recognized by their e-mail domain
fun isInternalUser(userEmail: String): Boolean = userEmail.endsWith("@vendor.example")
