/*
 * Binder interface through which a client fetches further binders by name and registers or removes
 * ICallback objects. Stub, on the service side, maps each transaction code to its abstract method.
 * Proxy, on the client side, writes the same arguments in the same order and waits for the reply.
 * A binder returned by queryBinder can be passed to the matching asInterface, such as
 * IAttachment.Stub.asInterface, to obtain a callable object. Transaction codes count up from
 * FIRST_CALL_TRANSACTION, and both sides must agree on them.
 */
package com.branoro.web;
/**
 * The web service's binder pool: one binder per interface name, and the callbacks that get the app's events.
 */
public interface IBinderPool extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.branoro.web.IBinderPool
  {
    private static final java.lang.String DESCRIPTOR = "com.branoro.web.IBinderPool";
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    public static com.branoro.web.IBinderPool asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // In the same process the Stub itself is returned and calls skip parceling; otherwise a
      // Proxy wraps the remote binder.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branoro.web.IBinderPool))) {
        return ((com.branoro.web.IBinderPool)iin);
      }
      return new com.branoro.web.IBinderPool.Stub.Proxy(obj);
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
        case TRANSACTION_queryBinder:
        {
          // A SecurityException here rejects a parcel whose token was written for another
          // interface; the string read next is the name of the wanted binder.
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          android.os.IBinder _result = this.queryBinder(_arg0);
          reply.writeNoException();
          // A null result is written as a null binder, and Proxy reads it back as null.
          reply.writeStrongBinder(_result);
          return true;
        }
        case TRANSACTION_registerCallback:
        {
          data.enforceInterface(descriptor);
          com.branoro.web.cb.ICallback _arg0;
          // The callback arrives as a binder and is turned back into an ICallback; for a caller in
          // another process each call made on it goes back across processes.
          _arg0 = com.branoro.web.cb.ICallback.Stub.asInterface(data.readStrongBinder());
          this.registerCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterCallback:
        {
          data.enforceInterface(descriptor);
          com.branoro.web.cb.ICallback _arg0;
          _arg0 = com.branoro.web.cb.ICallback.Stub.asInterface(data.readStrongBinder());
          // As in registration, a new object wraps the incoming binder, so matching the earlier
          // registration has to go by asBinder(), as RemoteCallbackList does.
          this.unregisterCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.branoro.web.IBinderPool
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
      @Override public android.os.IBinder queryBinder(java.lang.String name) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        android.os.IBinder _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(name);
          mRemote.transact(Stub.TRANSACTION_queryBinder, _data, _reply, 0);
          _reply.readException();
          // The returned binder belongs to the service's process; the caller wraps it with the
          // matching Stub.asInterface.
          _result = _reply.readStrongBinder();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void registerCallback(com.branoro.web.cb.ICallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null binder.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unregisterCallback(com.branoro.web.cb.ICallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_queryBinder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    /**
     * Codes depend on position, so inserting a method shifts every later code; client and service
     * must come from the same declaration.
     */
    static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
  }
  public android.os.IBinder queryBinder(java.lang.String name) throws android.os.RemoteException;
  public void registerCallback(com.branoro.web.cb.ICallback callback) throws android.os.RemoteException;
  public void unregisterCallback(com.branoro.web.cb.ICallback callback) throws android.os.RemoteException;
}
