/*
 * Holds three authenticator-selection options, a boolean residentKey and two strings, and converts
 * them to and from kotlinx.serialization formats through the nested $serializer. Serializing goes
 * from serialize to write$Self, which leaves out any property still equal to its default (false,
 * "platform", "required") unless the encoder asks for defaults. Deserializing reads elements in
 * any order and records each one read as a bit in seen. It hands that mask to the serializer
 * constructor, which fills unread properties with the same defaults. The defaults are written in
 * three places, the mask constructor, write$Self and the serializer constructor, so changing one
 * means changing all three to keep round trips stable.
 */
package jp.co.weltalin.yconnect.sso.fido.request;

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

public final class AuthenticatorSelection {
    public static final Companion Companion = new Companion(null);
    private final boolean residentKey;
    private final String authenticatorAttachment;
    private final String userVerification;

    /**
     * Single shared serializer; its static block builds the descriptor whose element indices 0, 1
     * and 2 are used by the encode and decode code below.
     */
    public static final class $serializer implements GeneratedSerializer<AuthenticatorSelection> {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor $$serialDesc;

        private $serializer() {
        }

        static {
            // The element count is 3, and the order of the addElement calls fixes each property's
            // index and its bit in seen (1, 2, 4).
            PluginGeneratedSerialDescriptor descriptor = new PluginGeneratedSerialDescriptor("jp.co.weltalin.yconnect.sso.fido.request.AuthenticatorSelection", INSTANCE, 3);
            // The true flag marks the element optional, so input may omit it and the serializer
            // constructor supplies the default.
            descriptor.addElement("residentKey", true);
            descriptor.addElement("authenticatorAttachment", true);
            descriptor.addElement("userVerification", true);
            $$serialDesc = descriptor;
        }

        public SerialDescriptor getDescriptor() {
            return $$serialDesc;
        }

        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        /**
         * Order must match the descriptor indices: index 0 is the boolean, and indices 1 and 2 are
         * the strings.
         */
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{BooleanSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE};
        }

