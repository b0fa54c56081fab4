/*
 * Stand-in: replaces the vendor's native speech library (libyjvoice-wakeup-5.1.2.so) and the speech
 * server behind it: the recognition client (jp.co.weltalin.android.yjvoice.DCWrap), the wake-up
 * detector (...yjvoice.wakeup.WUWrap) and the user-dictionary builder (...yjvoice.UDWrap). It
 * works in the process; no server is reached.
 *
 * It "hears" 16-bit PCM in a code of its own: from the first loud sample (|x| >= 1000) the audio
 * is cut into 40 ms tones; a tone's pitch, 500 + 200 * n Hz, carries four bits n, and four tones
 * (high bits first) make one UTF-16 character. A quiet tone is silence; 400 ms of it ends the
 * phrase, and 5 s of it before any speech is a timeout. The transcript is what the tones spell.
 *
 * Wake-up keywords come from the model files (the assets under yjvoice/ that YJVOWakeUp copies):
 * each "keyword=<text>" line is one. User dictionaries are kept as built, one file a name, under
 * <local path>/userdic/.
 */
#include <jni.h>
#include <dirent.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#include "jni_string.h"

#define LOUD 1000
#define TONE_MS 40
#define PHRASE_END_MS 400
#define TIMEOUT_MS 5000
#define MAX_TEXT 512
#define MAX_STATES 1024
#define MAX_KEYWORDS 8

/* ---- the tone code ---- */

typedef struct {
    int rate;
    int in_speech;        /* a loud sample was heard since the last phrase end */
    short *tone;          /* samples of the tone being heard */
    int tone_len;
    int nibbles, code;    /* bits of the character being heard */
    int quiet_ms;
    long idle;            /* quiet samples before any speech */
    jchar text[MAX_TEXT];
    int text_len;
} Decoder;

enum { DEC_NONE, DEC_ONSET, DEC_CHAR, DEC_PHRASE_END, DEC_TIMEOUT };

static void dec_reset(Decoder *d, int rate)
{
    free(d->tone);
    memset(d, 0, sizeof(*d));
    d->rate = rate > 0 ? rate : 16000;
    d->tone = calloc((size_t) (d->rate * TONE_MS / 1000), sizeof(short));
}

/* The tone's four bits from its zero crossings, away from its edges; -1 for silence. */
static int tone_bits(const short *s, int n, int rate)
{
    int i, crossings = 0, loud = 0;
    double hz;
    for (i = n / 8; i < n - n / 8; i++) {
        if ((s[i - 1] < 0) != (s[i] < 0)) {
            crossings++;
        }
        if (s[i] >= LOUD || s[i] <= -LOUD) {
            loud++;
        }
    }
    if (loud < n / 8) {
        return -1;
    }
    hz = crossings / 2.0 * rate / (n - 2 * (n / 8));
    i = (int) ((hz - 500.0) / 200.0 + 0.5);
    return i < 0 ? 0 : i > 15 ? 15 : i;
}

/* Feeds one sample; returns what it completed. */
static int dec_sample(Decoder *d, short x)
{
    int n = d->rate * TONE_MS / 1000, bits;
    if (!d->in_speech) {
        if (x < LOUD && x > -LOUD) {
            if (d->text_len == 0 && ++d->idle >= (long) TIMEOUT_MS * d->rate / 1000) {
                d->idle = 0;
                return DEC_TIMEOUT;
            }
            return DEC_NONE;
        }
        d->in_speech = 1;
        d->tone_len = 0;
        d->nibbles = 0;
        d->quiet_ms = 0;
        d->tone[d->tone_len++] = x;
        return DEC_ONSET;
    }
    d->tone[d->tone_len++] = x;
    if (d->tone_len < n) {
        return DEC_NONE;
    }
    d->tone_len = 0;
    bits = tone_bits(d->tone, n, d->rate);
    if (bits < 0) {
        d->nibbles = 0;
        d->quiet_ms += TONE_MS;
        if (d->quiet_ms >= PHRASE_END_MS) {
            d->in_speech = 0;
            return DEC_PHRASE_END;
        }
        return DEC_NONE;
    }
    d->quiet_ms = 0;
    d->code = (d->nibbles == 0 ? 0 : d->code << 4) | bits;
    if (++d->nibbles < 4) {
        return DEC_NONE;
    }
    d->nibbles = 0;
    if (d->text_len < MAX_TEXT) {
        d->text[d->text_len++] = (jchar) d->code;
    }
    return DEC_CHAR;
}

