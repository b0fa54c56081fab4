/*
 * Binder contract with two calls: fetching a map of duid data, and saving a duid with a timestamp.
 * DataShareStub is the receiving side. It maps transaction code 1 to getDuidMap and code 2 to
 * saveDuid, and writes each result after a no-exception marker. asInterface returns the local
 * object when the binder lives in the same process; otherwise it wraps the binder in
 * DataShareProxy, which marshals the same codes and descriptor token. Both sides must agree on the
 * descriptor string and on the order in which fields are written and read.
 */
package jp.co.weltalin.android.yssens2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder interface of YSSensDataShareService.
 *
 */
public interface DataShareInterface extends IInterface {
  Map getDuidMap() throws RemoteException;

  boolean saveDuid(String duid, long ts) throws RemoteException;

  abstract class DataShareStub extends Binder implements DataShareInterface {
    private static final String DESCRIPTOR = "jp.co.weltalin.android.yssens.IYSSensDataShareService";

    public DataShareStub() {
      // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this object for
      // same-process callers.
      attachInterface(this, DESCRIPTOR);
    }

    public static DataShareInterface asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }

      // A same-process binder returns the stub itself, so calls skip parcel marshalling.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin != null && iin instanceof DataShareInterface) {
        return (DataShareInterface) iin;
      }

      // A remote binder gets a new proxy, and calls then go through transact.
      return new DataShareProxy(obj);
    }

    public static DataShareInterface getDefaultImpl() {
      // This is the fallback the proxy consults when transact returns false.
      return DataShareProxy.defaultImpl;
    }

    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      // Code 1: check the caller's interface token, then reply with the no-exception marker
      // followed by the map.
      if (code == 1) {
        data.enforceInterface(DESCRIPTOR);
        Map _result = getDuidMap();
        reply.writeNoException();
        reply.writeMap(_result);
        return true;
      } else if (code == 2) {
        data.enforceInterface(DESCRIPTOR);
        // duid is read before ts, which matches the order in which the proxy's saveDuid writes
        // them.
        String duid = data.readString();
        long ts = data.readLong();
        boolean _result1 = saveDuid(duid, ts);
        reply.writeNoException();
        // The boolean travels as the int 1 or 0; the proxy treats any non-zero value as true.
        reply.writeInt(_result1 ? 1 : 0);
        return true;
      } else if (code == 1598968902) {
        // interface descriptor query
        reply.writeString(DESCRIPTOR);
        return true;
      } else {
        // Unknown codes go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
      }
    }

    private static class DataShareProxy implements DataShareInterface {
      public static DataShareInterface defaultImpl;
      private IBinder remote;

      DataShareProxy(IBinder remote) {
        this.remote = remote;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      public Map getDuidMap() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        Map result;
        try {
          _data.writeInterfaceToken("jp.co.weltalin.android.yssens.IYSSensDataShareService");
          // Flag 0 makes a two-way call that blocks until the reply parcel is filled.
          boolean _status = this.remote.transact(1, _data, _reply, 0);
          // The reply is read when the transaction succeeded or when no fallback is set; only a
          // false status with a fallback present delegates to it.
          if (_status || DataShareStub.getDefaultImpl() == null) {
            // Rethrows any exception the remote side reported before the map is read.
            _reply.readException();
            result = _reply.readHashMap(this.getClass().getClassLoader());
            return result;
          }

          result = DataShareStub.getDefaultImpl().getDuidMap();
        } finally {
          // Both parcels go back to the pool on every path, including the early return.
          _reply.recycle();
          _data.recycle();
        }

        return result;
      }

      public boolean saveDuid(String duid, long ts) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        boolean result;
        try {
          _data.writeInterfaceToken("jp.co.weltalin.android.yssens.IYSSensDataShareService");
          _data.writeString(duid);
          _data.writeLong(ts);
          boolean _status = this.remote.transact(2, _data, _reply, 0);
          // Same fallback rule as getDuidMap, written as the inverse condition.
          if (!_status && getDefaultImpl() != null) {
            result = getDefaultImpl().saveDuid(duid, ts);
            return result;
          }

          _reply.readException();
          // Any non-zero int means true, matching the stub's 1/0 encoding.
          result = _reply.readInt() != 0;
        } finally {
          _reply.recycle();
          _data.recycle();
        }

        return result;
      }
    }
  }
}
