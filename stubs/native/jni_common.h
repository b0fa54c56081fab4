/*
 * Stand-in: helpers shared by the two JNI layers of the engine stand-in (maitalk.c, maitalkjni.c).
 * Each library has its own engine.
 */
#ifndef JNI_COMMON_H
#define JNI_COMMON_H

#include <jni.h>
#include <stdlib.h>
#include <string.h>

#include "aitalk_engine.h"
#include "jni_string.h"

static Engine engine;
static int defaults_set;

static Engine *eng(void)
{
    if (!defaults_set) {
        eng_reset(&engine);
        defaults_set = 1;
    }
    return &engine;
}

/* Copies the next samples into buf: their count (0 at the end of the text), or -1 with *err set. */
static int take_samples(JNIEnv *env, jshortArray buf, int *err)
{
    jsize len;
    jshort *dst;
    int n;
    if (!eng()->initialized || buf == NULL) {
        *err = eng()->initialized ? ENG_BAD_PARAM : ENG_NOT_INIT;
        return -1;
    }
    len = (*env)->GetArrayLength(env, buf);
    dst = (*env)->GetShortArrayElements(env, buf, NULL);
    n = eng_buffer_take(eng(), dst, len);
    (*env)->ReleaseShortArrayElements(env, buf, dst, 0);
    return n;
}

#endif
