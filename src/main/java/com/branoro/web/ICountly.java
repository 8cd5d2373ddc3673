/*
 * Binder interface that sends analytics events across processes: h5Action carries six strings
 * describing a module and one action, and h5ExtraAction carries a single string. Proxy writes the
 * interface token and then the arguments into a parcel, and onTransact in Stub reads them back in
 * the same order before calling the implementation, so the order of the strings must match on both
 * sides. Each call waits for the reply, and an exception thrown by the service is rethrown on the
 * client through readException.
 */
package com.branoro.web;
/**
 * Analytics events of web pages.
 */
public interface ICountly extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.branoro.web.ICountly
  {
    private static final java.lang.String DESCRIPTOR = "com.branoro.web.ICountly";
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    public static com.branoro.web.ICountly asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // In the same process the Stub itself is returned and calls skip parceling; otherwise a
      // Proxy wraps the remote binder.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branoro.web.ICountly))) {
        return ((com.branoro.web.ICountly)iin);
      }
      return new com.branoro.web.ICountly.Stub.Proxy(obj);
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
        case TRANSACTION_h5Action:
        {
          // Throws SecurityException when the token is not this interface's, so a parcel meant for
          // another interface is rejected.
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          java.lang.String _arg4;
          _arg4 = data.readString();
          java.lang.String _arg5;
          _arg5 = data.readString();
          // The arguments are matched only by position: since all six are strings, swapping two
          // writes in Proxy would silently put, say, the action name into moduleVersion.
          this.h5Action(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_h5ExtraAction:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.h5ExtraAction(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.branoro.web.ICountly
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
      @Override public void h5Action(java.lang.String moduleName, java.lang.String moduleVersion, java.lang.String actionName, java.lang.String actionId, java.lang.String moduleGroup, java.lang.String custom) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Parcel carries null strings, so any of the six may arrive as null.
          _data.writeString(moduleName);
          _data.writeString(moduleVersion);
          _data.writeString(actionName);
          _data.writeString(actionId);
          _data.writeString(moduleGroup);
          _data.writeString(custom);
          // Flags 0 make the call synchronous, so the calling thread blocks until the service has
          // handled the event.
          mRemote.transact(Stub.TRANSACTION_h5Action, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          // Parcels come from a pool, so both are given back even when transact throws.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void h5ExtraAction(java.lang.String action) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(action);
          mRemote.transact(Stub.TRANSACTION_h5ExtraAction, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_h5Action = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    /**
     * Codes depend on position, so client and service must come from the same declaration.
     */
    static final int TRANSACTION_h5ExtraAction = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }
  public void h5Action(java.lang.String moduleName, java.lang.String moduleVersion, java.lang.String actionName, java.lang.String actionId, java.lang.String moduleGroup, java.lang.String custom) throws android.os.RemoteException;
  public void h5ExtraAction(java.lang.String action) throws android.os.RemoteException;
}
