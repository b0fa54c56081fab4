/*
 * Holds the result of a FIDO assertion call: a required status, a required errorMessage and an
 * optional url. Serializer.deserialize reads the elements and builds a bitmask of the ones it saw.
 * The marker constructor demands bits 1 and 2 and treats bit 4 as optional. Serializer.serialize
 * delegates to writeSelf, which leaves url out when it is null unless the format asks for default
 * values. So a payload without url decodes to url == null, and encoding that object normally omits
 * the key again.
 */
package jp.co.weltalin.yconnect.sso.fido.response;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

/**
 * FIDO API のレスポンス構造
 *
 * @param status ステータス
 * @param errorMessage エラー文言
 * @param url URL
 */
public final class AssertionResultResponse {
    private final String status;

    private final String errorMessage;

    /**
     * Optional element 2; null both when the key is missing and when the input holds an explicit
     * null.
     */
    private final String url;

    public final String getStatus() {
        return this.status;
    }
  
    public final String getUrl() {
        return url;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * seen bits are 1 for status, 2 for errorMessage and 4 for url. Example: status and url alone
     * give seen = 5, and 5 & 3 = 1, not 3, so decoding fails and names errorMessage. Status and
     * errorMessage alone give seen = 3, which passes, and url becomes null.
     */
    public AssertionResultResponse(int seen, String status, String errorMessage, String url, SerializationConstructorMarker marker) {
        // status and errorMessage are required
        if (3 != (seen & 3)) {
            // throwMissingFieldException always throws. throw null only ends the branch, so Java
            // counts the final fields as assigned on every path that returns.
            PluginExceptionsKt.throwMissingFieldException(seen, 3, Serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.status = status;
        this.errorMessage = errorMessage;
        // The url argument is used only when bit 4 is set. Without it, url gets its default of
        // null and the argument is ignored.
        if ((seen & 4) != 0) {
            this.url = url;
        } else {
            this.url = null;
        }
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the single Serializer instance for this type.
         */
        public final KSerializer<AssertionResultResponse> serializer() {
            return Serializer.INSTANCE;
        }

    }

    public static final class Serializer implements GeneratedSerializer<AssertionResultResponse> {
        private Serializer() {
        }

        public static final Serializer INSTANCE = new Serializer();

        private static final SerialDescriptor serialDesc;

        static {
            // Indices 0 to 2 here must match the seen bits, childSerializers, deserialize and
            // writeSelf. Only url is marked optional, so formats accept input that lacks it.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.AssertionResultResponse", INSTANCE, 3);
            descriptor.addElement("status", false);
            descriptor.addElement("errorMessage", false);
            descriptor.addElement("url", true); // true(isOptional)
            serialDesc = descriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }


        @Override
        public KSerializer<?>[] childSerializers() {
            // url uses the nullable wrapper, so the decoder accepts an explicit null for url as
            // well as a missing key.
            return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public AssertionResultResponse deserialize(Decoder decoder) {
            String status;
            String errorMessage;
            String url;

            int seen;

            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder cd = decoder.beginStructure(serialDesc);
            // In sequential mode all three elements are read in order and seen is set to all ones.
            // Bit 4 is therefore always set, and the decoded url, null included, is kept.
            if (cd.decodeSequentially()) {
                status = cd.decodeStringElement(serialDesc, 0);
                errorMessage = cd.decodeStringElement(serialDesc, 1);
                url = cd.decodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, null);
                seen = Integer.MAX_VALUE;
            } else {
                boolean done = false;
                status = null;
                errorMessage = null;
                url = null;
                seen = 0;
                while (!done) {
                    // -1 ends the loop. Any other value is the index of the next element, in
                    // whatever order the input gives them. A duplicate key overwrites the earlier
                    // value.
                    int b = cd.decodeElementIndex(serialDesc);
                    switch (b) {
                        case -1:
                            done = true;
                            break;
                        case 0:
                            status = cd.decodeStringElement(serialDesc, 0);
                            seen |= 1;
                            break;
                        case 1:
                            errorMessage = cd.decodeStringElement(serialDesc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            // The earlier url is passed as the previous value. An explicit null
                            // still sets bit 4 and leaves url null, which ends in the same state
                            // as a missing key.
                            url = cd.decodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, url);
                            seen |= 4;
                            break;
                        default:
                            // Only indices 0 to 2 exist; any other index aborts decoding.
                            throw new UnknownFieldException(b);
                    }
                }
            }
            cd.endStructure(serialDesc);

            return new AssertionResultResponse(seen, status, errorMessage, url, null);
        }

        @Override
        public void serialize(Encoder encoder, AssertionResultResponse value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            AssertionResultResponse.writeSelf(value, output, serialDesc);
            output.endStructure(serialDesc);
        }
    }

    public static final void writeSelf(AssertionResultResponse self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        output.encodeStringElement(serialDesc, 0, self.status);
        output.encodeStringElement(serialDesc, 1, self.errorMessage);
        // url is written when it is non-null, or when shouldEncodeElementDefault reports that the
        // format writes default values too. Otherwise the key is left out, and decoding that
        // output restores null.
        if ((!Intrinsics.areEqual(self.url, null)) || output.shouldEncodeElementDefault(serialDesc, 2)) {
            output.encodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, self.url);
        }
    }

    /**
     * Compares all three fields with null-tolerant equality. The same fields feed hashCode, so
     * equal objects hash alike.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AssertionResultResponse)) {
            return false;
        }
        AssertionResultResponse that = (AssertionResultResponse) other;
        if (!Intrinsics.areEqual(this.status, that.status)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.errorMessage, that.errorMessage)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, that.url)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields as result * 31 + hash, starting from 0 and using 0 for null. An absent
        // url therefore gives (hash(status) * 31 + hash(errorMessage)) * 31.
        int result = 0;
        result = result * 31 + (this.status != null ? this.status.hashCode() : 0);
        result = result * 31 + (this.errorMessage != null ? this.errorMessage.hashCode() : 0);
        result = result * 31 + (this.url != null ? this.url.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AssertionResultResponse(");
        sb.append("status=" + this.status);
        sb.append(", ");
        sb.append("errorMessage=" + this.errorMessage);
        sb.append(", ");
        sb.append("url=" + this.url);
        sb.append(")");
        return sb.toString();
    }

}
