/*
 * Defines the Binder interface through which another process asks the app for the session, the
 * user, version details and login actions. Stub is the receiving side: asInterface hands out
 * either the local object or a Proxy, and onTransact maps each incoming transaction code to one
 * interface method. Proxy is the calling side: each method writes the interface token and its
 * arguments into a Parcel, makes a blocking transact call and reads back an exception marker and
 * the result. Both sides must agree on DESCRIPTOR, the TRANSACTION_ codes and the order of values
 * in each Parcel.
 */
package com.branoro;
/**
 * What the web process asks of the app: the session, the user, the app version and login.
 */
public interface IApplication extends android.os.IInterface
{
  /**
   * The serving process extends this and fills in the interface methods. The Binder base class
   * delivers remote calls to onTransact on Binder pool threads, so the methods may run
   * concurrently and off the main thread.
   */
  public static abstract class Stub extends android.os.Binder implements com.branoro.IApplication
  {
    /**
     * This is the interface token. Proxy writes it first in every request, and each case of
     * onTransact checks it with enforceInterface, so a request built for another interface is
     * rejected.
     */
    private static final java.lang.String DESCRIPTOR = "com.branoro.IApplication";
    public Stub()
    {
      // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process returns
      // it directly.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Turns a binder, such as one from a service connection, into the interface. Null gives null,
     * a binder from this process gives the Stub itself so calls skip parceling, and any other
     * binder is wrapped in a new Proxy.
     */
    public static com.branoro.IApplication asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // A local interface registered under this descriptor that doesn't implement IApplication
      // fails the instanceof test and falls through to a Proxy.
      if (((iin!=null)&&(iin instanceof com.branoro.IApplication))) {
        return ((com.branoro.IApplication)iin);
      }
      return new com.branoro.IApplication.Stub.Proxy(obj);
    }
    /**
     * The Stub is its own Binder, so it is the object handed to other processes.
     */
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Runs in the serving process for each incoming call. Each case checks the token, calls the
     * method, then writes writeNoException followed by the result, which is the layout Proxy reads
     * back. Returning true marks the code as handled.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          // Answers the framework's descriptor query with the descriptor alone. There is no token
          // check and no exception marker.
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_getLastUid:
        {
          // enforceInterface throws SecurityException when the request's token doesn't match
          // DESCRIPTOR, before the method runs.
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getLastUid();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getAccessToken:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getAccessToken();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getAccessTokenTime:
        {
          data.enforceInterface(descriptor);
          // A long is written with writeLong, so the Proxy must read it with readLong; a
          // mismatched pair would misread the reply.
          long _result = this.getAccessTokenTime();
          reply.writeNoException();
          reply.writeLong(_result);
          return true;
        }
        case TRANSACTION_getIdmToken:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getIdmToken();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getLanguage:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getLanguage();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_logout:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Booleans cross as ints. Any nonzero value is true, so the Proxy's 1 for true and 0 for
          // false map back.
          _arg0 = (0!=data.readInt());
          this.logout(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getAppkey:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getAppkey();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getOrgUserExtras:
        {
          data.enforceInterface(descriptor);
          com.branoro.map.sdk.model.MapUserInfo _arg0;
          // A leading int tells whether an object follows. 0 means null with no contents; any
          // other value means MapUserInfo.CREATOR reads the fields that follow in the same Parcel.
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.map.sdk.model.MapUserInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          // The method receives null when the caller passed null.
          java.lang.String _result = this.getOrgUserExtras(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_isMapLogin:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isMapLogin();
          reply.writeNoException();
          // True is sent as 1 and false as 0, which the Proxy's nonzero test turns back into a
          // boolean.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_getMapCurrentUser:
        {
          data.enforceInterface(descriptor);
          com.branoro.map.sdk.model.MapUserInfo _result = this.getMapCurrentUser();
          reply.writeNoException();
          // A null result is sent as a lone 0. Otherwise 1 comes first and the object follows,
          // written with PARCELABLE_WRITE_RETURN_VALUE to mark it as a return value.
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getVersionInfo:
        {
          data.enforceInterface(descriptor);
          com.branoro.map.sdk.model.VersionInfo _result = this.getVersionInfo();
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getMapUid:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getMapUid();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getUserPassword:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getUserPassword();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getAppName:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getAppName();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getAppVersion:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getAppVersion();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getAppBuild:
        {
          data.enforceInterface(descriptor);
          int _result = this.getAppBuild();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getDownloadUrl:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // The version arrives as the caller wrote it and is null if the caller passed null.
          _arg0 = data.readString();
          java.lang.String _result = this.getDownloadUrl(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_postUpdateAppEvent:
        {
          // Void methods still write the no-exception marker, so the caller's readException has
          // something to read.
          data.enforceInterface(descriptor);
          this.postUpdateAppEvent();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_reportErrorMsg:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.reportErrorMsg(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_doWebFinish:
        {
          data.enforceInterface(descriptor);
          this.doWebFinish();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_restartMainProgressWebService:
        {
          data.enforceInterface(descriptor);
          this.restartMainProgressWebService();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_restartLogin:
        {
          data.enforceInterface(descriptor);
          this.restartLogin();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getIdmTgt:
        {
          data.enforceInterface(descriptor);
          com.branoro.web.cb.ITgtCallback _arg0;
          // The callback arrives as a binder and is wrapped by ITgtCallback.Stub.asInterface. A
          // null binder yields a null callback, and a remote one yields a proxy the method can
          // call later.
          _arg0 = com.branoro.web.cb.ITgtCallback.Stub.asInterface(data.readStrongBinder());
          this.getIdmTgt(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getIMUserInfo:
        {
          data.enforceInterface(descriptor);
          com.branoro.im.sdk.model.IMUserInfo _result = this.getIMUserInfo();
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        default:
        {
          // Unknown codes go to Binder.onTransact, which handles the framework's standard codes
          // and returns false for the rest.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * The calling side, used when the binder lives in another process. It keeps no state besides
     * the remote binder, so one instance serves any number of calls.
     */
    private static class Proxy implements com.branoro.IApplication
    {
      /**
       * This is the serving process's binder. Every method transacts through it, and asBinder
       * returns it.
       */
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      /**
       * Returns the remote binder, so passing it to asInterface again wraps it in a new Proxy
       * instead of returning this one.
       */
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public java.lang.String getLastUid() throws android.os.RemoteException
      {
        // Both Parcels come from the pool through obtain and go back with recycle in finally, so
        // they are released even when transact or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 makes this a blocking two-way call: the thread waits for the reply, and a dead
          // serving process shows up as a RemoteException.
          mRemote.transact(Stub.TRANSACTION_getLastUid, _data, _reply, 0);
          // readException rethrows any exception the serving side wrote into the reply, so the
          // result is read only after a clean reply.
          _reply.readException();
          // This is null when the serving method returned null.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getAccessToken() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getAccessToken, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public long getAccessTokenTime() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        long _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getAccessTokenTime, _data, _reply, 0);
          _reply.readException();
          // Read as a long to match writeLong on the serving side.
          _result = _reply.readLong();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getIdmToken() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getIdmToken, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getLanguage() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getLanguage, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void logout(boolean clearPassword) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The flag is sent as 1 or 0, and the nonzero test in onTransact turns it back into a
          // boolean.
          _data.writeInt(((clearPassword)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_logout, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.lang.String getAppkey() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getAppkey, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getOrgUserExtras(com.branoro.map.sdk.model.MapUserInfo mapUserInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes 1 followed by the object's fields, or a lone 0 for null. onTransact reads this
          // marker before it calls CREATOR.
          if ((mapUserInfo!=null)) {
            _data.writeInt(1);
            // Flags 0 here, because the object is an argument, not a return value.
            mapUserInfo.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_getOrgUserExtras, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isMapLogin() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_isMapLogin, _data, _reply, 0);
          _reply.readException();
          // Any nonzero int counts as true, matching the 1 or 0 the serving side writes.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public com.branoro.map.sdk.model.MapUserInfo getMapCurrentUser() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.branoro.map.sdk.model.MapUserInfo _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getMapCurrentUser, _data, _reply, 0);
          _reply.readException();
          // The marker written by onTransact decides whether MapUserInfo is rebuilt from the reply
          // or null is returned.
          if ((0!=_reply.readInt())) {
            _result = com.branoro.map.sdk.model.MapUserInfo.CREATOR.createFromParcel(_reply);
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
      @Override public com.branoro.map.sdk.model.VersionInfo getVersionInfo() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.branoro.map.sdk.model.VersionInfo _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getVersionInfo, _data, _reply, 0);
          _reply.readException();
          // VersionInfo uses the same marker: 0 gives null, anything else rebuilds the object
          // through its CREATOR.
          if ((0!=_reply.readInt())) {
            _result = com.branoro.map.sdk.model.VersionInfo.CREATOR.createFromParcel(_reply);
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
      @Override public java.lang.String getMapUid() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getMapUid, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getUserPassword() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getUserPassword, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getAppName() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getAppName, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getAppVersion() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getAppVersion, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getAppBuild() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getAppBuild, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getDownloadUrl(java.lang.String version) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Written right after the token, which is the position onTransact reads it from.
          _data.writeString(version);
          mRemote.transact(Stub.TRANSACTION_getDownloadUrl, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void postUpdateAppEvent() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Void but not one-way: the caller still blocks until the serving method finishes and
          // receives any exception it threw.
          mRemote.transact(Stub.TRANSACTION_postUpdateAppEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void reportErrorMsg(java.lang.String msg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(msg);
          mRemote.transact(Stub.TRANSACTION_reportErrorMsg, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void doWebFinish() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_doWebFinish, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void restartMainProgressWebService() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_restartMainProgressWebService, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void restartLogin() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_restartLogin, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void getIdmTgt(com.branoro.web.cb.ITgtCallback cb) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is written as a null binder. Otherwise its binder is sent as a strong
          // reference, so the serving process can still call it after this transaction returns.
          _data.writeStrongBinder((((cb!=null))?(cb.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_getIdmTgt, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public com.branoro.im.sdk.model.IMUserInfo getIMUserInfo() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.branoro.im.sdk.model.IMUserInfo _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getIMUserInfo, _data, _reply, 0);
          _reply.readException();
          // IMUserInfo uses the same marker: 0 gives null, otherwise IMUserInfo.CREATOR reads the
          // user from the reply.
          if ((0!=_reply.readInt())) {
            _result = com.branoro.im.sdk.model.IMUserInfo.CREATOR.createFromParcel(_reply);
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
    }
    /**
     * Each code is FIRST_CALL_TRANSACTION, which is 1, plus the method's position, so getLastUid
     * is 1 and getIMUserInfo is 1 + 23 = 24. Both processes must use the same numbering, because
     * inserting or reordering a method shifts every later code and makes a peer with the old order
     * run the wrong method.
     */
    static final int TRANSACTION_getLastUid = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getAccessToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getAccessTokenTime = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getIdmToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_getLanguage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_logout = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_getAppkey = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_getOrgUserExtras = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_isMapLogin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_getMapCurrentUser = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_getVersionInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_getMapUid = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_getUserPassword = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_getAppName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_getAppVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_getAppBuild = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_getDownloadUrl = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_postUpdateAppEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_reportErrorMsg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_doWebFinish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_restartMainProgressWebService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_restartLogin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    /**
     * getIdmTgt is 1 + 22 = 23. Its answer comes back through the callback, not through this
     * transaction's reply.
     */
    static final int TRANSACTION_getIdmTgt = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_getIMUserInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
  }
  /**
   * When reached through Stub, these run on Binder threads of the serving process. Through Proxy,
   * each one may throw RemoteException when the serving process is gone or the call fails in
   * transit.
   */
  public java.lang.String getLastUid() throws android.os.RemoteException;
  public java.lang.String getAccessToken() throws android.os.RemoteException;
  public long getAccessTokenTime() throws android.os.RemoteException;
  public java.lang.String getIdmToken() throws android.os.RemoteException;
  public java.lang.String getLanguage() throws android.os.RemoteException;
  public void logout(boolean clearPassword) throws android.os.RemoteException;
  public java.lang.String getAppkey() throws android.os.RemoteException;
  /**
   * mapUserInfo may be null. It is then sent as a lone 0 marker and arrives as null.
   */
  public java.lang.String getOrgUserExtras(com.branoro.map.sdk.model.MapUserInfo mapUserInfo) throws android.os.RemoteException;
  public boolean isMapLogin() throws android.os.RemoteException;
  /**
   * A null return is carried by the int marker and arrives at the caller as null.
   */
  public com.branoro.map.sdk.model.MapUserInfo getMapCurrentUser() throws android.os.RemoteException;
  public com.branoro.map.sdk.model.VersionInfo getVersionInfo() throws android.os.RemoteException;
  public java.lang.String getMapUid() throws android.os.RemoteException;
  public java.lang.String getUserPassword() throws android.os.RemoteException;
  public java.lang.String getAppName() throws android.os.RemoteException;
  public java.lang.String getAppVersion() throws android.os.RemoteException;
  public int getAppBuild() throws android.os.RemoteException;
  public java.lang.String getDownloadUrl(java.lang.String version) throws android.os.RemoteException;
  public void postUpdateAppEvent() throws android.os.RemoteException;
  public void reportErrorMsg(java.lang.String msg) throws android.os.RemoteException;
  public void doWebFinish() throws android.os.RemoteException;
  public void restartMainProgressWebService() throws android.os.RemoteException;
  public void restartLogin() throws android.os.RemoteException;
  /**
   * Nothing is returned directly; any result must come through cb, which the serving side holds as
   * a live binder.
   */
  public void getIdmTgt(com.branoro.web.cb.ITgtCallback cb) throws android.os.RemoteException;
  public com.branoro.im.sdk.model.IMUserInfo getIMUserInfo() throws android.os.RemoteException;
}
