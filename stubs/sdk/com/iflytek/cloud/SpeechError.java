// Stand-in for iFlytek's SpeechError (never raised by the stand-in).
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
