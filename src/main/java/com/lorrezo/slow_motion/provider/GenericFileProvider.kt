/*
 * Subclasses the imported FileProvider and adds no members, so it behaves exactly as its parent.
 */
package com.lorrezo.slow_motion.provider

import com.yanzhenjie.permission.FileProvider

class GenericFileProvider : FileProvider()
