/*
 * Holds the authenticator selection criteria from a FIDO API response: a boolean residentKey, a
 * Google Play services FIDO Attachment and a userVerification string. Serializer.deserialize reads
 * the three elements and records the ones present as bits. The marker constructor refuses to build
 * the object unless all three bits are set. Serializer.serialize delegates to writeSelf, which
 * always writes all three elements. AttachmentSerializer reads and writes the Attachment at index
 * 1.
 */
package jp.co.weltalin.yconnect.sso.fido.response;

import com.google.android.gms.fido.fido2.api.common.Attachment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

/**
 * FIDO API のレスポンス構造 (FIDO 認証器の選択条件)
 *
 * @param residentKey residentKey
 * @param authenticatorAttachment 認証器の接続形態
 * @param userVerification ユーザの認証方法
 */
public final class AuthenticatorSelection {
    /**
     * Element 0. As a primitive, it cannot record absence itself; the seen bit check is what
     * rejects a missing residentKey.
     */
    private final boolean residentKey;

    /**
     * Element 1; the only field with a getter here.
     */
    private final Attachment authenticatorAttachment;

    private final String userVerification;

    public final Attachment getAuthenticatorAttachment() {
        return this.authenticatorAttachment;
    }

    /**
     * Called only from deserialization; the marker argument just keeps the signature apart from
     * other constructors. seen bits are 1 for residentKey, 2 for authenticatorAttachment and 4 for
     * userVerification. Example: input without residentKey gives seen = 2 | 4 = 6, and 6 & 7 = 6,
     * not 7, so the object is rejected. That stops a default false from posing as a real value.
     */
    public AuthenticatorSelection(int seen, boolean residentKey, Attachment authenticatorAttachment, String userVerification, SerializationConstructorMarker marker) {
        // every field is required
        if (7 != (seen & 7)) {
            // This call always throws. The throw null that follows only ends the branch, so Java
            // sees every final field assigned on the normal path.
            PluginExceptionsKt.throwMissingFieldException(seen, 7, Serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.residentKey = residentKey;
        this.authenticatorAttachment = authenticatorAttachment;
        this.userVerification = userVerification;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the single Serializer instance, the KSerializer callers use for this type.
         */
        public final KSerializer<AuthenticatorSelection> serializer() {
            return Serializer.INSTANCE;
        }

    }

    public static final class Serializer implements GeneratedSerializer<AuthenticatorSelection> {
        private Serializer() {
        }

        /**
         * Declared ahead of the static block, so it is ready when the descriptor is built with it.
         */
        public static final Serializer INSTANCE = new Serializer();

        private static final SerialDescriptor serialDesc;

        static {
            // Element order sets indices 0, 1 and 2. The seen bits, childSerializers, the decode
            // switch and writeSelf must all follow the same order. Every element is marked
            // required.
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.response.AuthenticatorSelection", INSTANCE, 3);
            descriptor.addElement("residentKey", false);
            descriptor.addElement("authenticatorAttachment", false);
            descriptor.addElement("userVerification", false);
            serialDesc = descriptor;
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return serialDesc;
        }


        @Override
        public KSerializer<?>[] childSerializers() {
            // Order matches the descriptor: Boolean at 0, the Attachment serializer at 1, String
            // at 2.
            return new KSerializer[]{BooleanSerializer.INSTANCE, AttachmentSerializer.INSTANCE, StringSerializer.INSTANCE};
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public AuthenticatorSelection deserialize(Decoder decoder) {
            boolean residentKey;
            Attachment authenticatorAttachment;
            String userVerification;

            int seen;

            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeDecoder cd = decoder.beginStructure(serialDesc);
            // Sequential mode reads the elements in declared order and sets seen to
            // Integer.MAX_VALUE, so the constructor's three-bit check always passes.
            if (cd.decodeSequentially()) {
                residentKey = cd.decodeBooleanElement(serialDesc, 0);
                authenticatorAttachment = cd.decodeSerializableElement(serialDesc, 1, AttachmentSerializer.INSTANCE, null);
                userVerification = cd.decodeStringElement(serialDesc, 2);
                seen = Integer.MAX_VALUE;
            } else {
                boolean done = false;
                // false, null and null are only placeholders. Any element that never arrives
                // leaves its bit clear, and the constructor throws before storing the placeholder.
                residentKey = false;
                authenticatorAttachment = null;
                userVerification = null;
                seen = 0;
                while (!done) {
                    // -1 ends the loop; other values name the element that comes next, so keys may
                    // appear in any order. A duplicate key replaces the earlier value.
                    int b = cd.decodeElementIndex(serialDesc);
                    switch (b) {
                        case -1:
                            done = true;
                            break;
                        case 0:
                            residentKey = cd.decodeBooleanElement(serialDesc, 0);
                            seen |= 1;
                            break;
                        case 1:
                            // The attachment decoded so far is passed as the previous value, so a
                            // repeated key can take it into account.
                            authenticatorAttachment = cd.decodeSerializableElement(serialDesc, 1, AttachmentSerializer.INSTANCE, authenticatorAttachment);
                            seen |= 2;
                            break;
                        case 2:
                            userVerification = cd.decodeStringElement(serialDesc, 2);
                            seen |= 4;
                            break;
                        default:
                            // Any index other than 0 to 2 aborts decoding.
                            throw new UnknownFieldException(b);
                    }
                }
            }
            // Closes the structure before construction, so a missing-field error comes only after
            // the input is fully read.
            cd.endStructure(serialDesc);

            return new AuthenticatorSelection(seen, residentKey, authenticatorAttachment, userVerification, null);
        }

        @Override
        public void serialize(Encoder encoder, AuthenticatorSelection value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor serialDesc = getDescriptor();
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            AuthenticatorSelection.writeSelf(value, output, serialDesc);
            output.endStructure(serialDesc);
        }
    }

    /**
     * Writes all three elements in index order with no skipping, because none of them is optional.
     */
    public static final void writeSelf(AuthenticatorSelection self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkNotNullParameter(self, "self");
        Intrinsics.checkNotNullParameter(output, "output");
        Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
        output.encodeBooleanElement(serialDesc, 0, self.residentKey);
        output.encodeSerializableElement(serialDesc, 1, AttachmentSerializer.INSTANCE, self.authenticatorAttachment);
        output.encodeStringElement(serialDesc, 2, self.userVerification);
    }

    /**
     * Compares residentKey directly and the other two fields with null-tolerant equality, the same
     * fields hashCode combines.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AuthenticatorSelection)) {
            return false;
        }
        AuthenticatorSelection that = (AuthenticatorSelection) other;
        if (this.residentKey != that.residentKey) {
            return false;
        }
        if (!Intrinsics.areEqual(this.authenticatorAttachment, that.authenticatorAttachment)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.userVerification, that.userVerification)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // true counts as 1 and false as 0. With residentKey true and the other hashes a and b, the
        // result is (31 + a) * 31 + b. Starting from 0 means the leading boolean only adds 0 or 1
        // before the multiplications.
        result = result * 31 + (this.residentKey ? 1 : 0);
        result = result * 31 + (this.authenticatorAttachment != null ? this.authenticatorAttachment.hashCode() : 0);
        result = result * 31 + (this.userVerification != null ? this.userVerification.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Yields AuthenticatorSelection(residentKey=..., authenticatorAttachment=...,
        // userVerification=...), using Attachment's own toString.
        StringBuilder sb = new StringBuilder();
        sb.append("AuthenticatorSelection(");
        sb.append("residentKey=" + this.residentKey);
        sb.append(", ");
        sb.append("authenticatorAttachment=" + this.authenticatorAttachment);
        sb.append(", ");
        sb.append("userVerification=" + this.userVerification);
        sb.append(")");
        return sb.toString();
    }

}
