/*
 * Builds an ffmpeg argument list one token at a time. Each append adds entries and returns the
 * same list, so calls chain, and FfmpegPretty runs the finished list as an array.
 */
package com.lorrezo.slow_motion.ffmpeg

import java.util.ArrayList

class CmdList : ArrayList<String>() {
    /**
     * These overrides only forward to ArrayList unchanged.
     */
    override operator fun contains(element: String): Boolean = super.contains(element)
    override val size: Int get() = super.size
    override fun indexOf(element: String): Int = super.indexOf(element)
    override fun lastIndexOf(element: String): Int = super.lastIndexOf(element)
    override fun removeAt(index: Int): String = super.removeAt(index)
    override fun remove(element: String): Boolean = super.remove(element)

    fun append(string: String): CmdList {
        this.add(string)
        return this
    }

    fun append(number: Int): CmdList {
        this.add("${number}")
        return this
    }

    fun append(number: Float): CmdList {
        this.add("${number}")
        return this
    }

    fun append(strings: StringBuilder): CmdList {
        this.add("${strings}")
        return this
    }

    /**
     * Entries that are empty or made only of spaces are skipped, so ["-y", " ", ""] adds just -y.
     */
    fun append(strings: Array<String>): CmdList {
        strings.forEach {
            if (it.replace(" ", "") != "") {
                this.add(it)
            }
        }
        return this
    }

    /**
     * Puts a space before every token, so [-y, -i, a.mp4] gives " -y -i a.mp4"; FfmpegPretty
     * executes toTypedArray, not this string.
     */
    override fun toString(): String {
        val result = StringBuilder()
        for (cmd in this) {
            result.append(" ")
            result.append(cmd)
        }
        return result.toString()
    }

}
