/*
 * Relays thirteen event notifications across a Binder boundary, each carrying one Parcelable
 * event. The sender wraps a binder with Stub.asInterface and calls a Proxy method, which writes
 * the interface token, a presence flag and then the event, and blocks until the receiver replies.
 * The receiver's Stub.onTransact checks the token, picks the case by transaction code, rebuilds
 * the event with its CREATOR, or null when the flag is 0, and calls the matching method. Nothing
 * flows back except an exception, and the Proxy holds no state apart from its binder.
 */
package com.branoro.web.cb;
/**
 * The app's events relayed to the web process.
 */
public interface ICallback extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.branoro.web.cb.ICallback
  {
    /**
     * Every Proxy call writes this token and every case checks it, so sender and receiver must
     * share the string.
     */
    private static final java.lang.String DESCRIPTOR = "com.branoro.web.cb.ICallback";
    public Stub()
    {
      // Registering under DESCRIPTOR makes queryLocalInterface return this object, so an
      // in-process sender calls the methods directly without Parcels.
      this.attachInterface(this, DESCRIPTOR);
    }
    public static com.branoro.web.cb.ICallback asInterface(android.os.IBinder obj)
    {
      // A null binder yields null; the sender must check before relaying events.
      if ((obj==null)) {
        return null;
      }
      // Only a local object of this type is returned as is; any other binder is wrapped in a
      // Proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branoro.web.cb.ICallback))) {
        return ((com.branoro.web.cb.ICallback)iin);
      }
      return new com.branoro.web.cb.ICallback.Stub.Proxy(obj);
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
        // The descriptor query carries no token and is answered before any check.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_moduleChangeEvent:
        {
          // A token other than DESCRIPTOR throws SecurityException and the event is not delivered.
          data.enforceInterface(descriptor);
          com.branoro.map.sdk.event.RefreshModuleChangeEvent _arg0;
          // Flag 1 means a RefreshModuleChangeEvent follows and its CREATOR reads it; 0 means the
          // sender passed null and nothing more is read.
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.map.sdk.event.RefreshModuleChangeEvent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.moduleChangeEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_moduleProgressEvent:
        {
          data.enforceInterface(descriptor);
          com.branoro.map.sdk.event.RefreshModuleProgressEvent _arg0;
          // Same layout as every case here: an int flag, then the event only when the flag is
          // nonzero.
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.map.sdk.event.RefreshModuleProgressEvent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.moduleProgressEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_moduleFailEvent:
        {
          data.enforceInterface(descriptor);
          com.branoro.map.sdk.event.RefreshModuleFailEvent _arg0;
          // A 0 flag hands null to moduleFailEvent, so implementations must accept a null event.
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.map.sdk.event.RefreshModuleFailEvent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.moduleFailEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_mapLocationEvent:
        {
          data.enforceInterface(descriptor);
          com.branoro.map.sdk.event.UpdatingMapLocationEvent _arg0;
          // The CREATOR must read exactly the fields the event's writeToParcel wrote on the
          // sending side, or the rest of the Parcel is misread.
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.map.sdk.event.UpdatingMapLocationEvent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.mapLocationEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_loginEvent:
        {
          data.enforceInterface(descriptor);
          com.branoro.map.sdk.event.LoginEvent _arg0;
          // Rebuilt LoginEvent, or null when the sender passed null.
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.map.sdk.event.LoginEvent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.loginEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_refreshWebEvent:
        {
          data.enforceInterface(descriptor);
          com.branoro.events.RefreshWebEvent _arg0;
          // Any nonzero flag counts as present; the Proxy only ever writes 1.
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.events.RefreshWebEvent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.refreshWebEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_kickedEvent:
        {
          data.enforceInterface(descriptor);
          com.branoro.events.AidlKickedEvent _arg0;
          // Null or a rebuilt AidlKickedEvent, depending on the flag.
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.events.AidlKickedEvent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.kickedEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_loginFailedEvent:
        {
          data.enforceInterface(descriptor);
          com.branoro.events.AidlLoginFailedEvent _arg0;
          // The no-exception header is written after the call returns, so an exception thrown by
          // loginFailedEvent skips it.
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.events.AidlLoginFailedEvent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.loginFailedEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_payResultEvent:
        {
          data.enforceInterface(descriptor);
          com.branoro.events.AidlWXPayResultEvent _arg0;
          // Rebuilt AidlWXPayResultEvent, or null for a 0 flag.
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.events.AidlWXPayResultEvent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.payResultEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_vpnResultEvent:
        {
          data.enforceInterface(descriptor);
          com.branoro.events.VPNResultEvent _arg0;
          // Flag then VPNResultEvent, the same two-part layout as the other cases.
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.events.VPNResultEvent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.vpnResultEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_faceIdResultEvent:
        {
          data.enforceInterface(descriptor);
          com.branoro.events.FaceIdResultEvent _arg0;
          // Null reaches faceIdResultEvent when the sender passed null.
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.events.FaceIdResultEvent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.faceIdResultEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_wxInvoiceEvent:
        {
          data.enforceInterface(descriptor);
          com.branoro.events.WxInvoiceEvent _arg0;
          // Rebuilt WxInvoiceEvent, or null for a 0 flag.
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.events.WxInvoiceEvent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.wxInvoiceEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_fileCallBackEvent:
        {
          data.enforceInterface(descriptor);
          com.branoro.events.AidlFileCallBackEvent _arg0;
          // The last case; its code is FIRST_CALL_TRANSACTION + 12, that is 13.
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.events.AidlFileCallBackEvent.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.fileCallBackEvent(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Unknown codes go to Binder.onTransact, which returns false for ones it does not
          // handle.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.branoro.web.cb.ICallback
    {
      /**
       * The receiver's binder that every event is sent through; asBinder returns it for identity
       * checks.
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
      @Override public void moduleChangeEvent(com.branoro.map.sdk.event.RefreshModuleChangeEvent event) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null event is sent as a single 0, which the Stub turns back into null; otherwise 1
          // precedes the event's own fields.
          if ((event!=null)) {
            _data.writeInt(1);
            // Flags 0 because the event is an argument, not a return value.
            event.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Synchronous: the sender waits until the remote moduleChangeEvent returns, so a slow
          // handler delays the sender.
          mRemote.transact(Stub.TRANSACTION_moduleChangeEvent, _data, _reply, 0);
          // Rethrows an exception recorded by the receiver; it reaches the sender as the matching
          // exception.
          _reply.readException();
        }
        finally {
          // Recycled in finally so both Parcels return to the pool even when transact throws.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void moduleProgressEvent(com.branoro.map.sdk.event.RefreshModuleProgressEvent event) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((event!=null)) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code FIRST_CALL_TRANSACTION + 1, that is 2, routes this to the moduleProgressEvent
          // case.
          mRemote.transact(Stub.TRANSACTION_moduleProgressEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void moduleFailEvent(com.branoro.map.sdk.event.RefreshModuleFailEvent event) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((event!=null)) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 3 selects the moduleFailEvent case on the receiving side.
          mRemote.transact(Stub.TRANSACTION_moduleFailEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void mapLocationEvent(com.branoro.map.sdk.event.UpdatingMapLocationEvent event) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((event!=null)) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 4; the receiver reads the flag and then an UpdatingMapLocationEvent.
          mRemote.transact(Stub.TRANSACTION_mapLocationEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          // Released in finally whether or not the receiver threw.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void loginEvent(com.branoro.map.sdk.event.LoginEvent event) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((event!=null)) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 5 routes to loginEvent.
          mRemote.transact(Stub.TRANSACTION_loginEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void refreshWebEvent(com.branoro.events.RefreshWebEvent event) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((event!=null)) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 6 routes to refreshWebEvent.
          mRemote.transact(Stub.TRANSACTION_refreshWebEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void kickedEvent(com.branoro.events.AidlKickedEvent event) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((event!=null)) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 7 routes to kickedEvent.
          mRemote.transact(Stub.TRANSACTION_kickedEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void loginFailedEvent(com.branoro.events.AidlLoginFailedEvent event) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((event!=null)) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 8 routes to loginFailedEvent.
          mRemote.transact(Stub.TRANSACTION_loginFailedEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void payResultEvent(com.branoro.events.AidlWXPayResultEvent event) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((event!=null)) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 9 routes to payResultEvent; the call blocks until the receiver has handled it.
          mRemote.transact(Stub.TRANSACTION_payResultEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void vpnResultEvent(com.branoro.events.VPNResultEvent event) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((event!=null)) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 10 routes to vpnResultEvent.
          mRemote.transact(Stub.TRANSACTION_vpnResultEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void faceIdResultEvent(com.branoro.events.FaceIdResultEvent event) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((event!=null)) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 11 routes to faceIdResultEvent.
          mRemote.transact(Stub.TRANSACTION_faceIdResultEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void wxInvoiceEvent(com.branoro.events.WxInvoiceEvent event) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((event!=null)) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 12 routes to wxInvoiceEvent.
          mRemote.transact(Stub.TRANSACTION_wxInvoiceEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void fileCallBackEvent(com.branoro.events.AidlFileCallBackEvent event) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((event!=null)) {
            _data.writeInt(1);
            event.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Code 13, the highest here, routes to fileCallBackEvent.
          mRemote.transact(Stub.TRANSACTION_fileCallBackEvent, _data, _reply, 0);
          // An exception from the receiver's fileCallBackEvent surfaces here.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * With FIRST_CALL_TRANSACTION equal to 1 the codes run 1 to 13 in declaration order; inserting
     * a method shifts all later codes, so both sides must change together.
     */
    static final int TRANSACTION_moduleChangeEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_moduleProgressEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_moduleFailEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_mapLocationEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_loginEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_refreshWebEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_kickedEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_loginFailedEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_payResultEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_vpnResultEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_faceIdResultEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_wxInvoiceEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_fileCallBackEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
  }
  /**
   * When called from another process these run on a Binder thread, and each may receive null.
   */
  public void moduleChangeEvent(com.branoro.map.sdk.event.RefreshModuleChangeEvent event) throws android.os.RemoteException;
  public void moduleProgressEvent(com.branoro.map.sdk.event.RefreshModuleProgressEvent event) throws android.os.RemoteException;
  public void moduleFailEvent(com.branoro.map.sdk.event.RefreshModuleFailEvent event) throws android.os.RemoteException;
  public void mapLocationEvent(com.branoro.map.sdk.event.UpdatingMapLocationEvent event) throws android.os.RemoteException;
  public void loginEvent(com.branoro.map.sdk.event.LoginEvent event) throws android.os.RemoteException;
  public void refreshWebEvent(com.branoro.events.RefreshWebEvent event) throws android.os.RemoteException;
  public void kickedEvent(com.branoro.events.AidlKickedEvent event) throws android.os.RemoteException;
  public void loginFailedEvent(com.branoro.events.AidlLoginFailedEvent event) throws android.os.RemoteException;
  public void payResultEvent(com.branoro.events.AidlWXPayResultEvent event) throws android.os.RemoteException;
  public void vpnResultEvent(com.branoro.events.VPNResultEvent event) throws android.os.RemoteException;
  public void faceIdResultEvent(com.branoro.events.FaceIdResultEvent event) throws android.os.RemoteException;
  public void wxInvoiceEvent(com.branoro.events.WxInvoiceEvent event) throws android.os.RemoteException;
  public void fileCallBackEvent(com.branoro.events.AidlFileCallBackEvent event) throws android.os.RemoteException;
}
