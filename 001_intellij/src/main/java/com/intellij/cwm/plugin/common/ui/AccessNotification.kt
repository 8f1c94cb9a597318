/*
 * Asks the local user whether a guest may join and reports the answer through a
 * CompletableFuture<Boolean> that the caller gets back at once. showNewAccessNotification builds
 * an accept dialog on the UI thread and keeps it per ClientId in currentlyVisibleDialogs. The
 * future is completed by the first of three events: the dialog's answer, the end of the remote
 * connection, or the end of the given lifetime. CompletableFuture keeps only that first value.
 * showStrictAccessNotification shows a yes/no dialog, and if it is closed any other way it falls
 * back to a balloon with two links built by showBalloon. Every UI text is looked up through
 * decryptString, which relies on the tables the init block fills first.
 */
package com.intellij.cwm.plugin.common.ui

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.CommonNotifications
import com.intellij.notification.NotificationListener
import com.intellij.notification.impl.NotificationsManagerImpl
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.wm.WindowManager
import com.intellij.remoteDev.tests.isDistributedTestMode
import com.intellij.ui.AppIcon
import com.intellij.ui.BalloonLayoutData
import com.intellij.util.application
import com.jetbrains.codeWithMe.S.k
import com.jetbrains.rd.platform.codeWithMe.CodeWithMePlatformBundle
import com.jetbrains.rd.platform.codeWithMe.S.O.O.S
import com.jetbrains.rd.util.lifetime.Lifetime
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.TestOnly
import java.util.HashMap
import java.util.concurrent.CompletableFuture

object AccessNotification {
  // String constants are kept encrypted; decryptString decodes an entry on first use and caches it.
  private val encryptedStrings = arrayOfNulls<String>(46)
  /**
   * Cache of decoded texts, indexed like encryptedStrings; an entry stays null until decryptString
   * first asks for it.
   */
  private val decryptedStrings = arrayOfNulls<String>(46)

  /**
   * The second run starts at the index the first run returned, so the two runs fill adjacent slots
   * of the 46-entry table without overwriting each other.
   */
  init {
    val count = unpackStrings("", 7, 108, 0)
    unpackStrings("", 26, 117, count)
  }

  /**
   * Used by removeDialog and by the automatic acceptance in distributed test mode.
   */
  internal val LOG = Logger.getInstance(AccessNotification::class.java)

  // Guests are identified by clientId, not by a username.
  @get:TestOnly
  val currentlyVisibleDialogs: HashMap<ClientId, CWMBaseAcceptUserDialog> = HashMap()

  /**
   * Returns before any UI work runs. The future ends true only when the dialog's result is exactly
   * true; every other outcome ends it false.
   */
  fun showNewAccessNotification(
    project: Project,
    lifetime: Lifetime,
    userName: String,
    clientId: ClientId,
    fingerprint: String,
    token: k?,
    wireStorage: S?,
    dialogFactory: () -> CWMBaseAcceptUserDialog = {AcceptUserDialogService.getInstance().createAcceptUserDialog(project, userName, clientId)}
  ): CompletableFuture<Boolean> {
    val result = CompletableFuture<Boolean>()
    // Dialog creation and every change to currentlyVisibleDialogs in this method run on the UI
    // thread.
    application.invokeLater {
      // Passed to decryptString after toInt(), which keeps only the low 32 bits.
      val stringKey = 126609594151682L

      // An older dialog for the same client is dropped before the new one is built, so only the
      // latest token and fingerprint are shown.
      getDialogOrNull(clientId)?.let {
        // There is already an opened window for the same client <-> host ide connections,
        // close it (remove) and display a new window with new token, fingerprint, etc.
        removeDialog(clientId)
      }

      val dialog = dialogFactory()
      dialog.setFingerprintString(fingerprint)
      dialog.setToken(null, token)

      // Unregister dialog if connection was closed on a remote side
      val connectionLifetime = wireStorage?.O(clientId)?.O()
      // If the dialog was already answered, complete(false) does nothing.
      connectionLifetime?.onTermination {
        result.complete(false)
        application.invokeLater {
          // The identity check keeps this late callback from removing a newer dialog registered
          // for the same client.
          if (getDialogOrNull(clientId) == dialog) removeDialog(clientId)
        }
      }

      val isDistOnOneInstanceMode = application.isDistributedTestMode()
      if (isDistOnOneInstanceMode) {
        // Only the default local client is accepted automatically. Other clients get a non-modal
        // dialog so several can be open in one process.
        if (ClientId.defaultLocalId == ClientId.localId) {
          // Distributed test mode on the default local client: accept automatically
          LOG.warn(decryptString(1746769890 + 3653, 1746769890 - 483, stringKey.toInt()) + userName)
          result.complete(true)
          // Leaves before addDialog, so no dialog is registered. The connection hook above then
          // finds null, which differs from dialog, and removes nothing.
          return@invokeLater
        }
        else {
          // In distributed test mode the dialog is not modal
          dialog.isModal = false
        }
      }

      // Registered before show() so that the termination handlers and a later call for the same
      // client can find it.
      addDialog(clientId, dialog)
      AppIcon.getInstance().requestAttention(project, true)
      dialog.show()
      dialog.result.whenComplete { accepted, _ ->
        result.complete(accepted == true)
        application.invokeLater {
          if (getDialogOrNull(clientId) == dialog) removeDialog(clientId)
        }
      }

      // Ending the lifetime rejects a pending request; once an answer exists, complete does
      // nothing.
      lifetime.onTermination {
        result.complete(false)
        application.invokeLater {
          if (getDialogOrNull(clientId) == dialog) removeDialog(clientId)
        }
      }
    }
    return result
  }

