/*
 * Decodes a list of strings into a list of FIDO Transport values. deserialize reads the strings
 * with a built-in list-of-String serializer and converts each one with Transport.fromString. It
 * stops with a SerializationException at the first name the library does not support. Its
 * descriptor is the string list's own, so formats treat the field as an ordinary string array.
 */
package jp.co.weltalin.yconnect.sso.fido.response;

import com.google.android.gms.fido.common.Transport;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerializationException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class TransportListSerializer implements KSerializer<List<? extends Transport>> {
    public static final TransportListSerializer INSTANCE = new TransportListSerializer();
    private static final SerialDescriptor descriptor;
    private static final KSerializer<List<String>> stringListSerializer = BuiltinSerializersKt.ListSerializer(BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE));

    static {
        // Reusing the string list descriptor makes the element kind a LIST of STRING, which is
        // what decoders expect to read.
        descriptor = stringListSerializer.getDescriptor();
    }

    private TransportListSerializer() {
    }

    @Override
    public List<Transport> deserialize(Decoder decoder) {
        Intrinsics.checkNotNullParameter(decoder, "decoder");
        List<String> list = (List) decoder.decodeSerializableValue(stringListSerializer);
        // Preallocates to the input size; e.g. three strings give an ArrayList with capacity 3.
        ArrayList transports = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (String value : list) {
            // An unknown transport name fails the decoding.
            try {
                transports.add(Transport.fromString(value));
            } catch (Transport.UnsupportedTransportException e) {
                // No partial list is returned: the exception leaves deserialize before the loop
                // finishes.
                throw new SerializationException(e.getMessage());
            }
        }
        return transports;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, List<? extends Transport> value) {
        Intrinsics.checkNotNullParameter(encoder, "encoder");
        Intrinsics.checkNotNullParameter(value, "value");
        // nothing is written
    }
}
