package com.baidu.tts.client;

/** Stand-in for the Baidu cloud speech SDK's error type (see SpeechSynthesizer). */
public class SpeechError {
}
