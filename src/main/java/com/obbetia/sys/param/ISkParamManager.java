/*
 * Client side of a binder interface for a system parameter service. Callers obtain an
 * ISkParamManager from asInterface and then call get, set, sync, reset or use_read_only. When the
 * service is in another process, each call goes through Proxy. Proxy writes the interface token
 * and the arguments into a parcel, transacts with the method's code, and reads back a string or an
 * int. Transaction codes run consecutively from FIRST_CALL_TRANSACTION in declaration order and
 * must match the numbering on the service side.
 */
package com.obbetia.sys.param;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 系统参数服务 "SkParam" 的 binder 接口（客户端部分）：读写参数、只读模式、保存与恢复出厂
 */
public interface ISkParamManager extends IInterface {

    void use_read_only(boolean val) throws RemoteException;

    String get(String name) throws RemoteException;

    int set(String name, String value) throws RemoteException;

    int sync() throws RemoteException;

    int reset() throws RemoteException;

    abstract class Stub extends Binder implements ISkParamManager {
        /**
         * Written as the interface token on every request and used to look up a local
         * implementation, so it must equal the service's descriptor.
         */
        private static final String DESCRIPTOR = "com.obbetia.sys.param.ISkParamManager";
        static final int TRANSACTION_use_read_only = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_get = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_set = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sync = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 4;

        /**
         * 服务不存在（obj 为 null）时返回 null；同进程时返回服务本身，否则返回跨进程代理
         */
        public static ISkParamManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder lives in this process and registered this descriptor;
            // calls then go straight to it without parcels.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISkParamManager) {
                return (ISkParamManager) local;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements ISkParamManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** 发送请求并检查异常，返回的 reply 由调用方读取后回收 */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply, so remote failures
                    // surface here as exceptions.
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    // On failure the reply is recycled here because the caller never receives it.
                    // On success the caller owns the reply and must recycle it.
                    reply.recycle();
                    throw e;
                } finally {
                    // The request parcel is recycled whether the call succeeds or fails, so
                    // callers must not touch data after call returns.
                    data.recycle();
                }
                return reply;
            }

            /**
             * Every request starts with the interface token, followed by the arguments in order.
             * For example, request(name, value) writes token, name, value, and request() writes
             * only the token.
             */
            private Parcel request(String... args) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                for (String arg : args) {
                    data.writeString(arg);
                }
                return data;
            }

            private int callInt(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                int ret = reply.readInt();
                reply.recycle();
                return ret;
            }

            @Override
            public void use_read_only(boolean val) throws RemoteException {
                Parcel data = request();
                // The boolean travels as an int after the token: 1 for true, 0 for false.
                data.writeInt(val ? 1 : 0);
                // No value is read back, but the reply must still be recycled.
                call(TRANSACTION_use_read_only, data).recycle();
            }

            @Override
            public String get(String name) throws RemoteException {
                Parcel reply = call(TRANSACTION_get, request(name));
                String ret = reply.readString();
                reply.recycle();
                return ret;
            }

            @Override
            public int set(String name, String value) throws RemoteException {
                return callInt(TRANSACTION_set, request(name, value));
            }

            @Override
            public int sync() throws RemoteException {
                return callInt(TRANSACTION_sync, request());
            }

            @Override
            public int reset() throws RemoteException {
                return callInt(TRANSACTION_reset, request());
            }
        }
    }
}
