/*
 * Stand-in engine core shared by both JNI layers (see aitalk_engine.h for the voice data).
 */
#include "aitalk_engine.h"

#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define MS_PER_CHAR 150.0
#define FADE_MS 5.0

void eng_reset(Engine *e)
{
    free(e->buf);
    memset(e, 0, sizeof(*e));
    e->volume = 1.0f;
    e->pitch = 1.0f;
    e->speed = 1.0f;
    e->emph = 1.0f;
    e->pause_long = 800;
    e->pause_middle = 100;
    e->pause_sentence = 400;
    e->master_volume = 1.0f;
    e->charset = 3;
    e->out_charset = 3;
    e->tick_unit = 1;
    e->file_tick_unit = 1;
    e->current_voice = -1;
    e->state = ST_NOTINIT;
}

static void trim(char *s)
{
    size_t n = strlen(s);
    while (n > 0 && (s[n - 1] == '\n' || s[n - 1] == '\r' || s[n - 1] == ' ' || s[n - 1] == '\t')) {
        s[--n] = '\0';
    }
}

/* Reads the first line of a file into line; returns the open file or NULL. */
static FILE *open_with_header(const char *path, const char *header, int *bad)
{
    char line[256];
    FILE *f = fopen(path, "r");
    *bad = 0;
    if (f == NULL) {
        return NULL;
    }
    if (fgets(line, sizeof(line), f) == NULL) {
        line[0] = '\0';
    }
    trim(line);
    if (strcmp(line, header) != 0) {
        *bad = 1;
        fclose(f);
        return NULL;
    }
    return f;
}

static int count_entries(FILE *f)
{
    char line[512];
    int n = 0;
    while (fgets(line, sizeof(line), f) != NULL) {
        if (strchr(line, '\t') != NULL) {
            n++;
        }
    }
    return n;
}

static void resolve(const char *dir, const char *path, char *out)
{
    if (path[0] == '/' || dir[0] == '\0') {
        snprintf(out, ENG_PATH, "%s", path);
    } else {
        snprintf(out, ENG_PATH, "%s/%s", dir, path);
    }
}

static void dir_of(const char *path, char *out)
{
    const char *slash = strrchr(path, '/');
    size_t n = slash == NULL ? 0 : (size_t) (slash - path);
    if (n >= ENG_PATH) {
        n = ENG_PATH - 1;
    }
    memcpy(out, path, n);
    out[n] = '\0';
}

int eng_init(Engine *e, const char *voice_dir, const char *config_file)
{
    char line[ENG_PATH + 32];
    char lang[ENG_PATH] = "";
    int rate = 16000;
    struct stat st;
    FILE *f;

    if (e->initialized) {
        return ENG_ALREADY_INIT;
    }
    if (voice_dir == NULL || stat(voice_dir, &st) != 0 || !S_ISDIR(st.st_mode)) {
        return ENG_OPEN;
    }
    f = config_file == NULL ? NULL : fopen(config_file, "r");
    if (f == NULL) {
        return ENG_OPEN;
    }
    while (fgets(line, sizeof(line), f) != NULL) {
        char *eq;
        trim(line);
        if (line[0] == '#' || (eq = strchr(line, '=')) == NULL) {
            continue;
        }
        *eq = '\0';
        if (strcmp(line, "lang") == 0) {
            snprintf(lang, sizeof(lang), "%s", eq + 1);
        } else if (strcmp(line, "rate") == 0) {
            rate = atoi(eq + 1);
        }
    }
    fclose(f);
    if (rate < 8000 || rate > 48000) {
        return ENG_BAD_DATA;
    }
    snprintf(e->voice_dir, ENG_PATH, "%s", voice_dir);
    dir_of(config_file, e->config_dir);
    if (lang[0] != '\0') {
        resolve(e->config_dir, lang, e->lang_setting);
    }
    e->rate = rate;
    e->initialized = 1;
    e->state = ST_NOLOADDIC;
    return ENG_OK;
}

int eng_end(Engine *e)
{
    int charset = e->charset, out_charset = e->out_charset;
    if (!e->initialized) {
        return ENG_NOT_INIT;
    }
    eng_reset(e);
    /* the text charsets are settings of the library, kept across init and end */
    e->charset = charset;
    e->out_charset = out_charset;
    return ENG_OK;
}

