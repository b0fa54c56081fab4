/*
 * Defines a Binder interface for reading, writing and clearing a SharedData record across
 * processes, in the shape Android's AIDL tooling produces. Stub is the receiving side: a service
 * subclasses it, and onTransact decodes each call and runs the matching method. Proxy is the
 * calling side: each method writes the interface token and arguments to a Parcel, sends it with
 * transact, and reads the result or a rethrown exception from the reply. asInterface picks between
 * the two. Both sides must agree on the descriptor string, the transaction codes and the order of
 * values in each Parcel.
 */
package jp.co.weltalin.yconnect.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * ISharedDataServiceクラスです。
 *
 * <p>
 * 他のID連携対応アプリと共用するトークンを扱うことを宣言するためのインターフェイスです。
 * </p>
 *
 */
public interface ISharedDataService extends IInterface {
    /**
     * 共有データオブジェクトを取得します。
     * @return SharedData
     * @throws RemoteException 接続が切れた際に発生するexception
     */
    public SharedData getSharedData() throws RemoteException;

    /**
     * 共有データオブジェクトを設定します。
     * @param sharedData SharedData
     * @throws RemoteException 接続が切れた際に発生するexception
     */
    public void setSharedData(SharedData sharedData) throws RemoteException;

    /**
     * 共有データオブジェクトをクリアします。
     * @throws RemoteException 接続が切れた際に発生するexception
     */
    public void clearData() throws RemoteException;

    /**
     * 他のプロセスからの呼び出しを受け付けるStubクラスです。
     * @see android.os.Binder
     */
    abstract class Stub extends Binder implements ISharedDataService {
        /**
         * トランザクションID 共有データの取得を行う際に使用します。
         */
        private static final int TRANSACTION_getSharedData = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * トランザクションID 共有データの設定を行う際に使用します。
         */
        private static final int TRANSACTION_setSharedData = IBinder.FIRST_CALL_TRANSACTION + 1;
        /**
         * トランザクションID 共有データのクリアを行う際に使用します。
         */
        private static final int TRANSACTION_clearData = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * コンストラクタです。
         */
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it when the caller runs in the same process.
            attachInterface(this, "jp.co.weltalin.yconnect.sdk.ISharedDataService");
        }

        /**
         * 他のプロセスで必要なProxyを返します。
         * @param obj Binder
         * @return ISharedDataService 他のプロセスで本クラスを使用するためのプロキシ用オブジェクト
         */
        public static ISharedDataService asInterface(IBinder obj) {
            // A null binder yields null, so callers must check the result before use.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("jp.co.weltalin.yconnect.sdk.ISharedDataService");
            // In the same process the object itself is returned and calls skip Parcel marshalling;
            // otherwise a Proxy forwards them over the binder.
            if (iin != null && iin instanceof ISharedDataService) {
                return ((ISharedDataService) iin);
            }
            return new Proxy(obj);
        }

        /**
         * @param data {@link Parcel}
         * @param reply {@link Parcel}
         * @param flags フラグ
         * @param code トランザクション
         * @return 成功時 true
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the standard query for the descriptor, and answering it
                // tells the asker which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("jp.co.weltalin.yconnect.sdk.ISharedDataService");
                    return true;
                }

                case TRANSACTION_getSharedData: {
                    // enforceInterface reads the token that Proxy wrote first and throws a
                    // SecurityException if it names another interface, so it must run before any
                    // argument is read.
                    data.enforceInterface("jp.co.weltalin.yconnect.sdk.ISharedDataService");
                    SharedData result = this.getSharedData();
                    // writeNoException comes first because Proxy reads the exception status before
                    // it reads any payload.
                    reply.writeNoException();
                    // A 1 or 0 flag goes before the record so that a null result survives the
                    // trip, and Proxy reads the same flag. The flag value 1 passed to
                    // writeToParcel is PARCELABLE_WRITE_RETURN_VALUE, which SharedData's
                    // writeToParcel does not read.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

                case TRANSACTION_setSharedData: {
                    data.enforceInterface("jp.co.weltalin.yconnect.sdk.ISharedDataService");
                    SharedData arg0;
                    // Mirrors Proxy.setSharedData: a 0 flag means null was sent, and null is
                    // passed on to setSharedData unchanged.
                    if (0 != data.readInt()) {
                        arg0 = SharedData.CREATOR.createFromParcel(data);
                    } else {
                        arg0 = null;
                    }
                    this.setSharedData(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearData: {
                    data.enforceInterface("jp.co.weltalin.yconnect.sdk.ISharedDataService");
                    this.clearData();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * @return 本クラスを返します。
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * 本クラスを他のプロセスから使うためのProxyクラスです。
         */
        private static class Proxy implements ISharedDataService {
            /**
             * 呼び出し先のBinderです。
             */
            private IBinder remote;

            /**
             * Proxyクラス生成時のコンストラクタです。
             * @param remote 呼び出し先のBinder
             */
            Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * 呼び出し先のBinderを取得します。
             * @return IBinder
             */
            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * 共有データオブジェクトを取得します。
             * @return SharedData
             * @throws RemoteException 接続が切れた際に発生するexception
             */
            @Override
            public SharedData getSharedData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                SharedData _result;
                try {
                    _data.writeInterfaceToken("jp.co.weltalin.yconnect.sdk.ISharedDataService");
                    // Flags 0 make this a two-way call, so transact blocks until the remote
                    // onTransact has filled _reply.
                    remote.transact(Stub.TRANSACTION_getSharedData, _data, _reply, 0);
                    // readException rethrows an exception that the remote side wrote in place of
                    // writeNoException, so the payload is read only after a normal return.
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SharedData.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Both Parcels go back to the pool in finally, on success and on a thrown
                    // RemoteException alike; by then _result has already been fully read.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * 共有データオブジェクトを設定します。
             * @param sharedData SharedData
             * @throws RemoteException 接続が切れた際に発生するexception
             */
            @Override
            public void setSharedData(SharedData sharedData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("jp.co.weltalin.yconnect.sdk.ISharedDataService");
                    // The 1/0 presence flag comes first because onTransact reads it before
                    // deciding whether to build a SharedData.
                    if (sharedData != null) {
                        _data.writeInt(1);
                        sharedData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_setSharedData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 共有データオブジェクトをクリアします。
             * @throws RemoteException 接続が切れた際に発生するexception
             */
            @Override
            public void clearData()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("jp.co.weltalin.yconnect.sdk.ISharedDataService");
                    // clearData sends only the interface token, and the reply carries just the
                    // exception status.
                    remote.transact(Stub.TRANSACTION_clearData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
