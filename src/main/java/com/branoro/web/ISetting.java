/*
 * Exposes three lock-pattern settings calls across a Binder boundary: two boolean queries and one
 * boolean setter. A caller turns an IBinder into an ISetting with Stub.asInterface and gets either
 * the local object or a Proxy. Each Proxy call writes the interface token and any argument into a
 * Parcel, transacts under a fixed code and reads back the reply. On the receiving side
 * Stub.onTransact checks the token, maps the code to the matching method on the implementation and
 * writes the result. Booleans travel as ints, 1 for true and 0 for false.
 */
package com.branoro.web;
/**
 * The lock pattern settings a plugin checks before asking for the password.
 */
public interface ISetting extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.branoro.web.ISetting
  {
    /**
     * Every Proxy call writes this as the interface token, and onTransact checks it with
     * enforceInterface, so both processes must carry the same string or every call is rejected.
     */
    private static final java.lang.String DESCRIPTOR = "com.branoro.web.ISetting";
    public Stub()
    {
      // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
      // object itself, which lets asInterface skip marshalling within one process.
      this.attachInterface(this, DESCRIPTOR);
    }
    public static com.branoro.web.ISetting asInterface(android.os.IBinder obj)
    {
      // A null binder yields null, so callers must check the result before use.
      if ((obj==null)) {
        return null;
      }
      // A same-process binder returns the local implementation directly; any other binder is
      // wrapped in a Proxy that marshals each call.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branoro.web.ISetting))) {
        return ((com.branoro.web.ISetting)iin);
      }
      return new com.branoro.web.ISetting.Stub.Proxy(obj);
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
        // Answers the descriptor query without enforceInterface, because this platform transaction
        // carries no token.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_isLockPatternEnable:
        {
          // Throws SecurityException when the incoming token is not DESCRIPTOR, before the
          // implementation runs.
          data.enforceInterface(descriptor);
          boolean _result = this.isLockPatternEnable();
          // The no-exception header must come before the result because Proxy.readException
          // consumes it before readInt.
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isVerifyPwdPattern5Times:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isVerifyPwdPattern5Times();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_setVerifyPwdPattern:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Any nonzero int reads as true, so the 1 written by Proxy.setVerifyPwdPattern(true)
          // gives true and 0 gives false.
          _arg0 = (0!=data.readInt());
          this.setVerifyPwdPattern(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Unknown codes fall through to Binder.onTransact, which handles the platform's own
          // codes and returns false for the rest.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.branoro.web.ISetting
    {
      /**
       * The binder every call transacts on; asBinder returns it so callers can compare or watch
       * the remote object.
       */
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
      @Override public boolean isLockPatternEnable() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 makes the call synchronous: it blocks until the remote onTransact has filled
          // the reply.
          mRemote.transact(Stub.TRANSACTION_isLockPatternEnable, _data, _reply, 0);
          // Rethrows any exception the remote side recorded in the reply, before the result is
          // read.
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          // Recycling in finally returns both Parcels to the pool even when transact or
          // readException throws; _result is already read, so nothing is lost.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isVerifyPwdPattern5Times() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_isVerifyPwdPattern5Times, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setVerifyPwdPattern(boolean isVerify) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // setVerifyPwdPattern(true) writes 1, which the Stub turns back into true with
          // 0!=readInt.
          _data.writeInt(((isVerify)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_setVerifyPwdPattern, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * FIRST_CALL_TRANSACTION is 1, so the codes are 1, 2 and 3 in declaration order; caller and
     * callee must agree on them or a call reaches the wrong method.
     */
    static final int TRANSACTION_isLockPatternEnable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_isVerifyPwdPattern5Times = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_setVerifyPwdPattern = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
  }
  public boolean isLockPatternEnable() throws android.os.RemoteException;
  public boolean isVerifyPwdPattern5Times() throws android.os.RemoteException;
  public void setVerifyPwdPattern(boolean isVerify) throws android.os.RemoteException;
}
