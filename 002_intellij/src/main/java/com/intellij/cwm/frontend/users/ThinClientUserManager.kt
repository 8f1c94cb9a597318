/*
 * Mirrors the shared UserModel into the UserManager state on the client side. bindWithModel stores
 * the model and subscribes to its users, followers, follow target, follow and stop-follow requests
 * and retarget events, which fill registered users, followersList and leadProperty. The overrides
 * work by writing to that same model, either setting follow or firing its signals, so
 * bindWithModel must run before any of them. The companion object keeps a lazily filled cache of
 * the message texts used in debug logs, exceptions and check failures.
 */
package com.intellij.cwm.frontend.users

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.cwm.plugin.common.users.UserNotifications
import com.intellij.cwm.plugin.common.users.UserRequestFollowingCookie
import com.intellij.cwm.plugin.common.users.isHost
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.platform.frontend.split.FrontendProcessInfo
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.RdUserFollowingRequest
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.UserModel
import com.jetbrains.rd.platform.RdConstants
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.thinclient.unattendedHost.ThinClientUnattendedHostControlHost

class ThinClientUserManager(project: Project) : UserManager(project) {
  /**
   * Set only by bindWithModel. Any override below that runs before it throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var model: UserModel

  companion object {
    // Encoded message texts, unpacked once; each entry is decoded on first use by decodeString.
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    /**
     * Reads data in segments. The length of each segment comes from the character just after the
     * previous segment. Each character is XORed with mask xor a constant picked by its index
     * modulo 7. When the first data string runs out, a second pass starts with its own mask and
     * first length, and running out a second time ends the loop.
     */
    init {
      val strings = arrayOfNulls<String>(31)
      var count = 0
      var data = ""
      var dataLength = data.length
      var segmentLength = 7
      var position = -1
      var mask = 121
      var lastPart = false
      while (true) {
        position++
        val chars = data.substring(position, position + segmentLength).toCharArray()
        var index = 0
        do {
          val shift = when (index % 7) {
            0 -> 9
            1 -> 25
            2 -> 6
            3 -> 51
            4 -> 51
            5 -> 60
            else -> 117
          }
          chars[index] = (chars[index].code xor (mask xor shift)).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        position += segmentLength
        if (position < dataLength) {
          segmentLength = data[position].code
          continue
        }
        if (lastPart) break
        data = ""
        dataLength = data.length
        segmentLength = 8
        position = -1
        mask = 13
        lastPart = true
      }
      encodedStrings = strings
      // Filled slot by slot by decodeString. It has the same size as encodedStrings, so each
      // cached text sits at the index of its source.
      decodedStrings = arrayOfNulls(31)
    }

    @JvmStatic
    private val logger = logger<ThinClientUserManager>()

    /**
     * Returns the text for one slot and caches it. The first call for a slot unmasks the stored
     * characters using seed and key, and later calls return the cached string without looking at
     * seed.
     */
    private fun decodeString(selector: Int, seed: Int, key: Int): String {
      // XOR with key and the constant, then keeping the low 16 bits, picks the index into both
      // arrays. Callers pass pre-combined arithmetic expressions that resolve to the wanted slot.
      val slot = (selector xor key xor 0xffffc46c.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The low byte of the first stored character picks an offset from this table. The offset
        // is subtracted from both starting masks below.
        val offset = when (chars[0].code and 0xff) {
          0 -> 100
          1 -> 21
          2 -> 93
          3 -> 120
          4 -> 42
          5 -> 228
          6 -> 87
          7 -> 9
          8 -> 1
          9 -> 140
          10 -> 111
          11 -> 68
          12 -> 5
          13 -> 90
          14 -> 108
          15 -> 52
          16 -> 181
          17 -> 166
          18 -> 94
          19 -> 180
          20 -> 22
          21 -> 96
          22 -> 198
          23 -> 51
          24 -> 210
          25 -> 73
          26 -> 2
          27 -> 171
          28 -> 46
          29 -> 20
          30 -> 49
          31 -> 83
          32 -> 138
          33 -> 122
          34 -> 159
          35 -> 148
          36 -> 56
          37 -> 80
          38 -> 192
          39 -> 169
          40 -> 7
          41 -> 170
          42 -> 246
          43 -> 54
          44 -> 182
          45 -> 231
          46 -> 24
          47 -> 81
          48 -> 31
          49 -> 23
          50 -> 199
          51 -> 240
          52 -> 16
          53 -> 208
          54 -> 117
          55 -> 147
          56 -> 195
          57 -> 13
          58 -> 161
          59 -> 197
          60 -> 107
          61 -> 202
          62 -> 149
          63 -> 95
          64 -> 173
          65 -> 76
          66 -> 227
          67 -> 113
          68 -> 179
          69 -> 165
          70 -> 236
          71 -> 151
          72 -> 145
          73 -> 217
          74 -> 32
          75 -> 104
          76 -> 184
          77 -> 209
          78 -> 226
          79 -> 177
          80 -> 174
          81 -> 176
          82 -> 44
          83 -> 77
          84 -> 185
          85 -> 40
          86 -> 143
          87 -> 41
          88 -> 55
          89 -> 218
          90 -> 237
          91 -> 187
          92 -> 39
          93 -> 106
          94 -> 205
          95 -> 53
          96 -> 92
          97 -> 204
          98 -> 14
          99 -> 158
          100 -> 10
          101 -> 125
          102 -> 153
          103 -> 163
          104 -> 4
          105 -> 131
          106 -> 43
          107 -> 74
          108 -> 230
          109 -> 130
          110 -> 212
          111 -> 249
          112 -> 213
          113 -> 59
          114 -> 245
          115 -> 251
          116 -> 8
          117 -> 255
          118 -> 168
          119 -> 191
          120 -> 88
          121 -> 82
          122 -> 102
          123 -> 37
          124 -> 134
          125 -> 30
          126 -> 36
          127 -> 58
          128 -> 233
          129 -> 247
          130 -> 156
          131 -> 154
          132 -> 47
          133 -> 118
          134 -> 242
          135 -> 72
          136 -> 19
          137 -> 28
          138 -> 33
          139 -> 69
          140 -> 183
          141 -> 29
          142 -> 63
          143 -> 85
          144 -> 206
          145 -> 26
          146 -> 194
          147 -> 15
          148 -> 12
          149 -> 66
          150 -> 164
          151 -> 98
          152 -> 175
          153 -> 216
          154 -> 162
          155 -> 129
          156 -> 86
          157 -> 172
          158 -> 65
          159 -> 220
          160 -> 132
          161 -> 142
          162 -> 61
          163 -> 150
          164 -> 193
          165 -> 128
          166 -> 207
          167 -> 71
          168 -> 27
          169 -> 135
          170 -> 211
          171 -> 109
          172 -> 101
          173 -> 157
          174 -> 79
          175 -> 203
          176 -> 188
          177 -> 234
          178 -> 137
          179 -> 252
          180 -> 124
          181 -> 3
          182 -> 178
          183 -> 105
          184 -> 250
          185 -> 99
          186 -> 219
          187 -> 84
          188 -> 222
          189 -> 167
          190 -> 6
          191 -> 253
          192 -> 139
          193 -> 57
          194 -> 160
          195 -> 18
          196 -> 34
          197 -> 62
          198 -> 97
          199 -> 215
          200 -> 186
          201 -> 91
          202 -> 126
          203 -> 155
          204 -> 35
          205 -> 229
          206 -> 123
          207 -> 239
          208 -> 238
          209 -> 64
          210 -> 0
          211 -> 223
          212 -> 17
          213 -> 75
          214 -> 214
          215 -> 50
          216 -> 67
          217 -> 201
          218 -> 11
          219 -> 127
          220 -> 144
          221 -> 146
          222 -> 114
          223 -> 78
          224 -> 224
          225 -> 119
          226 -> 115
          227 -> 196
          228 -> 112
          229 -> 136
          230 -> 232
          231 -> 60
          232 -> 221
          233 -> 141
          234 -> 248
          235 -> 133
          236 -> 235
          237 -> 48
          238 -> 200
          239 -> 121
          240 -> 152
          241 -> 243
          242 -> 38
          243 -> 190
          244 -> 189
          245 -> 110
          246 -> 70
          247 -> 241
          248 -> 89
          249 -> 225
          250 -> 103
          251 -> 116
          252 -> 254
          253 -> 25
          254 -> 244
          else -> 45
        }
        // Characters at even positions start from the low byte of seed xor key, and characters at
        // odd positions start from the next byte up.
        val mixed = seed xor key
        var evenMask = (mixed and 0xff) - offset
        // Wraps the subtraction back into 0..255. For example, a low byte of 10 with offset 100
        // gives -90, which becomes 166.
        if (evenMask < 0) {
          evenMask += 256
        }
        var oddMask = ((mixed and 0xffff) ushr 8) - offset
        if (oddMask < 0) {
          oddMask += 256
        }
        // After each character is unmasked, its parity's mask is rotated right by 3 within 8 bits
        // and XORed with the decoded character. For example, 0x01 rotates to 0x20. Each character
        // therefore depends on every earlier character of the same parity.
        for (index in chars.indices) {
          if (index % 2 == 0) {
            chars[index] = (chars[index].code xor evenMask).toChar()
            evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[index].code) and 0xff
          }
          else {
            chars[index] = (chars[index].code xor oddMask).toChar()
            oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[index].code) and 0xff
          }
        }
        // Interned and cached, so the unmasking runs at most once per slot.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }

  internal fun bindWithModel(userModel: UserModel) {
    model = userModel

    // Properties are looked up once, when a connectable user appears. If the model has none for
    // that id yet, the connected flag for that entry is not bound.
    connectableUsers.view(serviceLifetime) { lt, _, connectableUser ->
      val properties = model.userProperties.get(connectableUser.user.userId) ?: return@view
      properties.connected.flowInto(lt, connectableUser.connected)
    }

    // Each model user is registered for its entry's lifetime as a copy with a cleaned name.
    model.users.view(serviceLifetime) { lt, _, user ->
      registerUser(lt, sanitizeUser(user))
    }
    // A follower id with no entry in model.users throws. followersList gets the model's own
    // RdUserModel, not the cleaned copy passed to registerUser. addUnique ties the entry to lt.
    model.followers.view(serviceLifetime) { lt, _, user ->
      val rdUser = model.users[user]
                   ?: throw IllegalStateException(
                     decodeString(-902941230 - 3834, -902941230 - -5832, 53447475978939L.toInt()) + user +
                     decodeString(-902941230 - 3851, 902941230 + 11817, 53447475978939L.toInt()))
      logger.debug {
        decodeString(-902941230 - 3852, 902941230 - 10072, 53447475978939L.toInt()) + rdUser.userId.clientIdValue +
        decodeString(-902941230 - 3853, -902941230 - 9803, 53447475978939L.toInt()) + rdUser.name
      }
      followersList.addUnique(lt, rdUser)
    }
    model.follow.advise(serviceLifetime) {

      if (it == null) {
        logger.debug {
          decodeString(1808241720 - (-26398).toChar().code, -1808241720 - -(-1257).toChar().code,
                       88092266020649L.toInt())
        }
      }
      else {
        logger.debug {
          decodeString(1808241720 - (-26393).toChar().code, -1808241720 - -(-10512).toChar().code,
                       88092266020649L.toInt()) + it
        }

      }

      // A null follow id, or an id missing from users, leaves leadProperty null.
      leadProperty.value = it?.let { model.users[it] }
    }

    // Skips the request while UserRequestFollowingCookie.isLocalChange is set. requestFollowing
    // fires this same signal inside UserRequestFollowingCookie.using. Otherwise the user is asked
    // first, and startFollowing runs only from the notification's callback.
    model.followingRequest.advise(serviceLifetime) {
      if (UserRequestFollowingCookie.isLocalChange)
        return@advise

      val rdUser = model.users[it.userId]
                   ?: throw IllegalStateException(
                     decodeString(388491480 + 5558, -388491480 - -5384, 100905573169908L.toInt()) + it.userId +
                     decodeString(388491480 + 5559, 388491480 - 13050, 100905573169908L.toInt()))
      logger.debug {
        decodeString(388491480 + 5544, 388491480 - 17692, 100905573169908L.toInt()) + rdUser.userId.clientIdValue +
        decodeString(388491480 + 5545, -388491480 - 1724, 100905573169908L.toInt()) + rdUser.name
      }

      UserNotifications.askForFollowOtherUser(project, rdUser, it.force) {
        startFollowing(rdUser)
      }
    }
    // A stop request aimed at anyone other than the current user fails the check. When nothing is
    // being followed, the request is ignored silently.
    model.stopFollowingRequest.advise(serviceLifetime) {
      if (UserRequestFollowingCookie.isLocalChange)
        return@advise

      check(me.value?.userId == it) {
        decodeString(-924829920 - -(-10748).toChar().code, -924829920 - -(-2387).toChar().code,
                     8543614716243L.toInt())
      }

      if (lead.value != null) {
        logger.debug {
          decodeString(-924829920 - -(-10749).toChar().code, -924829920 - -(-12507).toChar().code,
                       8543614716243L.toInt())
        }
        stopFollowing()
        GuestNotifications.showFollowingStoppedNotification(project)
      }
    }
    model.followingRetarget.advise(serviceLifetime){
      UserNotifications.showFollowingRetargetNotification(project, it.fromUser, it.toUser)
    }

    // Queued on the application's event queue, so sessionEnabledProperty turns true only after
    // this method has returned and all the subscriptions above are in place.
    application.invokeLater {
      sessionEnabledProperty.set(true)
    }
  }

  /**
   * Builds a new model from only the id, the cleaned name and colorBucket. For example, a name
   * containing characters matched by notAllowedNameCharactersRegex keeps everything else in order
   * without them.
   */
  private fun sanitizeUser(user: RdUserModel): RdUserModel {
    val sanitizedName = user.name.replace(RdConstants.notAllowedNameCharactersRegex, "")
    return RdUserModel(user.userId, sanitizedName, user.colorBucket)
  }

  override fun jumpTo(user: RdUserModel) {
    logger.debug {
      decodeString(-808046550 - -32692, -808046550 - -29560, 42022768044983L.toInt()) + user.userId
    }
    // Only the id is sent. Reacting to the jump is left to whoever handles model.jumpTo.
    model.jumpTo.fire(user.userId)
  }

  override fun startFollowing(user: RdUserModel) {
    // Looks the user up by value, not by id. No match, or more than one match, yields null, and
    // writing null to follow stops following.
    val id = model.users.entries.singleOrNull { it.value == user }?.key
    model.follow.value = id
    // The lead is read after follow has changed, whereas stopFollowing reads it before clearing
    // follow.
    setRecentLead(Property(lead.value))
  }

  override fun stopFollowing() {
    // Snapshot taken before follow is cleared, so setRecentLead receives the lead that is being
    // dropped.
    val optPropertyView = Property(lead.value)
    model.follow.value = null
    setRecentLead(optPropertyView)
  }

  /**
   * Fired inside UserRequestFollowingCookie.using. The followingRequest handler above returns
   * early while isLocalChange is set.
   */
  override fun requestFollowing(user: RdUserModel, force: Boolean) = UserRequestFollowingCookie.using {
    model.followingRequest.fire(RdUserFollowingRequest(user.userId, force))
  }

  override fun requestStopFollowing(user: RdUserModel) = UserRequestFollowingCookie.using {
    model.stopFollowingRequest.fire(user.userId)
  }

  /**
   * Returns null for an id that the model does not hold.
   */
  override fun getUserById(id: RdUserId): RdUserModel? = model.users[id]

  override fun getUserProperties(user: RdUserModel): RdUserProperties? = model.userProperties[user.userId]

  /**
   * False in the controller process, true in every other frontend process.
   */
  override val cwmActionsAllowed: Boolean
    get() = !FrontendProcessInfo.isController()

  /**
   * Walks the unattended host control chain of session, model and host session. If any link is
   * null, or the user is the host, only the base actions are returned. Otherwise a separator and a
   * kick action for that session are appended.
   */
  override fun createUserActions(user: RdUserModel): List<AnAction> {
    val controlSession = ThinClientUnattendedHostControlHost.getInstance().session.value
                         ?: return super.createUserActions(user)
    val sharedControls = controlSession.model ?: return super.createUserActions(user)
    val hostControlSession = sharedControls.session ?: return super.createUserActions(user)
    val session = hostControlSession.value
    if (session == null || user.isHost()) {
      return super.createUserActions(user)
    }

    return super.createUserActions(user) + listOf(
      Separator(),
      createKickAction(session, user)
    )
  }
}
