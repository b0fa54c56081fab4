/*
 * Stand-in: libmaitalkjni.so, the JNI side of jp.velralix.microaitalksample.AITalkJni, over the
 * stand-in engine (aitalk_engine.h). Results are AITalkJni's native codes (ErrCode).
 */
#include <stdlib.h>
#include <string.h>

#include "jni_common.h"

#define FN(name) JNIEXPORT jint JNICALL Java_jp_velralix_microaitalksample_AITalkJni_##name

static int audio_effect;
static int callbacks[4];

/* Engine result -> AITalkJni.ErrCode native value. */
static jint code(int r)
{
    switch (r) {
    case ENG_OK: return 0;
    case ENG_NOT_INIT: return -1;
    case ENG_NO_VOICE: return -2;
    case ENG_NO_LANG: return -3;
    case ENG_NO_UDIC: return -4;
    case ENG_ALREADY_INIT: return -5;
    case ENG_ALREADY_LOADED: return -6;
    case ENG_NO_INPUT: return -7;
    case ENG_BAD_PARAM: return -8;
    case ENG_BUSY: return -9;
    case ENG_IDLE: return -10;
    case ENG_OPEN: return -300;
    case ENG_BAD_DATA: return -301;
    default: return -300;
    }
}


static int with_bytes(JNIEnv *env, jbyteArray text, int (*run)(Engine *, const char *, size_t, const void *),
                      const void *arg)
{
    jsize len;
    jbyte *bytes;
    int r;
    if (text == NULL) {
        return ENG_NO_INPUT;
    }
    len = (*env)->GetArrayLength(env, text);
    bytes = (*env)->GetByteArrayElements(env, text, NULL);
    r = run(eng(), (const char *) bytes, (size_t) len, arg);
    (*env)->ReleaseByteArrayElements(env, text, bytes, JNI_ABORT);
    return r;
}

static int run_file(Engine *e, const char *t, size_t n, const void *path)
{
    return eng_play_to_file(e, t, n, (const char *) path);
}

static int run_buffer(Engine *e, const char *t, size_t n, const void *state)
{
    return eng_buffer_start(e, t, n, *(const int *) state);
}

FN(JNIInit)(JNIEnv *env, jobject self, jstring voiceDir, jstring configFile)
{
    char *dir = cstr(env, voiceDir), *config = cstr(env, configFile);
    int r = eng_init(eng(), dir, config);
    free(dir);
    free(config);
    return code(r);
}

FN(JNIEnd)(JNIEnv *env, jobject self)
{
    return code(eng_end(eng()));
}

FN(JNILangLoad)(JNIEnv *env, jobject self, jstring lang)
{
    char *path = cstr(env, lang);
    int r = eng_load_lang(eng(), path);
    free(path);
    return code(r);
}

FN(JNILangUnload)(JNIEnv *env, jobject self)
{
    return code(eng_unload_lang(eng()));
}

FN(JNIVoiceLoad)(JNIEnv *env, jobject self, jstring voice)
{
    char *path = cstr(env, voice);
    int r = eng_load_voice(eng(), path);
    free(path);
    return code(r);
}

FN(JNIVoiceUnload)(JNIEnv *env, jobject self)
{
    return code(eng_unload_voices(eng()));
}

FN(JNIUdicLoad)(JNIEnv *env, jobject self, jstring udic)
{
    char *path = cstr(env, udic);
    int r = eng_load_udic(eng(), path);
    free(path);
    return code(r);
}

FN(JNIUdicUnload)(JNIEnv *env, jobject self)
{
    return code(eng_unload_udic(eng()));
}

/* Keys: 3 compressor (0/1), 4 tick unit, 5 file tick unit (1..3), 7 input, 8 output charset (1/3). */
FN(JNISetConfigValue)(JNIEnv *env, jobject self, jint key, jint value)
{
    Engine *e = eng();
    switch (key) {
    case 3:
        if (value != 0 && value != 1) return code(ENG_BAD_PARAM);
        e->compressor = value;
        return 0;
    case 4:
    case 5:
        if (value < 1 || value > 3) return code(ENG_BAD_PARAM);
        if (key == 4) e->tick_unit = value; else e->file_tick_unit = value;
        return 0;
    case 7:
    case 8:
        if (value != 1 && value != 3) return code(ENG_BAD_PARAM);
        if (e->state == ST_BUFFERING || e->state == ST_FILE || e->state == ST_KANA) return code(ENG_BUSY);
        if (key == 7) e->charset = value; else e->out_charset = value;
        return 0;
    default:
        return code(ENG_BAD_PARAM);
    }
}

