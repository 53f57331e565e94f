/*
 * Immutable message carrying just the path of a finished output file.
 */
package com.lorrezo.slow_motion.event

class PreviewEvent(val outputFile: String)
