/*
 * Maps the device's detection bit masks to DetectConfig's booleans and back. Both directions use
 * the same five constants, so a bit outside them is lost on the way in and written as 0 on the way
 * out, and a round trip clears it.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

// One bit per feature, the same in aiMask (supported) and aiFlags (opened).
private const val HUMANOID = 1
private const val BODY_TRACE = 1 shl 1
private const val FACE_DET = 1 shl 2
private const val FACE_RECOGNIZE = 1 shl 3
private const val POSTURE = 1 shl 4

/**
 * True when any bit of the mask is set in the receiver; with the single-bit constants, that means
 * when that one bit is set.
 */
private fun Int.has(bit: Int) = (this and bit) != 0

/**
 * ORs in each bit whose flag is true, so HUMANOID and FACE_DET on give 1 or 4 = 5.
 */
private fun bits(vararg pairs: Pair<Int, Boolean>) = pairs.fold(0) { acc, (bit, on) -> if (on) acc or bit else acc }

/**
 * For example, aiMask 19 (binary 10011) marks humanoid, body trace and posture as supported.
 */
fun NetworkDetectionConfig.toExternal(): DetectConfig = DetectConfig(
    humanoidDetectSupport = aiMask.has(HUMANOID),
    humanoidDetectOpened = aiFlags.has(HUMANOID),
    bodyTraceSupport = aiMask.has(BODY_TRACE),
    bodyTraceOpened = aiFlags.has(BODY_TRACE),
    faceDetSupport = aiMask.has(FACE_DET),
    faceDetOpened = aiFlags.has(FACE_DET),
    faceRecognizeSupport = aiMask.has(FACE_RECOGNIZE),
    faceRecognizeOpened = aiFlags.has(FACE_RECOGNIZE),
    postureSupport = aiMask.has(POSTURE),
    postureOpened = aiFlags.has(POSTURE),
)

fun DetectConfig.toNetwork(): NetworkDetectionConfig = NetworkDetectionConfig(
    aiMask = bits(
        HUMANOID to humanoidDetectSupport, BODY_TRACE to bodyTraceSupport, FACE_DET to faceDetSupport,
        FACE_RECOGNIZE to faceRecognizeSupport, POSTURE to postureSupport
    ),
    aiFlags = bits(
        HUMANOID to humanoidDetectOpened, BODY_TRACE to bodyTraceOpened, FACE_DET to faceDetOpened,
        FACE_RECOGNIZE to faceRecognizeOpened, POSTURE to postureOpened
    ),
)
