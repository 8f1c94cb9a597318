/*
 * Starts a remote-development server and writes a session join link when a project opens, doing
 * this at most once per process. The companion's init block fills a table of encoded strings, and
 * decryptString decodes entries on demand and caches them; these strings supply property keys, log
 * text and defaults. In execute, one-time platform setup runs first. Then three settings are read
 * through a reflectively resolved static method: a port, an interface and a link-file path. A port
 * starts listening, and a path receives the join link, replacing any file already there. Every
 * Throwable raised inside execute is caught and logged, not rethrown.
 */
package com.intellij.cwm.plugin.internal

import com.intellij.cwm.plugin.client.ClientGuard
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.RdCoroutineHost
import com.intellij.openapi.rd.util.lifetime
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.refactoring.rename.inplace.InplaceRefactoring
import com.intellij.util.getApplication
import com.intellij.util.ui.EdtInvocationManager
import com.jetbrains.codeWithMe.model.ReflectionBridge
import com.jetbrains.rd.platform.codeWithMe.options.CodeWithMeSystemSettings
import com.jetbrains.rd.platform.util.IdeaRdLoggerFactor
import com.jetbrains.rd.util.ILoggerFactory
import com.jetbrains.rd.util.Statics
import com.jetbrains.rdserver.connection.PortConnectionListener
import com.jetbrains.rdserver.connection.RdServerConnector
import com.jetbrains.rdserver.ui.RdServerEdtInvocationManager
import com.jetbrains.rdserver.unattendedHost.UnattendedHostManager
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.io.path.writeText

/**
 * Because this is a ProjectActivity, execute is called with each project; the companion's flag
 * limits the real work to the first call.
 */
