/*
 * Defines a Binder contract with one call, request, which passes a list of permission names and a
 * callback object to whatever object implements Stub. asInterface turns an IBinder into this type:
 * callers in the same process get the Stub itself, and callers elsewhere get a Proxy. The Proxy
 * writes the arguments into a Parcel and transacts. Stub.onTransact reads the arguments back in
 * the same order and calls the implementation's request.
 */
package com.branoro.web;
/**
 * Runtime permission requests made by the app for a plugin.
 */
public interface IPermissions extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.branoro.web.IPermissions
  {
    private static final java.lang.String DESCRIPTOR = "com.branoro.web.IPermissions";
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Returns null for a null binder. It returns the local object when queryLocalInterface finds
     * one registered under DESCRIPTOR, so calls in the same process skip parceling. Otherwise it
     * returns a new Proxy.
     */
    public static com.branoro.web.IPermissions asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branoro.web.IPermissions))) {
        return ((com.branoro.web.IPermissions)iin);
      }
      return new com.branoro.web.IPermissions.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_request:
        {
          // Throws when the parcel does not start with the DESCRIPTOR token that Proxy.request
          // writes first.
          data.enforceInterface(descriptor);
          java.lang.String[] _arg0;
          // The string array and then the callback binder are read in exactly the order
          // Proxy.request writes them.
          _arg0 = data.createStringArray();
          com.branoro.web.cb.IPermissionCallback _arg1;
          _arg1 = com.branoro.web.cb.IPermissionCallback.Stub.asInterface(data.readStrongBinder());
          this.request(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.branoro.web.IPermissions
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void request(java.lang.String[] permissions, com.branoro.web.cb.IPermissionCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStringArray(permissions);
          // A null callback is sent as a null binder, and Stub.asInterface on the receiving side
          // then gives the implementation null.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_request, _data, _reply, 0);
          // Rethrows here any exception the remote side recorded in the reply. Because flags is 0,
          // transact blocks until that reply exists.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Both Proxy and Stub use this code, so the process at each end must agree on its value.
     */
    static final int TRANSACTION_request = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  public void request(java.lang.String[] permissions, com.branoro.web.cb.IPermissionCallback callback) throws android.os.RemoteException;
}