/* ---- a queue of states, each with its error level ---- */

typedef struct {
    pthread_mutex_t lock;
    int state[MAX_STATES], level[MAX_STATES];
    int head, tail, count, error;
} Queue;

static void q_init(Queue *q)
{
    memset(q, 0, sizeof(*q));
    pthread_mutex_init(&q->lock, NULL);
}

static void q_clear(Queue *q)
{
    pthread_mutex_lock(&q->lock);
    q->head = q->tail = q->count = 0;
    pthread_mutex_unlock(&q->lock);
}

static void q_put(Queue *q, int state, int level)
{
    pthread_mutex_lock(&q->lock);
    if (q->tail < MAX_STATES) {
        q->state[q->tail] = state;
        q->level[q->tail++] = level;
        q->count++;
    }
    pthread_mutex_unlock(&q->lock);
}

static int q_take(Queue *q)
{
    int s = -1;
    pthread_mutex_lock(&q->lock);
    if (q->head < q->tail) {
        q->error = q->level[q->head];
        s = q->state[q->head++];
    }
    pthread_mutex_unlock(&q->lock);
    return s;
}

/* Feeds the PCM in a direct buffer (little-endian 16 bit, `channel` of `channels`) to the decoder,
 * calling on(event) for each event; returns the volume 0..100, or -1 for input it can't read. */
static int feed(JNIEnv *env, jobject buf, int size, int bits, int channels, int channel, Decoder *d,
                void (*on)(void *, int), void *owner, short *ring, int ring_len, int *ring_pos)
{
    const unsigned char *p = buf == NULL ? NULL : (*env)->GetDirectBufferAddress(env, buf);
    long i, step, sum = 0, n = 0;
    if (p == NULL || bits != 2 || channels < 1 || channel >= channels || size <= 0) {
        return -1;
    }
    step = 2L * channels;
    for (i = 2L * channel; i + 1 < size; i += step, n++) {
        short x = (short) (p[i] | (p[i + 1] << 8));
        int ev = dec_sample(d, x);
        sum += x < 0 ? -x : x;
        if (ring != NULL && ring_len > 0) {
            ring[*ring_pos] = x;
            *ring_pos = (*ring_pos + 1) % ring_len;
        }
        if (ev != DEC_NONE) {
            on(owner, ev);
        }
    }
    return n == 0 ? 0 : (int) (sum / n * 100 / 32768);
}

static jstring jtext(JNIEnv *env, const jchar *text, int len)
{
    return (*env)->NewString(env, text, len);
}

/* ======================= recognition client (DCWrap) ======================= */

typedef struct {
    Queue q;
    Decoder d;
    int rate, max_ms, running, filter, heard;
    long total_ms;
    pthread_mutex_t lock;
    jchar results[64][MAX_TEXT];
    int result_len[64], result_final[64], result_count;
} Client;

#define DC(name) Java_jp_co_weltalin_android_yjvoice_DCWrap_##name

static void dc_result(Client *c, int final)
{
    int at = c->result_count < 64 ? c->result_count++ : 63;
    memcpy(c->results[at], c->d.text, sizeof(jchar) * (size_t) c->d.text_len);
    c->result_len[at] = c->d.text_len;
    c->result_final[at] = final;
    q_put(&c->q, 4, 0);
}

/* The end of the recognition: the last result, then FINISH. */
static void dc_finish(Client *c)
{
    q_put(&c->q, 2, 0);
    dc_result(c, 1);
    q_put(&c->q, 3, 0);
    c->running = 0;
}

