/*
 * Carries one string result across a Binder. The receiving side extends Stub and implements
 * onResult, and asInterface hands callers either that local object or a Proxy. The Proxy parcels
 * the interface token and the string, transacts and waits for the reply. onTransact checks the
 * token, reads the string and calls onResult.
 */
package com.branoro.web.cb;
/**
 * The POI search result as JSON.
 */
public interface IPoiCallback extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.branoro.web.cb.IPoiCallback
  {
    private static final java.lang.String DESCRIPTOR = "com.branoro.web.cb.IPoiCallback";
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    public static com.branoro.web.cb.IPoiCallback asInterface(android.os.IBinder obj)
    {
      // A null Binder gives null; the same-process case skips parceling entirely.
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branoro.web.cb.IPoiCallback))) {
        return ((com.branoro.web.cb.IPoiCallback)iin);
      }
      return new com.branoro.web.cb.IPoiCallback.Stub.Proxy(obj);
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
        case TRANSACTION_onResult:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // A null string written by the Proxy is read back as null, so onResult must accept null.
          _arg0 = data.readString();
          this.onResult(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.branoro.web.cb.IPoiCallback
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
       * The Parcels are recycled in finally, so a failing transact still returns them to the pool.
       */
      @Override public void onResult(java.lang.String poi) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(poi);
          mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  public void onResult(java.lang.String poi) throws android.os.RemoteException;
}
