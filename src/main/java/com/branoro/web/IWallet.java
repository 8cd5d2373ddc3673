/*
 * Carries six wallet calls between processes over Binder: setting and reading a PayChannelType,
 * fetching a URL string, posting a result string, and two calls that pass fixed lists of strings.
 * Stub.asInterface gives the local implementation or a Proxy. Each Proxy method writes the
 * interface token and its arguments into a Parcel in a fixed order and transacts under a code;
 * Stub.onTransact reads them back in the same order and calls the implementation. A PayChannelType
 * is preceded by a 1 when present or sent as a lone 0 when null, so null survives the trip in both
 * directions. The Proxy keeps no state beyond its binder.
 */
package com.branoro.web;
/**
 * Wallet payments: the channel a payment belongs to, its result and WeChat pay.
 */
public interface IWallet extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.branoro.web.IWallet
  {
    /**
     * Used as the interface token on every call and checked by enforceInterface; both processes
     * need the identical string.
     */
    private static final java.lang.String DESCRIPTOR = "com.branoro.web.IWallet";
    public Stub()
    {
      // Registering under DESCRIPTOR lets queryLocalInterface return this object, so in-process
      // callers get it without any Parcel work.
      this.attachInterface(this, DESCRIPTOR);
    }
    public static com.branoro.web.IWallet asInterface(android.os.IBinder obj)
    {
      // A null binder gives null, not a Proxy, so the caller must check before calling.
      if ((obj==null)) {
        return null;
      }
      // The instanceof test guards against a local object registered under the same descriptor but
      // of another type; anything else is wrapped in a Proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branoro.web.IWallet))) {
        return ((com.branoro.web.IWallet)iin);
      }
      return new com.branoro.web.IWallet.Stub.Proxy(obj);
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
          // The descriptor query carries no token, so it is answered before any enforceInterface.
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_setPayChannel:
        {
          // A token other than DESCRIPTOR throws SecurityException here and setPayChannel is not
          // called.
          data.enforceInterface(descriptor);
          com.branoro.type.PayChannelType _arg0;
          // A leading 1 means a PayChannelType follows and is rebuilt by its CREATOR; 0 means the
          // caller passed null and nothing more is read.
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.type.PayChannelType.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.setPayChannel(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getPayChannel:
        {
          data.enforceInterface(descriptor);
          com.branoro.type.PayChannelType _result = this.getPayChannel();
          reply.writeNoException();
          // A null channel goes back as a single 0; otherwise 1 and then the object, which is the
          // layout Proxy.getPayChannel expects.
          if ((_result!=null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE marks this write as a return value, which a Parcelable
            // may use to release resources once written.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getPayEcardUrl:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getPayEcardUrl();
          reply.writeNoException();
          // writeString accepts null, so a null URL reaches the caller as null.
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_postPayEvent:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // The string may be null if the caller passed null.
          _arg0 = data.readString();
          this.postPayEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_wxpay:
        {
          // The seven strings are read in the order Proxy.wxpay wrote them, appId first and sign
          // last; reordering either side shifts every argument by position.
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
          java.lang.String _arg6;
          _arg6 = data.readString();
          this.wxpay(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_wxInvoice:
        {
          // Five strings, card_id first and sign last, in the order Proxy.wxInvoice writes them.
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
          this.wxInvoice(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Codes outside this switch go to Binder.onTransact, which returns false for ones it
          // does not know.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.branoro.web.IWallet
    {
      /**
       * The remote binder all six calls transact on; asBinder exposes it for identity checks.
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
      @Override public void setPayChannel(com.branoro.type.PayChannelType type) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The presence flag lets null cross the boundary: null writes only 0, so the Stub reads
          // no object.
          if ((type!=null)) {
            _data.writeInt(1);
            // Flags 0 here because this is an argument, not a return value.
            type.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Flags 0 makes this a blocking call that waits for the remote setPayChannel to finish.
          mRemote.transact(Stub.TRANSACTION_setPayChannel, _data, _reply, 0);
          // Rethrows an exception recorded by the remote side; without this the caller would not
          // see remote failures.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public com.branoro.type.PayChannelType getPayChannel() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.branoro.type.PayChannelType _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getPayChannel, _data, _reply, 0);
          _reply.readException();
          // Reads the flag the Stub wrote: 0 yields null, so callers of getPayChannel must handle
          // a null channel.
          if ((0!=_reply.readInt())) {
            _result = com.branoro.type.PayChannelType.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          // Both Parcels go back to the pool in finally, also when transact throws
          // RemoteException; the result was read before this point.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getPayEcardUrl() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getPayEcardUrl, _data, _reply, 0);
          _reply.readException();
          // Reads the URL only after readException, since the no-exception header comes first in
          // the reply.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void postPayEvent(java.lang.String result) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A single string, possibly null, read back by the Stub with readString.
          _data.writeString(result);
          mRemote.transact(Stub.TRANSACTION_postPayEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void wxpay(java.lang.String appId, java.lang.String partnerId, java.lang.String prepayId, java.lang.String packageValue, java.lang.String nonceStr, java.lang.String timeStamp, java.lang.String sign) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Write order is the contract: appId, partnerId, prepayId, packageValue, nonceStr,
          // timeStamp, sign, matching the Stub's reads of arguments 0 to 6.
          _data.writeString(appId);
          _data.writeString(partnerId);
          _data.writeString(prepayId);
          _data.writeString(packageValue);
          _data.writeString(nonceStr);
          _data.writeString(timeStamp);
          _data.writeString(sign);
          // Synchronous like every call here; the caller waits until the remote wxpay returns.
          mRemote.transact(Stub.TRANSACTION_wxpay, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void wxInvoice(java.lang.String card_id, java.lang.String card_ext, java.lang.String app_id, java.lang.String signType, java.lang.String sign) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Order card_id, card_ext, app_id, signType, sign must stay in step with the Stub's five
          // reads.
          _data.writeString(card_id);
          _data.writeString(card_ext);
          _data.writeString(app_id);
          _data.writeString(signType);
          _data.writeString(sign);
          mRemote.transact(Stub.TRANSACTION_wxInvoice, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          // Recycled in finally so no Parcel leaks when the transaction fails.
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * With FIRST_CALL_TRANSACTION equal to 1 the codes run 1 to 6, so getPayEcardUrl is 3 and
     * wxInvoice is 6; changing them on one side only misroutes calls.
     */
    static final int TRANSACTION_setPayChannel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getPayChannel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getPayEcardUrl = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_postPayEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_wxpay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_wxInvoice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
  }
  /**
   * A null type is accepted and arrives at the implementation as null.
   */
  public void setPayChannel(com.branoro.type.PayChannelType type) throws android.os.RemoteException;
  public com.branoro.type.PayChannelType getPayChannel() throws android.os.RemoteException;
  public java.lang.String getPayEcardUrl() throws android.os.RemoteException;
  public void postPayEvent(java.lang.String result) throws android.os.RemoteException;
  public void wxpay(java.lang.String appId, java.lang.String partnerId, java.lang.String prepayId, java.lang.String packageValue, java.lang.String nonceStr, java.lang.String timeStamp, java.lang.String sign) throws android.os.RemoteException;
  public void wxInvoice(java.lang.String card_id, java.lang.String card_ext, java.lang.String app_id, java.lang.String signType, java.lang.String sign) throws android.os.RemoteException;
}
