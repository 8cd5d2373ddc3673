/*
 * Declares a Binder contract with no calls of its own. Its Stub answers only INTERFACE_TRANSACTION
 * with its descriptor and hands every other code to Binder, and its Proxy only wraps the remote
 * binder. Stub.asInterface still resolves an IBinder to the local object or a Proxy, so a binder
 * of this type can be passed around and identified by its descriptor.
 */
package com.branoro.web;
/**
 * Service numbers, queried by name from the pool.
 */
public interface IServiceNo extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.branoro.web.IServiceNo
  {
    private static final java.lang.String DESCRIPTOR = "com.branoro.web.IServiceNo";
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    public static com.branoro.web.IServiceNo asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branoro.web.IServiceNo))) {
        return ((com.branoro.web.IServiceNo)iin);
      }
      return new com.branoro.web.IServiceNo.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Every code except INTERFACE_TRANSACTION goes to Binder.onTransact, so no application call is
     * dispatched here.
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
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.branoro.web.IServiceNo
    {
      private android.os.IBinder mRemote;
      /**
       * The binder is kept only so that asBinder can return it, since no calls are made through
       * it.
       */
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
    }
  }
}
