/*
 * Maps each character of a string to a lowercase initial. It encodes the character in GB2312,
 * forms a number from its two bytes and finds which range of a fixed table holds that number.
 * Codes outside the table keep the character as it decodes. Only a non-empty value already in the
 * shared map skips this conversion.
 */
package com.solterix.spring.beta.content

import com.solterix.spring.beta.common.util.CommonUtils
import java.io.UnsupportedEncodingException

object InitialLetterConverter {

    private val sectorLetters = arrayOf("a", "b", "c", "d", "e", "f", "g", "h",
            "j", "k", "l", "m", "n", "o", "p", "q",
            "r", "s", "t", "w", "x", "y", "z")
    /**
     * sectorLetters[k] covers codes from sectorBounds[k] up to but not including sectorBounds[k +
     * 1], so the 24 bounds give 23 ranges, one per letter.
     */
    private val sectorBounds = intArrayOf(1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
            3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590)

    private val cache = HashMap<String, String>()

    @JvmStatic
    fun toInitials(s: String?): String {
        var name: String = ""
        if (!CommonUtils.isNullOrEmpty(s)) {
            // Each UTF-16 unit is converted on its own and the results are concatenated; a null or
            // empty input yields "".
            for (i in s!!.indices) {
                val c = s.substring(i, i + 1)
                name += toInitial(c)
            }
        }
        return name
    }

    @JvmStatic
    private fun convertCharset(s: String, charset1: String, charset2: String): String? {
        var result: String? = null
        try {
            // Decoding as ISO8859-1 turns each byte into one char, so a two-byte GB2312 character
            // becomes two chars holding its byte values; null is returned if
            // UnsupportedEncodingException is thrown.
            val a = s.toByteArray(charset(charset1))

            println(a.toString())

            result = String(a, charset(charset2))
        } catch (e: UnsupportedEncodingException) {
            println("" + e.message)
        }
        return result
    }

    private fun preloadCache() {
        cache[""] = ""
        cache[""] = ""
        cache[""] = ""
    }

    @JvmStatic
    private fun toInitial(s: String): String {
        if (CommonUtils.isNullOrEmpty(s)) {
            return ""
        }

        if (cache.isEmpty()) {
            preloadCache()
        }

        val v = cache[s]

        if (!CommonUtils.isNullOrEmpty(v)) {
            return v!!
        }
        var name = convertCharset(s, "GB2312", "ISO8859-1")
        if (name != null && name.length > 1) {
            // 按区位码查找所在分区
            val i = (name[0].toInt() - 160) * 100 + (name[1].toInt() - 160)
            // Inside 1601..5589 the loop always finds a range, because the last bound is 5590.
            if (i < 1601 || i > 5589) {
                name = convertCharset(name, "ISO8859-1", "GB2312")
                name = name?.substring(0, 1)
            } else {
                for (index in 0..22) {
                    if (i >= sectorBounds[index] && i < sectorBounds[index + 1]) {
                        name = sectorLetters[index]
                        break
                    }
                }
            }
        }

        return CommonUtils.nullToEmpty(name)
    }
}
