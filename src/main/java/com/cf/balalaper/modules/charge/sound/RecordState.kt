package com.cf.balalaper.modules.charge.sound

/** A sound recording: ready to record, recording, or finished. */
enum class RecordState { READY, RECORDING, COMPLETE }