static void dc_event(void *owner, int ev)
{
    Client *c = owner;
    if (!c->running) {
        return;
    }
    switch (ev) {
    case DEC_ONSET:
        if (!c->heard) {
            c->heard = 1;
            q_put(&c->q, 1, 0);
        }
        break;
    case DEC_CHAR:
        dc_result(c, 0);
        break;
    case DEC_PHRASE_END:
        dc_finish(c);
        break;
    case DEC_TIMEOUT:
        q_put(&c->q, 6, -10000);
        c->running = 0;
        break;
    }
}

JNIEXPORT jlong JNICALL DC(jniCreate)(JNIEnv *env, jobject self)
{
    Client *c = calloc(1, sizeof(Client));
    q_init(&c->q);
    pthread_mutex_init(&c->lock, NULL);
    dec_reset(&c->d, 16000);
    return (jlong) (intptr_t) c;
}

JNIEXPORT jint JNICALL DC(jniDestroy)(JNIEnv *env, jobject self, jlong h)
{
    Client *c = (Client *) (intptr_t) h;
    free(c->d.tone);
    free(c);
    return 0;
}

JNIEXPORT jint JNICALL DC(jniInit)(JNIEnv *env, jobject self, jlong h, jstring path, jint rate, jint max_ms)
{
    Client *c = (Client *) (intptr_t) h;
    if (rate != 8000 && rate != 16000) {
        return -10001;
    }
    c->rate = rate;
    c->max_ms = max_ms > 0 ? max_ms : 20000;
    return 0;
}

JNIEXPORT jint JNICALL DC(jniSetServer)(JNIEnv *env, jobject self, jlong h, jint slot, jstring a, jstring p,
                                         jshort port, jboolean ssl)
{
    return slot == 0 || slot == 1 ? 0 : -32768;
}

JNIEXPORT jint JNICALL DC(jniSetParam)(JNIEnv *env, jobject self, jlong h, jint type, jstring v)
{
    return 0;
}

JNIEXPORT jint JNICALL DC(jniSetRecognizeParam)(JNIEnv *env, jobject self, jlong h, jstring key, jstring value)
{
    Client *c = (Client *) (intptr_t) h;
    char *k = cstr(env, key), *v = cstr(env, value);
    if (k != NULL && v != NULL && strcmp(k, "filter") == 0) {
        c->filter = strcmp(v, "NUMBER") == 0 ? 1 : strcmp(v, "SENTENCE") == 0 ? 2 : 0;
    }
    free(k);
    free(v);
    return 0;
}

JNIEXPORT jint JNICALL DC(jniSetApplicationData)(JNIEnv *env, jobject self, jlong h, jstring k, jstring v)
{
    return 0;
}

JNIEXPORT jint JNICALL DC(jniStartAsync)(JNIEnv *env, jobject self, jlong h)
{
    Client *c = (Client *) (intptr_t) h;
    pthread_mutex_lock(&c->lock);
    q_clear(&c->q);
    dec_reset(&c->d, c->rate);
    c->result_count = 0;
    c->heard = 0;
    c->total_ms = 0;
    c->running = 1;
    q_put(&c->q, 0, 0);
    pthread_mutex_unlock(&c->lock);
    return 0;
}

JNIEXPORT jint JNICALL DC(jniStopAsync)(JNIEnv *env, jobject self, jlong h)
{
    Client *c = (Client *) (intptr_t) h;
    pthread_mutex_lock(&c->lock);
    if (c->running) {
        q_put(&c->q, 5, 0);
        dc_finish(c);
    }
    pthread_mutex_unlock(&c->lock);
    return 0;
}

JNIEXPORT jint JNICALL DC(jniCancelAsync)(JNIEnv *env, jobject self, jlong h)
{
    Client *c = (Client *) (intptr_t) h;
    pthread_mutex_lock(&c->lock);
    if (c->running) {
        q_put(&c->q, 13, 0);
        c->running = 0;
    }
    pthread_mutex_unlock(&c->lock);
    return 0;
}

