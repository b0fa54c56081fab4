/*
 * Stand-in: libmaitalk.so, the JNI side of jp.ai.microaitalksdk.MicroAITalkSDK, over the
 * stand-in engine (aitalk_engine.h). The "HDIC" given to init is the settings file aitalk.ini
 * (its lang= names the language dictionary that loadLang reads); the "HDV" is a voice file.
 * Text comes as Shift_JIS. Results are MicroAITalkSDK's native codes (ErrCode, Status).
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "jni_common.h"

#define FN(type, name) JNIEXPORT type JNICALL Java_jp_ai_microaitalksdk_MicroAITalkSDK_##name

static char effect_path[ENG_PATH];
static char voice_names[2][64];
static int numbers[14];

/* Engine result -> MicroAITalkSDK.ErrCode native value. */
static jint code(int r)
{
    switch (r) {
    case ENG_OK: return 0;
    case ENG_BAD_PARAM: return -2;
    case ENG_NOT_INIT: return -3;
    case ENG_NO_VOICE: return -4;
    case ENG_OPEN: return -5;
    case ENG_NO_INPUT: return -6;
    case ENG_BUSY: return -8;
    case ENG_ALREADY_INIT: return -10;
    case ENG_ALREADY_LOADED: return -12;
    case ENG_NO_LANG: return -14;
    case ENG_IDLE: return -15;
    default: return -9;
    }
}


FN(jint, JNIInit)(JNIEnv *env, jobject self, jstring hdic)
{
    char *path = cstr(env, hdic);
    char dir[ENG_PATH] = ".";
    const char *slash = path == NULL ? NULL : strrchr(path, '/');
    int r;
    if (slash != NULL) {
        size_t n = (size_t) (slash - path) < sizeof(dir) ? (size_t) (slash - path) : sizeof(dir) - 1;
        memcpy(dir, path, n);
        dir[n] = '\0';
    }
    r = eng_init(eng(), dir, path);
    free(path);
    eng()->charset = 3;
    return code(r);
}

FN(jint, JNIEnd)(JNIEnv *env, jobject self)
{
    return code(eng_end(eng()));
}

FN(jint, JNILangLoad)(JNIEnv *env, jobject self)
{
    Engine *e = eng();
    if (e->initialized && e->lang_setting[0] == '\0') {
        return code(ENG_BAD_DATA);
    }
    return code(eng_load_lang(e, e->lang_setting));
}

/* One voice at a time. */
FN(jint, JNIVoiceLoad)(JNIEnv *env, jobject self, jstring hdv)
{
    char *path = cstr(env, hdv);
    int r = eng()->voice_count > 0 ? ENG_ALREADY_LOADED : eng_load_voice(eng(), path);
    free(path);
    return code(r);
}

/* mode 0 releases the language data, 1 the voice. */
FN(jint, JNIRelease)(JNIEnv *env, jobject self, jint mode)
{
    if (mode == 0) {
        return code(eng_unload_lang(eng()));
    }
    if (mode == 1) {
        return code(eng_unload_voices(eng()));
    }
    return code(ENG_BAD_PARAM);
}

static jint play(JNIEnv *env, jbyteArray text, const char *wav, int mode)
{
    jsize len;
    jbyte *bytes;
    int r;
    if (text == NULL) {
        return code(ENG_NO_INPUT);
    }
    len = (*env)->GetArrayLength(env, text);
    bytes = (*env)->GetByteArrayElements(env, text, NULL);
    if (wav != NULL) {
        r = eng_play_to_file(eng(), (const char *) bytes, (size_t) len, wav);
    } else if (mode > 2) {
        r = ENG_BAD_PARAM;
    } else {
        r = eng_buffer_start(eng(), (const char *) bytes, (size_t) len, ST_BUFFERING);
    }
    (*env)->ReleaseByteArrayElements(env, text, bytes, JNI_ABORT);
    return code(r);
}

FN(jint, JNIStart)(JNIEnv *env, jobject self, jbyteArray text, jint mode)
{
    return play(env, text, NULL, mode);
}

FN(jint, JNIPlayToFile)(JNIEnv *env, jobject self, jbyteArray text, jstring wavPath)
{
    char *wav = cstr(env, wavPath);
    jint r = wav == NULL ? code(ENG_BAD_PARAM) : play(env, text, wav, 0);
    free(wav);
    return r;
}