int eng_state(const Engine *e)
{
    if (!e->initialized) {
        return ST_NOTINIT;
    }
    if (e->state == ST_BUFFERING || e->state == ST_BUFFEND || e->state == ST_FILE || e->state == ST_KANA) {
        return e->state;
    }
    if (!e->lang_loaded && e->voice_count == 0) {
        return ST_NOLOADDIC;
    }
    if (e->voice_count == 0) {
        return ST_NOVOICE;
    }
    if (!e->lang_loaded) {
        return ST_NOLANG;
    }
    return ST_IDLE;
}

static int busy(const Engine *e)
{
    int s = eng_state(e);
    return s == ST_BUFFERING || s == ST_BUFFEND || s == ST_FILE || s == ST_KANA;
}

int eng_load_lang(Engine *e, const char *path)
{
    int bad;
    FILE *f;
    if (!e->initialized) {
        return ENG_NOT_INIT;
    }
    if (e->lang_loaded) {
        return ENG_ALREADY_LOADED;
    }
    if (path == NULL || path[0] == '\0') {
        return ENG_BAD_PARAM;
    }
    f = open_with_header(path, "AITALK-LANG 1", &bad);
    if (f == NULL) {
        return bad ? ENG_BAD_DATA : ENG_OPEN;
    }
    e->lang_words = count_entries(f);
    fclose(f);
    e->lang_loaded = 1;
    return ENG_OK;
}

int eng_unload_lang(Engine *e)
{
    if (!e->initialized) {
        return ENG_NOT_INIT;
    }
    if (!e->lang_loaded) {
        return ENG_NO_LANG;
    }
    if (busy(e)) {
        return ENG_BUSY;
    }
    e->lang_loaded = 0;
    e->lang_words = 0;
    e->udic_loaded = 0;
    return ENG_OK;
}

int eng_find_voice(Engine *e, const char *name)
{
    int i;
    for (i = 0; i < e->voice_count; i++) {
        if (strcmp(e->voices[i].name, name) == 0) {
            return i;
        }
    }
    return -1;
}

int eng_load_voice(Engine *e, const char *path)
{
    char full[ENG_PATH];
    char line[256];
    Voice v;
    int bad;
    FILE *f;

    if (!e->initialized) {
        return ENG_NOT_INIT;
    }
    if (path == NULL || path[0] == '\0') {
        return ENG_BAD_PARAM;
    }
    if (e->voice_count == ENG_MAX_VOICES) {
        return ENG_NO_MEMORY;
    }
    resolve(e->voice_dir, path, full);
    f = open_with_header(full, "AITALK-VOICE 1", &bad);
    if (f == NULL) {
        return bad ? ENG_BAD_DATA : ENG_OPEN;
    }
    memset(&v, 0, sizeof(v));
    while (fgets(line, sizeof(line), f) != NULL) {
        trim(line);
        if (strncmp(line, "name=", 5) == 0) {
            snprintf(v.name, sizeof(v.name), "%s", line + 5);
        } else if (strncmp(line, "pitch=", 6) == 0) {
            v.pitch_hz = atof(line + 6);
        }
    }
    fclose(f);
    if (v.name[0] == '\0' || v.pitch_hz < 60.0 || v.pitch_hz > 600.0) {
        return ENG_BAD_DATA;
    }
    if (eng_find_voice(e, v.name) >= 0) {
        return ENG_ALREADY_LOADED;
    }
    e->voices[e->voice_count] = v;
    if (e->current_voice < 0) {
        e->current_voice = e->voice_count;
    }
    e->voice_count++;
    return ENG_OK;
}

int eng_unload_voices(Engine *e)
{
    if (!e->initialized) {
        return ENG_NOT_INIT;
    }
    if (e->voice_count == 0) {
        return ENG_NO_VOICE;
    }
    if (busy(e)) {
        return ENG_BUSY;
    }
    e->voice_count = 0;
    e->current_voice = -1;
    return ENG_OK;
}

