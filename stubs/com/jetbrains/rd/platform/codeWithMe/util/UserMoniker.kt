// Stand-in for the rd platform's user moniker: the name a session token carries.
package com.jetbrains.rd.platform.codeWithMe.util

import com.jetbrains.rd.platform.codeWithMe.connection.auth.SessionToken

fun SessionToken.getUserMoniker(): String = userName
