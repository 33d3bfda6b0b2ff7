package com.baidu.tts.client;

/** Stand-in for the Baidu cloud speech SDK's engine mode (see SpeechSynthesizer). */
public enum TtsMode { MIX }
