/*
 * Stand-in: a JNI helper shared by the native stand-ins (jni_common.h, yjvoice.c).
 */
#ifndef JNI_STRING_H
#define JNI_STRING_H

#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* A Java string as a new C string (NULL for null). */
static char *cstr(JNIEnv *env, jstring s)
{
    const char *utf;
    char *copy;
    if (s == NULL) {
        return NULL;
    }
    utf = (*env)->GetStringUTFChars(env, s, NULL);
    copy = utf == NULL ? NULL : strdup(utf);
    if (utf != NULL) {
        (*env)->ReleaseStringUTFChars(env, s, utf);
    }
    return copy;
}

#endif
