/*
 * Reports a guest's connection and disconnection in a Code With Me project session to two sinks:
 * the lifecycle usage logger and the lobby session client. onGuestConnected stores the session id,
 * the client wire, its transport info and the lobby client in fields. It then launches a
 * background child coroutine that reports the usage event, then the lobby event, resets the
 * connection timestamp and notifies CwmSessionStatisticsManager. onGuestDisconnected reads those
 * fields, so it must run after onGuestConnected. Log messages come from decryptString, which
 * decodes entries of a companion string table on first use and caches them.
 */
package com.intellij.cwm.plugin.statistics

import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.lobby.LobbySessionClient
import com.intellij.cwm.plugin.client.ClientGuard
import com.intellij.cwm.plugin.host.CwmHostService
import com.intellij.cwm.plugin.following.FollowMeManager
import com.intellij.cwm.plugin.permissions.CwmSharedPermissionManager
import com.intellij.cwm.plugin.permissions.toStatisticsData
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.util.launchChildBackground
import com.jetbrains.codeWithMe.session.TransportType
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.codeWithMe.connection.ClosedConnectionState
import com.jetbrains.rd.platform.codeWithMe.connection.ClientWire
import com.jetbrains.rd.platform.codeWithMe.connection.auth.AuthenticatedWire
import com.jetbrains.rd.platform.codeWithMe.connection.transport.model.TransportInfo
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger
import com.jetbrains.rd.platform.codeWithMe.util.getUserMoniker
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rdserver.connection.ConnectionManager
import com.jetbrains.rdserver.unattendedHost.UnattendedHostManager
import kotlinx.coroutines.CoroutineScope

/**
 * One instance per project session, whose fields carry state from the connect call to the
 * disconnect call.
 */