JNIEXPORT jint JNICALL DC(jniSetData)(JNIEnv *env, jobject self, jlong h, jobject buf, jint size, jint codec,
                                       jint endian, jint rate, jint bits, jshort channels, jshort channel)
{
    Client *c = (Client *) (intptr_t) h;
    int volume;
    pthread_mutex_lock(&c->lock);
    if (!c->running) {
        pthread_mutex_unlock(&c->lock);
        return -202;
    }
    if (rate != c->d.rate) {
        dec_reset(&c->d, rate);
    }
    volume = feed(env, buf, size, bits, channels, channel, &c->d, dc_event, c, NULL, 0, NULL);
    if (volume < 0) {
        q_put(&c->q, 14, -32768);
        c->running = 0;
    } else if (c->running && (c->total_ms += 1000L * size / (rate * bits * channels)) > c->max_ms) {
        q_put(&c->q, 7, 0);
        c->running = 0;
    }
    pthread_mutex_unlock(&c->lock);
    return volume;
}

JNIEXPORT jint JNICALL DC(jniGetState)(JNIEnv *env, jobject self, jlong h)
{
    return q_take(&((Client *) (intptr_t) h)->q);
}

JNIEXPORT jint JNICALL DC(jniGetStateError)(JNIEnv *env, jobject self, jlong h)
{
    return ((Client *) (intptr_t) h)->q.error;
}

JNIEXPORT jint JNICALL DC(jniGetStateCount)(JNIEnv *env, jobject self, jlong h)
{
    return ((Client *) (intptr_t) h)->q.count;
}

JNIEXPORT jint JNICALL DC(jniGetResultCount)(JNIEnv *env, jobject self, jlong h)
{
    return ((Client *) (intptr_t) h)->result_count;
}

/* Arabic digits for the number filter: 〇一二三四五六七八九 and full-width ones. */
static jchar number_char(jchar ch)
{
    static const jchar kanji[] = {0x3007, 0x4E00, 0x4E8C, 0x4E09, 0x56DB, 0x4E94, 0x516D, 0x4E03, 0x516B, 0x4E5D};
    int i;
    for (i = 0; i < 10; i++) {
        if (ch == kanji[i]) {
            return (jchar) ('0' + i);
        }
    }
    return ch >= 0xFF10 && ch <= 0xFF19 ? (jchar) ('0' + ch - 0xFF10) : ch;
}

/* A YJVONbestResult: (status 0 partial / 1 final, filter, the transcript under each filter). */
JNIEXPORT jobject JNICALL DC(jniGetResult)(JNIEnv *env, jobject self, jlong h, jint index)
{
    Client *c = (Client *) (intptr_t) h;
    jclass cls = (*env)->FindClass(env, "jp/co/weltalin/android/yjvoice/YJVONbestResult");
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor;
    jobjectArray texts;
    jchar number[MAX_TEXT];
    int i, len;
    if (cls == NULL || str == NULL || index < 0 || index >= c->result_count) {
        return NULL;
    }
    len = c->result_len[index];
    for (i = 0; i < len; i++) {
        number[i] = number_char(c->results[index][i]);
    }
    texts = (*env)->NewObjectArray(env, 3, str, NULL);
    (*env)->SetObjectArrayElement(env, texts, 0, jtext(env, c->results[index], len));
    (*env)->SetObjectArrayElement(env, texts, 1, jtext(env, number, len));
    (*env)->SetObjectArrayElement(env, texts, 2, jtext(env, c->results[index], len));
    ctor = (*env)->GetMethodID(env, cls, "<init>", "(II[Ljava/lang/String;)V");
    return (*env)->NewObject(env, cls, ctor, c->result_final[index], c->filter, texts);
}

JNIEXPORT jboolean JNICALL DC(jniIsRunning)(JNIEnv *env, jobject self, jlong h)
{
    return ((Client *) (intptr_t) h)->running ? JNI_TRUE : JNI_FALSE;
}

/* ======================= wake-up detector (WUWrap) ======================= */

