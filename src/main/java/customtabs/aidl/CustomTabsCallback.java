/*
 * Defines a Binder callback interface whose Stub takes incoming transactions and turns each into a
 * call on the matching method. onTransact checks the interface descriptor, reads the arguments
 * from the Parcel in a fixed order, calls the method and writes a reply. Codes 2 to 7 map, in
 * order, to onNavigationEvent, extraCallback, onMessageChannelReady, onPostMessage,
 * onRelationshipValidationResult and extraCallbackWithResult. Subclasses supply the six methods,
 * and the sender must write arguments in the same order the Stub reads them.
 */
package customtabs.aidl;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

	public
	interface CustomTabsCallback
			extends IInterface {
			 void extraCallback(String callbackName, Bundle args);
			 Bundle extraCallbackWithResult(String callbackName, Bundle args);
			 void onMessageChannelReady(Bundle extras);
			 void onPostMessage(String message, Bundle extras);
			 void onRelationshipValidationResult(int relation, Uri requestedOrigin, boolean result, Bundle extras);
			 void onNavigationEvent(int navigationEvent, Bundle extras);
		

		public abstract static class CustomTabsCallbackStub
				extends Binder
				implements CustomTabsCallback {

			public CustomTabsCallbackStub    () {
				super();
					// Attaching the descriptor lets queryLocalInterface on this binder return the
					// object itself within the same process.
					this.attachInterface(((IInterface) this), "android.support.customtabs.ICustomTabsCallback");

			}

			@Override
			public IBinder asBinder() {
				return this;
			}

			@Override
			public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
				switch (code) {
					// Replies to descriptor queries with the same string the other cases enforce.
					case INTERFACE_TRANSACTION:
					{
						reply.writeString("android.support.customtabs.ICustomTabsCallback");
						return true;
					}


					case 2:

					{
						// enforceInterface rejects a parcel whose leading interface token differs
						// from this descriptor, before any argument is read.
						data.enforceInterface("android.support.customtabs.ICustomTabsCallback");

						int p0 = data.readInt();

						// Optional objects arrive as an int flag followed by the object; 0 means
						// null, and nothing more is read for that argument.
						android.os.Bundle p1 = (0 != data.readInt())
								? android.os.Bundle.CREATOR.createFromParcel(data)
								: null;


						this.onNavigationEvent(p0, p1);

						reply.writeNoException();
						return true;
					}


					case 3:
					{
						data.enforceInterface("android.support.customtabs.ICustomTabsCallback");

						java.lang.String p0 = data.readString();

						android.os.Bundle p1 = (0 != data.readInt())
								? android.os.Bundle.CREATOR.createFromParcel(data)
								: null;


						this.extraCallback(p0, p1);

						reply.writeNoException();
						return true;
					}


					case 4:
					{
						data.enforceInterface("android.support.customtabs.ICustomTabsCallback");

						android.os.Bundle p0 = (0 != data.readInt())
								? android.os.Bundle.CREATOR.createFromParcel(data)
								: null;


						this.onMessageChannelReady(p0);

						reply.writeNoException();
						return true;
					}


					case 5:
					{
						data.enforceInterface("android.support.customtabs.ICustomTabsCallback");

						java.lang.String p0 = data.readString();

						android.os.Bundle p1 = (0 != data.readInt())
								? android.os.Bundle.CREATOR.createFromParcel(data)
								: null;


						this.onPostMessage(p0, p1);

						reply.writeNoException();
						return true;
					}


					case 6:
					{
						data.enforceInterface("android.support.customtabs.ICustomTabsCallback");

						int p0 = data.readInt();

						android.net.Uri p1 = (0 != data.readInt())
								? android.net.Uri.CREATOR.createFromParcel(data)
								: null;


						// A boolean travels as an int, and any non-zero value reads as true.
						boolean p2 = (0 != data.readInt());

						android.os.Bundle p3 = (0 != data.readInt())
								? android.os.Bundle.CREATOR.createFromParcel(data)
								: null;


						this.onRelationshipValidationResult(p0, p1, p2, p3);

						reply.writeNoException();
						return true;
					}


					case 7:
					{
						data.enforceInterface("android.support.customtabs.ICustomTabsCallback");

						java.lang.String p0 = data.readString();

						android.os.Bundle p1 = (0 != data.readInt())
								? android.os.Bundle.CREATOR.createFromParcel(data)
								: null;


						android.os.Bundle r = this.extraCallbackWithResult(p0, p1);

						// The no-exception marker comes before the result, matching the caller's
						// read order: exception first, then the presence flag and the bundle.
						reply.writeNoException();

						if (null != r) {
							reply.writeInt(1);

							// The flag 1 here is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which
							// marks the bundle as a return value.
							r.writeToParcel(reply, 1);

						} else {
							reply.writeInt(0);
						}

						return true;
					}

				}
				// Codes not handled above, such as 1 or 8, go to Binder's own onTransact.
				return super.onTransact(code, data, reply, flags);
			}
		}
	}