  fun showStrictAccessNotification(
    project: Project,
    lifetime: Lifetime,
    @Nls message: String,
    userName: String
  ): CompletableFuture<Boolean> {
    val result = CompletableFuture<Boolean>()
    // Read on the calling thread before switching to the UI thread; the answer is later handled
    // under this id.
    val clientId = ClientId.currentOrNull
    application.invokeLater {
      val stringKey = 89324689066024L
      // Set only from inside the local-client block below, which runs before the when reads it.
      var exitCode = -1

      // The confirmation dialog is shown under the local client id
      ClientId.withExplicitClientId(ClientId.localId) {
        val dialog = ConfirmationWithCheckboxDialog(
          message,
          CodeWithMePlatformBundle.message(decryptString(2040759900 - 10531, -2040759900 + 32360, stringKey.toInt())),
          arrayOf(CodeWithMePlatformBundle.message(decryptString(2040759900 - 10534, -2040759900 + 23429, stringKey.toInt())),
                  CodeWithMePlatformBundle.message(decryptString(2040759900 - 10532, -2040759900 + 28304, stringKey.toInt()))),
          CodeWithMePlatformBundle.message(decryptString(2040759900 - 10525, -2040759900 + 30901, stringKey.toInt()), userName),
          false,
          1, 0,
          Messages.getWarningIcon(),
          null)
        dialog.show()
        exitCode = dialog.exitCode
      }

      // The answer is handled under the client id of the caller
      ClientId.withExplicitClientId(clientId) {
        // YES maps to true and NO to false. Any other exit code leaves the future pending and
        // hands it to showBalloon.
        when (exitCode) {
          Messages.YES -> result.complete(true)
          Messages.NO -> result.complete(false)
          else -> showBalloon(message, clientId, result, project, lifetime)
        }
      }
    }
    return result
  }

  /**
   * Completes accepted only when one of the balloon's links is clicked. If the lifetime ends
   * first, the balloon is hidden and this method leaves the future pending.
   */
  private fun showBalloon(
    message: String,
    clientId: ClientId?,
    accepted: CompletableFuture<Boolean>,
    project: Project,
    lifetime: Lifetime
  ) {
    val stringKey = 83237777975402L
    // The href of the first link comes from the same decryptString call that the listener compares
    // against, so the two must stay equal.
    val htmlMessage = HtmlBuilder()
      .append(message)
      .br()
      .appendLink(decryptString(-1311748560 - 20693, 1311748560 + 43461, stringKey.toInt()),
                  CodeWithMePlatformBundle.message(decryptString(-1311748560 - 20694, -1311748560 - 31785, stringKey.toInt())))
      .appendLink(decryptString(-1311748560 - 20691, -1311748560 - 25380, stringKey.toInt()),
                  CodeWithMePlatformBundle.message(decryptString(-1311748560 - 20692, -1311748560 - 35055, stringKey.toInt())))
      .toString()

    val notification = CommonNotifications.createNotification(
      CommonNotifications.DisplayId.ACCEPT_DECLINE.value,
      CodeWithMePlatformBundle.message(decryptString(-1311748560 - 20690, 1311748560 + 25409, stringKey.toInt())),
      htmlMessage
    ).setListener(NotificationListener { clickedNotification, event ->
      // The first link accepts the guest, the other one drops the session
      ClientId.withExplicitClientId(clientId) {
        // True only for the first link; a click on any other link gives false.
        accepted.complete(event.description == decryptString(-1311748560 - 20693, 1311748560 + 43461, stringKey.toInt()))
      }
      // Expiring removes the notification after the first click; a second complete would do
      // nothing anyway.
      clickedNotification.expire()
    }).setImportant(false)

    ClientId.withExplicitClientId(ClientId.localId) {
      // Throws if the project has no IDE frame; balloonLayout below is likewise assumed present.
      WindowManager.getInstance().getIdeFrame(project)!!.let { ideFrame ->
        val balloon = NotificationsManagerImpl.createBalloon(
          ideFrame,
          notification,
          true,
          false,
          BalloonLayoutData.fullContent(),
          lifetime.createNestedDisposable()
        )
        val layout = ideFrame.balloonLayout!!
        layout.add(balloon)
        lifetime.onTermination { balloon.hide() }
      }
    }
  }

