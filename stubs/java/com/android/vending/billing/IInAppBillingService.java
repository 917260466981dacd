// Stand-in for the Play Store's in-app billing service interface (version 3), written by hand in the form an AIDL
// compiler gives; not the maker's code. Only the calls that com.lanverio.util.IabHelper makes are here.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** 0 when the given API version and item type ("inapp") are supported. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** RESPONSE_CODE, and BUY_INTENT (a PendingIntent) when it is 0. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /** RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST and
     *  INAPP_CONTINUATION_TOKEN (null when there are no more). */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService)
                return (IInAppBillingService) local;
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_isBillingSupported: {
                data.enforceInterface(DESCRIPTOR);
                int result = isBillingSupported(data.readInt(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case TRANSACTION_getBuyIntent: {
                data.enforceInterface(DESCRIPTOR);
                Bundle result = getBuyIntent(data.readInt(), data.readString(), data.readString(), data.readString(),
                        data.readString());
                reply.writeNoException();
                reply.writeBundle(result);
                return true;
            }
            case TRANSACTION_getPurchases: {
                data.enforceInterface(DESCRIPTOR);
                Bundle result = getPurchases(data.readInt(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeBundle(result);
                return true;
            }
            // Codes FIRST_CALL_TRANSACTION + 1 and + 4, which the Play Store's billing service
            // answers as getSkuDetails and consumePurchase, are not handled here; they fall to
            // Binder.onTransact, which returns false for them.
            default:
                return super.onTransact(code, data, reply, flags);
            }
        }

        /** Calls a service in another process. */
        private static class Proxy implements IInAppBillingService {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel request(int apiVersion, String... strings) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                for (String s : strings)
                    data.writeString(s);
                return data;
            }

            /** Sends data, recycles it and returns the checked reply, which the caller recycles. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                Parcel reply = call(TRANSACTION_isBillingSupported, request(apiVersion, packageName, type));
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                    String developerPayload) throws RemoteException {
                Parcel reply = call(TRANSACTION_getBuyIntent,
                        request(apiVersion, packageName, sku, type, developerPayload));
                Bundle result = reply.readBundle(getClass().getClassLoader());
                reply.recycle();
                return result;
            }

            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
                    throws RemoteException {
                Parcel reply = call(TRANSACTION_getPurchases, request(apiVersion, packageName, type, continuationToken));
                Bundle result = reply.readBundle(getClass().getClassLoader());
                reply.recycle();
                return result;
            }
        }
    }
}
