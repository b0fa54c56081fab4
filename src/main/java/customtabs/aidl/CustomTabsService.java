/*
 * Defines a Binder service interface and the client-side plumbing that calls it. asInterface turns
 * an IBinder into a CustomTabsService: it returns the local object when one is registered under
 * the descriptor and otherwise wraps the binder in a proxy. Each proxy method writes the
 * descriptor token and its arguments into a pooled Parcel and sends it with transaction code 2
 * (warmup), 3 (newSession), 4 (mayLaunchUrl) or 10 (updateVisuals). It then rethrows any remote
 * exception and reads an int result as a boolean. The remote side must read arguments in exactly
 * the order they are written here.
 */
package customtabs.aidl;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

	public
	interface CustomTabsService
			extends IInterface {
			 boolean mayLaunchUrl(CustomTabsCallback callback, Uri url,
			                      Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException;

			 boolean newSession(CustomTabsCallback callback) throws RemoteException;

			 boolean updateVisuals(CustomTabsCallback callback, Bundle bundle) throws RemoteException;

			 boolean warmup(long flags) throws RemoteException;
		

		public abstract static class CustomTabsServiceStub
				extends Binder
				implements CustomTabsService {

			/**
			 * Cast into CustomTabsService, generating one if needed.
			 */
			 public static CustomTabsService asInterface(IBinder binder) {
				// A null binder yields null, not a proxy.
				if (null != binder) {

					android.os.IInterface iface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");


					// A local match means caller and service share a process, so calls go straight
					// to the object without marshalling.
					if ( null != iface && iface instanceof CustomTabsService) {
						return (CustomTabsService) iface;
					}

					// Any other binder gets a new proxy on each call, since nothing is cached.
					return new CustomTabsServiceProxy(binder);
				}
				return null;
			}

			private static class CustomTabsServiceProxy
					implements CustomTabsService {
				CustomTabsServiceProxy(IBinder remote) {
					mRemote = remote;
				}

				/**
				 * Every transaction goes through this remote binder; asBinder returns it, so
				 * passing the proxy along hands over the same binder.
				 */
				private IBinder mRemote;

				@Override
				public IBinder asBinder() {
					return mRemote;
				}


				@Override
				public boolean warmup(long flags) throws RemoteException {
					// Both parcels come from the pool and go back in the finally block, even when
					// transact or readException throws.
					android.os.Parcel _data = android.os.Parcel.obtain();
					android.os.Parcel _reply = android.os.Parcel.obtain();

					boolean _result;
					
					try {
						_data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");

						_data.writeLong(flags);


						// Flags 0 make the call synchronous, so transact blocks until the reply
						// parcel is filled.
						mRemote.transact(2, _data, _reply, 0);

						// readException must run before the result is read, because it consumes
						// the exception header and rethrows a remote failure.
						_reply.readException();


						// Any non-zero reply int, such as 1, becomes true, and 0 becomes false.
						_result = (0 != _reply.readInt());


					} finally {
						_reply.recycle();
						_data.recycle();
					}

					return _result;
				}

				@Override
				public boolean mayLaunchUrl(CustomTabsCallback callback, Uri url, Bundle extras,
				                            List<Bundle> otherLikelyBundles) throws RemoteException {
					android.os.Parcel _data = android.os.Parcel.obtain();
					android.os.Parcel _reply = android.os.Parcel.obtain();

					boolean _result;
					
					try {
						_data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");

						// A null callback is sent as a null binder, which the service side reads
						// back as null.
						_data.writeStrongBinder((null != callback) ? callback.asBinder() : null);


						// Nullable parcelables are prefixed with 1 or 0 so the receiver knows
						// whether an object follows.
						if (null != url) {
							_data.writeInt(1);

							url.writeToParcel(_data, 0);

						} else {
							_data.writeInt(0);
						}

						if (null != extras) {
							_data.writeInt(1);

							extras.writeToParcel(_data, 0);

						} else {
							_data.writeInt(0);
						}

						// The list goes last, after url and extras, matching the order the service
						// reads them.
						_data.writeTypedList(otherLikelyBundles);


						mRemote.transact(4, _data, _reply, 0);

						_reply.readException();


						_result = (0 != _reply.readInt());


					} finally {
						_reply.recycle();
						_data.recycle();
					}

					return _result;
				}

				@Override
				public boolean newSession(CustomTabsCallback callback) throws RemoteException {
					android.os.Parcel _data = android.os.Parcel.obtain();
					android.os.Parcel _reply = android.os.Parcel.obtain();

					boolean _result;
					
					try {
						_data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");

						_data.writeStrongBinder((null != callback) ? callback.asBinder() : null);


						mRemote.transact(3, _data, _reply, 0);

						_reply.readException();


						_result = (0 != _reply.readInt());


					} finally {
						_reply.recycle();
						_data.recycle();
					}

					return _result;
				}

				@Override
				public boolean updateVisuals(CustomTabsCallback callback, Bundle bundle)
						throws RemoteException {
					android.os.Parcel _data = android.os.Parcel.obtain();
					android.os.Parcel _reply = android.os.Parcel.obtain();

					boolean _result;
					
					try {
						_data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");

						_data.writeStrongBinder((null != callback) ? callback.asBinder() : null);


						if (null != bundle) {
							_data.writeInt(1);

							bundle.writeToParcel(_data, 0);

						} else {
							_data.writeInt(0);
						}


						// updateVisuals uses code 10; each code here must match the one the
						// service dispatches on.
						mRemote.transact(10, _data, _reply, 0);

						_reply.readException();


						_result = (0 != _reply.readInt());


					} finally {
						_reply.recycle();
						_data.recycle();
					}

					return _result;
				}
			}
		}
	}
