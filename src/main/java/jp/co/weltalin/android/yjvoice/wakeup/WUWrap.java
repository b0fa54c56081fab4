/*
 * Wraps one instance of a native wake-up engine, held as a long handle, and first makes sure the
 * shared loader from LibraryLoaderFactory has loaded the native library. Every public method
 * passes the handle to a matching private native method. When the handle is 0, each method skips
 * native code and returns a fixed fallback instead: -32768 for int results, 0 from destroy, null
 * from getResult, an empty string from getWakeUpParam, or false from isRunning. destroy sets the
 * handle to 0, so every later call takes the fallback path.
 */
package jp.co.weltalin.android.yjvoice.wakeup;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import jp.co.weltalin.android.yjvoice.LibraryLoaderFactory;
import jp.co.weltalin.android.yjvoice.LibraryNotFoundException;

class WUWrap {
    // Native instance pointer; 0 when the library could not be loaded or the instance is destroyed
    private long handle;

    public WUWrap() {
        this.handle = 0L;
        // The library is loaded only if the shared loader says it is not loaded yet. If it is
        // missing, handle stays 0, and the object stays usable but answers every call with its
        // fallback.
        if(!LibraryLoaderFactory.getLibraryLoader().isLoadedLib()) {
            try {
                LibraryLoaderFactory.getLibraryLoader().loadLibrary();
            } catch (LibraryNotFoundException e) {
                this.handle = 0L;
                return;
            }
        }

        // Whatever jniCreate returns becomes the handle, so a 0 result makes this instance behave
        // as if the library had failed to load.
        this.handle = this.create();
        this.isHandleValid();
    }

    private long create() {
        return this.jniCreate();
    }

    private boolean isHandleValid() {
        return this.handle != 0L;
    }

    /**
     * The handle is copied and set to 0 before the native call, so a second destroy returns 0 and
     * never passes the same pointer to jniDestroy again.
     */
    public final int destroy() {
        if(!this.isHandleValid()) {
            return 0;
        } else {
            long nativeObj = this.handle;
            this.handle = 0L;
            return this.jniDestroy(nativeObj);
        }
    }

    public final int getBufferSize() {
        return !this.isHandleValid()?-32768:this.jniGetBufferSize(this.handle);
    }

    /**
     * Hands pbuf and the requested byte count to native code. A positive return is taken as the
     * filled length and becomes the buffer limit: for example, 320 sets the limit to 320. A return
     * of 0 or a negative code leaves the limit as it was.
     */
    public final int getData(ByteBuffer pbuf, int bytes) {
        if(!this.isHandleValid()) {
            return -32768;
        } else {
            int len = this.jniGetData(this.handle, pbuf, bytes);
            if(len > 0) {
                ((Buffer) pbuf).limit(len);
            }

            return len;
        }
    }

    /**
     * Unlike the int methods, this signals a missing native instance with null instead of a
     * sentinel, so callers must check for null.
     */
    public final YJVOWakeUpResult getResult() {
        return !this.isHandleValid()?null:this.jniGetResult(this.handle);
    }

    public final int getState() {
        return !this.isHandleValid()?-32768:this.jniGetState(this.handle);
    }

    public final int getStateError() {
        return !this.isHandleValid()?-32768:this.jniGetStateError(this.handle);
    }

    /**
     * Without a native instance this returns an empty string instead of -32768.
     */
    public final String getWakeUpParam(String key) {
        return !this.isHandleValid()?"":this.jniGetWakeUpParam(this.handle, key);
    }

    public final int init(String path, String wordslist, String option) {
        return !this.isHandleValid()?-32768:this.jniInit(this.handle, path, wordslist, option);
    }

    /**
     * false also stands for a missing native instance, so a destroyed wrapper reads as not
     * running.
     */
    public final boolean isRunning() {
        return !this.isHandleValid()?false:this.jniIsRunning(this.handle);
    }

    public final int resetData() {
        return !this.isHandleValid()?-32768:this.jniResetData(this.handle);
    }

    public final int setApplicationData(String appId, String appData) {
        return !this.isHandleValid()?-32768:this.jniSetApplicationData(this.handle, appId, appData);
    }

    public final int setBufferSize(int buffer_size) {
        return !this.isHandleValid()?-32768:this.jniSetBufferSize(this.handle, buffer_size);
    }

    /**
     * Offset, length, format values and the continuous and buffer_end flags all go to native code
     * with no checks on the Java side.
     */
    public final int setData(ByteBuffer pbuf, int samplingrate, int channels, int sampleformat, int offset, int length, short continuous, short buffer_end) {
        return !this.isHandleValid()?-32768:this.jniSetData(this.handle, pbuf, samplingrate, channels, sampleformat, offset, length, continuous, buffer_end);
    }

    public final int setParam(int type, String option) {
        return !this.isHandleValid()?-32768:this.jniSetParam(this.handle, type, option);
    }

    public final int setWakeUpLogger(boolean enable) {
        return !this.isHandleValid()?-32768:this.jniSetWakeUpLogger(this.handle, enable);
    }

    public final int setWakeUpParam(String key, String param) {
        return !this.isHandleValid()?-32768:this.jniSetWakeUpParam(this.handle, key, param);
    }

    public int startAsync(boolean fromLiveDevice) {
        return !this.isHandleValid()?-32768:this.jniWakeupStartAsync(this.handle, fromLiveDevice);
    }

    public int stopAsync() {
        return !this.isHandleValid()?-32768:this.jniWakeupStopAsync(this.handle);
    }

    /**
     * The two stopAsync overloads call separate native overloads; only this one passes the extra
     * flag.
     */
    public int stopAsync(boolean void_flag) {
        return !this.isHandleValid()?-32768:this.jniWakeupStopAsync(this.handle, void_flag);
    }

    private native int jniDestroy(long handle);

    private native long jniCreate();

    private native int jniGetBufferSize(long handle);

    private native int jniGetData(long handle, ByteBuffer buffer, int bytes);

    private native YJVOWakeUpResult jniGetResult(long handle);

    private native int jniGetState(long handle);

    private native int jniGetStateError(long handle);

    private native String jniGetWakeUpParam(long handle, String key);

    private native int jniInit(long handle, String path, String wordslist, String option);

    private native boolean jniIsRunning(long handle);

    private native int jniResetData(long handle);

    private native int jniSetApplicationData(long handle, String appId, String appData);

    private native int jniSetBufferSize(long handle, int bufferSize);

    private native int jniSetData(long handle, ByteBuffer buffer, int samplingrate, int channels, int sampleformat, int offset, int length, short continuous, short bufferEnd);

    private native int jniSetParam(long handle, int type, String option);

    private native int jniSetWakeUpLogger(long handle, boolean enable);

    private native int jniSetWakeUpParam(long handle, String key, String param);

    private native int jniWakeupStartAsync(long handle, boolean fromLiveDevice);

    private native int jniWakeupStopAsync(long handle, boolean voidFlag);

    private native int jniWakeupStopAsync(long handle);
}