internal class RdServerOnProjectOpen : ProjectActivity {
  companion object {
    /**
     * Both arrays have 30 slots that share indexes: the init block fills encryptedStrings in chunk
     * order, and decryptString fills the matching slot of decryptedStrings on first use.
     */
    private val encryptedStrings = arrayOfNulls<String>(30)
    private val decryptedStrings = arrayOfNulls<String>(30)

    @JvmField
    val listenOnProjectOpenPortProperty: String
    @JvmField
    val listenOnInterfaceProperty: String
    private val createSessionJoinLinkFileOnProjectOpenProperty: String

    // Builds the encrypted string table read by decryptString
    init {
      // Only the low 32 bits of this Long reach decryptString, through toInt.
      val key = 114751819767465L
      var blob = ""
      var blobLength = blob.length
      // The first blob's first chunk length and XOR key are set here; the second blob starts over
      // with 28 and 50.
      var chunkLength = 43
      var position = -1
      var chunkKey = 40
      var count = 0
      var secondBlob = false
      // Each pass decodes one chunk of chunkLength characters starting just after position. It
      // then reads the next chunk's length from the character that follows the chunk, until both
      // blobs are used up.
      while (true) {
        position++
        val chars = blob.substring(position, position + chunkLength).toCharArray()
        var j = 0
        do {
          // The mask cycles with period 7 over the character index and is XORed with chunkKey; in
          // the first blob, j = 8 gives mask 74, so that character is XORed with 40 xor 74 = 98.
          val mask = when (j % 7) {
            0 -> 118
            1 -> 74
            2 -> 49
            3 -> 4
            4 -> 38
            5 -> 32
            else -> 105
          }
          chars[j] = (chars[j].code xor (chunkKey xor mask)).toChar()
          j++
        } while (j < chars.size)
        // count rises once per chunk, so the two blobs together must give no more than 30 chunks
        // or the array store throws.
        encryptedStrings[count++] = String(chars).intern()
        position += chunkLength
        // position now points at the length character; the position++ at the top of the loop steps
        // past it before the next substring.
        if (position < blobLength) {
          chunkLength = blob[position].code
          continue
        }
        // The loop stops only after the second blob is used up; the first time it runs out, the
        // state is reset for the second blob.
        if (secondBlob) break
        blob = ""
        blobLength = blob.length
        chunkLength = 28
        position = -1
        chunkKey = 50
        secondBlob = true
      }
      // These assignments must follow the loop, because decryptString reads encryptedStrings,
      // which the loop has just filled.
      listenOnProjectOpenPortProperty = decryptString(-1116464301, -1116440450, key.toInt())
      listenOnInterfaceProperty = decryptString(-1116464300, 1116442516, key.toInt())
      createSessionJoinLinkFileOnProjectOpenProperty = decryptString(-1116464299, -1116439007, key.toInt())
    }

    /**
     * Declaration order puts these initializers after the init block; the init block does not
     * touch them.
     */
    private val logger = Logger.getInstance(RdServerOnProjectOpen::class.java)
    /**
     * Shared by every activity instance; once set, later executions return at once, even if the
     * first one failed.
     */
    private val initiatedListening = AtomicBoolean(false)

    /**
     * Decodes one table entry and caches the interned result, so repeated calls with the same id
     * and key return the stored string.
     */
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // The mask keeps only the low 16 bits, and the result must fall within 0..29 to index the
      // arrays. For example, a combined value of 0x10005 gives index 5.
      val index = (id xor key xor 0x45e1) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The low byte of the entry's first character picks one of 256 offsets, and 255 falls to
        // the else branch. The first character is then decoded along with the rest.
        val offset = when (chars[0].code and 0xff) {
          0 -> 78
          1 -> 60
          2 -> 176
          3 -> 239
          4 -> 233
          5 -> 253
          6 -> 223
          7 -> 219
          8 -> 238
          9 -> 141
          10 -> 113
          11 -> 224
          12 -> 30
          13 -> 67
          14 -> 151
          15 -> 71
          16 -> 63
          17 -> 22
          18 -> 133
          19 -> 20
          20 -> 222
          21 -> 7
          22 -> 194
          23 -> 68
          24 -> 100
          25 -> 245
          26 -> 12
          27 -> 191
          28 -> 62
          29 -> 212
          30 -> 85
          31 -> 252
          32 -> 142
          33 -> 102
          34 -> 215
          35 -> 130
          36 -> 246
          37 -> 16
          38 -> 249
          39 -> 163
          40 -> 241
          41 -> 131
          42 -> 202
          43 -> 168
          44 -> 118
          45 -> 47
          46 -> 204
          47 -> 24
          48 -> 91
          49 -> 75
          50 -> 146
          51 -> 28
          52 -> 46
          53 -> 79
          54 -> 119
          55 -> 112
          56 -> 214
          57 -> 52
          58 -> 97
          59 -> 203
          60 -> 77
          61 -> 122
          62 -> 169
          63 -> 0
          64 -> 87
          65 -> 55
          66 -> 126
          67 -> 171
          68 -> 196
          69 -> 32
          70 -> 18
          71 -> 92
          72 -> 29
          73 -> 117
          74 -> 184
          75 -> 138
          76 -> 44
          77 -> 95
          78 -> 43
          79 -> 205
          80 -> 143
          81 -> 53
          82 -> 15
          83 -> 66
          84 -> 5
          85 -> 83
          86 -> 81
          87 -> 229
          88 -> 42
          89 -> 128
          90 -> 21
          91 -> 80
          92 -> 108
          93 -> 88
          94 -> 209
          95 -> 182
          96 -> 26
          97 -> 109
          98 -> 211
          99 -> 167
          100 -> 195
          101 -> 4
          102 -> 137
          103 -> 240
          104 -> 99
          105 -> 232
          106 -> 153
          107 -> 56
          108 -> 36
          109 -> 107
          110 -> 220
          111 -> 187
          112 -> 185
          113 -> 51
          114 -> 14
          115 -> 86
          116 -> 160
          117 -> 17
          118 -> 216
          119 -> 2
          120 -> 197
          121 -> 35
          122 -> 144
          123 -> 174
          124 -> 199
          125 -> 136
          126 -> 3
          127 -> 6
          128 -> 65
          129 -> 242
          130 -> 73
          131 -> 157
          132 -> 225
          133 -> 152
          134 -> 247
          135 -> 69
          136 -> 25
          137 -> 243
          138 -> 120
          139 -> 226
          140 -> 159
          141 -> 183
          142 -> 37
          143 -> 181
          144 -> 170
          145 -> 114
          146 -> 116
          147 -> 129
          148 -> 132
          149 -> 234
          150 -> 121
          151 -> 101
          152 -> 19
          153 -> 40
          154 -> 93
          155 -> 94
          156 -> 58
          157 -> 11
          158 -> 244
          159 -> 149
          160 -> 31
          161 -> 165
          162 -> 251
          163 -> 227
          164 -> 89
          165 -> 38
          166 -> 82
          167 -> 218
          168 -> 217
          169 -> 231
          170 -> 179
          171 -> 139
          172 -> 9
          173 -> 1
          174 -> 127
          175 -> 148
          176 -> 180
          177 -> 190
          178 -> 206
          179 -> 98
          180 -> 177
          181 -> 145
          182 -> 48
          183 -> 110
          184 -> 193
          185 -> 164
          186 -> 200
          187 -> 237
          188 -> 76
          189 -> 134
          190 -> 59
          191 -> 105
          192 -> 198
          193 -> 123
          194 -> 10
          195 -> 173
          196 -> 23
          197 -> 235
          198 -> 175
          199 -> 70
          200 -> 96
          201 -> 27
          202 -> 154
          203 -> 104
          204 -> 64
          205 -> 111
          206 -> 213
          207 -> 74
          208 -> 155
          209 -> 135
          210 -> 161
          211 -> 39
          212 -> 162
          213 -> 106
          214 -> 45
          215 -> 210
          216 -> 124
          217 -> 115
          218 -> 255
          219 -> 72
          220 -> 50
          221 -> 34
          222 -> 61
          223 -> 207
          224 -> 150
          225 -> 178
          226 -> 140
          227 -> 103
          228 -> 41
          229 -> 57
          230 -> 125
          231 -> 49
          232 -> 84
          233 -> 156
          234 -> 166
          235 -> 221
          236 -> 13
          237 -> 8
          238 -> 33
          239 -> 250
          240 -> 54
          241 -> 248
          242 -> 228
          243 -> 186
          244 -> 189
          245 -> 188
          246 -> 236
          247 -> 172
          248 -> 90
          249 -> 147
          250 -> 254
          251 -> 201
          252 -> 230
          253 -> 192
          254 -> 158
          else -> 208
        }
        // The low byte of seed xor key seeds the key for even positions and the second byte seeds
        // the odd one. Each has offset subtracted and is wrapped into 0..255; for example, a low
        // byte of 10 with offset 78 gives -68 + 256 = 188.
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Each output character changes the next key of its parity, so decoding must go front to
        // back. The update rotates the 8-bit key right by 3 and XORs in the decoded character; 188
        // (10111100) rotates to 151 (10010111).
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }

