/*
 * Shows a one-field command-line dialog for a `docker run -p` binding and hands its result to add
 * and edit performers, which recreate the container through runtime.updateContainer. The dialog
 * keeps only the raw text in Spec. That text is parsed with DockerPortBindingImpl.fromString once
 * to validate it and again after OK to build the result. The edit performer writes the dialog's
 * values into the existing list element in place instead of replacing it.
 */
package com.intellij.docker.view.details.container

import com.intellij.docker.agent.settings.DockerPortBinding
import com.intellij.docker.agent.settings.DockerPortBindingImpl
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.ui.fragmentedDialog.FragmentedDialog
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import javax.swing.DefaultListModel

/**
 * Asks for a port binding as `docker run -p` takes it (`[host address:][host port:]container port[/protocol]`), starting from
 * [initial]; null when cancelled.
 */
internal fun showPortBindingDialog(runtime: DockerApplicationRuntime, initial: DockerPortBinding?): DockerPortBindingImpl? {
  class Spec(var text: String = "")
  val field = JBTextField(25).apply { text = initial?.toString().orEmpty() }
  // Trims the text and turns any exception from fromString into null, so " 8080:80 " parses like
  // "8080:80", and unparseable text gives null instead of throwing.
  fun parse(text: String) = runCatching { DockerPortBindingImpl.fromString(text.trim()) }.getOrNull()
  val result = FragmentedDialog.Commandline(runtime.project, "Port Binding", "docker run -p", Spec()) {
    commandLine {
      staticText(field) {
        emptyText = "8080:80/tcp"
        // Copies the field's text into Spec, which is where both validation and the final parse
        // read it.
        apply = { component, spec -> spec.text = component.text }
        // A text that fails to parse gets a validation message tied to the field; a parsable one
        // gives null, meaning no error.
        validation = { component, spec -> if (parse(spec.text) == null) ValidationInfo("Not a port binding: ${spec.text}", component) else null }
      }
    }
  }.showAndGet() ?: return null
  // Parses again because Spec holds only the text; a cancelled dialog has already returned null
  // above.
  return parse(result.text)
}

/** Adds a port binding to the container's, recreating the container with it. */
internal class AddPortBindingActionPerformer(private val runtime: DockerApplicationRuntime, listModel: DefaultListModel<DockerPortBinding>)
  : AbstractAddElementActionPerformer<DockerPortBinding>({ runtime.updateContainer(it) }, listModel, PortsConfigModifier()) {
  // Starts the add dialog empty, since there is no binding to edit.
  override fun showDialogAndGetResult(): DockerPortBinding? = showPortBindingDialog(runtime, null)
}

/** Changes one of the container's port bindings, recreating the container with it. */
internal class EditPortBindingActionPerformer(private val runtime: DockerApplicationRuntime, listModel: DefaultListModel<DockerPortBinding>,
                                              element: DockerPortBinding)
  : AbstractEditElementActionPerformer<DockerPortBinding>({ runtime.updateContainer(it) }, listModel, element, PortsConfigModifier()) {
  // Copies by writing the binding out and parsing it back, so the copy holds whatever the `-p`
  // text form carries and shares nothing with the original.
  override fun cloneElement(element: DockerPortBinding): DockerPortBinding = DockerPortBindingImpl.fromString(element.toString())

  override fun showDialogAndGet(element: DockerPortBinding): Boolean {
    // A cancelled dialog returns false and leaves the element untouched.
    val edited = showPortBindingDialog(runtime, element) ?: return false
    (element as DockerPortBindingImpl).apply {
      // The four fields are set on the element itself, which must be a DockerPortBindingImpl or
      // the cast throws ClassCastException.
      containerPort = edited.containerPort
      hostIp = edited.hostIp
      hostPort = edited.hostPort
      protocol = edited.protocol
    }
    return true
  }
}
