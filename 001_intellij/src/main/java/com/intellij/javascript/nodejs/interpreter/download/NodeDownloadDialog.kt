/*
 * Modal dialog in which the user picks a Node.js version and an empty target directory to download
 * it into. Construction builds a three-row form, disables OK and starts a coroutine that fetches
 * the version list on the IO dispatcher and passes it to setVersionList on the EDT. setVersionList
 * fills the major-release box and hooks a listener so that each release selection refills the
 * full-version box, whose selection then rewrites the location field. The tri-state
 * versionsFetchedSuccessfully is shared by doValidate and both cell renderers.
 * provideVersionAndPath shows the dialog and returns the chosen version with its validated path.
 */
package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.ide.IdeBundle
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.io.FileUtil
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.DocumentAdapter
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.textFieldWithBrowseButton
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.concurrency.annotations.RequiresEdt
import org.jetbrains.annotations.Nls
import java.awt.event.ItemEvent
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import java.io.IOException
import java.nio.file.Files
import java.nio.file.InvalidPathException
import java.nio.file.Path
import javax.swing.Action
import javax.swing.DefaultComboBoxModel
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.event.DocumentEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NodeDownloadDialog(project: Project) : DialogWrapper(project, false) {

  /**
   * Null while the fetch is running, false once it has failed, true once a list has arrived.
   */
  private var versionsFetchedSuccessfully: Boolean? = null
  internal val releaseComboBox: ComboBox<Release> = createReleaseComboBox()

  internal val versionComboBox: ComboBox<NodeDownloadVersionInfo> = createVersionComboBox()

  internal val locationTextField: TextFieldWithBrowseButton = run {
    val locationDescription = JavaScriptBundle.message("node.download.dialog.location.description")
    val descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor()
    textFieldWithBrowseButton(project, locationDescription, descriptor)
  }

  /**
   * Both casts rely on the combo boxes keeping the DefaultComboBoxModel that a plain ComboBox is
   * created with.
   */
  private val releaseComboBoxModel: DefaultComboBoxModel<Release>
    get() = releaseComboBox.model as DefaultComboBoxModel<Release>

  private val versionComboBoxModel: DefaultComboBoxModel<NodeDownloadVersionInfo>
    get() = versionComboBox.model as DefaultComboBoxModel<NodeDownloadVersionInfo>

  private val panel: JPanel

  init {
    title = JavaScriptBundle.message("node.interpreter.download")

    panel = panel {
      row(JavaScriptBundle.message("node.download.dialog.major.version.label")) {
        cell(releaseComboBox)
          .align(com.intellij.ui.dsl.builder.AlignX.FILL)
      }

      row(JavaScriptBundle.message("node.download.dialog.full.version.label")) {

        cell(versionComboBox)
          .align(com.intellij.ui.dsl.builder.AlignX.FILL)
          .focused()
          .validationInfo { comboBox ->
            val version = comboBox.item?.version ?: return@validationInfo null
            // Builds the download URL only to find out whether the current platform is supported;
            // the unsupported-platform exception becomes a row error carrying its user message.
            try {
              NodeDownloadUtil.getUrl(version)
              null
            }
            catch (e: UnsupportedDownloadNodePlatformException) {
              error(e.userMessage)
            }
          }
      }

      row(JavaScriptBundle.message("node.download.dialog.location.label")) {
        cell(locationTextField)
          .align(AlignX.FILL)
          .validationInfo {
            // Only the message half of the pair matters here; the resolved path is ignored.
            val error = validateDownloadLocationDir().second
            if (error != null) error(error) else null
          }
      }
    }

    // OK is enabled only by setVersionList, and only when it receives a non-null list.
    setOKActionEnabled(false)

    project.service<NodeDownloadService>().childScope("Fetch available Node.js versions")
      .launch {
        // The fetch runs off the EDT; an IOException is logged and turned into null, which
        // setVersionList reports as a failed fetch.
        val versionList = withContext(Dispatchers.IO) {
          try {
            downloadAndParse()
          }
          catch (e: IOException) {
            logger<NodeDownloadUtil>().warn("Cannot fetch Node.js versions", e)
            null
          }
        }
        // ModalityState.any() lets this UI update run while the modal dialog is open instead of
        // waiting until it closes.
        withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
          setVersionList(versionList)
        }
      }

    versionComboBox.addItemListener { e ->
      if (e.stateChange == ItemEvent.SELECTED) {
        (e.item as NodeDownloadVersionInfo)
        // Every newly selected version overwrites the location field with that version's default
        // download directory, shown relative to the user home, so earlier manual edits are lost.
        val info = getSelectedVersion()
        if (info != null) {
          val downloadLocation = NodeDownloadUtil.getDownloadLocation(info.version)
          locationTextField.text = FileUtil.getLocationRelativeToUserHome(downloadLocation)
        }
      }
    }

    // Validation is rerun on refocus because the location check reads the file system, which may
    // have changed while the dialog was in the background.
    window?.addWindowFocusListener(object : WindowAdapter() {
      override fun windowGainedFocus(e: WindowEvent) {
        initValidation()
      }
    })

    locationTextField.addDocumentListener(object : DocumentAdapter() {
      override fun textChanged(e: DocumentEvent) {
        initValidation()
      }
    })

    myOKAction.putValue(Action.NAME, JavaScriptBundle.message("node.download.dialog.ok_text"))
    locationTextField.textField.columns = 40

    // init() must come last because DialogWrapper.init calls createCenterPanel, which needs panel
    // to be assigned.
    init()
  }

  override fun createCenterPanel(): JComponent = panel

  /**
   * Only the fetch failure is reported here; version and location problems come from the
   * validationInfo rules attached to the form rows.
   */
  override fun doValidate(): ValidationInfo? {
    if (versionsFetchedSuccessfully == false) {
      return ValidationInfo(JavaScriptBundle.message("node.download.dialog.error.failed_to_fetch_versions"))
    }
    return null
  }

  /**
   * Returns (path, null) when usable or (null, message) otherwise, after expanding a leading home
   * shortcut. A missing path or an empty directory is accepted; a blank string, an unparsable
   * path, an existing file or a non-empty directory is rejected. If listFiles returns null, the
   * directory counts as usable.
   */
  internal fun validateDownloadLocationDir(): Pair<Path?, String?> {
    val locationString = FileUtil.expandUserHome(locationTextField.text)
    if (locationString.isBlank()) {
      return null to JavaScriptBundle.message("node.download.dialog.location.error.blank")
    }
    val location = try {
      Path.of(locationString)
    }
    catch (_: InvalidPathException) {
      return null to JavaScriptBundle.message("node.download.dialog.location.error.failed_to_resolve")
    }

    if (Files.isRegularFile(location)) {
      return null to JavaScriptBundle.message("node.download.dialog.location.error.file.exists")
    }

    if (Files.isDirectory(location)) {
      val files = location.toFile().listFiles()
      if (files != null && files.isNotEmpty()) {
        return null to JavaScriptBundle.message("node.download.dialog.location.error.existing_non_empty_directory")
      }
    }

    return location to null
  }

  /**
   * Blocking!
   */
  fun provideVersionAndPath(): Pair<NodeDownloadVersionInfo, Path>? {
    // showAndGet blocks until the dialog closes; Cancel yields null.
    if (!showAndGet()) {
      return null
    }

    // A missing selection is logged as an error rather than shown to the user, because it is not
    // expected once OK has been pressed.
    val version = getSelectedVersion() ?: run {
      logger<NodeDownloadDialog>().error("No selected version")
      return null
    }

    val (locationPath, error) = validateDownloadLocationDir()
    if (error != null) {
      logger<NodeDownloadDialog>().error("Invalid location: $error")
      return null
    }

    // The path is non-null here because validateDownloadLocationDir pairs a null error with a
    // non-null path.
    return version to locationPath!!
  }

  @RequiresEdt
  internal fun setVersionList(versionList: NodeDownloadVersionList?) {
    // A null list leaves OK disabled, repaints so the renderers show the unavailable text, and
    // reruns validation so doValidate reports the failure.
    versionsFetchedSuccessfully = versionList != null
    if (versionList == null) {
      repaintComboBoxes()
      initValidation()
      return
    }

    setOKActionEnabled(true)

    // The listener captures versionList and is added before the model is filled, so the selections
    // made below already fill the version box.
    releaseComboBox.addItemListener { e ->
      if (e.stateChange == ItemEvent.SELECTED) {
        (e.item as Release)
        onReleaseChanged(versionList)
      }
    }

    // Groups versions by major and names a major's LTS only when exactly one distinct LTS name
    // occurs among its versions. For example 21.5.0 without LTS and 20.11.0 and 20.10.0 sharing
    // one LTS name give Release(21, null) and Release(20, that name), ordered 21 then 20.
    val releases = versionList.sortedVersions.groupBy { it.version.major }
      .map {
        Release(it.key, it.value.mapNotNull { version -> version.lts }
          .distinct()
          .singleOrNull())
      }
      .sortedByDescending { it.major }

    releaseComboBoxModel.addAll(releases)

    // Because releases are sorted by descending major, this picks the newest major that has an LTS
    // name, else the newest major, else null when the list is empty.
    val release = releases.find { it.lts != null } ?: releases.firstOrNull()

    releaseComboBoxModel.selectedItem = release

    repaintComboBoxes()
  }

  private fun repaintComboBoxes() {
    panel.repaint()
  }

  private fun onReleaseChanged(versionList: NodeDownloadVersionList) {
    // Clearing first keeps versions of the previously selected major out of the box.
    versionComboBoxModel.removeAllElements()

    val selectedRelease = getSelectedRelease()
    if (selectedRelease != null) {
      val versions = versionList.sortedVersions.filter { it.version.major == selectedRelease.major }
      versionComboBoxModel.addAll(versions)
      // The highest version is preselected, whatever its position in sortedVersions.
      versionComboBoxModel.selectedItem = versions.maxByOrNull { it.version }
    }
  }

  private fun getSelectedRelease(): Release? {
    return releaseComboBox.selectedItem as? Release
  }

  private fun getSelectedVersion(): NodeDownloadVersionInfo? {
    return versionComboBox.selectedItem as? NodeDownloadVersionInfo
  }

  private fun createReleaseComboBox(): ComboBox<Release> {
    val box = ComboBox<Release>()
    box.isSwingPopup = false
    box.renderer = object : ColoredListCellRenderer<Release>() {
      override fun customizeCellRenderer(
        list: JList<out Release>,
        value: Release?,
        index: Int,
        selected: Boolean,
        hasFocus: Boolean,
      ) {
        // A null value is shown as the loading, unavailable or no-version text, depending on the
        // fetch state.
        if (value == null) {
          append(getNullPresentableText())
        }
        else {
          append("Node.js ${value.major}")
          if (value.lts != null) {
            append("  LTS: ${value.lts}", SimpleTextAttributes.GRAYED_ATTRIBUTES)
          }
        }
      }
    }
    return box
  }

  private fun createVersionComboBox(): ComboBox<NodeDownloadVersionInfo> {
    val box = ComboBox<NodeDownloadVersionInfo>()
    box.isSwingPopup = false
    box.renderer = object : ColoredListCellRenderer<NodeDownloadVersionInfo>() {
      override fun customizeCellRenderer(
        list: JList<out NodeDownloadVersionInfo>,
        value: NodeDownloadVersionInfo?,
        index: Int,
        selected: Boolean,
        hasFocus: Boolean,
      ) {
        if (value == null) {
          append(getNullPresentableText())
        }
        else {
          // One row shows the raw version, an optional LTS marker, the npm version and the release
          // date, with everything after the version greyed.
          append(value.version.rawVersion)

          if (value.lts != null) {
            append("    ")
            append("LTS", SimpleTextAttributes.GRAYED_ATTRIBUTES)
          }
          append("    ")
          append("npm@${value.npm}", SimpleTextAttributes.GRAYED_ATTRIBUTES)
          append("    ")
          append(JavaScriptBundle.message("node.download.dialog.released_on.label", value.releaseDate),
                 SimpleTextAttributes.GRAYED_ATTRIBUTES)
        }
      }

    }
    return box
  }

  /**
   * The when covers all three states of the nullable Boolean, so every fetch state has its own
   * placeholder text.
   */
  private fun getNullPresentableText(): @Nls String {
    return when (versionsFetchedSuccessfully) {
      null -> IdeBundle.message("progress.text.loading")
      false -> JavaScriptBundle.message("node.download.dialog.unavailable.label")
      true -> JavaScriptBundle.message("node.download.dialog.no_version.label")
    }
  }

}
