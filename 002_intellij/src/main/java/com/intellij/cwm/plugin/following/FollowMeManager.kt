/*
 * Keeps the registry of users in a shared session and of who follows whom, as reactive maps that
 * other code can observe. registerUser adds a user model, its properties and a color bucket, and
 * derives a connectable user through the flow set up in init. The lifetime passed in undoes all of
 * this when it ends, including any follow links that point at the departing user. registerFollower
 * records a link and, if the target already follows someone, moves the link one step on to that
 * user. Public mutators assert they run on the dispatch thread, and log and assertion texts come
 * from decodeString.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.control.CodeWithMeColors
import com.intellij.cwm.plugin.common.users.ConnectableUser
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rdserver.BackendUserSettings

abstract class FollowMeManager(private val lifetime: Lifetime) {

  companion object {
    // Per-position masks applied while unpacking the encoded string pool
    private val SEGMENT_MASKS = intArrayOf(98, 95, 70, 124, 46, 114, 5)

    // Key offsets selected by the first char of an encoded string
    private val KEY_OFFSETS = intArrayOf(
      72, 20, 58, 220, 38, 105, 67, 250, 249, 107,
      15, 222, 82, 147, 18, 210, 150, 9, 253, 63,
      52, 227, 30, 193, 243, 17, 165, 113, 148, 235,
      13, 204, 83, 3, 206, 50, 178, 87, 172, 28,
      247, 207, 120, 121, 4, 226, 166, 112, 32, 124,
      128, 44, 85, 139, 115, 142, 156, 64, 138, 93,
      22, 108, 168, 94, 135, 134, 123, 114, 228, 158,
      202, 149, 252, 174, 99, 133, 75, 232, 190, 5,
      35, 160, 209, 161, 144, 211, 208, 248, 237, 205,
      199, 203, 8, 175, 218, 195, 157, 12, 186, 55,
      229, 213, 92, 68, 141, 179, 187, 43, 96, 2,
      29, 53, 153, 196, 145, 159, 10, 91, 132, 66,
      180, 54, 201, 216, 245, 163, 81, 74, 41, 183,
      36, 25, 181, 197, 239, 26, 14, 104, 109, 242,
      77, 90, 244, 217, 223, 189, 56, 231, 1, 102,
      246, 62, 176, 140, 225, 126, 119, 110, 215, 27,
      19, 171, 191, 95, 21, 122, 48, 118, 116, 182,
      57, 24, 89, 214, 70, 146, 117, 80, 137, 233,
      61, 37, 200, 47, 254, 192, 65, 224, 88, 127,
      177, 76, 221, 238, 194, 111, 71, 51, 73, 6,
      185, 34, 98, 234, 106, 46, 23, 167, 136, 170,
      155, 255, 188, 79, 39, 33, 230, 241, 143, 184,
      152, 198, 84, 129, 40, 162, 164, 69, 100, 11,
      125, 45, 31, 103, 78, 219, 173, 236, 97, 251,
      240, 42, 59, 169, 49, 151, 7, 0, 101, 16,
      130, 86, 131, 60, 154, 212
    )

    /**
     * Filled once, when the companion is initialized; decodedStrings is a lazy cache over the same
     * 33 slots, filled on first use of each slot.
     */
    private val encodedStrings: Array<String?> = unpackStrings()
    private val decodedStrings = arrayOfNulls<String>(33)

    private val LOG = logger<FollowMeManager>()

    fun getInstance(project: Project): FollowMeManager = project.service()

    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(33)
      val next = unpackSegments(strings, 0, "", 8, 25)
      unpackSegments(strings, next, "", 13, 22)
      return strings
    }

    // Each segment is masked with the blob key; the char after a segment holds the next segment's length
    private fun unpackSegments(target: Array<String?>, firstIndex: Int, blob: String, firstLength: Int, key: Int): Int {
      // Writes consecutive slots starting at firstIndex and returns the slot after the last one
      // written, so the second call in unpackStrings continues where the first stopped. Each char
      // is XORed with key combined with a mask that repeats every 7 positions.
      var index = firstIndex
      var length = firstLength
      var start = 0
      while (true) {
        val chars = blob.substring(start, start + length).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (key xor SEGMENT_MASKS[i % 7])).toChar()
        }
        target[index++] = String(chars).intern()
        start += length
        if (start >= blob.length) return index
        length = blob[start].code
        start++
      }
    }

    private fun decodeString(index: Int, mix: Int, seed: Int): String {
      // The slot is masked to 16 bits, but it must also fall within the 33-entry arrays or the
      // lookup throws.
      val slot = (index xor seed xor 0xfffff4aa.toInt()) and 0xffff
      // A cached slot returns the same interned string without decoding again.
      decodedStrings[slot]?.let { return it }
      val chars = encodedStrings[slot]!!.toCharArray()
      // The low byte of the first encoded char picks the offset, so that char's low byte always
      // indexes inside the 256-entry table.
      val offset = KEY_OFFSETS[chars[0].code and 0xff]
      val keys = mix xor seed
      // Subtracting the offset can go negative, and adding 256 keeps each key within 0..255.
      var evenKey = (keys and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      var oddKey = ((keys and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // Rotates the 8-bit key right by 3 and mixes in the char just decoded, so each even char
          // depends on the even chars before it. For example, key 1 rotates to 32 before the XOR;
          // odd positions follow the same rule with their own key.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[slot] = decoded
      return decoded
    }
  }

  private var nextId = 0

  /**
   * Primary registry; registerUser fills it and removes the entry when the user's lifetime ends.
   */
  private val myUsers: ViewableMap<ClientId, RdUserModel> = ViewableMap()
  val users: IViewableMap<ClientId, RdUserModel> get() = myUsers

  /**
   * Keyed by an RdUserId built from the ClientId value, so lookups by ClientId must build the id
   * the same way.
   */
  private val myUserProperties: ViewableMap<RdUserId, RdUserProperties> = ViewableMap()
  val userProperties: IViewableMap<RdUserId, RdUserProperties> get() = myUserProperties

  private val myConnectableUsers: ViewableMap<ClientId, ConnectableUser> = ViewableMap()
  val connectableUsers: IViewableMap<ClientId, ConnectableUser> get() = myConnectableUsers

  /**
   * Maps each follower to the one user it follows, so a client follows at most one target at a
   * time.
   */
  private val myFollowers: ViewableMap<ClientId, ClientId> = ViewableMap()
  val followers: IViewableMap<ClientId, ClientId> get() = myFollowers

  // Every registered user gets a connectable user, connected from the start
  init {
    // Mirrors myUsers: each user added gets a ConnectableUser marked connected, and removing the
    // user removes it.
    flowInto(myUsers, lifetime, myConnectableUsers) { user -> ConnectableUser(user, Property(true)) }
  }

  protected abstract fun assertIsDispatchThread()

  /**
   * Registers the host under the local client id; the given lifetime controls when the host entry
   * is removed.
   */
  protected fun initializeHostUser(lifetime: Lifetime) {
    registerUser(lifetime, ClientId.localId, BackendUserSettings.hostUserName)
  }

  /**
   * A list rather than a set, so two users in the same bucket each count, and removing one
   * occurrence on termination frees only that user's share.
   */
  private val occupiedColorBuckets: MutableList<Int> = mutableListOf()

  fun registerUser(lifetime: Lifetime, clientId: ClientId, userName: String) {
    val seed = 114309364338525L.toInt()
    assertIsDispatchThread()

    // A duplicate clientId fails here when assertions are enabled; otherwise it would overwrite
    // the entry and reserve a second bucket.
    assert(!users.containsKey(clientId)) { decodeString(1190246670 + 741, 1190246670 - 8445, seed) + clientId }
    val userColor = CodeWithMeColors.calculateColorBucketForUser(userName, occupiedColorBuckets)
    occupiedColorBuckets.add(userColor)

    val rdUserId = RdUserId(clientId.value)
    val properties = RdUserProperties()
    // Mirror the connection state of this user's connectable user into its properties
    connectableUsers.view(lifetime) { connectableUserLifetime, event ->
      if (event.key.value == rdUserId.clientIdValue) {
        event.value.connected.flowInto(connectableUserLifetime, properties.connected)
      }
    }
    // The view above and these properties are in place before the user is put in myUsers. That put
    // creates the connectable user through init, which the view then catches at once.
    myUserProperties[rdUserId] = properties

    val userModel = RdUserModel(rdUserId, userName, userColor)

    myUsers[clientId] = userModel

    LOG.debug {
      decodeString(1190246670 + 740, -1190246670 - 5158, seed) + userName +
      decodeString(1190246670 + 739, -1190246670 - -11331, seed) + clientId.value
    }

    // Undoes registration in reverse: frees the bucket, drops the user and properties, then clears
    // follow links from and to this client.
    lifetime.onTermination {
      val terminationSeed = 116544629800940L.toInt()
      assertIsDispatchThread()
      assert(users.containsKey(clientId)) {
        decodeString(-692180670 + -40423, 692180670 + 42090, terminationSeed) + clientId.value
      }
      LOG.debug {
        decodeString(-692180670 + -40426, -692180670 - 15796, terminationSeed) + userName +
        decodeString(-692180670 + -40425, -692180670 + -38559, terminationSeed) + clientId.value
      }
      occupiedColorBuckets.remove(userColor)
      myUsers.remove(clientId)
      myUserProperties.remove(rdUserId)
      myFollowers.remove(clientId)
      // Iterates a snapshot so myFollowers can be modified inside the loop.
      for ((follower, target) in followers.toList()) {
        if (target == clientId) {
          myFollowers.remove(follower)
        }
      }
    }
  }

  fun getUser(clientId: ClientId): RdUserModel {
    val seed = 106426630028164L.toInt()
    assertIsDispatchThread()
    // An unknown client throws IllegalStateException instead of returning null.
    return users[clientId] ?: error(decodeString(-1635360390 + -37460, -1635360390 + -46861, seed) + clientId)
  }

  @Deprecated("Do not use. To be removed after ClientId -> RdUserId")
  fun getUserProperties(clientId: ClientId): RdUserProperties {
    val seed = 122607106583023L.toInt()
    assertIsDispatchThread()
    return userProperties[RdUserId(clientId.value)]
           ?: error(decodeString(1324855560 - 37817, 1324855560 - 20167, seed) + clientId)
  }

  /**
   * Nullable variant: an unknown id yields null instead of throwing.
   */
  fun getUserProperties(rdUserId: RdUserId): RdUserProperties? {
    assertIsDispatchThread()
    return userProperties[rdUserId]
  }

  protected abstract fun onFollowingRetargeted(transitiveFollowId: ClientId, who: ClientId, whomUser: RdUserModel)

  /**
   * If B follows A and registerFollower(C, B) is called, C first maps to B, then to A, and
   * onFollowingRetargeted(A, C, B's model) fires. If A follows C and C now follows A, nothing is
   * retargeted, which leaves the two in full sync. Only one step is followed.
   */
  fun registerFollower(who: ClientId, whom: ClientId) {
    val seed = 135453297566546L.toInt()
    assertIsDispatchThread()

    assert(who != whom) { decodeString(1380953520 + 59973, -1381084590 - -48514, seed) + who }
    val whoUserModel = getUser(who)
    val whomUserModel = getUser(whom)

    LOG.info(decodeString(1380953520 + 59974, -1381084590 - -64261, seed) + whoUserModel.name +
             decodeString(1380953520 + 59975, -1380953520 + -56479, seed) + who +
             decodeString(1380953520 + 59960, -1381084590 - -52541, seed) + whomUserModel.name +
             decodeString(1380953520 + 59961, 1380953520 + 56196, seed) + whom)

    // If 'whom' already follows another client, 'who' is retargeted to that client
    val transitiveClientId = myFollowers[whom]

    // Written before the retarget, so observers of followers see C→B and then C→A.
    myFollowers[who] = whom

    if (transitiveClientId != null && transitiveClientId != who) {
      myFollowers[who] = transitiveClientId
      onFollowingRetargeted(transitiveClientId, who, whomUserModel)
    }
  }

  fun unregisterFollower(who: ClientId) {
    val seed = 117897595344155L.toInt()
    assertIsDispatchThread()

    // Throws for an unknown client before anything is removed; a known client that follows no one
    // just logs.
    val whoUserModel = getUser(who)
    LOG.info(decodeString(-743035830 + -35496, 743035830 + 25704, seed) + whoUserModel.name +
             decodeString(-743035830 + -35493, -743035830 - 13942, seed) + who +
             decodeString(-743035830 + -35494, 743035830 + 41433, seed))
    myFollowers.remove(who)
  }

  fun isHostFollowingClient(whom: ClientId) = isFollowing(ClientId.localId, whom)

  fun isClientFollowingHost(who: ClientId) = isFollowing(who, ClientId.localId)

  /**
   * Checks only the direct link, so a client that follows no one gives false.
   */
  fun isFollowing(who: ClientId, whom: ClientId) = myFollowers[who] == whom

  fun isFullSyncBetween(user1: ClientId, user2: ClientId) =
    isFollowing(user1, user2) && isFollowing(user2, user1)

  fun isFullSyncBetweenHostAndClient(client: ClientId) =
    isFollowing(ClientId.localId, client) && isFollowing(client, ClientId.localId)

  /**
   * Linear scan over all follow links; the result is in the map's iteration order.
   */
  fun getFollowers(whom: ClientId): List<ClientId> = followers.entries.mapNotNull { (who, target) ->
    if (target == whom) who else null
  }.toList()

  fun getFollowersWithoutHost(whom: ClientId): List<ClientId> = getFollowers(whom).mapNotNull { who -> if (who != ClientId.localId) who else null }.toList()

  /**
   * Rebuilt on each access from the current connected values, so it is a snapshot that does not
   * update.
   */
  val connectedUsers: Map<ClientId, ConnectableUser> get() = connectableUsers.toMap().filterValues { user -> user.connected.value }

  val telephonyUsersCounter = OptProperty(0)
}