typedef struct {
    Queue q;
    Decoder d;
    pthread_mutex_t lock;
    int running, rate;
    jchar keywords[MAX_KEYWORDS][64];
    int keyword_len[MAX_KEYWORDS], keyword_count, found;
    double threshold;
    int buffer_ms, ring_len, ring_pos;
    short *ring;
} WakeUp;

#define WU(name) Java_jp_co_weltalin_android_yjvoice_wakeup_WUWrap_##name

/* Reads "keyword=" lines of every model file in dir (UTF-8, BMP characters). */
static void wu_read_model(WakeUp *w, const char *dir)
{
    DIR *dp = dir == NULL ? NULL : opendir(dir);
    struct dirent *de;
    char path[1024], line[256];
    while (dp != NULL && (de = readdir(dp)) != NULL) {
        FILE *f;
        snprintf(path, sizeof(path), "%s/%s", dir, de->d_name);
        if (de->d_name[0] == '.' || (f = fopen(path, "r")) == NULL) {
            continue;
        }
        while (fgets(line, sizeof(line), f) != NULL && w->keyword_count < MAX_KEYWORDS) {
            const unsigned char *p = (const unsigned char *) line + 8;
            int n = 0;
            if (strncmp(line, "keyword=", 8) != 0) {
                continue;
            }
            while (*p != 0 && *p != '\n' && *p != '\r' && n < 64) {
                jchar ch;
                if (*p < 0x80) {
                    ch = *p++;
                } else if ((*p & 0xE0) == 0xC0) {
                    ch = (jchar) (((p[0] & 0x1F) << 6) | (p[1] & 0x3F));
                    p += 2;
                } else {
                    ch = (jchar) (((p[0] & 0x0F) << 12) | ((p[1] & 0x3F) << 6) | (p[2] & 0x3F));
                    p += 3;
                }
                w->keywords[w->keyword_count][n++] = ch;
            }
            w->keyword_len[w->keyword_count++] = n;
        }
        fclose(f);
    }
    if (dp != NULL) {
        closedir(dp);
    }
}

static void wu_event(void *owner, int ev)
{
    WakeUp *w = owner;
    int i;
    if (!w->running) {
        return;
    }
    if (ev == DEC_PHRASE_END || ev == DEC_TIMEOUT) {
        w->d.text_len = 0;
        return;
    }
    if (ev != DEC_CHAR) {
        return;
    }
    for (i = 0; i < w->keyword_count; i++) {
        int n = w->keyword_len[i];
        if (n > 0 && w->d.text_len >= n
            && memcmp(w->d.text + w->d.text_len - n, w->keywords[i], sizeof(jchar) * (size_t) n) == 0) {
            w->found = i;
            w->d.text_len = 0;
            q_put(&w->q, 1, 0);
        }
    }
}

JNIEXPORT jlong JNICALL WU(jniCreate)(JNIEnv *env, jobject self)
{
    WakeUp *w = calloc(1, sizeof(WakeUp));
    q_init(&w->q);
    pthread_mutex_init(&w->lock, NULL);
    w->rate = 16000;
    w->threshold = 0.5;
    w->found = -1;
    dec_reset(&w->d, w->rate);
    return (jlong) (intptr_t) w;
}

JNIEXPORT jint JNICALL WU(jniDestroy)(JNIEnv *env, jobject self, jlong h)
{
    WakeUp *w = (WakeUp *) (intptr_t) h;
    free(w->d.tone);
    free(w->ring);
    free(w);
    return 0;
}

JNIEXPORT jint JNICALL WU(jniInit)(JNIEnv *env, jobject self, jlong h, jstring local, jstring model, jstring debug)
{
    WakeUp *w = (WakeUp *) (intptr_t) h;
    char *dir = cstr(env, model);
    wu_read_model(w, dir);
    free(dir);
    return w->keyword_count > 0 ? 0 : -32768;
}

JNIEXPORT jint JNICALL WU(jniSetParam)(JNIEnv *env, jobject self, jlong h, jint type, jstring v)
{
    return 0;
}

JNIEXPORT jint JNICALL WU(jniSetApplicationData)(JNIEnv *env, jobject self, jlong h, jstring k, jstring v)
{
    return 0;
}