class CwmGuestsConnectionStatisticsManager(
    private val projectSession: ClientProjectSession,
    private val coroutineScope: CoroutineScope
) : LifetimedService() {

    companion object {
        private val logger = Logger.getInstance(CwmGuestsConnectionStatisticsManager::class.java)

        /**
         * Seven values cycled by character position (j % 7), so character 8 of a chunk uses the
         * second entry; each is combined with the block's base before being XORed into the
         * character.
         */
        private val blockMask = intArrayOf(120, 54, 49, 58, 89, 42, 43)

        // Encrypted string table: length-prefixed chunks, each masked with a per-block base value
        private val encryptedStrings: Array<String> = run {
            // Capacity 17 matches decryptedStrings, and decryptString indexes both arrays with the
            // same computed index.
            val strings = ArrayList<String>(17)
            // Each triple holds packed data, the length of its first chunk and a base mask; every
            // later chunk is preceded by one character whose code is that chunk's length.
            for ((data, firstLength, base) in listOf(Triple("", 14, 35), Triple("", 71, 92))) {
                var position = 0
                var length = firstLength
                while (true) {
                    val chars = data.substring(position, position + length).toCharArray()
                    for (j in chars.indices) {
                        chars[j] = (chars[j].code xor (base xor blockMask[j % 7])).toChar()
                    }
                    strings.add(String(chars).intern())
                    position += length
                    // Stop once the data is used up; otherwise read the next chunk's length from
                    // the prefix character and step past it.
                    if (position >= data.length) break
                    length = data[position].code
                    position++
                }
            }
            strings.toTypedArray()
        }

        /**
         * Lazily filled cache of decoded strings, parallel to encryptedStrings; a null slot means
         * the entry has not been decoded yet.
         */
        private val decryptedStrings = arrayOfNulls<String>(17)

        /**
         * 256 entries, so indexing by the low byte of an entry's first character is always in
         * range; the value read is subtracted from both key bytes in decryptString.
         */
        private val keyTable = intArrayOf(
            45, 158, 49, 139, 8, 69, 96, 28, 155, 74,
            31, 4, 230, 229, 145, 210, 95, 86, 151, 218,
            255, 174, 125, 15, 53, 187, 168, 61, 129, 140,
            208, 156, 12, 76, 63, 176, 213, 55, 0, 40,
            127, 66, 184, 214, 236, 77, 38, 130, 247, 68,
            211, 131, 73, 209, 212, 47, 88, 251, 146, 120,
            185, 26, 80, 78, 232, 164, 109, 42, 203, 14,
            219, 142, 233, 186, 169, 150, 30, 161, 172, 1,
            147, 71, 234, 204, 143, 122, 92, 197, 246, 113,
            149, 106, 216, 154, 178, 253, 250, 98, 133, 235,
            11, 23, 25, 67, 83, 189, 202, 193, 123, 175,
            160, 107, 205, 115, 60, 195, 245, 238, 138, 222,
            163, 64, 166, 19, 135, 190, 75, 201, 182, 110,
            72, 108, 173, 165, 118, 157, 237, 9, 126, 90,
            102, 7, 46, 16, 171, 43, 207, 192, 32, 2,
            141, 241, 56, 10, 177, 148, 51, 254, 152, 36,
            81, 6, 17, 89, 181, 65, 97, 121, 103, 84,
            159, 248, 111, 100, 44, 91, 101, 239, 37, 128,
            57, 167, 198, 228, 162, 34, 33, 243, 153, 119,
            50, 39, 35, 104, 221, 18, 52, 117, 85, 105,
            70, 252, 137, 58, 199, 124, 94, 41, 79, 200,
            179, 114, 196, 240, 27, 242, 220, 87, 62, 48,
            223, 191, 20, 3, 144, 21, 82, 132, 136, 249,
            54, 93, 188, 22, 5, 24, 13, 227, 116, 244,
            231, 180, 29, 224, 134, 206, 194, 59, 170, 215,
            225, 183, 217, 99, 112, 226
        )

        // Decodes an entry of the encrypted string table and caches the result
        private fun decryptString(selector: Int, key: Int, seed: Int): String {
            // The index comes from selector, seed and a fixed constant, masked to 16 bits; it must
            // land within the 17-entry table or the array access throws.
            val index = (selector xor seed xor 0x7d03) and 0xffff
            // On a cache hit the key argument is not used at all, so only the first call's key
            // affects the cached text.
            decryptedStrings[index]?.let { return it }
            val chars = encryptedStrings[index].toCharArray()
            val shift = keyTable[chars[0].code and 0xff]
            val mixed = key xor seed
            // Even positions use the low byte of key xor seed and odd positions the next byte,
            // each reduced by the table shift and wrapped into 0..255; for example, a low byte of
            // 10 with a shift of 30 gives -20 + 256 = 236.
            var evenKey = (mixed and 0xff) - shift
            if (evenKey < 0) evenKey += 256
            var oddKey = ((mixed and 0xffff) ushr 8) - shift
            if (oddKey < 0) oddKey += 256
            for (j in chars.indices) {
                if (j % 2 == 0) {
                    chars[j] = (chars[j].code xor evenKey).toChar()
                    // After decoding, the key is rotated right by three bits within a byte and
                    // XORed with the decoded character, so each character depends on all earlier
                    // characters of the same parity; for example, a key of 1 rotates to 32.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
                } else {
                    chars[j] = (chars[j].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
                }
            }
            // Interned and stored so later calls return the same instance without decoding again.
            val result = String(chars).intern()
            decryptedStrings[index] = result
            return result
        }
    }

    /**
     * Set in onGuestConnected and dereferenced with !! in onGuestDisconnected, so a disconnect
     * without a prior connect throws there.
     */
    private var wire: ClientWire? = null

    /**
     * Read with !! by reportGuestConnectedFus and null-checked by reportGuestDisconnectedLobby;
     * both rely on onGuestConnected having assigned it.
     */
    var lastTransportInfo: TransportInfo? = null

    private var sessionId: String? = null

    private var sessionClient: LobbySessionClient? = null

    /**
     * Starts at construction time and is overwritten once connect reporting finishes, so the
     * disconnect duration is measured from that point.
     */
    private var guestConnectedTimestamp = System.currentTimeMillis()

    fun onGuestConnected() {
        val connectionManager = CwmHostService.getInstance(projectSession.project).connectionManager()
        val state = connectionManager.clientStates().forClient(projectSession.clientId)
        val clientGuard = ClientGuard.getInstance(projectSession.project)
        sessionId = clientGuard.currentSessionId()
        wire = state.connection().wire()
        lastTransportInfo = wire?.transportInfo()
        sessionClient = clientGuard.lobby()?.session()?.client()
        // A missing lobby client is only logged, and only outside runs from sources; the lobby
        // report methods later return early when it is null.
        if (sessionClient == null && !PluginManagerCore.isRunningFromSources()) {
            logger.error(decryptString(-847888844, -847879436, 82419574522677L.toInt()))
        }
        // The usage report runs first and reads lastTransportInfo assigned above. The timestamp is
        // reset only after both reports, so the time spent reporting is excluded from the measured
        // duration.
        coroutineScope.launchChildBackground {
            reportGuestConnectedFus()

            reportGuestConnectedLobby(connectionManager)

            guestConnectedTimestamp = System.currentTimeMillis()

            projectSession.project.service<CwmSessionStatisticsManager>().guestConnected()
        }
    }

    fun onGuestDisconnected() {
        val connectionManager = CwmHostService.getInstance(projectSession.project).connectionManager()
        // The wire's current state chooses between two reason strings, with a closed connection on
        // one side and every other state on the other.
        val connectionState = wire!!.state().value
        val disconnectReason = when (connectionState) {
            is ClosedConnectionState -> decryptString(86803730, 86831104, 5965796407314L.toInt())
            else -> decryptString(86803733, -86806819, 5965796407314L.toInt())
        }
        // For example, a timestamp of 1000 and a current time of 181000 give 180000 ms.
        val clientConnectionDurationInMillis = System.currentTimeMillis() - guestConnectedTimestamp

        // The guest count and user are read on the calling thread, before the coroutine runs.
        val currentGuestsCount = projectSession.project.service<CwmSessionStatisticsManager>().getCurrentGuestsCount()
        val user = FollowMeManager.getInstance(projectSession.project)
            .getUser(projectSession.clientId)

        // The local copy gives the coroutine a non-null value. When it is null, neither sink is
        // reported to and guestDisconnected is not called.
        val sessionId = sessionId
        if (sessionId == null) {
            logger.error(decryptString(86803732, -86819271, 5965796407314L.toInt()))
            return
        }

        // The lobby report goes first here, the reverse of the connect order; guestDisconnected
        // runs after both.
        coroutineScope.launchChildBackground {
            reportGuestDisconnectedLobby(connectionManager, clientConnectionDurationInMillis, disconnectReason)

            reportGuestDisconnectedFus(
                clientConnectionDurationInMillis,
                currentGuestsCount,
                user,
                sessionId
            )

            projectSession.project.service<CwmSessionStatisticsManager>().guestDisconnected()
        }
    }

    private suspend fun reportGuestDisconnectedLobby(
        connectionManager: ConnectionManager,
        clientConnectionDurationInMillis: Long,
        disconnectReason: String
    ) {
        // Any throwable is caught and logged as a warning with its message, so a lobby failure
        // never stops the usage report that follows.
        try {
            val localDisconnectedLastTransport = this.lastTransportInfo
            if (localDisconnectedLastTransport == null) {
                logger.error(decryptString(1234038009, 1234042388, 3948308959740L.toInt()))
                return
            }
            // A wire that is not an AuthenticatedWire gives a null moniker and subject, which are
            // passed through as nulls.
            val clientConnectionInfo = wire as? AuthenticatedWire
            val clientConnectionSession = clientConnectionInfo?.sessionToken()
            val disconnectedClientMoniker = clientConnectionSession?.getUserMoniker()
            val disconnectedUserSubject = clientConnectionSession?.userSubject()
            // The anonymized install id is looked up through the connection manager using the
            // transport stored at connect time.
            val connectedClients = connectionManager.clientIdentity(localDisconnectedLastTransport)
            onClientDisconnectedLobby(localDisconnectedLastTransport.transportType(),
                                      connectedClients.anonymizedInstallId(),
                                      clientConnectionDurationInMillis,
                                      disconnectedClientMoniker,
                                      disconnectReason,
                                      disconnectedUserSubject)
        } catch (e: Throwable) {
            logger.warn(decryptString(1234038008, 1234029645, 3948308959740L.toInt()) + e.message, e)
        }
    }

    private suspend fun reportGuestConnectedLobby(connectionManager: ConnectionManager) {
        try {
            // Unlike the disconnect path, this reads the wire again from the connection manager
            // instead of using the stored field.
            val connectionInfo = connectionManager.clientStates().forClient(projectSession.clientId).connection().wire()
            val lastTransport = connectionInfo.transportInfo()
            if (lastTransport == null) {
                logger.error(decryptString(-1091272507, 1091253164, 96219061091791L.toInt()))
                return
            }
            val clientConnectionInfo = connectionInfo as? AuthenticatedWire
            val clientConnectionSession = clientConnectionInfo?.sessionToken()
            val connectedClientMoniker = clientConnectionSession?.getUserMoniker()
            val connectedUserSubject = clientConnectionSession?.userSubject()
            val connectedClients = connectionManager.clientIdentity(lastTransport)
            onClientConnectedLobby(lastTransport.transportType(),
                                   connectedClients.anonymizedInstallId(),
                                   connectedClientMoniker,
                                   connectedUserSubject)
        } catch (e: Throwable) {
            logger.warn(decryptString(-1091272506, 1091248898, 96219061091791L.toInt()) + e.message, e)
        }
    }

    private fun reportGuestConnectedFus() {
        try {
            // The number of guest sessions in the project at the moment this coroutine runs.
            val localGuestsCount = ClientSessionsManager.getProjectSessions(projectSession.project, ClientKind.GUEST).size
            val guestPermissionModel = CwmSharedPermissionManager
                .getInstance(projectSession.project)
                .getClientPermissionModel(projectSession)
            // The current session id is passed as the host name; a null value throws inside the
            // try and ends in the warning below.
            val hostName = ClientGuard.getInstance(projectSession.project).currentSessionId()!!
            val guestId = projectSession.clientId
            val permissionsData = guestPermissionModel.toStatisticsData()
            val guestConnectionType = lastTransportInfo!!.transportType()
            val isUnattendedMode = UnattendedHostManager.getInstance().isUnattendedMode
            CodeWithMeLifecycleLogger.onCwmGuestConnected(hostName,
                                                          guestId,
                                                          localGuestsCount,
                                                          permissionsData,
                                                          guestConnectionType,
                                                          isUnattendedMode)
        } catch (e: Throwable) {
            logger.warn(decryptString(-1291962643, 1291955294, 135053954665442L.toInt()) + e.message, e)
        }
    }

    private fun reportGuestDisconnectedFus(
        clientConnectionDurationInMillis: Long,
        currentGuests: Int,
        user: RdUserModel,
        sessionId: String
    ) {
        try {
            // Whole minutes, rounded down: 150000 ms gives 150 s and then 2, and anything under
            // 60000 ms gives 0.
            val connectionInterval = (clientConnectionDurationInMillis / 1000 / 60).toInt()
            CodeWithMeLifecycleLogger.onCwmGuestDisconnected(
                sessionId,
                ClientId(user.userId.clientIdValue),
                currentGuests,
                connectionInterval
            )
        } catch (e: Throwable) {
            logger.warn(decryptString(1670788851, -1670807056, 60663788882941L.toInt()) + e.message, e)
        }
    }

    private suspend fun onClientConnectedLobby(
        transportType: TransportType,
        clientAnonymizedInstallId: String,
        connectedClientMoniker: String?,
        connectedUserSubject: String?
    ) {
        // With no lobby client nothing is sent; the error is logged only outside runs from
        // sources.
        if (sessionClient == null) {
            if (!PluginManagerCore.isRunningFromSources()) {
                logger.error(decryptString(-794475162, 794470013, 8833953249387L.toInt()))
            }
            return
        }
        // The lobby call is made through ClientGuard.runWithRetries, and the field is read again
        // inside the block.
        ClientGuard.runWithRetries(2.0, 3) {
            sessionClient!!.onClientConnected(
                transportType,
                clientAnonymizedInstallId,
                connectedClientMoniker,
                connectedUserSubject
            )
        }
    }

    private suspend fun onClientDisconnectedLobby(
        transportType: TransportType,
        clientAnonymizedInstallId: String,
        clientConnectionDurationInMillis: Long,
        disconnectedClientMoniker: String?,
        disconnectReason: String,
        disconnectedUserSubject: String?
    ) {
        // Same guard as for a connect; with no lobby client the disconnect event is dropped after
        // the optional error log.
        if (sessionClient == null) {
            if (!PluginManagerCore.isRunningFromSources()) {
                logger.error(decryptString(818066627, -818055036, 32994756839887L.toInt()))
            }
            return
        }
        ClientGuard.runWithRetries(2.0, 3) {
            // The argument order differs from this method's parameters: duration and reason come
            // before the install id.
            sessionClient!!.onClientDisconnected(
                transportType,
                clientConnectionDurationInMillis,
                disconnectReason,
                clientAnonymizedInstallId,
                disconnectedClientMoniker,
                disconnectedUserSubject
            )
        }
    }

}
