/*
 * Holds the result of a FIDO attestation call: a required status, a required errorMessage and an
 * optional url. Decoding goes through Serializer.deserialize, which records the elements it saw as
 * bits. The marker constructor then checks bits 1 and 2 and fills url only if bit 4 arrived.
 * Encoding goes through Serializer.serialize and writeSelf, which omit a null url unless the
 * format asks for default values. Missing and explicit-null url both end up as null.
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
public final class AttestationResultResponse {
    private final String status;

    private final String errorMessage;

    /**
     * Optional element 2; getUrl returns null when the response did not carry a url.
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
     * Built only by deserialization; the marker parameter just keeps the signature apart from
     * other constructors. Bit 1 means status was read, bit 2 errorMessage, bit 4 url. Example:
     * only errorMessage gives seen = 2, and 2 & 3 = 2, not 3, so the exception names status.
     */
    public AttestationResultResponse(int seen, String status, String errorMessage, String url, SerializationConstructorMarker marker) {
        // status and errorMessage are required
        if (3 != (seen & 3)) {
            // This call always throws. throw null only ends the branch for Java's
            // definite-assignment rules on the final fields.
            PluginExceptionsKt.throwMissingFieldException(seen, 3, Serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.status = status;
        this.errorMessage = errorMessage;
        // When bit 4 is clear, url takes its default of null instead of the argument.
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
         * Gives callers the one shared Serializer instance.
         */
        public final KSerializer<AttestationResultResponse> serializer() {
            return Serializer.INSTANCE;
        }

    }

    public static final class Serializer implements GeneratedSerializer<AttestationResultResponse> {
        private Serializer() {
        }

        /**
         * Created before the static block below, which passes it to the descriptor.
         */
        public static final Serializer INSTANCE = new Serializer();

        private static final SerialDescriptor serialDesc;

        static {
            // The order of names fixes indices 0, 1 and 2 for the seen bits, childSerializers, the
            // decode switch and writeSelf, so all of them must change together. Only url is
            // optional.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.AttestationResultResponse", INSTANCE, 3);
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
            // url is wrapped as nullable, so an input url of null decodes without error.
            return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE)};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public AttestationResultResponse deserialize(Decoder decoder) {
            String status;
            String errorMessage;
            String url;

            int seen;

            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder cd = decoder.beginStructure(serialDesc);
            // Sequential mode reads every element in declared order and sets all bits through
            // Integer.MAX_VALUE. The constructor check passes, and the decoded url is kept even
            // when it is null.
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
                    // -1 ends the loop; any other value is the next element's index, so the input
                    // may list keys in any order. A key that repeats replaces the earlier value.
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
                            // The current url is passed as the previous value. Even an explicit
                            // null sets bit 4, which gives the same result as leaving url out.
                            url = cd.decodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, url);
                            seen |= 4;
                            break;
                        default:
                            // Indices outside 0 to 2 stop decoding with an exception.
                            throw new UnknownFieldException(b);
                    }
                }
            }
            // Closes the structure; only afterwards does the constructor check the required bits.
            cd.endStructure(serialDesc);

            return new AttestationResultResponse(seen, status, errorMessage, url, null);
        }

        @Override
        public void serialize(Encoder encoder, AttestationResultResponse value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            AttestationResultResponse.writeSelf(value, output, serialDesc);
            output.endStructure(serialDesc);
        }
    }

    public static final void writeSelf(AttestationResultResponse self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        output.encodeStringElement(serialDesc, 0, self.status);
        output.encodeStringElement(serialDesc, 1, self.errorMessage);
        // url is skipped when it is null, unless shouldEncodeElementDefault asks for defaults to
        // be written. A skipped url decodes back to null, so the object round-trips to an equal
        // one.
        if ((!Intrinsics.areEqual(self.url, null)) || output.shouldEncodeElementDefault(serialDesc, 2)) {
            output.encodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, self.url);
        }
    }

    /**
     * Null-tolerant comparison of all three fields, the same fields hashCode uses.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AttestationResultResponse)) {
            return false;
        }
        AttestationResultResponse that = (AttestationResultResponse) other;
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
        // result = result * 31 + hash for each field in order, from 0, with 0 for null. Two
        // objects differing only in url hash differently unless the url hashes collide.
        int result = 0;
        result = result * 31 + (this.status != null ? this.status.hashCode() : 0);
        result = result * 31 + (this.errorMessage != null ? this.errorMessage.hashCode() : 0);
        result = result * 31 + (this.url != null ? this.url.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AttestationResultResponse(");
        sb.append("status=" + this.status);
        sb.append(", ");
        sb.append("errorMessage=" + this.errorMessage);
        sb.append(", ");
        sb.append("url=" + this.url);
        sb.append(")");
        return sb.toString();
    }

}
