/*
 * Keeps one client's editor (`who`) following another client's editor (`whom`) in a shared
 * project. When the class is built, and whenever `whom` selects or opens a text editor,
 * syncFollower opens the same file as `who` and installs an EditorToEditorSynchronizer between the
 * two editors. Each synchronizer is tracked in synchronizedEditors until a lifetime joined from
 * the session and both editors ends. If `who` moves to a file other than the one `whom` has
 * selected, and full sync is off, following is unregistered in FollowMeManager. Log and dump text
 * comes from an encoded string table that the companion decodes lazily and caches.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.currentSession
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.FileOpenedSyncListener
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createLifetime
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile
import com.intellij.util.application
import com.jetbrains.rd.ide.document.isLocalFile
import com.jetbrains.rd.util.LogLevel
import com.jetbrains.rd.util.SwitchLogger
import com.jetbrains.rd.util.getLogger
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.intersect
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rdserver.document.BackendDocumentHost
import com.jetbrains.rdserver.editors.EditorToEditorSynchronizer

class EditorFollowMeSynchronizer(
  private val lifetime: Lifetime,
  private val who: ClientId,
  private val whom: ClientId,
  private val project: Project,
) : FileEditorManagerListener {
  companion object {
    // Per-position XOR keys used to unpack the packed string table
    private val TABLE_XOR_KEYS = intArrayOf(75, 19, 90, 64, 63, 25, 45)

    // Key offsets selected by the first character of a table entry
    private val ENTRY_KEY_OFFSETS = intArrayOf(
      183, 139, 41, 51, 157, 111, 54, 225, 181, 87,
      42, 206, 32, 185, 165, 178, 193, 44, 224, 163,
      133, 173, 149, 132, 106, 9, 239, 150, 209, 179,
      102, 69, 164, 187, 166, 196, 197, 190, 20, 171,
      119, 10, 66, 60, 245, 84, 142, 34, 95, 17,
      140, 93, 226, 230, 241, 131, 38, 85, 25, 48,
      154, 198, 13, 12, 168, 200, 255, 204, 233, 3,
      123, 202, 176, 180, 47, 145, 125, 99, 18, 126,
      235, 223, 156, 55, 151, 155, 138, 236, 74, 53,
      14, 243, 128, 82, 124, 122, 5, 201, 8, 98,
      70, 250, 97, 144, 56, 112, 105, 29, 26, 127,
      68, 162, 11, 61, 21, 253, 240, 72, 7, 246,
      6, 59, 64, 238, 146, 251, 120, 137, 23, 191,
      234, 35, 15, 88, 199, 24, 186, 80, 16, 177,
      218, 114, 153, 229, 75, 242, 27, 52, 28, 231,
      232, 39, 62, 247, 214, 130, 189, 188, 215, 86,
      89, 94, 216, 37, 79, 249, 252, 2, 58, 73,
      167, 92, 136, 147, 67, 211, 152, 134, 31, 244,
      213, 175, 254, 141, 203, 49, 46, 76, 227, 1,
      182, 113, 103, 63, 22, 0, 217, 228, 129, 4,
      116, 220, 118, 78, 101, 77, 96, 195, 170, 158,
      117, 169, 19, 212, 108, 194, 30, 81, 148, 221,
      208, 192, 45, 50, 71, 205, 222, 36, 57, 159,
      109, 237, 40, 43, 121, 219, 172, 90, 143, 161,
      248, 207, 174, 110, 107, 33, 83, 65, 184, 104,
      91, 210, 160, 135, 115, 100,
    )

    /**
     * Unpacked but still encoded entries, indexed by the value decryptString derives from its id
     * and seed.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Cache of decoded entries, filled on first lookup so each entry is decoded at most once.
     */
    private val decryptedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(28)
      // Passes return the next free slot, so the second pass, with its own first length and salt,
      // continues filling where the first stopped.
      val unpacked = unpackStrings("", 8, 103, strings, 0)
      unpackStrings("", 28, 88, strings, unpacked)
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(28)
    }

    // The packed text is a chunk followed by a char holding the next chunk's length, and so on
    private fun unpackStrings(packed: String, firstLength: Int, salt: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var position = 0
      while (true) {
        // A chunk is exactly `length` chars starting at `position`.
        val chars = packed.substring(position, position + length).toCharArray()
        for (j in chars.indices) {
          // The mask is the salt XORed with a key picked by position modulo 7, so j=8 reuses
          // TABLE_XOR_KEYS[1].
          chars[j] = (chars[j].code xor (salt xor TABLE_XOR_KEYS[j % 7])).toChar()
        }
        target[count++] = String(chars).intern()
        position += length
        // The return value is the count of filled slots, which the caller feeds in as the next
        // start.
        if (position >= packed.length) return count
        // The char after a chunk is read as a number, the length of the next chunk, and is then
        // skipped.
        length = packed[position].code
        position++
      }
    }

    private fun decryptString(id: Int, key: Int, seed: Int): String {
      // The id is folded with the seed and a fixed constant and then masked to 16 bits; the result
      // has to land inside the 28-slot table.
      val index = (id xor seed xor 0x6d0a) and 0xffff
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The low byte of the first encoded char selects the offset that is subtracted from both
      // keys.
      val offset = ENTRY_KEY_OFFSETS[chars[0].code and 0xff]
      val mixed = key xor seed
      // The low byte of key xor seed gives the even-position key, wrapped into 0..255; for
      // example, a low byte of 10 with offset 41 gives -31, which becomes 225.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      // The second byte gives the odd-position key and wraps the same way.
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // The key is rotated right by 3 within 8 bits (1 becomes 32) and then mixed with the
          // char just decoded, so every later char at this parity depends on the ones before it.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val result = String(chars).intern()
      decryptedStrings[index] = result
      return result
    }
  }

  /**
   * Keyed by lead editor, so each lead editor has at most one synchronizer; entries remove
   * themselves when their lifetime ends.
   */
  private val synchronizedEditors = HashMap<Editor, EditorToEditorSynchronizer>()
  /**
   * The seed argument is the low 32 bits of the Long literal; the logger name combines decoded
   * text with both client ids.
   */
  private val logger: SwitchLogger = getLogger(
    decryptString(-1490703063, -1490692084, 120493816791079L.toInt()) + who +
    decryptString(-1490703064, -1490705293, 120493816791079L.toInt()) + whom)

  init {
    // Reads the editor `whom` currently has selected, so following starts at once without waiting
    // for a selection event.
    val leadEditor: EditorImpl? = ClientId.withClientId(whom) {
      FileEditorManager.getInstance(project).selectedTextEditor as? EditorImpl
    }
    if (leadEditor != null) {
      syncFollower(leadEditor)
    }
  }

  /**
   * This is a separate object from the class's own FileEditorManagerListener role, so it is
   * registered on its own.
   */
  val openedSyncListener: FileOpenedSyncListener = object : FileOpenedSyncListener {
    override fun fileOpenedSync(source: FileEditorManager, file: VirtualFile, editorsWithProviders: List<FileEditorWithProvider>) {
      // Of the editors opened for the file, only the one whose file matches is used.
      val me = editorsWithProviders.find { (fileEditor, _) -> fileEditor.file == file }
      // The break check runs first, so an opening by `who` can end following even though nothing
      // is synced.
      val breaksFollowing = followerBreaksFollowing(me?.fileEditor)
      if (!breaksFollowing) {
        // Only openings made by `whom` are mirrored.
        if (!(ClientId.current == whom)) {
          return
        }

        // Editors that are not text editors, or not EditorImpl, are ignored.
        val leadEditor =
          (me?.fileEditor as? TextEditor)
            ?.editor as? EditorImpl
            ?: return

        syncFollower(leadEditor)
      }
    }
  }

  private fun syncFollower(leadEditor: EditorImpl) {
    // Runs as `who`; the bare returns inside this block leave syncFollower entirely.
    val followerEditor: EditorImpl? = ClientId.withClientId(who) {
      val leadFile = FileDocumentManager.getInstance().getFile(leadEditor.document)
                     ?: return

      if (shouldIgnore(leadFile, leadEditor)) return
      // Opens and focuses the file for `who` even when this lead editor is already synced, so
      // reselecting a file still moves the follower.
      val newEditors = FileEditorManager.getInstance(project).openFile(leadFile, true)
      val followerEditor =
        newEditors.firstOrNull()
          ?.let { it as? TextEditor }
          ?.editor as? EditorImpl

      followerEditor
    }

    // An existing synchronizer is reused rather than stacked on top of a second one.
    if (synchronizedEditors.containsKey(leadEditor)) {
      return
    }

    if (null === followerEditor) return

    // The synchronizer lives no longer than this follow session and either editor
    val editorToEditorSynchronizerLifetime =
      lifetime
        .intersect(leadEditor.disposable.createLifetime())
        .intersect(followerEditor.disposable.createLifetime())

    val editorToEditorSynchronizer = EditorToEditorSynchronizer(leadEditor, followerEditor, editorToEditorSynchronizerLifetime)
    // Installed before registration; the termination hook below then removes the map entry when
    // any of the three lifetimes ends.
    editorToEditorSynchronizer.install()

    synchronizedEditors[leadEditor] = editorToEditorSynchronizer
    editorToEditorSynchronizerLifetime.onTerminationIfAlive {
      synchronizedEditors.remove(leadEditor)
    }
  }

  /**
   * LightVirtualFile files are always skipped; a local client never skips; otherwise a document is
   * skipped only if it has a backend synchronizer whose document id is not a local file.
   */
  private fun shouldIgnore(leadFile: VirtualFile, leadEditor: EditorImpl) : Boolean {
    if (leadFile is LightVirtualFile) return true

    if (ClientId.isCurrentlyUnderLocalId) return false
    val backendDocumentHost = BackendDocumentHost.getInstance(application.currentSession)
    val documentSynchronizer = backendDocumentHost.tryGetSynchronizer(leadEditor.document) ?: return false
    return !documentSynchronizer.documentId.isLocalFile
  }

  /**
   * The new editor must be a text EditorImpl before anything else is checked.
   */
  override fun selectionChanged(event: FileEditorManagerEvent) {
    val leadEditor = (event.newEditor as? TextEditor)
                       ?.editor as? EditorImpl
                     ?: return

    // The break check comes before the client check because it only acts when the current client
    // is `who`.
    val breaksFollowing = followerBreaksFollowing(event.newEditor)
    if (breaksFollowing) {
      return
    }

    if (!(ClientId.current == whom)) {
      return
    }

    syncFollower(leadEditor)
  }

  /**
   * Returns true, after logging and unregistering `who`, only when the current client is `who`,
   * full sync is off, and the new file differs from the file `whom` has selected.
   */
  private fun followerBreaksFollowing(fileEditor: FileEditor?): Boolean {
    if (ClientId.current != who) {
      return false
    }

    val isFullSync = FollowMeManager.getInstance(project).isFullSyncBetween(who, whom)
    if (isFullSync) {
      return false
    }

    val followerSelectedEditor = ClientId.withClientId(whom) {
      FileEditorManager.getInstance(project).selectedEditor
    }
    val followerSelectedFile: VirtualFile? = followerSelectedEditor?.file

    val newFile = fileEditor?.file
    // Two null files count as equal, so following continues.
    if (followerSelectedFile == newFile) {
      return false
    }

    val seed = 64761928070730L.toInt()
    // The guard keeps the message from being decoded and concatenated when Info logging is off.
    if (logger.isEnabled(LogLevel.Info)) {
      logger.log(LogLevel.Info,
                 decryptString(-1883776176, -1883787159, seed) + fileEditor +
                 decryptString(-1883776175, -1883771557, seed) + followerSelectedEditor, null)
    }

    if (logger.isEnabled(LogLevel.Info)) {
      logger.log(LogLevel.Info,
                 decryptString(-1883776174, -1883779750, seed) + who +
                 decryptString(-1883776173, -1883771315, seed) + whom, null)
    }

    // Calls FollowMeManager.unregisterFollower(who); synchronizers already installed stay tied to
    // their lifetimes.
    FollowMeManager.getInstance(project).unregisterFollower(who)

    return true
  }

  /**
   * Header lines with both ids and whether the lifetime is alive, followed by each synchronizer's
   * own dump in HashMap iteration order.
   */
  fun dump(): String {
    val seed = 137257923425839L.toInt()
    val stringBuilder = StringBuilder()
    stringBuilder.appendLine(decryptString(-641410255, -641430264, seed))
    stringBuilder.appendLine(decryptString(-641410254, 641404463, seed) + who)
    stringBuilder.appendLine(decryptString(-641410243, 641430651, seed) + whom)
    stringBuilder.appendLine(decryptString(-641410244, -641432920, seed) + lifetime.isAlive)
    stringBuilder.appendLine(decryptString(-641410241, 641419516, seed))
    for ((_, toFollowerSync) in synchronizedEditors.entries) {
      stringBuilder.appendLine(toFollowerSync.dump())
    }
    return stringBuilder.toString()
  }
}