  private fun getDialogOrNull(clientId: ClientId): CWMBaseAcceptUserDialog? = currentlyVisibleDialogs[clientId]

  /**
   * Replaces any dialog already kept for this client, so the map holds at most one dialog per
   * ClientId.
   */
  private fun addDialog(clientId: ClientId, dialog: CWMBaseAcceptUserDialog) {
    getDialogOrNull(clientId)?.let {
      // Close the dialog that is still open for this clientId before adding the new one.
      removeDialog(clientId)
    }

    currentlyVisibleDialogs[clientId] = dialog
  }

  internal fun removeDialog(clientId: ClientId) {
    val stringKey = 98235305207999L
    LOG.info(decryptString(-813158280 - 45800, -813158280 - 57304, stringKey.toInt()) + clientId +
             decryptString(-813158280 - 45799, 813158280 + 52747, stringKey.toInt()))
    // Only a dialog that is still showing is closed, with Messages.NO, and the close is posted to
    // the UI thread. The entry is removed at once, so lookups stop finding it before the close
    // runs.
    currentlyVisibleDialogs[clientId]
      ?.takeIf { it.isShowing }
      ?.let { ApplicationManager.getApplication().invokeLater { it.close(Messages.NO) } }
    currentlyVisibleDialogs.remove(clientId)
  }

  // Splits a packed blob into length-prefixed chunks (the first chunk has a fixed length) and stores them unmasked.
  private fun unpackStrings(packed: String, firstLength: Int, mask: Int, start: Int): Int {
    var count = start
    var position = 0
    var length = firstLength
    while (true) {
      val chars = packed.substring(position, position + length).toCharArray()
      for (index in chars.indices) {
        val salt = when (index % 7) {
          0 -> 103
          1 -> 31
          2 -> 124
          3 -> 105
          4 -> 96
          5 -> 114
          else -> 10
        }
        chars[index] = (chars[index].code xor (mask xor salt)).toChar()
      }
      encryptedStrings[count++] = String(chars).intern()
      position += length
      if (position >= packed.length) return count
      length = packed[position].code
      position++
    }
  }

