/*
 * Carries three callbacks across a Binder: a result string, an error string and a no-argument
 * completion signal. The receiving side extends Stub and implements the three methods, while a
 * caller turns a Binder into this interface with Stub.asInterface. In another process each Proxy
 * call writes the interface token and its argument into a Parcel, sends it with a transaction code
 * and waits for the reply. onTransact then checks the token, reads the argument in the same order
 * and calls the matching method. Both sides must agree on the descriptor, the codes and the
 * argument order.
 */
package com.branoro.web.cb;
/**
 * Speech results: text, error code, end.
 */
public interface IFlyTekCallBack extends android.os.IInterface
{
  /**
   * Its constructor registers this object under DESCRIPTOR, so asInterface in the same process
   * finds it through queryLocalInterface.
   */
  public static abstract class Stub extends android.os.Binder implements com.branoro.web.cb.IFlyTekCallBack
  {
    /**
     * Every Proxy call writes this token first and onTransact checks it with enforceInterface,
     * which throws on a mismatch, so both sides must use the same string.
     */
    private static final java.lang.String DESCRIPTOR = "com.branoro.web.cb.IFlyTekCallBack";
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * A null Binder gives null. A local Stub is returned as it is, so calls run directly without
     * parceling. Any other Binder is wrapped in a Proxy.
     */
    public static com.branoro.web.cb.IFlyTekCallBack asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branoro.web.cb.IFlyTekCallBack))) {
        return ((com.branoro.web.cb.IFlyTekCallBack)iin);
      }
      return new com.branoro.web.cb.IFlyTekCallBack.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // INTERFACE_TRANSACTION answers with the descriptor; codes this interface does not know are
      // passed on to Binder.onTransact.
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_getResult:
        {
          // The token is checked before the argument is read, and reads must follow the Proxy's
          // writes in the same order.
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.getResult(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onError:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onError(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onComplete:
        {
          data.enforceInterface(descriptor);
          this.onComplete();
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Each method obtains two Parcels, writes the token and then its argument, and transacts with
     * flags 0, so the caller blocks until the reply comes. readException rethrows an exception
     * reported by the other side, and finally recycles both Parcels even when the call fails.
     */
    private static class Proxy implements com.branoro.web.cb.IFlyTekCallBack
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
      @Override public void getResult(java.lang.String result) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(result);
          mRemote.transact(Stub.TRANSACTION_getResult, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onError(java.lang.String code) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(code);
          mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onComplete() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_onComplete, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Codes count up from FIRST_CALL_TRANSACTION in method order. Both sides must use the same
     * values, so one side cannot reorder them alone.
     */
    static final int TRANSACTION_getResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onComplete = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
  }
  public void getResult(java.lang.String result) throws android.os.RemoteException;
  public void onError(java.lang.String code) throws android.os.RemoteException;
  public void onComplete() throws android.os.RemoteException;
}
