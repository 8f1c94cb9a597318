/*
 * Shows one radio button per shared caches request and returns the request the user picked, or
 * null if the dialog is cancelled. Each button reads and writes selectedRequest, which starts as
 * the first request.
 */
package com.intellij.indexing.shared.turbocharger

import com.intellij.idea.SplashManager
import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel

internal class ChooseSharedCachesDownloadRequestDialog(
  private val downloadRequests: List<SharedCachesRequest>,
) : DialogWrapper(null, false) {
  /**
   * Throws if the list is empty, so at least one request must be passed.
   */
  var selectedRequest = downloadRequests[0]

  init {
    // Hides the startup splash screen when this dialog's window is shown.
    SplashManager.hideBeforeShow(window)
    title = SharedIndexesBundle.message("dialog.title.choose.caches.source")
    init()
  }

  override fun createCenterPanel(): DialogPanel {
    return createPanel(downloadRequests)
  }

  private fun createPanel(downloadRequests: List<SharedCachesRequest>): DialogPanel {
    return panel {
      buttonsGroup {
        row {
          label(SharedIndexesBundle.message("label.choose.caches.source"))
        }
        downloadRequests.map { req ->
          row {
            // A button is selected when its request equals selectedRequest, and choosing it stores
            // that request.
            radioButton(req.presentableString)
              .bindSelected({ req == selectedRequest }, { selectedRequest = req })
          }
        }
      }
    }
  }

  fun showAndGetSelectedRequest(): SharedCachesRequest? {
    return if (showAndGet()) selectedRequest else null
  }
}
