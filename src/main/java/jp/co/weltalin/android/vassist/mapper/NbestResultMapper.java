/*
 * Reads the recognized text from a speech N-best result. transcribeOrNull derives both array
 * indexes from the result, calls getTranscribedText, and turns any failure into null.
 */
package jp.co.weltalin.android.vassist.mapper;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.android.yjvoice.YJVONbestResult;

public final class NbestResultMapper {
    public final String getTranscribedText(final YJVONbestResult result, final int filterIndex, final int textIndex) {
        Intrinsics.checkNotNullParameter(result, "result");
        final String[] transcribe = result.transcribe[filterIndex][textIndex];
        Intrinsics.checkNotNullExpressionValue(transcribe, "result.transcribe[filterIndex][textIndex]");
        // Joins the words with no separator, prefix, postfix or limit, so the words "a" and "b"
        // become "ab".
        return ArraysKt.joinToString(transcribe, "", "", "", -1, "...", null);
    }

    public final String transcribeOrNull(final YJVONbestResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // The filter enum's ordinal is used as the first array index, so reordering that enum's
        // constants changes which row is read.
        final int filterIndex = result.filter.ordinal();
        final int textIndex = result.index;
        String str = null;
        Object o;
        // Wraps the lookup like runCatching: failures become null
        try {
            // An index out of range or a missing array throws here. The catch below turns that
            // into a null result instead of an exception.
            o = this.getTranscribedText(result, filterIndex, textIndex);
        } catch (final Throwable t) {
            o = t;
        }
        if (!(o instanceof Throwable)) {
            str = (String)o;
        }
        return str;
    }
}