JNIEXPORT jint JNICALL WU(jniSetWakeUpLogger)(JNIEnv *env, jobject self, jlong h, jboolean on)
{
    return 0;
}

JNIEXPORT jint JNICALL WU(jniSetWakeUpParam)(JNIEnv *env, jobject self, jlong h, jstring key, jstring value)
{
    WakeUp *w = (WakeUp *) (intptr_t) h;
    char *k = cstr(env, key), *v = cstr(env, value);
    int r = -32768;
    if (k != NULL && v != NULL && strcmp(k, "WakeUp::threshold") == 0) {
        w->threshold = atof(v);
        r = 0;
    }
    free(k);
    free(v);
    return r;
}

JNIEXPORT jstring JNICALL WU(jniGetWakeUpParam)(JNIEnv *env, jobject self, jlong h, jstring key)
{
    WakeUp *w = (WakeUp *) (intptr_t) h;
    char *k = cstr(env, key), out[32] = "";
    if (k != NULL && strcmp(k, "WakeUp::threshold") == 0) {
        snprintf(out, sizeof(out), "%g", w->threshold);
    }
    free(k);
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jint JNICALL WU(jniSetBufferSize)(JNIEnv *env, jobject self, jlong h, jint ms)
{
    WakeUp *w = (WakeUp *) (intptr_t) h;
    if (ms < 0) {
        return -32768;
    }
    pthread_mutex_lock(&w->lock);
    w->buffer_ms = ms;
    free(w->ring);
    w->ring_len = (int) ((long) w->rate * ms / 1000);
    w->ring = w->ring_len > 0 ? calloc((size_t) w->ring_len, sizeof(short)) : NULL;
    w->ring_pos = 0;
    pthread_mutex_unlock(&w->lock);
    return 0;
}

JNIEXPORT jint JNICALL WU(jniGetBufferSize)(JNIEnv *env, jobject self, jlong h)
{
    return ((WakeUp *) (intptr_t) h)->buffer_ms;
}

/* The newest `bytes` of the kept audio, oldest first. */
JNIEXPORT jint JNICALL WU(jniGetData)(JNIEnv *env, jobject self, jlong h, jobject buf, jint bytes)
{
    WakeUp *w = (WakeUp *) (intptr_t) h;
    unsigned char *p = buf == NULL ? NULL : (*env)->GetDirectBufferAddress(env, buf);
    long cap = buf == NULL ? 0 : (*env)->GetDirectBufferCapacity(env, buf);
    int n, i;
    if (p == NULL || bytes < 0) {
        return -32768;
    }
    pthread_mutex_lock(&w->lock);
    n = bytes / 2;
    if (n > w->ring_len) {
        n = w->ring_len;
    }
    if (2L * n > cap) {
        n = (int) (cap / 2);
    }
    for (i = 0; i < n; i++) {
        short x = w->ring[(w->ring_pos - n + i + w->ring_len) % w->ring_len];
        p[2 * i] = (unsigned char) x;
        p[2 * i + 1] = (unsigned char) (x >> 8);
    }
    pthread_mutex_unlock(&w->lock);
    return 2 * n;
}

JNIEXPORT jint JNICALL WU(jniResetData)(JNIEnv *env, jobject self, jlong h)
{
    WakeUp *w = (WakeUp *) (intptr_t) h;
    pthread_mutex_lock(&w->lock);
    if (w->ring != NULL) {
        memset(w->ring, 0, sizeof(short) * (size_t) w->ring_len);
    }
    dec_reset(&w->d, w->rate);
    pthread_mutex_unlock(&w->lock);
    return 0;
}

JNIEXPORT jint JNICALL WU(jniWakeupStartAsync)(JNIEnv *env, jobject self, jlong h, jboolean resume)
{
    WakeUp *w = (WakeUp *) (intptr_t) h;
    pthread_mutex_lock(&w->lock);
    if (!resume) {
        q_clear(&w->q);
    }
    dec_reset(&w->d, w->rate);
    w->running = 1;
    q_put(&w->q, 0, 0);
    pthread_mutex_unlock(&w->lock);
    return 0;
}

static jint wu_stop(WakeUp *w)
{
    pthread_mutex_lock(&w->lock);
    if (w->running) {
        w->running = 0;
        q_put(&w->q, 2, 0);
    }
    pthread_mutex_unlock(&w->lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_jp_co_weltalin_android_yjvoice_wakeup_WUWrap_jniWakeupStopAsync__JZ(
        JNIEnv *env, jobject self, jlong h, jboolean pause)
{
    return wu_stop((WakeUp *) (intptr_t) h);
}

JNIEXPORT jint JNICALL Java_jp_co_weltalin_android_yjvoice_wakeup_WUWrap_jniWakeupStopAsync__J(
        JNIEnv *env, jobject self, jlong h)
{
    return wu_stop((WakeUp *) (intptr_t) h);
}

/* Arguments in the callers' order: buffer, size, codec, endian, rate, bits, channels, channel. */
JNIEXPORT jint JNICALL WU(jniSetData)(JNIEnv *env, jobject self, jlong h, jobject buf, jint size, jint codec,
                                       jint endian, jint rate, jint bits, jshort channels, jshort channel)
{
    WakeUp *w = (WakeUp *) (intptr_t) h;
    int volume;
    pthread_mutex_lock(&w->lock);
    if (rate != w->rate) {
        w->rate = rate;
        dec_reset(&w->d, rate);
    }
    volume = feed(env, buf, size, bits, channels, channel, &w->d, wu_event, w, w->ring, w->ring_len,
                  &w->ring_pos);
    if (volume < 0 && w->running) {
        w->running = 0;
        q_put(&w->q, 3, -32768);
    }
    pthread_mutex_unlock(&w->lock);
    return volume;
}

JNIEXPORT jint JNICALL WU(jniGetState)(JNIEnv *env, jobject self, jlong h)
{
    return q_take(&((WakeUp *) (intptr_t) h)->q);
}

JNIEXPORT jint JNICALL WU(jniGetStateError)(JNIEnv *env, jobject self, jlong h)
{
    return ((WakeUp *) (intptr_t) h)->q.error;
}

JNIEXPORT jboolean JNICALL WU(jniIsRunning)(JNIEnv *env, jobject self, jlong h)
{
    return ((WakeUp *) (intptr_t) h)->running ? JNI_TRUE : JNI_FALSE;
}

/* The detected keyword: YJVOWakeUpResult(termID, keyword, xml). */
JNIEXPORT jobject JNICALL WU(jniGetResult)(JNIEnv *env, jobject self, jlong h)
{
    WakeUp *w = (WakeUp *) (intptr_t) h;
    jclass cls = (*env)->FindClass(env, "jp/co/weltalin/android/yjvoice/wakeup/YJVOWakeUpResult");
    jmethodID ctor;
    jstring keyword;
    char id[16];
    if (cls == NULL || w->found < 0) {
        return NULL;
    }
    ctor = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    keyword = jtext(env, w->keywords[w->found], w->keyword_len[w->found]);
    snprintf(id, sizeof(id), "%d", w->found);
    return (*env)->NewObject(env, cls, ctor, (*env)->NewStringUTF(env, id), keyword,
                             (*env)->NewStringUTF(env, "<result/>"));
}

/* ======================= user dictionary (UDWrap) ======================= */

typedef struct {
    Queue q;
    char dir[1024];
    int building;
} UserDic;

#define UD(name) Java_jp_co_weltalin_android_yjvoice_UDWrap_##name

JNIEXPORT jlong JNICALL UD(jniCreate)(JNIEnv *env, jobject self)
{
    UserDic *u = calloc(1, sizeof(UserDic));
    q_init(&u->q);
    return (jlong) (intptr_t) u;
}

JNIEXPORT jint JNICALL UD(jniDestroy)(JNIEnv *env, jobject self, jlong h)
{
    free((UserDic *) (intptr_t) h);
    return 0;
}

/* local: the SDK's work folder; dictionaries go to its userdic/. */
JNIEXPORT jint JNICALL UD(jniInit)(JNIEnv *env, jobject self, jlong h, jstring local)
{
    UserDic *u = (UserDic *) (intptr_t) h;
    char *dir = cstr(env, local);
    if (dir == NULL) {
        return -32768;
    }
    snprintf(u->dir, sizeof(u->dir), "%s/userdic", dir);
    free(dir);
    mkdir(u->dir, 0700);
    return access(u->dir, W_OK) == 0 ? 0 : -32768;
}

JNIEXPORT jint JNICALL UD(jniSetServer)(JNIEnv *env, jobject self, jlong h, jstring a, jstring p, jshort port,
                                         jboolean ssl)
{
    return 0;
}

JNIEXPORT jint JNICALL UD(jniSetParam)(JNIEnv *env, jobject self, jlong h, jint type, jstring v)
{
    return 0;
}

JNIEXPORT jint JNICALL UD(jniSetApplicationData)(JNIEnv *env, jobject self, jlong h, jstring k, jstring v)
{
    return 0;
}

JNIEXPORT jint JNICALL UD(jniGetState)(JNIEnv *env, jobject self, jlong h)
{
    return q_take(&((UserDic *) (intptr_t) h)->q);
}

JNIEXPORT jint JNICALL UD(jniGetStateError)(JNIEnv *env, jobject self, jlong h)
{
    return ((UserDic *) (intptr_t) h)->q.error;
}

static int ud_path(UserDic *u, JNIEnv *env, jstring name, char *out, size_t len)
{
    char *n = cstr(env, name);
    int ok = n != NULL && n[0] != 0 && strchr(n, '/') == NULL && u->dir[0] != 0;
    if (ok) {
        snprintf(out, len, "%s/%s", u->dir, n);
    }
    free(n);
    return ok;
}

/* Checks every "transcription<TAB>reading" line and keeps the dictionary: START, then FINISH, or
 * ERROR (-101) for a line without both parts. */
JNIEXPORT jint JNICALL UD(jniBuildUserDicAsync)(JNIEnv *env, jobject self, jlong h, jstring name, jstring content)
{
    UserDic *u = (UserDic *) (intptr_t) h;
    char path[1100], *text = cstr(env, content), *line, *save = NULL;
    FILE *f;
    int bad = 0;
    if (text == NULL || !ud_path(u, env, name, path, sizeof(path))) {
        free(text);
        return -32768;
    }
    q_clear(&u->q);
    q_put(&u->q, 0, 0);
    f = fopen(path, "w");
    for (line = strtok_r(text, "\n", &save); line != NULL && f != NULL; line = strtok_r(NULL, "\n", &save)) {
        char *tab = strchr(line, '\t');
        if (tab == NULL || tab == line || tab[1] == 0) {
            bad = 1;
            break;
        }
        fprintf(f, "%s\n", line);
    }
    if (f != NULL) {
        fclose(f);
    }
    if (f == NULL || bad) {
        remove(path);
        q_put(&u->q, 3, f == NULL ? -32768 : -101);
    } else {
        q_put(&u->q, 1, 0);
    }
    free(text);
    return 0;
}

JNIEXPORT jint JNICALL UD(jniBuildCancel)(JNIEnv *env, jobject self, jlong h)
{
    q_put(&((UserDic *) (intptr_t) h)->q, 2, 0);
    return 0;
}

JNIEXPORT jboolean JNICALL UD(jniCheckConsistency)(JNIEnv *env, jobject self, jlong h, jstring name)
{
    char path[1100];
    return ud_path((UserDic *) (intptr_t) h, env, name, path, sizeof(path)) && access(path, R_OK) == 0;
}

JNIEXPORT jint JNICALL UD(jniDeleteUserDic)(JNIEnv *env, jobject self, jlong h, jstring name)
{
    char path[1100];
    if (!ud_path((UserDic *) (intptr_t) h, env, name, path, sizeof(path))) {
        return -102;
    }
    return remove(path) == 0 ? 0 : -5003;
}
