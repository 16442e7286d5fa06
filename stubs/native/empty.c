/*
 * Stand-in for the native libraries that the video-call SDK loads by name besides libJCF (the
 * C++ runtime, the renderer, crypto, SRTP, zlib, the media engine and the loggers). They hold
 * nothing: the stand-in engine in jcf_engine.c sends and draws no media.
 */
typedef int jcf_empty_library;