FN(JNIGetConfigValue)(JNIEnv *env, jobject self, jint key)
{
    Engine *e = eng();
    switch (key) {
    case 3: return e->compressor;
    case 4: return e->tick_unit;
    case 5: return e->file_tick_unit;
    case 7: return e->charset;
    case 8: return e->out_charset;
    default: return code(ENG_BAD_PARAM);
    }
}

static jfieldID field(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig);
}

FN(JNISetParam)(JNIEnv *env, jobject self, jobject p)
{
    Engine *e = eng();
    jstring name;
    int r = ENG_OK, voice;
    if (!e->initialized) {
        return code(ENG_NOT_INIT);
    }
    if (p == NULL) {
        return code(ENG_BAD_PARAM);
    }
    voice = e->current_voice;
    name = (jstring) (*env)->GetObjectField(env, p, field(env, p, "voiceName", "Ljava/lang/String;"));
    if (name != NULL && (*env)->GetStringUTFLength(env, name) > 0) {
        char *n = cstr(env, name);
        voice = eng_find_voice(e, n);
        free(n);
        if (voice < 0) {
            r = ENG_BAD_PARAM;
        }
    }
    if (r == ENG_OK) {
        r = eng_set_prosody(e,
                (*env)->GetFloatField(env, p, field(env, p, "volume", "F")),
                (*env)->GetFloatField(env, p, field(env, p, "pitch", "F")),
                (*env)->GetFloatField(env, p, field(env, p, "speed", "F")),
                (*env)->GetFloatField(env, p, field(env, p, "emph", "F")));
    }
    if (r == ENG_OK) {
        e->current_voice = voice;
        e->input_mode = (*env)->GetIntField(env, p, field(env, p, "inputMode", "I"));
        e->pause_long = (*env)->GetIntField(env, p, field(env, p, "pauseLong", "I"));
        e->pause_middle = (*env)->GetIntField(env, p, field(env, p, "pauseMiddle", "I"));
        e->pause_sentence = (*env)->GetIntField(env, p, field(env, p, "pauseSentence", "I"));
    }
    (*env)->SetIntField(env, p, field(env, p, "paramErrCode", "I"), code(r));
    return code(r);
}

FN(JNIGetParam)(JNIEnv *env, jobject self, jobject p)
{
    Engine *e = eng();
    jstring name;
    if (!e->initialized) {
        return code(ENG_NOT_INIT);
    }
    if (p == NULL) {
        return code(ENG_BAD_PARAM);
    }
    name = e->current_voice < 0 ? NULL : (*env)->NewStringUTF(env, e->voices[e->current_voice].name);
    (*env)->SetObjectField(env, p, field(env, p, "voiceName", "Ljava/lang/String;"), name);
    (*env)->SetIntField(env, p, field(env, p, "inputMode", "I"), e->input_mode);
    (*env)->SetFloatField(env, p, field(env, p, "volume", "F"), e->volume);
    (*env)->SetFloatField(env, p, field(env, p, "pitch", "F"), e->pitch);
    (*env)->SetFloatField(env, p, field(env, p, "speed", "F"), e->speed);
    (*env)->SetFloatField(env, p, field(env, p, "emph", "F"), e->emph);
    (*env)->SetIntField(env, p, field(env, p, "pauseLong", "I"), e->pause_long);
    (*env)->SetIntField(env, p, field(env, p, "pauseMiddle", "I"), e->pause_middle);
    (*env)->SetIntField(env, p, field(env, p, "pauseSentence", "I"), e->pause_sentence);
    (*env)->SetIntField(env, p, field(env, p, "paramErrCode", "I"), 0);
    return 0;
}