FN(jint, JNICheckData)(JNIEnv *env, jobject self, jshortArray buff)
{
    int err, n = take_samples(env, buff, &err);
    return n < 0 ? code(err) : n;
}

FN(jint, JNIStop)(JNIEnv *env, jobject self)
{
    return code(eng_buffer_stop(eng()));
}

/* Number parameters; pitch, emphasis, speed and volume in percent (100 = as recorded). */
FN(jint, JNISetParam__II)(JNIEnv *env, jobject self, jint id, jint value)
{
    Engine *e = eng();
    int r;
    if (!e->initialized) {
        return code(ENG_NOT_INIT);
    }
    switch (id) {
    case 1: r = eng_set_prosody(e, e->volume, value / 100.0f, e->speed, e->emph); break;
    case 2: r = eng_set_prosody(e, e->volume, e->pitch, e->speed, value / 100.0f); break;
    case 3: r = eng_set_prosody(e, e->volume, e->pitch, value / 100.0f, e->emph); break;
    case 4: r = eng_set_prosody(e, value / 100.0f, e->pitch, e->speed, e->emph); break;
    case 5: case 6: case 7: case 8: case 9: case 11:
        r = value < 0 ? ENG_BAD_PARAM : ENG_OK;
        break;
    case 0: case 10: case 12: case 13: return -13;    /* string parameters */
    default: return code(ENG_BAD_PARAM);
    }
    if (r == ENG_OK) {
        numbers[id] = value;
    }
    return code(r);
}

FN(jint, JNISetParam__ILjava_lang_String_2)(JNIEnv *env, jobject self, jint id, jstring value)
{
    Engine *e = eng();
    char *s;
    int r = ENG_OK;
    if (!e->initialized) {
        return code(ENG_NOT_INIT);
    }
    if (id != 0 && id != 10 && id != 12 && id != 13) {
        return id >= 1 && id <= 11 ? -13 : code(ENG_BAD_PARAM);
    }
    s = cstr(env, value);
    if (s == NULL) {
        return code(ENG_BAD_PARAM);
    }
    if (id == 0) {
        int v = eng_find_voice(e, s);
        if (v < 0) {
            r = ENG_BAD_PARAM;
        } else {
            e->current_voice = v;
        }
    } else if (id == 10) {
        snprintf(effect_path, sizeof(effect_path), "%s", s);
    } else {
        snprintf(voice_names[id - 12], sizeof(voice_names[0]), "%s", s);
    }
    free(s);
    return code(r);
}

FN(jint, JNIGetParamNum)(JNIEnv *env, jobject self, jint id)
{
    Engine *e = eng();
    switch (id) {
    case 1: return (jint) (e->pitch * 100.0f + 0.5f);
    case 2: return (jint) (e->emph * 100.0f + 0.5f);
    case 3: return (jint) (e->speed * 100.0f + 0.5f);
    case 4: return (jint) (e->volume * 100.0f + 0.5f);
    case 5: case 6: case 7: case 8: case 9: case 11: return numbers[id];
    default: return code(ENG_BAD_PARAM);
    }
}

FN(jstring, JNIGetParamString)(JNIEnv *env, jobject self, jint id)
{
    Engine *e = eng();
    switch (id) {
    case 0: return e->current_voice < 0 ? NULL : (*env)->NewStringUTF(env, e->voices[e->current_voice].name);
    case 10: return (*env)->NewStringUTF(env, effect_path);
    case 12: case 13: return (*env)->NewStringUTF(env, voice_names[id - 12]);
    default: return NULL;
    }
}

FN(jlong, JNIGetReadByte)(JNIEnv *env, jobject self)
{
    return eng()->read_bytes;
}

/* Status: 0 not initialised, 1 no language data, 2 no voice, 4 idle, 5 playing, 6 play end. */
FN(jint, JNIGetStatusInfo)(JNIEnv *env, jobject self)
{
    Engine *e = eng();
    if (!e->initialized) return 0;
    if (e->state == ST_BUFFERING) return 5;
    if (e->state == ST_BUFFEND) return 6;
    if (!e->lang_loaded) return 1;
    if (e->voice_count == 0) return 2;
    return 4;
}

FN(jstring, JNIGetVersionInfo)(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "stand-in engine 1.0");
}
