/*
 * Gives another process access to module records and files through a binder: lookup by identifier,
 * widget fetches, existence checks, updates, counts, file and path lookups, and two login calls.
 * Each Proxy method writes the descriptor token and its arguments into a pooled Parcel, makes a
 * blocking transact, rethrows any remote exception and then reads any result. The Stub's
 * onTransact checks the token, reads the arguments in order, calls the subclass's method and
 * writes the result after the success header. ModuleInfo travels behind a 1 or 0 presence marker
 * in both directions.
 */
package com.branoro.web;
/**
 * Modules (mini-apps) as the app stores them: look up, fetch the list, download, install and open counts.
 */
public interface IModule extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.branoro.web.IModule
  {
    private static final java.lang.String DESCRIPTOR = "com.branoro.web.IModule";
    /**
     * Registering under the descriptor makes asInterface calls in the same process return this
     * object.
     */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Null maps to null. A local Stub is returned directly, so its methods run on the caller's
     * thread and receive the caller's own ModuleInfo objects. A remote binder is wrapped in a new
     * Proxy.
     */
    public static com.branoro.web.IModule asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branoro.web.IModule))) {
        return ((com.branoro.web.IModule)iin);
      }
      return new com.branoro.web.IModule.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Unknown codes go to Binder's onTransact, which handles the standard framework codes and
     * reports any others as not handled.
     */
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
        case TRANSACTION_queryForIdentifier:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          // The identifier string selects the module. A null result becomes a lone 0 in the reply.
          com.branoro.map.sdk.model.ModuleInfo _result = this.queryForIdentifier(_arg0);
          reply.writeNoException();
          if ((_result!=null)) {
            reply.writeInt(1);
            // A 1 marker is followed by the module's own fields. PARCELABLE_WRITE_RETURN_VALUE
            // tells writeToParcel that the object is being returned.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getWidgets:
        {
          data.enforceInterface(descriptor);
          com.branoro.web.cb.IAfterGetWidgets _arg0;
          _arg0 = com.branoro.web.cb.IAfterGetWidgets.Stub.asInterface(data.readStrongBinder());
          boolean _arg1;
          // Booleans travel as ints, and any non-zero value reads as true, so the Proxy's 1 for
          // showLoading gives true and its 0 gives false.
          _arg1 = (0!=data.readInt());
          this.getWidgets(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        // Same wire layout as getWidgets, callback then flag. Only the code differs, and with it
        // the implementation method that runs.
        case TRANSACTION_getWidgetsWithoutToken:
        {
          data.enforceInterface(descriptor);
          com.branoro.web.cb.IAfterGetWidgets _arg0;
          _arg0 = com.branoro.web.cb.IAfterGetWidgets.Stub.asInterface(data.readStrongBinder());
          boolean _arg1;
          _arg1 = (0!=data.readInt());
          this.getWidgetsWithoutToken(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isExits:
        {
          data.enforceInterface(descriptor);
          com.branoro.map.sdk.model.ModuleInfo _arg0;
          // The presence marker comes first. A 0 leaves the argument null without calling CREATOR,
          // and a 1 lets CREATOR read the module's fields from the rest of the Parcel.
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.map.sdk.model.ModuleInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          // The boolean result goes back as 1 or 0 after the success header.
          boolean _result = this.isExits(_arg0);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_update:
        {
          data.enforceInterface(descriptor);
          com.branoro.map.sdk.model.ModuleInfo _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.map.sdk.model.ModuleInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          // Nothing is written back for update, so for a remote caller, changes the implementation
          // makes to its copy of ModuleInfo do not reach the caller's object.
          this.update(_arg0);
          reply.writeNoException();
          return true;
        }
        // increaseCount and refreshModule share update's layout: a marker, then the ModuleInfo if
        // one is present.
        case TRANSACTION_increaseCount:
        {
          data.enforceInterface(descriptor);
          com.branoro.map.sdk.model.ModuleInfo _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.map.sdk.model.ModuleInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.increaseCount(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_refreshModule:
        {
          data.enforceInterface(descriptor);
          com.branoro.map.sdk.model.ModuleInfo _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.branoro.map.sdk.model.ModuleInfo.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.refreshModule(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getSDFile:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          // The reply carries the success header and then the result string, which may be null.
          java.lang.String _result = this.getSDFile(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getSDFile2:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          // identifier is read before url, matching the Proxy's write order. Swapping the two
          // reads would pass the url as the identifier.
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _result = this.getSDFile2(_arg0, _arg1);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_getModulePath:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.getModulePath(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_login:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          // Username then password, both strings. The reply carries only the success header.
          this.login(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        // pwdLogin uses the same two-string layout as login under its own code.
        case TRANSACTION_pwdLogin:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.pwdLogin(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.branoro.web.IModule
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
      @Override public com.branoro.map.sdk.model.ModuleInfo queryForIdentifier(java.lang.String identifier) throws android.os.RemoteException
      {
        // Parcels come from a shared pool and are returned in finally, so an exception from
        // transact or readException does not leak them.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.branoro.map.sdk.model.ModuleInfo _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(identifier);
          mRemote.transact(Stub.TRANSACTION_queryForIdentifier, _data, _reply, 0);
          // Rethrows any exception the service recorded in the reply, before any result is read.
          _reply.readException();
          // A 0 marker yields null. With a 1, CREATOR rebuilds a new ModuleInfo from the remaining
          // bytes, so the caller gets a copy and not the service's object.
          if ((0!=_reply.readInt())) {
            _result = com.branoro.map.sdk.model.ModuleInfo.CREATOR.createFromParcel(_reply);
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
      @Override public void getWidgets(com.branoro.web.cb.IAfterGetWidgets callback, boolean showLoading) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null callback becomes a null binder, so the service has nothing to call back on for
          // that request.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          // Example: showLoading true writes 1, and the Stub's 0 != 1 test turns it back into
          // true.
          _data.writeInt(((showLoading)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_getWidgets, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void getWidgetsWithoutToken(com.branoro.web.cb.IAfterGetWidgets callback, boolean showLoading) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          _data.writeInt(((showLoading)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_getWidgetsWithoutToken, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean isExits(com.branoro.map.sdk.model.ModuleInfo moduleInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes 1 followed by the module's fields, or a lone 0 for null. Flags 0 marks the
          // object as an argument, not a return value.
          if ((moduleInfo!=null)) {
            _data.writeInt(1);
            moduleInfo.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Blocking call: the result is read only after the service's isExits has returned.
          mRemote.transact(Stub.TRANSACTION_isExits, _data, _reply, 0);
          _reply.readException();
          // Any non-zero int reads as true, matching the 1 or 0 the Stub writes.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      /**
       * Only the marker and the ModuleInfo go out. The reply is checked for an exception and
       * otherwise ignored.
       */
      @Override public void update(com.branoro.map.sdk.model.ModuleInfo moduleInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((moduleInfo!=null)) {
            _data.writeInt(1);
            moduleInfo.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_update, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void increaseCount(com.branoro.map.sdk.model.ModuleInfo moduleInfo) throws android.os.RemoteException
      {
        // A null module still makes the call, with a 0 marker, so the implementation must handle a
        // null argument.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((moduleInfo!=null)) {
            _data.writeInt(1);
            moduleInfo.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_increaseCount, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void refreshModule(com.branoro.map.sdk.model.ModuleInfo moduleInfo) throws android.os.RemoteException
      {
        // Same marker-then-object layout as update, sent under the refreshModule code.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if ((moduleInfo!=null)) {
            _data.writeInt(1);
            moduleInfo.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_refreshModule, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public java.lang.String getSDFile(java.lang.String url) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(url);
          mRemote.transact(Stub.TRANSACTION_getSDFile, _data, _reply, 0);
          _reply.readException();
          // Read only after readException has passed, so a remote failure never yields a half-read
          // value. A null sent by the service arrives as null, not as an empty string.
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getSDFile2(java.lang.String identifier, java.lang.String url) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // identifier goes first and url second, because the Stub reads them by position.
          _data.writeString(identifier);
          _data.writeString(url);
          mRemote.transact(Stub.TRANSACTION_getSDFile2, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public java.lang.String getModulePath(java.lang.String identifier) throws android.os.RemoteException
      {
        // The identifier alone selects the result, which is read after the exception check.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(identifier);
          mRemote.transact(Stub.TRANSACTION_getModulePath, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void login(java.lang.String username, java.lang.String password) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Both strings follow the token in plain order, and the Stub reads username then
          // password.
          _data.writeString(username);
          _data.writeString(password);
          mRemote.transact(Stub.TRANSACTION_login, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void pwdLogin(java.lang.String username, java.lang.String password) throws android.os.RemoteException
      {
        // Mirrors login byte for byte. Only the transaction code tells the Stub which method to
        // call.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(username);
          _data.writeString(password);
          mRemote.transact(Stub.TRANSACTION_pwdLogin, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Codes run upward from the first user transaction code in declaration order. The Stub's
     * switch and every Proxy must use the same list, or a call reaches the wrong case.
     */
    static final int TRANSACTION_queryForIdentifier = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getWidgets = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getWidgetsWithoutToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_isExits = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_update = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_increaseCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_refreshModule = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_getSDFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_getSDFile2 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_getModulePath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    /**
     * login and pwdLogin sit at the end of the list, so codes added after them leave every earlier
     * code unchanged.
     */
    static final int TRANSACTION_login = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_pwdLogin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
  }
  /**
   * Every method is synchronous and declares RemoteException, which a Proxy throws when the
   * transaction cannot complete, for example when the service process has died.
   */
  public com.branoro.map.sdk.model.ModuleInfo queryForIdentifier(java.lang.String identifier) throws android.os.RemoteException;
  public void getWidgets(com.branoro.web.cb.IAfterGetWidgets callback, boolean showLoading) throws android.os.RemoteException;
  public void getWidgetsWithoutToken(com.branoro.web.cb.IAfterGetWidgets callback, boolean showLoading) throws android.os.RemoteException;
  public boolean isExits(com.branoro.map.sdk.model.ModuleInfo moduleInfo) throws android.os.RemoteException;
  public void update(com.branoro.map.sdk.model.ModuleInfo moduleInfo) throws android.os.RemoteException;
  public void increaseCount(com.branoro.map.sdk.model.ModuleInfo moduleInfo) throws android.os.RemoteException;
  public void refreshModule(com.branoro.map.sdk.model.ModuleInfo moduleInfo) throws android.os.RemoteException;
  public java.lang.String getSDFile(java.lang.String url) throws android.os.RemoteException;
  public java.lang.String getSDFile2(java.lang.String identifier, java.lang.String url) throws android.os.RemoteException;
  public java.lang.String getModulePath(java.lang.String identifier) throws android.os.RemoteException;
  public void login(java.lang.String username, java.lang.String password) throws android.os.RemoteException;
  public void pwdLogin(java.lang.String username, java.lang.String password) throws android.os.RemoteException;
}
