/*
 * Mutable holder for one render request: source file, render key, mute flag, time, speed and an
 * optional start and end. Each secondary constructor delegates to the empty one, so any field it
 * skips keeps its default.
 */
package com.lorrezo.slow_motion.event

import com.lorrezo.slow_motion.base.BaseActivity

class CreateEvent {
    /**
     * No default: reading it after the no-argument constructor, before it is assigned, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: BaseActivity
    var isMute = false
    var time = 0.0
    /**
     * startAt and endAt stay 0 unless the eight-argument constructor sets them.
     */
    var startAt: Long = 0
    var inputFile: String = ""
    var keyRender: String = ""
    /**
     * Stays 3 unless the six- or eight-argument constructor sets it.
     */
    var numSpeed = 3
    var endAt: Long = 0

    constructor()

    constructor(context: BaseActivity, inputFile: String, keyRender: String) : this() {
        this.context = context
        this.inputFile = inputFile
        this.keyRender = keyRender
    }

    constructor(
        context: BaseActivity,
        inputFile: String,
        keyRender: String,
        isMute: Boolean,
        time: Double,
        numSpeed: Int
    ) : this() {
        this.context = context
        this.inputFile = inputFile
        this.keyRender = keyRender
        this.isMute = isMute
        this.time = time
        this.numSpeed = numSpeed
    }

    constructor(
        context: BaseActivity,
        inputFile: String,
        keyRender: String,
        isMute: Boolean,
        time: Double,
        startAt: Long,
        endAt: Long,
        numSpeed: Int
    ) : this() {
        this.context = context
        this.inputFile = inputFile
        this.keyRender = keyRender
        this.isMute = isMute
        this.time = time
        this.startAt = startAt
        this.endAt = endAt
        this.numSpeed = numSpeed
    }

}
