/*
 * Mirrors the selection of a diff view to Code With Me participants who follow one another. When a
 * diff file becomes the selected editor, every remote session is checked. If someone other than
 * that remote client picked the diff and the remote client follows them, the diff opens for that
 * remote client. If the remote client picked it and the host follows that client, the diff opens
 * for the local host. openEditor does the opening under the target client's id.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.diff.editor.DiffVirtualFile
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.diffViewer.diffViewersModel
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.fileEditors.BackendFileEditorHost
import com.jetbrains.rdserver.vcs.createDiffNavigatable

class FollowMeDiffFileEditorListener(private val project: Project): FileEditorManagerListener {
    override fun selectionChanged(event: FileEditorManagerEvent) {
        // Selections of anything but a diff file are ignored.
        val file = event.newFile as? DiffVirtualFile ?: return

        val editor = event.newEditor!!
        // Identifies which participant made the selection, so each session can be compared with
        // it.
        val fileClientId = BackendFileEditorHost.getClientId(editor)

        for (cwmRemoteSession in project.service<ClientSessionsManager>().getSessions(ClientKind.REMOTE)) {
            val otherClientId = cwmRemoteSession.clientId
            ClientId.withClientId(otherClientId) {
                // Any failure is logged per session, so one broken session does not stop the loop
                // over the others.
                runCatching {
                    cwmRemoteSession.protocolModel.diffViewersModel

                    if (fileClientId != otherClientId) {
                        if (FollowMeManager.getInstance(project).isFollowing(otherClientId, fileClientId)) {
                            openEditor(file, editor, otherClientId)
                        }
                    } else {
                        // нажал клиент
                        if (FollowMeManager.getInstance(project).isHostFollowingClient(otherClientId)) { // host следит за клиентом
                            openEditor(file, editor, ClientId.localId)
                        }
                    }
                }.getOrLogException(logger<ClientSessionsManager>())
            }
        }
    }

    private fun openEditor(file: DiffVirtualFile, editor: FileEditor, clientId: ClientId) {
        // Falls back to a plain descriptor for the file when no diff-specific navigatable can be
        // made.
        val descriptor = createDiffNavigatable(project, file, editor)
            ?: OpenFileDescriptor(project, file) as FileEditorNavigatable
        // Running under the target id makes the editor manager open and focus the diff for that
        // participant.
        ClientId.withClientId(clientId) {
            FileEditorManager.getInstance(project).openFileEditor(descriptor, true)
        }
    }
}
