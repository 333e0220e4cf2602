/*
 * Defines the binder interface through which clients ask the connection service to connect or
 * disconnect, with a Stub and a Proxy that carry those calls across processes. Proxy writes the
 * interface token and arguments into a Parcel and calls transact with a transaction code.
 * Stub.onTransact checks the token, reads the arguments in the same order and calls the local
 * implementation. asInterface returns the local object when the binder lives in the same process,
 * and otherwise wraps it in a Proxy.
 */
package com.calvodor.sdkbase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LPSServiceAIDL extends IInterface
{
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements LPSServiceAIDL
    {
        /**
         * Both sides must use this same string, because enforceInterface rejects a call whose
         * token differs.
         */
        private static final String DESCRIPTOR = "com.calvodor.sdkbase.LPSServiceAIDL";
        
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an LPSServiceAIDL interface, generating a
         * proxy if needed.
         */
        public static LPSServiceAIDL asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            // Returns non-null only for a binder attached in this process under the same
            // descriptor, so in-process callers skip parceling.
            IInterface iin = (IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && (iin instanceof LPSServiceAIDL))
            {
                return (LPSServiceAIDL)iin;
            }
            return new Stub.Proxy(obj);
        }
        
        @Override
        public IBinder asBinder()
        {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            switch (code)
            {
                // Answers the framework's interface-description query with the descriptor.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_connect:
                {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Read in the exact order Proxy.connect writes them (ip, port, clientId, pwd);
                    // changing the order on only one side would mix up the values.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    this.connect(_arg0, _arg1, _arg2, _arg3);
                    // Writes the no-exception marker that the caller's readException expects.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnect:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnect();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        
        private static final class Proxy implements LPSServiceAIDL
        {
            private IBinder mRemote;
            
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
            
            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }
            
            @Override
            public void connect(java.lang.String ip, java.lang.String port, java.lang.String clientId,
                java.lang.String pwd) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ip);
                    _data.writeString(port);
                    _data.writeString(clientId);
                    _data.writeString(pwd);
                    mRemote.transact(Stub.TRANSACTION_connect, _data, _reply, 0);
                    // On the caller side, rethrows any exception the remote side recorded in the
                    // reply.
                    _reply.readException();
                }
                finally
                {
                    // Both parcels came from the pool through obtain and go back in finally, even
                    // if transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public void disconnect() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        
        /**
         * Codes count up from FIRST_CALL_TRANSACTION, and caller and callee must agree on them, so
         * reordering changes the protocol.
         */
        static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }
    
    public void connect(java.lang.String ip, java.lang.String port, java.lang.String clientId,
        java.lang.String pwd) throws RemoteException;
    
    public void disconnect() throws RemoteException;
}