/* Synchronous in this stand-in whatever the streaming flag says. */
FN(JNIPlayToFile)(JNIEnv *env, jobject self, jbyteArray text, jstring path, jboolean sync)
{
    char *wav = cstr(env, path);
    int r = with_bytes(env, text, run_file, wav);
    free(wav);
    return code(r);
}

FN(JNISetMasterVolume)(JNIEnv *env, jobject self, jfloat volume)
{
    if (volume < 0.0f || volume > 5.0f) {
        return code(ENG_BAD_PARAM);
    }
    eng()->master_volume = volume;
    return 0;
}

FN(JNIKanaStart)(JNIEnv *env, jobject self, jbyteArray text)
{
    int state = ST_KANA;
    return code(with_bytes(env, text, run_buffer, &state));
}

FN(JNIKanaStop)(JNIEnv *env, jobject self)
{
    return code(eng()->state == ST_KANA ? eng_buffer_stop(eng()) : ENG_IDLE);
}

FN(JNIBuffProcStart)(JNIEnv *env, jobject self, jbyteArray text)
{
    int state = ST_BUFFERING;
    return code(with_bytes(env, text, run_buffer, &state));
}

FN(JNIBuffStart)(JNIEnv *env, jobject self, jbyteArray text, jint offset)
{
    int state = ST_BUFFERING;
    return code(with_bytes(env, text, run_buffer, &state));
}

/* Samples copied into buf, 0 at the end of the text. */
FN(JNIBuffCheckData)(JNIEnv *env, jobject self, jshortArray buf)
{
    int err, n = take_samples(env, buf, &err);
    return n < 0 ? code(err) : n;
}

FN(JNIBuffStop)(JNIEnv *env, jobject self)
{
    return code(eng_buffer_stop(eng()));
}

/* Drops the samples before offset; all of them once offset reaches the end. */
FN(JNIBuffRelease)(JNIEnv *env, jobject self, jint offset)
{
    Engine *e = eng();
    if (!e->initialized) {
        return code(ENG_NOT_INIT);
    }
    if (e->buf == NULL) {
        return code(ENG_IDLE);
    }
    if (offset >= e->buf_len && e->buf_pos == e->buf_len) {
        return code(eng_buffer_stop(e));
    }
    return 0;
}

static jint set_callback(int which, jboolean enabled)
{
    if (!eng()->initialized) {
        return code(ENG_NOT_INIT);
    }
    callbacks[which] = enabled;
    return 0;
}

FN(JNIBuffSetFilledCallBack)(JNIEnv *env, jobject self, jboolean enabled)
{
    return set_callback(0, enabled);
}

FN(JNIBuffSetSentenceCallBack)(JNIEnv *env, jobject self, jboolean enabled)
{
    return set_callback(1, enabled);
}

FN(JNIBuffSetBookMarkCallBack)(JNIEnv *env, jobject self, jboolean enabled)
{
    return set_callback(2, enabled);
}

FN(JNIBuffSetLipsyncCallBack)(JNIEnv *env, jobject self, jboolean enabled)
{
    return set_callback(3, enabled);
}

FN(JNIGetStateInfo)(JNIEnv *env, jobject self)
{
    return eng_state(eng());
}

JNIEXPORT jlong JNICALL Java_jp_velralix_microaitalksample_AITalkJni_JNIGetReadByte(JNIEnv *env, jobject self)
{
    return eng()->read_bytes;
}

JNIEXPORT jfloat JNICALL Java_jp_velralix_microaitalksample_AITalkJni_JNIGetReadProgress(JNIEnv *env, jobject self)
{
    Engine *e = eng();
    return e->buf_len == 0 ? 0.0f : (jfloat) e->buf_pos / (jfloat) e->buf_len;
}

JNIEXPORT jstring JNICALL Java_jp_velralix_microaitalksample_AITalkJni_JNIGetVersionInfo(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "stand-in engine 1.0");
}

JNIEXPORT void JNICALL Java_jp_velralix_microaitalksample_AITalkJni_JNINativeAudioEffect(JNIEnv *env, jobject self,
                                                                                        jboolean flag)
{
    audio_effect = flag;
}