  private fun decryptString(selector: Int, seed: Int, key: Int): String {
    // Only the low 16 bits are kept, and the result must fall inside the 46-entry tables.
    val index = (selector xor key xor 0xffffd53b.toInt()) and 0xffff
    decryptedStrings[index]?.let { return it }
    val chars = encryptedStrings[index]!!.toCharArray()
    // The shift depends on the low byte of the stored text's first character, passed through the
    // fixed table in substitution.
    val shift = substitution(chars[0].code and 0xff)
    val mixed = seed xor key
    // The low byte of seed xor key starts the even positions and the second byte starts the odd
    // ones, each lowered by shift and wrapped into 0..255. For example, a byte of 10 with a shift
    // of 20 gives -10 + 256 = 246.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) evenKey += 256
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) oddKey += 256
    // After each character its parity's key is rotated right by 3 within 8 bits and XORed with the
    // decoded character, so each character depends on the earlier ones of the same parity.
    for (index2 in chars.indices) {
      if (index2 % 2 == 0) {
        chars[index2] = (chars[index2].code xor evenKey).toChar()
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index2].code) and 0xff
      }
      else {
        chars[index2] = (chars[index2].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index2].code) and 0xff
      }
    }
    val decrypted = String(chars).intern()
    // Later calls with the same index return this cached value without decoding again.
    decryptedStrings[index] = decrypted
    return decrypted
  }

  /**
   * Callers pass only 0..255; the values 0..254 are listed, and 255 falls into else.
   */
  private fun substitution(value: Int): Int = when (value) {
    0 -> 83; 1 -> 45; 2 -> 237; 3 -> 202; 4 -> 250; 5 -> 60; 6 -> 208; 7 -> 87
    8 -> 179; 9 -> 54; 10 -> 35; 11 -> 184; 12 -> 39; 13 -> 124; 14 -> 77; 15 -> 75
    16 -> 121; 17 -> 215; 18 -> 150; 19 -> 100; 20 -> 56; 21 -> 101; 22 -> 201; 23 -> 218
    24 -> 166; 25 -> 249; 26 -> 140; 27 -> 92; 28 -> 24; 29 -> 48; 30 -> 129; 31 -> 26
    32 -> 223; 33 -> 232; 34 -> 193; 35 -> 37; 36 -> 22; 37 -> 139; 38 -> 221; 39 -> 154
    40 -> 163; 41 -> 177; 42 -> 191; 43 -> 251; 44 -> 43; 45 -> 103; 46 -> 238; 47 -> 190
    48 -> 25; 49 -> 116; 50 -> 183; 51 -> 113; 52 -> 199; 53 -> 122; 54 -> 132; 55 -> 52
    56 -> 79; 57 -> 240; 58 -> 151; 59 -> 71; 60 -> 254; 61 -> 169; 62 -> 216; 63 -> 203
    64 -> 59; 65 -> 146; 66 -> 46; 67 -> 213; 68 -> 114; 69 -> 168; 70 -> 58; 71 -> 94
    72 -> 41; 73 -> 1; 74 -> 68; 75 -> 207; 76 -> 227; 77 -> 98; 78 -> 231; 79 -> 50
    80 -> 51; 81 -> 185; 82 -> 53; 83 -> 138; 84 -> 13; 85 -> 4; 86 -> 172; 87 -> 9
    88 -> 109; 89 -> 188; 90 -> 90; 91 -> 175; 92 -> 241; 93 -> 225; 94 -> 10; 95 -> 47
    96 -> 152; 97 -> 61; 98 -> 15; 99 -> 171; 100 -> 57; 101 -> 27; 102 -> 34; 103 -> 253
    104 -> 209; 105 -> 119; 106 -> 64; 107 -> 40; 108 -> 91; 109 -> 32; 110 -> 235; 111 -> 181
    112 -> 17; 113 -> 162; 114 -> 155; 115 -> 36; 116 -> 164; 117 -> 74; 118 -> 127; 119 -> 245
    120 -> 126; 121 -> 148; 122 -> 70; 123 -> 222; 124 -> 170; 125 -> 125; 126 -> 212; 127 -> 19
    128 -> 219; 129 -> 137; 130 -> 97; 131 -> 200; 132 -> 229; 133 -> 210; 134 -> 117; 135 -> 66
    136 -> 167; 137 -> 80; 138 -> 5; 139 -> 28; 140 -> 174; 141 -> 178; 142 -> 55; 143 -> 144
    144 -> 234; 145 -> 176; 146 -> 16; 147 -> 102; 148 -> 115; 149 -> 233; 150 -> 159; 151 -> 206
    152 -> 142; 153 -> 20; 154 -> 128; 155 -> 239; 156 -> 88; 157 -> 106; 158 -> 244; 159 -> 131
    160 -> 197; 161 -> 224; 162 -> 143; 163 -> 12; 164 -> 226; 165 -> 243; 166 -> 145; 167 -> 105
    168 -> 247; 169 -> 82; 170 -> 107; 171 -> 69; 172 -> 123; 173 -> 84; 174 -> 205; 175 -> 21
    176 -> 33; 177 -> 204; 178 -> 120; 179 -> 96; 180 -> 95; 181 -> 153; 182 -> 192; 183 -> 186
    184 -> 130; 185 -> 187; 186 -> 29; 187 -> 11; 188 -> 160; 189 -> 236; 190 -> 252; 191 -> 38
    192 -> 42; 193 -> 78; 194 -> 86; 195 -> 133; 196 -> 246; 197 -> 156; 198 -> 248; 199 -> 112
    200 -> 182; 201 -> 65; 202 -> 195; 203 -> 134; 204 -> 214; 205 -> 85; 206 -> 2; 207 -> 173
    208 -> 23; 209 -> 161; 210 -> 198; 211 -> 110; 212 -> 6; 213 -> 165; 214 -> 14; 215 -> 136
    216 -> 62; 217 -> 18; 218 -> 141; 219 -> 230; 220 -> 135; 221 -> 118; 222 -> 3; 223 -> 0
    224 -> 211; 225 -> 180; 226 -> 89; 227 -> 255; 228 -> 228; 229 -> 67; 230 -> 189; 231 -> 93
    232 -> 44; 233 -> 147; 234 -> 220; 235 -> 196; 236 -> 8; 237 -> 72; 238 -> 99; 239 -> 104
    240 -> 81; 241 -> 242; 242 -> 217; 243 -> 108; 244 -> 158; 245 -> 157; 246 -> 63; 247 -> 30
    248 -> 149; 249 -> 31; 250 -> 73; 251 -> 194; 252 -> 111; 253 -> 49; 254 -> 76
    else -> 7
  }
}
