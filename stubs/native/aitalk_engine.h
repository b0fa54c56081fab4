/*
 * Stand-in: replaces the vendor's native text-to-speech engine (libmaitalk.so, libmaitalkjni.so)
 * behind jp.velralix.microaitalksample.AITalkJni and jp.ai.microaitalksdk.MicroAITalkSDK.
 * It reads the stand-in voice data, and "speaks" a text as 16-bit mono PCM: one short tone per
 * character (silence for punctuation and spaces), so the length of the sound follows the
 * length of the text and the speed. It writes a WAV file (playToFile) or hands the samples out
 * through checkData. The status codes are the engine's own (see the JNI files).
 *
 * Voice data, as unzipped from assets/AITalk3.zip into AppPreferences.getAitalk3Path():
 *
 *   <install path>/aitalk.ini      engine settings, "key=value" lines, '#' starts a comment:
 *                                    lang=lang/std.dic   language dictionary (MicroAITalk loadLang)
 *                                    rate=16000          output sample rate (8000..48000)
 *   <install path>/lang/std.dic    language dictionary: first line "AITALK-LANG 1", then
 *                                  "word<TAB>reading" lines
 *   <install path>/voice/<name>.vdic  a voice: first line "AITALK-VOICE 1", then
 *                                  "name=<speaker>" and "pitch=<base tone in Hz>" (60..600)
 *   <install path>/user/user.dic   optional user dictionary: first line "AITALK-UDIC 1", then
 *                                  "word<TAB>reading" lines
 */
#ifndef AITALK_ENGINE_H
#define AITALK_ENGINE_H

#include <stddef.h>

/* Engine results; each JNI layer maps them to its wrapper's codes. */
enum {
    ENG_OK = 0,
    ENG_NOT_INIT,        /* init not called */
    ENG_NO_VOICE,        /* no voice loaded */
    ENG_NO_LANG,         /* no language dictionary loaded */
    ENG_NO_UDIC,         /* no user dictionary loaded */
    ENG_ALREADY_INIT,
    ENG_ALREADY_LOADED,
    ENG_NO_INPUT,        /* empty text */
    ENG_BAD_PARAM,       /* parameter out of range or unknown */
    ENG_BUSY,            /* synthesis or playback in progress */
    ENG_IDLE,            /* nothing in progress to stop */
    ENG_OPEN,            /* a file cannot be read or written */
    ENG_BAD_DATA,        /* a file is not of the expected kind */
    ENG_NO_MEMORY
};

/* States, numbered as AITalkJni.AIState. */
enum {
    ST_NOTINIT = 0, ST_NOLOADDIC, ST_NOVOICE, ST_NOLANG, ST_IDLE,
    ST_BUFFERING, ST_BUFFEND, ST_FILE, ST_KANA
};

#define ENG_MAX_VOICES 8
#define ENG_PATH 1024

typedef struct {
    char name[64];
    double pitch_hz;
} Voice;

typedef struct {
    int initialized;
    char voice_dir[ENG_PATH];
    char config_dir[ENG_PATH];
    char lang_setting[ENG_PATH];   /* lang= of the settings, resolved */
    int rate;

    int lang_loaded;
    int lang_words;
    int udic_loaded;
    int udic_words;
    Voice voices[ENG_MAX_VOICES];
    int voice_count;
    int current_voice;

    /* synthesis parameters (AITtsParam) */
    float volume, pitch, speed, emph;
    int input_mode, pause_long, pause_middle, pause_sentence;
    float master_volume;
    int charset;                   /* 1 UTF-8, 3 Shift_JIS */
    int out_charset;
    int compressor, tick_unit, file_tick_unit;

    /* memory-buffer output */
    int state;
    short *buf;
    long buf_len, buf_pos;
    long read_bytes;
    long text_bytes;
} Engine;

void eng_reset(Engine *e);
int eng_init(Engine *e, const char *voice_dir, const char *config_file);
int eng_end(Engine *e);
int eng_load_lang(Engine *e, const char *path);
int eng_unload_lang(Engine *e);
int eng_load_voice(Engine *e, const char *path);
int eng_unload_voices(Engine *e);
int eng_load_udic(Engine *e, const char *path);
int eng_unload_udic(Engine *e);
int eng_find_voice(Engine *e, const char *name);
/* Checks and applies speed, pitch, volume and emphasis; on failure the engine keeps the old ones. */
int eng_set_prosody(Engine *e, float volume, float pitch, float speed, float emph);

/* Synthesises the text (bytes in e->charset) into a new buffer. */
int eng_synthesize(Engine *e, const char *text, size_t len, short **out, long *count);
int eng_play_to_file(Engine *e, const char *text, size_t len, const char *wav_path);
int eng_buffer_start(Engine *e, const char *text, size_t len, int state);
int eng_buffer_take(Engine *e, short *dst, long max);
int eng_buffer_stop(Engine *e);
int eng_state(const Engine *e);

#endif
