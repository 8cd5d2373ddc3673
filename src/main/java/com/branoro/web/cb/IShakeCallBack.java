/*
 * Carries a single no-argument signal, OnFinish, across a Binder. The receiver extends Stub and
 * implements OnFinish, and asInterface returns that local object or wraps a remote Binder in a
 * Proxy. A Proxy call sends only the interface token with the transaction code and waits for the
 * reply. onTransact checks the token before calling OnFinish.
 */
package com.branoro.web.cb;
/**
 * Called when the device was shaken.
 */
public interface IShakeCallBack extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.branoro.web.cb.IShakeCallBack
  {
    private static final java.lang.String DESCRIPTOR = "com.branoro.web.cb.IShakeCallBack";
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    public static com.branoro.web.cb.IShakeCallBack asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branoro.web.cb.IShakeCallBack))) {
        return ((com.branoro.web.cb.IShakeCallBack)iin);
      }
      return new com.branoro.web.cb.IShakeCallBack.Stub.Proxy(obj);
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
        // With no arguments, the token check is the only read before the call.
        case TRANSACTION_OnFinish:
        {
          data.enforceInterface(descriptor);
          this.OnFinish();
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.branoro.web.cb.IShakeCallBack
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
      /**
       * Flags 0 make the caller wait until OnFinish on the other side has returned.
       */
      @Override public void OnFinish() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_OnFinish, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_OnFinish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  public void OnFinish() throws android.os.RemoteException;
}