  override suspend fun execute(project: Project) {
    val key = 102471580457950L
    // This read sits outside the try, so an exception from it escapes execute. The flag controls
    // which of the two paths each step below takes.
    val EULAAcceptedInternal = CwmEULA.isAccepted()
    try {
      // getAndSet makes the check and the update one atomic step, so concurrent first calls cannot
      // both get past it.
      if (initiatedListening.getAndSet(true)) return

      // Pushes the logger factory, starts the coroutine host, swaps the EDT invocation manager and
      // enables balloons in headless mode, in that order, before any listening starts.
      Statics.of(ILoggerFactory::class).push(IdeaRdLoggerFactor)
      RdCoroutineHost.init()
      EdtInvocationManager.setEdtInvocationManager(RdServerEdtInvocationManager())
      InplaceRefactoring.setShowBalloonInHeadlessMode(true)

      // Values are read through a reflectively resolved method
      val listenOnPort: Int? = if (EULAAcceptedInternal) {
        // All three reads resolve the same method id with the same key; only the packed argument
        // differs. Invoking with a null receiver means a static method.
        val arguments = ReflectionBridge.packArguments(decryptString(-2044240321, -2044235079, key.toInt()))
        val method = ReflectionBridge.resolveMethod(1921038091756878787L, key)
        val value = try {
          method.invoke(null, *arguments) as String?
        }
        catch (e: InvocationTargetException) {
          // Rethrows the cause unwrapped so the final catch logs the real error, not the
          // reflection wrapper.
          throw e.targetException
        }
        value?.toIntOrNull()
      }
      else null

      // Unlike the port and the path, the interface is read whatever the flag says.
      val listenOnInterface: String? = run {
        val arguments = ReflectionBridge.packArguments(decryptString(-2044240322, 2044260964, key.toInt()))
        val method = ReflectionBridge.resolveMethod(1921038091756878787L, key)
        try {
          method.invoke(null, *arguments) as String?
        }
        catch (e: InvocationTargetException) {
          throw e.targetException
        }
      }

      val createSessionJoinLinkPath: Path? = if (EULAAcceptedInternal) {
        val arguments = ReflectionBridge.packArguments(decryptString(-2044240323, 2044264046, key.toInt()))
        val method = ReflectionBridge.resolveMethod(1921038091756878787L, key)
        val value = try {
          method.invoke(null, *arguments) as String?
        }
        catch (e: InvocationTargetException) {
          throw e.targetException
        }
        // A relative value is resolved against the process working directory.
        value?.let { Path.of(it).toAbsolutePath() }
      }
      else null

      if (EULAAcceptedInternal) {
        // Having both a port and a path set throws IllegalStateException; the final catch logs it,
        // and neither listening nor link writing happens.
        check(listenOnPort == null || createSessionJoinLinkPath == null) {
          decryptString(-2044240324, 2044261701, key.toInt())
        }
      }

      if (listenOnPort != null) {
        logger.info(decryptString(-2044240325, 2044242077, key.toInt()) + listenOnPort +
                    decryptString(-2044240326, 2044245983, key.toInt()) + listenOnInterface)
        // In unattended mode, listening goes through RdServerConnector with the application's
        // connection manager; otherwise it goes through the project's ClientGuard.
        if (!UnattendedHostManager.getInstance().isUnattendedMode) {
          ClientGuard.getInstance(project).listen(
            listenOnInterface ?: decryptString(-2044240329, -2044263386, key.toInt()), listenOnPort)
        }
        else {
          logger.info(decryptString(-2044240327, 2044263090, key.toInt()) + listenOnPort +
                      decryptString(-2044240328, 2044254144, key.toInt()) + listenOnInterface)
          // With no interface, a null address is passed to listen.
          val address = listenOnInterface?.let {
            InetAddress.getByName(listenOnInterface)
          }
          // The listener is bound to project.lifetime, the project's rd lifetime.
          RdServerConnector.Companion.getInstance().listen(project.lifetime,
            getApplication().service<UnattendedHostManager>()
              .connectionManager,
            address,
            PortConnectionListener(listenOnPort), true, true)
        }
      }

      val sessionJoinLinkPath = if (!EULAAcceptedInternal) createSessionJoinLinkPath else {
        // With the flag set but no path configured, execute ends here, after any listening has
        // already started.
        if (createSessionJoinLinkPath == null) return
        logger.info(decryptString(-2044240330, -2044263639, key.toInt()) + createSessionJoinLinkPath)
        createSessionJoinLinkPath
      }

      // Runs when the flag is false, or when a file already exists at the link path.
      if (!EULAAcceptedInternal || Files.exists(sessionJoinLinkPath)) {
        val tempSessionJoinLinkPath =  if (EULAAcceptedInternal) {
          logger.info(
            (createSessionJoinLinkPath.toString() + decryptString(-2044240331, -2044250599, key.toInt()))
          )
          // The temporary file is created in the link file's own directory, with an empty prefix
          // and a suffix from the table.
          Files.createTempFile(createSessionJoinLinkPath!!.parent, "",
                               decryptString(-2044240332, 2044235300, key.toInt())).toAbsolutePath()
        }
        else sessionJoinLinkPath

        // Moves the existing link file to the temporary path; the next step deletes that path.
        Files.move(createSessionJoinLinkPath, tempSessionJoinLinkPath)

        logger.info(decryptString(-2044240335, 2044232062, key.toInt()) + createSessionJoinLinkPath
               + decryptString(-2044240336, -2044245526, key.toInt()) + tempSessionJoinLinkPath)
        Files.delete(tempSessionJoinLinkPath)

        logger.info(decryptString(-2044240337, 2044235593, key.toInt()) + tempSessionJoinLinkPath)
      }


      val uri = if (!EULAAcceptedInternal) {
        CodeWithMeSystemSettings.getLobbyUrl()
      } else {
        val codeWithMeSystemSettings = CodeWithMeSystemSettings.getLobbyUrl()
        if (codeWithMeSystemSettings.isEditable && codeWithMeSystemSettings.serverURL == CodeWithMeSystemSettings.DEFAULT_LOBBY_URL) {
          // An editable lobby URL still at its default is logged as an error and replaced in the
          // properties component. The local object is not re-read, so the URL logged just below is
          // the old one.
          logger.error(decryptString(-2044240338, -2044261299, key.toInt()))
          CodeWithMeSystemSettings.setLobbyUrlToPropertiesComponent(URI(decryptString(-2044240339, 2044248700, key.toInt())))
        }

        val url = codeWithMeSystemSettings.serverURL
        logger.info(decryptString(-2044240340, 2044261415, key.toInt()) + url)

        // Blocks for up to one minute for the join link. A timeout or a failed future throws into
        // the final catch, and a null result throws there through !!.
        ClientGuard.getInstance(project).getJoinLink().toCompletableFuture().get(1, TimeUnit.MINUTES)!!
      }

      logger.info(decryptString(-2044240341, -2044258156, key.toInt()) + uri +
                  decryptString(-2044240342, -2044248506, key.toInt()) + createSessionJoinLinkPath)
      // writeText writes the link's toString form, by default as UTF-8, and creates or truncates
      // the file.
      createSessionJoinLinkPath!!.writeText(uri.toString())
      logger.info(decryptString(-2044240344, 2044260349, key.toInt()) + uri +
                  decryptString(-2044240345, 2044231943, key.toInt()) + createSessionJoinLinkPath)
    }
    catch (e: Throwable) {
      // Catching Throwable in a suspend function also catches cancellation, which is logged here
      // like any other error and not rethrown.
      Logger.getInstance(javaClass).error(decryptString(-2044240346, -2044258018, key.toInt()) + e.message, e)
    }
  }
}
