/*
 * Decodes a string into an AttestationConveyancePreference for kotlinx.serialization. deserialize
 * reads one string, maps it with AttestationConveyancePreference.fromString, and rethrows the
 * library's unsupported-preference error as a SerializationException, so the whole decode stops
 * with a serialization error. The shared INSTANCE carries a primitive string descriptor named
 * "attestation", so formats see the value as a plain string.
 */
package jp.co.weltalin.yconnect.sso.fido.response;

import com.google.android.gms.fido.fido2.api.common.AttestationConveyancePreference;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializationException;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class AttestationConveyancePreferenceSerializer implements KSerializer<AttestationConveyancePreference> {
    public static final AttestationConveyancePreferenceSerializer INSTANCE = new AttestationConveyancePreferenceSerializer();
    /**
     * Primitive STRING kind: the encoded form is a bare string, and the serial name only labels
     * the descriptor.
     */
    private static final SerialDescriptor descriptor = SerialDescriptorsKt.PrimitiveSerialDescriptor("attestation", PrimitiveKind.STRING.INSTANCE);

    private AttestationConveyancePreferenceSerializer() {
    }

    @Override
    public AttestationConveyancePreference deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        String value = decoder.decodeString();
        AttestationConveyancePreference preference;
        // An unknown preference name fails the decoding.
        try {
            preference = AttestationConveyancePreference.fromString(value);
        } catch (AttestationConveyancePreference.UnsupportedAttestationConveyancePreferenceException e) {
            // Only the message is carried over; the library exception is not attached as the
            // cause.
            throw new SerializationException(e.getMessage());
        }
        // Guards against a null return, so deserialize either throws or hands back a non-null
        // preference.
        Intrinsics.checkNotNullExpressionValue(preference, "AttestationConveyancePreference.fromString(string)");
        return preference;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, AttestationConveyancePreference value) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(value, "value");
        // nothing is written
    }
}
