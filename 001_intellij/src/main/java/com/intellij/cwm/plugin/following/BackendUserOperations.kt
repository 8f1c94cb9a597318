/*
 * Lets one client session of a shared project move to where another session is looking, and passes
 * follow and stop-follow requests to the ClientFollowMeManager of the right session. jump reads
 * the followed session's current focus: a tool-window location goes to jumpTo, and otherwise the
 * followed user's selected editor is opened for the follower. The log text is kept in masked form.
 * The init block fills encryptedStrings once, and decodeString unmasks a slot the first time it is
 * needed and caches the result in decodedStrings.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.jetbrains.codeWithMe.model.RdToolWindowFocusLocation
import com.jetbrains.rd.platform.codeWithMe.focus.UserFocusManager
import com.jetbrains.rdserver.fileEditors.BackendFileEditorHandler
import com.jetbrains.rdserver.ui.BackendUserFocusHost

object BackendUserOperations {
  // Per-string offsets, selected by the first character of an encrypted string
  private val CHAR_KEYS: IntArray = intArrayOf(
    104, 183, 157, 248, 71, 179, 193, 41, 60, 91,
    94, 75, 119, 82, 231, 162, 14, 97, 50, 242,
    109, 70, 251, 167, 249, 120, 187, 182, 77, 217,
    140, 177, 238, 225, 194, 180, 15, 6, 89, 11,
    112, 151, 136, 221, 117, 5, 209, 79, 210, 8,
    234, 161, 253, 32, 130, 127, 31, 39, 138, 134,
    128, 96, 147, 229, 168, 241, 198, 164, 125, 201,
    237, 114, 213, 56, 85, 21, 13, 184, 122, 90,
    211, 53, 226, 24, 174, 100, 203, 233, 219, 118,
    166, 207, 72, 47, 22, 26, 81, 121, 255, 10,
    188, 149, 115, 212, 86, 196, 0, 214, 129, 92,
    250, 199, 155, 153, 139, 204, 102, 45, 35, 124,
    93, 64, 131, 108, 254, 186, 192, 150, 28, 95,
    37, 44, 99, 227, 107, 126, 206, 215, 208, 154,
    228, 73, 148, 216, 80, 76, 54, 236, 66, 87,
    232, 159, 110, 103, 105, 29, 176, 43, 185, 224,
    113, 165, 12, 245, 200, 68, 101, 163, 2, 135,
    156, 243, 88, 252, 133, 34, 67, 16, 146, 74,
    222, 46, 20, 65, 202, 23, 7, 30, 144, 239,
    116, 1, 240, 36, 84, 137, 132, 55, 230, 69,
    141, 18, 48, 178, 175, 173, 247, 106, 51, 145,
    19, 33, 57, 27, 171, 190, 9, 25, 223, 195,
    17, 197, 111, 42, 62, 58, 98, 246, 169, 244,
    61, 40, 191, 83, 181, 59, 220, 142, 3, 158,
    152, 63, 205, 52, 170, 172, 160, 218, 143, 38,
    49, 189, 4, 123, 235, 78
  )

  // Masks applied by character position while unpacking the packed string data
  private val STRING_MASKS: IntArray = intArrayOf(49, 5, 41, 93, 103, 101, 6)

  /**
   * Both arrays have 31 slots and share indexes: encryptedStrings holds the unpacked chunks, and
   * decodedStrings stays null at an index until decodeString fills it.
   */
  private val encryptedStrings: Array<String?> = arrayOfNulls(31)
  private val decodedStrings: Array<String?> = arrayOfNulls(31)

  init {
    // The first call returns the next free slot, and that value becomes the start of the second
    // call, so the second batch is appended after the first.
    val count = unpackStrings("", 3, 60, encryptedStrings, 0)
    unpackStrings("", 8, 54, encryptedStrings, count)
  }

  fun jump(who: ClientProjectSession, toWhom: ClientProjectSession) {
    val flowEnabled: Boolean = ClientFollowMeManager.isFlowEnabled()
    val project = who.project
    LOG.debug("$who${decodeString(-1752784580, 1752772975, -1752781194)}$toWhom")
    val currentFocus = BackendUserFocusHost.getCurrentFocus(toWhom)
    // With flow enabled, a focus of another type becomes null through the safe cast; with it
    // disabled, the plain cast passes null but throws ClassCastException for another type.
    val currentLocation: RdToolWindowFocusLocation? =
      if (flowEnabled) currentFocus as? RdToolWindowFocusLocation else currentFocus as RdToolWindowFocusLocation?
    if (flowEnabled) {
      if (currentLocation != null) {
        jumpTo(who, currentLocation)
      }
      else {
        // No tool window focused: follow the editor that is selected for the followed user
        val fileEditorManager = FileEditorManager.getInstance(project)
        // Reading selectedEditor under the followed user's client id gives the editor that user
        // has selected, not the caller's.
        val editor = ClientId.withClientId(toWhom.clientId) { fileEditorManager.selectedEditor }
        if (editor == null) {
          LOG.debug("$who${decodeString(-1752784585, -1752785415, -1752781194)}")
          return
        }
        val file = editor.file
        if (file == null) {
          LOG.debug("$who${decodeString(-1752784586, 1752782304, -1752781194)}")
          return
        }
        // Takes the first non-null navigatable from the registered handlers; if none gives one, a
        // plain OpenFileDescriptor opens the file.
        val navigatable = BackendFileEditorHandler.EP_NAME.computeSafeIfAny { it.createFollowNavigatable(project, editor) }
                          ?: OpenFileDescriptor(project, file)
        LOG.info("${decodeString(-1752784587, -1752765658, -1752781194)}$who${decodeString(-1752784588, 1752784449, -1752781194)}$toWhom${decodeString(-1752784589, -1752786460, -1752781194)}$file")
        // Running under the follower's client id opens the editor in the follower's session, and
        // true asks for focus.
        ClientId.withClientId(who.clientId) { fileEditorManager.openFileEditor(navigatable, true) }
        return
      }
    }
    // Reached after a tool-window jump and whenever flow is disabled; the editor branch returns
    // before this line.
    LOG.debug("$who${decodeString(-1752784582, -1752780151, -1752781194)}")
  }

  /**
   * A local session with flow enabled only gets its focus highlighted. Remote sessions, and any
   * session when flow is off, are moved through BackendUserFocusHost.
   */
  fun jumpTo(session: ClientProjectSession, userFocus: RdToolWindowFocusLocation) {
    val flowEnabled: Boolean = ClientFollowMeManager.isFlowEnabled()
    if (flowEnabled) {
      LOG.debug("$session${decodeString(-557798538, 557807883, -557800403)}${userFocus.contentTabName ?: decodeString(-557798539, 557808051, -557800403)}${decodeString(-557798537, -557790519, -557800403)}${userFocus.path.joinToString()}")
    }
    if (flowEnabled) {
      if (session.isLocal) {
        UserFocusManager.getInstance(session.project).highlightFocus(userFocus)
        return
      }
    }
    BackendUserFocusHost.getInstance(session).jumpTo(userFocus)
  }

  fun requestFollowing(who: ClientProjectSession, whom: ClientProjectSession, force: Boolean) {
    LOG.info("$who${decodeString(-1637833844, 1637830707, -1637831469)}${whom.clientId}${decodeString(-1637833843, -1637824440, -1637831469)}${whom.name}${decodeString(-1637833854, 1637831032, -1637831469)}")
    // The request goes to the manager of the followed session, with the follower and the force
    // flag as arguments.
    ClientFollowMeManager.getInstance(whom).requestFollowing(who, force)
  }

  fun requestStopFollowing(who: ClientProjectSession, whom: ClientProjectSession) {
    LOG.info("$who${decodeString(471678142, 471690336, 471675885)}${whom.clientId}${decodeString(471678143, 471688075, 471675885)}${whom.name}${decodeString(471678136, -471670558, 471675885)}")
    // The followed client's session is looked up again in the follower's project, so the manager
    // used belongs to that project.
    val session: ClientProjectSession = ClientSessionsUtil.session(who.project, whom.clientId)
    ClientFollowMeManager.getInstance(session).requestStopFollowing()
  }

  // Splits length-prefixed chunks out of the packed data and unmasks each one
  private fun unpackStrings(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
    // After the first chunk, each chunk's length is the character just before it. offset starts at
    // -1 and is incremented before each read, so the first chunk begins at 0 and later chunks skip
    // their length character.
    var count = start
    var length = firstLength
    var offset = -1
    while (true) {
      offset++
      val chars = data.substring(offset, offset + length).toCharArray()
      for (j in chars.indices) {
        // The mask cycles every 7 characters and restarts with each chunk: with key 60, j=8 uses
        // STRING_MASKS[1]=5, so the character is xored with 60 xor 5 = 57.
        chars[j] = (chars[j].code xor (key xor STRING_MASKS[j % 7])).toChar()
      }
      target[count++] = String(chars).intern()
      offset += length
      // Returns the next free slot once the data is used up, which lets a later call continue
      // filling the array.
      if (offset >= data.length) {
        return count
      }
      length = data[offset].code
    }
  }

  // Decrypts the string at the slot derived from id and salt, caching the result
  private fun decodeString(id: Int, seed: Int, salt: Int): String {
    // The 16-bit mask keeps the index non-negative. Each caller's id and salt must give an index
    // below 31, or the array access throws.
    val index = (id xor salt xor 0xf49) and 0xffff
    if (decodedStrings[index] == null) {
      val chars = encryptedStrings[index]!!.toCharArray()
      // The low byte of the first character picks this string's offset from CHAR_KEYS.
      val offset = CHAR_KEYS[chars[0].code and 0xff]
      val mixed = seed xor salt
      // Even positions start from the low byte of seed xor salt, and odd positions start from its
      // second byte, each minus the offset. A byte of 10 with offset 60 gives -50, which wraps to
      // 206.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // Each key is rotated right by 3 within 8 bits and then mixed with the character just
          // produced, for example 1 rotates to 32. Every character therefore depends on all
          // earlier ones of its parity, so strings are always processed from the start.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // Cached, so later calls skip the loop and return the same interned instance.
      decodedStrings[index] = String(chars).intern()
    }
    return decodedStrings[index]!!
  }

  /**
   * Initialized after the init block in textual order; that block does not use it.
   */
  private val LOG: Logger = Logger.getInstance(BackendUserOperations::class.java)
}
