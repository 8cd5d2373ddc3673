/*
 * Declares a Binder contract of sixteen calls. Some get or set strings, some hand over callback
 * binders to receive later results, and one returns an Intent. A caller resolves an IBinder
 * through Stub.asInterface, which gives the local implementation for the same process and a Proxy
 * otherwise. Each Proxy method writes the interface token and its arguments, then transacts with
 * that method's code. Stub.onTransact switches on the code, checks the token, reads the arguments
 * in the same order and calls the implementation. It then writes a no-exception marker and any
 * result, which the Proxy reads back in that order.
 */
package com.branoro.web;
/**
 * Plugin helpers run in the app: extras handed to pages, scan, shake, file opening, speech and WeChat share.
 */
public interface IPlugin extends android.os.IInterface
{
  /**
   * An implementation extends this class and supplies the sixteen methods. The class itself only
   * moves arguments and results between parcels and those methods.
   */
  public static abstract class Stub extends android.os.Binder implements com.branoro.web.IPlugin
  {
    private static final java.lang.String DESCRIPTOR = "com.branoro.web.IPlugin";
    public Stub()
    {
      // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this object,
      // so callers in the same process get it directly.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Gives null for a null binder, the local object when one is registered under DESCRIPTOR, and
     * a new Proxy around the binder otherwise.
     */
    public static com.branoro.web.IPlugin asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branoro.web.IPlugin))) {
        return ((com.branoro.web.IPlugin)iin);
      }
      return new com.branoro.web.IPlugin.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Returns true for every code handled below. Any other code goes to Binder.onTransact, which
     * handles the framework's own codes and otherwise returns false.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answers with the descriptor without checking a token, so any caller can ask which
        // contract this binder implements.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_getExtra:
        {
          // enforceInterface throws when the first value in data is not this DESCRIPTOR. Each case
          // below makes this check before reading arguments.
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getExtra();
          // The no-exception marker must come before the result, because the Proxy calls
          // readException before readString.
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_initScan:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // readString can yield null when the caller passed null, and the implementation must
          // accept that.
          _arg0 = data.readString();
          this.initScan(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getUrlExtras:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.getUrlExtras(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_shakeStop:
        {
          data.enforceInterface(descriptor);
          // Takes no arguments and returns nothing, so only the token is read and only the marker
          // is written.
          this.shakeStop();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_shakeStart:
        {
          data.enforceInterface(descriptor);
          com.branoro.web.cb.IShakeCallBack _arg0;
          // A null binder from the caller turns into a null callback here. A binder from another
          // process is wrapped by that callback type's own Proxy.
          _arg0 = com.branoro.web.cb.IShakeCallBack.Stub.asInterface(data.readStrongBinder());
          this.shakeStart(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getOpenIdentifier:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getOpenIdentifier();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getScanExtras:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getScanExtras();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_setScanExtras:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.setScanExtras(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setExtra:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.setExtra(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getMatisseIntent:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          // The int argument is passed to the implementation unchanged, and the returned Intent
          // may be null.
          android.content.Intent _result = this.getMatisseIntent(_arg0);
          reply.writeNoException();
          // A leading 1 or 0 marks whether an Intent follows. For example, a null result writes
          // only 0, and Proxy.getMatisseIntent then returns null without reading further.
          if ((_result!=null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE tells the Intent it is being written as a return value
            // rather than as an argument.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_setExtraNull:
        {
          data.enforceInterface(descriptor);
          this.setExtraNull();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getExtra1:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.util.Map _arg1;
          // The map is rebuilt with this class's loader, so any custom value classes in it must be
          // loadable from there. The implementation receives a HashMap whatever map type the
          // caller used.
          java.lang.ClassLoader cl = this.getClass().getClassLoader();
          _arg1 = data.readHashMap(cl);
          java.lang.String _result = this.getExtra1(_arg0, _arg1);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getExtra2:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.getExtra2(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_openFile:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // Reads the download URL, callback binder, file name and group code in the order
          // Proxy.openFile writes them. Reordering either side shifts every field.
          _arg0 = data.readString();
          com.branoro.web.cb.IOpenFileCallBack _arg1;
          _arg1 = com.branoro.web.cb.IOpenFileCallBack.Stub.asInterface(data.readStrongBinder());
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          this.openFile(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_speakAction:
        {
          data.enforceInterface(descriptor);
          // Reads three strings and then a callback binder, matching the write order in
          // Proxy.speakAction.
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          com.branoro.web.cb.IFlyTekCallBack _arg3;
          _arg3 = com.branoro.web.cb.IFlyTekCallBack.Stub.asInterface(data.readStrongBinder());
          this.speakAction(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_weChatAction:
        {
          data.enforceInterface(descriptor);
          // Reads four strings, the int scene and a callback binder, in the same order
          // Proxy.weChatAction writes them. The scene value is passed through without being
          // checked here.
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          int _arg4;
          _arg4 = data.readInt();
          com.branoro.web.cb.IWeChatCallBack _arg5;
          _arg5 = com.branoro.web.cb.IWeChatCallBack.Stub.asInterface(data.readStrongBinder());
          this.weChatAction(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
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
     * Wraps a binder from another process. Each method obtains two parcels, writes the token and
     * arguments, and transacts with flags 0, so the call blocks until the remote side replies. It
     * then reads the exception status before any result.
     */
    private static class Proxy implements com.branoro.web.IPlugin
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        // Returns the wrapped remote binder, not this object, so passing the proxy along passes
        // the original binder.
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      /**
       * Sends only the token, and returns the string the implementation gave, which may be null.
       */
      @Override public java.lang.String getExtra() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getExtra, _data, _reply, 0);
          // Must run before readString, since the stub writes the no-exception marker ahead of the
          // result. If the remote side threw, this rethrows it and no result is read.
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws. In that case the method exits through the exception and _result
          // is never returned.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void initScan(java.lang.String openIdentifier) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The identifier is sent as is, and null is allowed by writeString.
          _data.writeString(openIdentifier);
          mRemote.transact(Stub.TRANSACTION_initScan, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.lang.String getUrlExtras(java.lang.String key) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The key is the only argument, and the reply is the single string the implementation
          // returned for it.
          _data.writeString(key);
          mRemote.transact(Stub.TRANSACTION_getUrlExtras, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void shakeStop() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // No arguments follow the token, and the reply holds only the exception status.
          mRemote.transact(Stub.TRANSACTION_shakeStop, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void shakeStart(com.branoro.web.cb.IShakeCallBack cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null binder rather than causing an exception here.
          _data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_shakeStart, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.lang.String getOpenIdentifier() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getOpenIdentifier, _data, _reply, 0);
          _reply.readException();
          // The result is read only after readException shows no remote failure.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getScanExtras() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getScanExtras, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setScanExtras(java.lang.String extras) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The string is sent as given, and the reply carries nothing but the exception status.
          _data.writeString(extras);
          mRemote.transact(Stub.TRANSACTION_setScanExtras, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setExtra(java.lang.String extras) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(extras);
          mRemote.transact(Stub.TRANSACTION_setExtra, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      /**
       * Returns null when the stub wrote the 0 flag, and otherwise a new Intent built from the
       * reply.
       */
      @Override public android.content.Intent getMatisseIntent(int i) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        android.content.Intent _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(i);
          mRemote.transact(Stub.TRANSACTION_getMatisseIntent, _data, _reply, 0);
          _reply.readException();
          // For example, a reply of 1 followed by an Intent is rebuilt through Intent.CREATOR,
          // while a reply of 0 gives null.
          if ((0!=_reply.readInt())) {
            _result = android.content.Intent.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setExtraNull() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Sends only the token. The call changes state solely through the implementation and
          // returns nothing.
          mRemote.transact(Stub.TRANSACTION_setExtraNull, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.lang.String getExtra1(java.lang.String key, java.util.Map params) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(key);
          // Each entry is written with writeValue, so keys and values must be types Parcel can
          // marshal. Otherwise the write throws before the transaction is sent.
          _data.writeMap(params);
          mRemote.transact(Stub.TRANSACTION_getExtra1, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getExtra2(java.lang.String key) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Unlike getExtra1, only the key is sent.
          _data.writeString(key);
          mRemote.transact(Stub.TRANSACTION_getExtra2, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void openFile(java.lang.String downLoadUrl, com.branoro.web.cb.IOpenFileCallBack icb, java.lang.String downLoadFileName, java.lang.String groupCode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(downLoadUrl);
          // The callback binder goes between the URL and the file name, the position the stub
          // reads it from.
          _data.writeStrongBinder((((icb!=null))?(icb.asBinder()):(null)));
          _data.writeString(downLoadFileName);
          _data.writeString(groupCode);
          mRemote.transact(Stub.TRANSACTION_openFile, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void speakAction(java.lang.String action, java.lang.String content, java.lang.String role, com.branoro.web.cb.IFlyTekCallBack icf) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(action);
          _data.writeString(content);
          _data.writeString(role);
          // The callback is written last, after the three strings, matching the stub's read order.
          _data.writeStrongBinder((((icf!=null))?(icf.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_speakAction, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void weChatAction(java.lang.String url, java.lang.String title, java.lang.String content, java.lang.String img, int scene, com.branoro.web.cb.IWeChatCallBack iWeChatCallBack) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(url);
          _data.writeString(title);
          _data.writeString(content);
          _data.writeString(img);
          // The scene int is written between the image string and the callback binder, exactly
          // where Stub.onTransact reads it.
          _data.writeInt(scene);
          _data.writeStrongBinder((((iWeChatCallBack!=null))?(iWeChatCallBack.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_weChatAction, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Each code is FIRST_CALL_TRANSACTION plus the method's index. Inserting a call in the middle
     * shifts every later code, and the processes at both ends must use the same numbering.
     */
    static final int TRANSACTION_getExtra = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_initScan = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getUrlExtras = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_shakeStop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_shakeStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getOpenIdentifier = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_getScanExtras = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_setScanExtras = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_setExtra = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_getMatisseIntent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_setExtraNull = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_getExtra1 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_getExtra2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_openFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_speakAction = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_weChatAction = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
  }
  /**
   * Through a Proxy, each method below can throw RemoteException when the remote process fails or
   * has gone. Through the local Stub, it runs the implementation directly.
   */
  public java.lang.String getExtra() throws android.os.RemoteException;
  public void initScan(java.lang.String openIdentifier) throws android.os.RemoteException;
  public java.lang.String getUrlExtras(java.lang.String key) throws android.os.RemoteException;
  public void shakeStop() throws android.os.RemoteException;
  public void shakeStart(com.branoro.web.cb.IShakeCallBack cb) throws android.os.RemoteException;
  public java.lang.String getOpenIdentifier() throws android.os.RemoteException;
  public java.lang.String getScanExtras() throws android.os.RemoteException;
  public void setScanExtras(java.lang.String extras) throws android.os.RemoteException;
  public void setExtra(java.lang.String extras) throws android.os.RemoteException;
  /**
   * May return null, which crosses the binder as the 0 flag.
   */
  public android.content.Intent getMatisseIntent(int i) throws android.os.RemoteException;
  public void setExtraNull() throws android.os.RemoteException;
  public java.lang.String getExtra1(java.lang.String key, java.util.Map params) throws android.os.RemoteException;
  public java.lang.String getExtra2(java.lang.String key) throws android.os.RemoteException;
  /**
   * The argument order here fixes the parcel order used by both Proxy.openFile and the stub's
   * openFile case.
   */
  public void openFile(java.lang.String downLoadUrl, com.branoro.web.cb.IOpenFileCallBack icb, java.lang.String downLoadFileName, java.lang.String groupCode) throws android.os.RemoteException;
  public void speakAction(java.lang.String action, java.lang.String content, java.lang.String role, com.branoro.web.cb.IFlyTekCallBack icf) throws android.os.RemoteException;
  /**
   * Scene is passed through as a plain int, and the callback may be null.
   */
  public void weChatAction(java.lang.String url, java.lang.String title, java.lang.String content, java.lang.String img, int scene, com.branoro.web.cb.IWeChatCallBack iWeChatCallBack) throws android.os.RemoteException;
}