        public AuthenticatorSelection deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptor);
            boolean residentKey;
            String authenticatorAttachment;
            String userVerification;
            int seen;
            // When the decoder promises elements in declared order, all three are read directly
            // and seen becomes Integer.MAX_VALUE, so every presence bit is set and no default is
            // applied.
            if (beginStructure.decodeSequentially()) {
                residentKey = beginStructure.decodeBooleanElement(serialDescriptor, 0);
                authenticatorAttachment = beginStructure.decodeStringElement(serialDescriptor, 1);
                userVerification = beginStructure.decodeStringElement(serialDescriptor, 2);
                seen = Integer.MAX_VALUE;
            } else {
                // Otherwise start with placeholders and no bits; each element read below sets its
                // own bit so the constructor knows which properties to default.
                residentKey = false;
                authenticatorAttachment = null;
                userVerification = null;
                seen = 0;
                while (true) {
                    // -1 marks the end of the structure; any index outside 0 to 2 raises
                    // UnknownFieldException.
                    int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptor);
                    if (decodeElementIndex == -1) {
                        break;
                    } else if (decodeElementIndex != 0) {
                        if (decodeElementIndex != 1) {
                            if (decodeElementIndex != 2) {
                                throw new UnknownFieldException(decodeElementIndex);
                            }
                            userVerification = beginStructure.decodeStringElement(serialDescriptor, 2);
                            seen |= 4;
                        } else {
                            authenticatorAttachment = beginStructure.decodeStringElement(serialDescriptor, 1);
                            seen |= 2;
                        }
                    } else {
                        residentKey = beginStructure.decodeBooleanElement(serialDescriptor, 0);
                        seen |= 1;
                    }
                }
            }
            // endStructure runs after all elements are read so the decoder can finish the object
            // before the instance is built.
            beginStructure.endStructure(serialDescriptor);
            // Example: input holding only userVerification reads index 2 once, seen ends as 4, and
            // the constructor keeps that string while residentKey becomes false and
            // authenticatorAttachment "platform".
            return new AuthenticatorSelection(seen, residentKey, authenticatorAttachment, userVerification, (SerializationConstructorMarker) null);
        }

        public void serialize(Encoder encoder, AuthenticatorSelection authenticatorSelection) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(authenticatorSelection, "value");
            SerialDescriptor serialDescriptor = $$serialDesc;
            CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptor);
            // write$Self does the per-property work between beginStructure and endStructure.
            AuthenticatorSelection.write$Self(authenticatorSelection, beginStructure, serialDescriptor);
            beginStructure.endStructure(serialDescriptor);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final KSerializer<AuthenticatorSelection> serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * Mask 7 sets bits 1, 2 and 4, so all three arguments are replaced and the result is (false,
     * "platform", "required").
     */
    public AuthenticatorSelection() {
        this(false, (String) null, (String) null, 7, (DefaultConstructorMarker) null);
    }

    /**
     * Both strings must be non-null; checkNotNullParameter throws on null and names the parameter.
     */
    public AuthenticatorSelection(boolean residentKey, String authenticatorAttachment, String userVerification) {
        Intrinsics.checkNotNullParameter(authenticatorAttachment, "authenticatorAttachment");
        Intrinsics.checkNotNullParameter(userVerification, "userVerification");
        this.residentKey = residentKey;
        this.authenticatorAttachment = authenticatorAttachment;
        this.userVerification = userVerification;
    }

    /**
     * Encodes the properties in index order, skipping each one that equals its default unless the
     * encoder's shouldEncodeElementDefault returns true for that index.
     */
    public static final void write$Self(AuthenticatorSelection authenticatorSelection, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        Intrinsics.checkNotNullParameter(authenticatorSelection, "self");
        Intrinsics.checkNotNullParameter(compositeEncoder, "output");
        Intrinsics.checkNotNullParameter(serialDescriptor, "serialDesc");
        // Example: with residentKey false and an encoder that drops defaults, nothing is written
        // for index 0; decoding then sees no bit 1 and restores false, so the value survives the
        // round trip.
        if (authenticatorSelection.residentKey || compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 0)) {
            compositeEncoder.encodeBooleanElement(serialDescriptor, 0, authenticatorSelection.residentKey);
        }
        // String defaults are compared by value with areEqual, so any attachment other than
        // "platform" is written.
        if (!Intrinsics.areEqual(authenticatorSelection.authenticatorAttachment, "platform") || compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 1)) {
            compositeEncoder.encodeStringElement(serialDescriptor, 1, authenticatorSelection.authenticatorAttachment);
        }
        if (!Intrinsics.areEqual(authenticatorSelection.userVerification, "required") || compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 2)) {
            compositeEncoder.encodeStringElement(serialDescriptor, 2, authenticatorSelection.userVerification);
        }
    }

    // Bits of mask mark the arguments to replace with their default values.
    public AuthenticatorSelection(boolean residentKey, String authenticatorAttachment, String userVerification, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : residentKey, (mask & 2) != 0 ? "platform" : authenticatorAttachment, (mask & 4) != 0 ? "required" : userVerification);
    }

    // Used by the serializer; seen holds one bit per decoded property, the others get their defaults.
    public AuthenticatorSelection(int seen, boolean residentKey, String authenticatorAttachment, String userVerification, SerializationConstructorMarker serializationConstructorMarker) {
        if ((seen & 0) != 0) {
            PluginExceptionsKt.throwMissingFieldException(seen, 0, $serializer.INSTANCE.getDescriptor());
            throw null;
        } else if ((seen & 1) != 0) {
            this.residentKey = residentKey;
        } else {
            this.residentKey = false;
        }
        if ((seen & 2) != 0) {
            this.authenticatorAttachment = authenticatorAttachment;
        } else {
            this.authenticatorAttachment = "platform";
        }
        if ((seen & 4) != 0) {
            this.userVerification = userVerification;
            return;
        }
        this.userVerification = "required";
    }

    /**
     * Compares all three properties, residentKey by value and the strings with areEqual, matching
     * the fields hashCode combines.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AuthenticatorSelection)) {
            return false;
        }
        AuthenticatorSelection authenticatorSelection = (AuthenticatorSelection) obj;
        return this.residentKey == authenticatorSelection.residentKey && Intrinsics.areEqual(this.authenticatorAttachment, authenticatorSelection.authenticatorAttachment) && Intrinsics.areEqual(this.userVerification, authenticatorSelection.userVerification);
    }

    public int hashCode() {
        // Uses a 31-multiplier fold: with residentKey true the start is 31, giving (31 +
        // hash(attachment)) * 31 + hash(userVerification).
        int result = (this.residentKey ? 1 : 0) * 31;
        String authenticatorAttachment = this.authenticatorAttachment;
        result = (result + (authenticatorAttachment != null ? authenticatorAttachment.hashCode() : 0)) * 31;
        String userVerification = this.userVerification;
        return result + (userVerification != null ? userVerification.hashCode() : 0);
    }

    public String toString() {
        boolean residentKey = this.residentKey;
        String authenticatorAttachment = this.authenticatorAttachment;
        String userVerification = this.userVerification;
        return "AuthenticatorSelection(residentKey=" + residentKey + ", authenticatorAttachment=" + authenticatorAttachment + ", userVerification=" + userVerification + ")";
    }
}