int eng_load_udic(Engine *e, const char *path)
{
    int bad;
    FILE *f;
    if (!e->initialized) {
        return ENG_NOT_INIT;
    }
    if (!e->lang_loaded) {
        return ENG_NO_LANG;
    }
    if (e->udic_loaded) {
        return ENG_ALREADY_LOADED;
    }
    if (path == NULL || path[0] == '\0') {
        return ENG_BAD_PARAM;
    }
    f = open_with_header(path, "AITALK-UDIC 1", &bad);
    if (f == NULL) {
        return bad ? ENG_BAD_DATA : ENG_OPEN;
    }
    e->udic_words = count_entries(f);
    fclose(f);
    e->udic_loaded = 1;
    return ENG_OK;
}

int eng_unload_udic(Engine *e)
{
    if (!e->initialized) {
        return ENG_NOT_INIT;
    }
    if (!e->udic_loaded) {
        return ENG_NO_UDIC;
    }
    e->udic_loaded = 0;
    e->udic_words = 0;
    return ENG_OK;
}

int eng_set_prosody(Engine *e, float volume, float pitch, float speed, float emph)
{
    if (volume < 0.0f || volume > 5.0f || pitch < 0.5f || pitch > 2.0f
            || speed < 0.5f || speed > 4.0f || emph < 0.0f || emph > 2.0f) {
        return ENG_BAD_PARAM;
    }
    e->volume = volume;
    e->pitch = pitch;
    e->speed = speed;
    e->emph = emph;
    return ENG_OK;
}

/* Length in bytes of the character at text[0] in the engine's charset. */
static size_t char_len(const Engine *e, const unsigned char *text, size_t left)
{
    size_t n = 1;
    if (e->charset == 1) {
        if (text[0] >= 0xF0) {
            n = 4;
        } else if (text[0] >= 0xE0) {
            n = 3;
        } else if (text[0] >= 0xC0) {
            n = 2;
        }
    } else if ((text[0] >= 0x81 && text[0] <= 0x9F) || (text[0] >= 0xE0 && text[0] <= 0xFC)) {
        n = 2;
    }
    return n > left ? left : n;
}

/* Punctuation and spaces are spoken as silence. */
static int is_pause(const Engine *e, const unsigned char *c, size_t n)
{
    if (n == 1) {
        return strchr(" \t\r\n,.!?", c[0]) != NULL;
    }
    if (e->charset == 1 && n == 3 && c[0] == 0xE3 && c[1] == 0x80) {
        return c[2] == 0x80 || c[2] == 0x81 || c[2] == 0x82;       /* space, comma, full stop */
    }
    if (e->charset != 1 && n == 2 && c[0] == 0x81) {
        return c[1] == 0x40 || c[1] == 0x41 || c[1] == 0x42;       /* the same in Shift_JIS */
    }
    return 0;
}

int eng_synthesize(Engine *e, const char *text, size_t len, short **out, long *count)
{
    const unsigned char *p = (const unsigned char *) text;
    long per_char, chars = 0, i, pos = 0, fade;
    size_t at = 0;
    double base, amp;
    short *pcm;

    if (!e->initialized) {
        return ENG_NOT_INIT;
    }
    if (!e->lang_loaded) {
        return ENG_NO_LANG;
    }
    if (e->voice_count == 0 || e->current_voice < 0) {
        return ENG_NO_VOICE;
    }
    if (len == 0) {
        return ENG_NO_INPUT;
    }
    while (at < len) {
        at += char_len(e, p + at, len - at);
        chars++;
    }
    per_char = (long) (e->rate * MS_PER_CHAR / 1000.0 / e->speed);
    fade = (long) (e->rate * FADE_MS / 1000.0);
    pcm = calloc((size_t) (chars * per_char), sizeof(short));
    if (pcm == NULL) {
        return ENG_NO_MEMORY;
    }
    base = e->voices[e->current_voice].pitch_hz * e->pitch;
    amp = 0.3 * 32767.0 * e->volume * e->master_volume;
    if (amp > 32767.0) {
        amp = 32767.0;
    }
    for (at = 0; at < len; pos += per_char) {
        size_t n = char_len(e, p + at, len - at);
        unsigned sum = 0;
        double freq;
        for (i = 0; i < (long) n; i++) {
            sum += p[at + i];
        }
        if (!is_pause(e, p + at, n)) {
            /* a tone per character, a step of the voice's scale picked by its bytes */
            freq = base * pow(2.0, (sum % 12) * e->emph / 12.0);
            for (i = 0; i < per_char; i++) {
                double env = 1.0;
                if (i < fade) {
                    env = (double) i / fade;
                } else if (per_char - i < fade) {
                    env = (double) (per_char - i) / fade;
                }
                pcm[pos + i] = (short) (amp * env * sin(2.0 * M_PI * freq * i / e->rate));
            }
        }
        at += n;
    }
    *out = pcm;
    *count = chars * per_char;
    return ENG_OK;
}

