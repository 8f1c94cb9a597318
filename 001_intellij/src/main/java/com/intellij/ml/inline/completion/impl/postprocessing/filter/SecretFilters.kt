/*
 * Builds filters that reject raw proposals whose last line plus suggestion matches a pattern for a
 * known kind of credential, such as cloud keys, API tokens, basic-auth URIs or private key
 * headers. A shared factory wraps one or more regexes in an adapter that fails as soon as any
 * regex finds a match. Most patterns are framed by the START and END lookarounds. The JSON Web
 * Token filter is built separately: it scans only the suggestion and rejects it only when a match
 * really decodes.
 */
package com.intellij.ml.inline.completion.impl.postprocessing.filter

import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import java.util.Base64
import kotlin.text.Regex
import kotlin.text.RegexOption

/**
 * Lookbehind needing a quote, whitespace or the start of the text before a token, so a token glued
 * to other characters does not match.
 */
private const val START = "(?<=[\"'\\s]|^)"
/**
 * Lookahead mirroring START on the right side of the token.
 */
private const val END = "(?=[\"'\\s]|$)"

private fun secretFilter(lastLine: String, description: String, vararg regexp: Regex) =
  object : ProposalFilter.Adapter(description) {
    override fun checkRaw(proposal: RawMLCompletionProposal): Boolean {
      // The suggestion is appended to the last line so a secret split between typed text and
      // proposal is caught. A secret wholly inside lastLine therefore rejects every proposal.
      return regexp.none { it.containsMatchIn(lastLine + proposal.suggestion) }
    }
  }

/**
 * Each filter is bound to the same lastLine. The private key filter uses bare header strings
 * without START and END, so those headers match anywhere.
 */
fun secretFilters(lastLine: String): Array<out ProposalFilter.Adapter> {
  return arrayOf(
    secretFilter(
      lastLine,
      "Artifactory secret",
      """${START}AKC[a-zA-Z0-9]{10,}${END}""".toRegex(),
      """${START}AP[\dABCDEF][a-zA-Z0-9]{8,}${END}""".toRegex()
    ),
    secretFilter(lastLine, "AWS Access Key", """${START}AKIA[0-9A-Z]{16}${END}""".toRegex()),
    secretFilter(
      lastLine,
      "Azure Storage Account access key",
      """${START}(AccountKey=)?[a-zA-Z0-9+/=]{88}${END}""".toRegex() // Azure storage account access key
    ),
    secretFilter(
      lastLine,
      "Basic auth URI",
      """${START}://[^:/?#\[\]@!$&'()*+,;=\s]+:[^:/?#\[\]@!$&'()*+,;=\s]+@(?=[\w'\"]|$)""".toRegex(), // Username:password@
    ),
    secretFilter(
      lastLine,
      "Cloudant secret",
      """${START}https?://[\w-]+:([0-9a-f]{64})@[\w-]+\.cloudant\.com${END}""".toRegex(RegexOption.IGNORE_CASE),
      """${START}https?://[\w-]+:([a-z]{24})@[\w-]+\.cloudant\.com${END}""".toRegex(RegexOption.IGNORE_CASE)
    ),
    secretFilter(lastLine, "Discord Bot Token", """${START}[MN][a-zA-Z\d_-]{23}\.[a-zA-Z\d_-]{6}\.[a-zA-Z\d_-]{27}${END}""".toRegex()),
    secretFilter(lastLine, "GitHub Token", """${START}(ghp|gho|ghu|ghs|ghr)_[A-Za-z0-9_]{36}${END}""".toRegex()),
    secretFilter(lastLine, "Mailchimp Access Key", """${START}[0-9a-z]{32}-us[0-9]{1,2}${END}""".toRegex()),
    secretFilter(lastLine, "NPM token", """${START}//.+/:_authToken=\s*((npm_.+)|([A-Fa-f0-9-]{36})).*${END}""".toRegex()),
    secretFilter(
      lastLine,
      "Private Key",
      *arrayOf(
        "BEGIN DSA PRIVATE KEY",
        "BEGIN EC PRIVATE KEY",
        "BEGIN OPENSSH PRIVATE KEY",
        "BEGIN PGP PRIVATE KEY BLOCK",
        "BEGIN PRIVATE KEY",
        "BEGIN RSA PRIVATE KEY",
        "BEGIN SSH2 ENCRYPTED PRIVATE KEY",
        "PuTTY-User-Key-File-2"
      ).map { it.toRegex() }.toTypedArray()
    ),
    secretFilter(lastLine, "SendGrid API Key", """${START}SG\.[a-zA-Z0-9_-]{22}\.[a-zA-Z0-9_-]{43}${END}""".toRegex()),
    secretFilter(
      lastLine,
      "Slack Token",
      """${START}xox[abposr]-(?:\d+-)+[a-z0-9]+${END}""".toRegex(RegexOption.IGNORE_CASE),
      """${START}https://hooks\.slack\.com/services/T[a-zA-Z0-9_]+/B[a-zA-Z0-9_]+/[a-zA-Z0-9_]+${END}""".toRegex(RegexOption.IGNORE_CASE),
    ),
    secretFilter(lastLine, "Square OAuth Secret", """${START}sq0csp-[0-9A-Za-z\\_-]{43}${END}""".toRegex()),
    secretFilter(lastLine, "Stripe Access Key", """${START}[rs]k_live_[0-9a-zA-Z]{24}${END}""".toRegex()),
    secretFilter(lastLine, "Twilio API Key", """${START}AC[a-z0-9]{32}${END}""".toRegex(), """${START}SK[a-z0-9]{32}${END}""".toRegex()),
    object : ProposalFilter.Adapter("JSON Web Token") {
      // Needs two dot-separated segments after the eyJ prefix. The third segment is optional.
      private val regexp = """${START}eyJ[A-Za-z0-9-_=]+\.[A-Za-z0-9-_=]+\.?[A-Za-z0-9-_.+/=]*${END}""".toRegex()

      override fun checkRaw(proposal: RawMLCompletionProposal): Boolean {
        // Rejects only if some match decodes as a token, so text that merely looks like one
        // passes.
        return regexp.findAll(proposal.suggestion).let { matches -> !matches.any(::isValid) }
      }

      // For "a.b.c", parts a and b are Base64url-decoded and parsed as JSON. Part c only has to
      // decode.
      private fun isValid(token: MatchResult): Boolean {
        val value = token.value
        val parts = value.split(".")
        for ((idx, part) in parts.withIndex()) {
          try {
            val decoded = Base64.getUrlDecoder().decode(part.toByteArray(Charsets.US_ASCII)).toString(Charsets.UTF_8)
            if (idx < 2) {
              JsonParser.parseString(decoded)
            }
          }
          catch (e: Exception) {
            // Malformed Base64 throws IllegalArgumentException and malformed JSON throws
            // JsonSyntaxException. Both mean the match is not a token. Any other exception
            // propagates.
            if (e is JsonSyntaxException || e is IllegalArgumentException) return false
            else throw e
          }
        }
        return true
      }
    }
  )
}
