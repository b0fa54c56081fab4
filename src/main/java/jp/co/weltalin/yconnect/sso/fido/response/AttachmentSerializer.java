/*
 * Converts a JSON string into a FIDO2 Attachment value for kotlinx.serialization. deserialize
 * reads one string and maps it through Attachment.fromString. It turns the library's
 * unsupported-attachment error into a SerializationException, so the enclosing decode fails as a
 * normal serialization error. The single shared INSTANCE and its primitive string descriptor let
 * formats treat the value as a plain string.
 */
package jp.co.weltalin.yconnect.sso.fido.response;

import com.google.android.gms.fido.fido2.api.common.Attachment;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializationException;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class AttachmentSerializer implements KSerializer<Attachment> {
    public static final AttachmentSerializer INSTANCE = new AttachmentSerializer();
    /**
     * Declared as a primitive STRING kind, so a format reads this element as one bare string, not
     * a nested object.
     */
    private static final SerialDescriptor descriptor = SerialDescriptorsKt.PrimitiveSerialDescriptor("authenticatorAttachment", PrimitiveKind.STRING.INSTANCE);

    private AttachmentSerializer() {
    }

    @Override
    public Attachment deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        String value = decoder.decodeString();
        Attachment attachment;
        // An unknown attachment name fails the decoding.
        try {
            attachment = Attachment.fromString(value);
        } catch (Attachment.UnsupportedAttachmentException e) {
            throw new SerializationException(e.getMessage());
        }
        // Rejects a null result from fromString with a Kotlin null-check exception before it
        // reaches the caller.
        Intrinsics.checkNotNullExpressionValue(attachment, "Attachment.fromString(string)");
        return attachment;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, Attachment value) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(value, "value");
        // nothing is written
    }
}