static void put16(unsigned char *b, unsigned v)
{
    b[0] = (unsigned char) v;
    b[1] = (unsigned char) (v >> 8);
}

static void put32(unsigned char *b, unsigned long v)
{
    put16(b, (unsigned) (v & 0xFFFF));
    put16(b + 2, (unsigned) (v >> 16));
}

int eng_play_to_file(Engine *e, const char *text, size_t len, const char *wav_path)
{
    unsigned char h[44];
    unsigned char s[2];
    short *pcm;
    long count, i;
    unsigned long data;
    int err;
    FILE *f;

    if (busy(e)) {
        return ENG_BUSY;
    }
    if (wav_path == NULL || wav_path[0] == '\0') {
        return ENG_BAD_PARAM;
    }
    err = eng_synthesize(e, text, len, &pcm, &count);
    if (err != ENG_OK) {
        return err;
    }
    f = fopen(wav_path, "wb");
    if (f == NULL) {
        free(pcm);
        return ENG_OPEN;
    }
    e->state = ST_FILE;
    data = (unsigned long) count * 2;
    memcpy(h, "RIFF", 4);
    put32(h + 4, 36 + data);
    memcpy(h + 8, "WAVEfmt ", 8);
    put32(h + 16, 16);
    put16(h + 20, 1);                     /* PCM */
    put16(h + 22, 1);                     /* mono */
    put32(h + 24, (unsigned long) e->rate);
    put32(h + 28, (unsigned long) e->rate * 2);
    put16(h + 32, 2);
    put16(h + 34, 16);
    memcpy(h + 36, "data", 4);
    put32(h + 40, data);
    err = fwrite(h, 1, sizeof(h), f) == sizeof(h) ? ENG_OK : ENG_OPEN;
    for (i = 0; i < count && err == ENG_OK; i++) {
        put16(s, (unsigned) (unsigned short) pcm[i]);
        if (fwrite(s, 1, 2, f) != 2) {
            err = ENG_OPEN;
        }
    }
    if (fclose(f) != 0) {
        err = ENG_OPEN;
    }
    free(pcm);
    e->read_bytes += (long) len;
    e->state = ST_IDLE;
    return err;
}

int eng_buffer_start(Engine *e, const char *text, size_t len, int state)
{
    short *pcm;
    long count;
    int err;
    if (busy(e)) {
        return ENG_BUSY;
    }
    err = eng_synthesize(e, text, len, &pcm, &count);
    if (err != ENG_OK) {
        return err;
    }
    free(e->buf);
    e->buf = pcm;
    e->buf_len = count;
    e->buf_pos = 0;
    e->text_bytes = (long) len;
    e->state = state;
    return ENG_OK;
}

/* Copies the next samples to dst; 0 once all were handed out (the engine is then idle). */
int eng_buffer_take(Engine *e, short *dst, long max)
{
    long n;
    if (e->state != ST_BUFFERING && e->state != ST_BUFFEND && e->state != ST_KANA) {
        return 0;
    }
    n = e->buf_len - e->buf_pos;
    if (n > max) {
        n = max;
    }
    memcpy(dst, e->buf + e->buf_pos, (size_t) n * sizeof(short));
    e->buf_pos += n;
    e->read_bytes = e->buf_len == 0 ? 0 : e->text_bytes * e->buf_pos / e->buf_len;
    if (e->buf_pos == e->buf_len) {
        e->state = n > 0 ? ST_BUFFEND : ST_IDLE;
    }
    return (int) n;
}

int eng_buffer_stop(Engine *e)
{
    if (!e->initialized) {
        return ENG_NOT_INIT;
    }
    if (e->state != ST_BUFFERING && e->state != ST_BUFFEND && e->state != ST_KANA) {
        return ENG_IDLE;
    }
    free(e->buf);
    e->buf = NULL;
    e->buf_len = e->buf_pos = 0;
    e->state = ST_IDLE;
    return ENG_OK;
}
