/*
 * Wires a binder interface that has no calls of its own: Stub registers itself under the
 * descriptor string, and asInterface hands callers either that local object or a Proxy around a
 * remote binder. The only transaction answered is the descriptor query, and any other code is
 * passed to Binder.
 */
package com.branoro.web;
/**
 * Courses, queried by name from the pool.
 */
public interface ICourse extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.branoro.web.ICourse
  {
    private static final java.lang.String DESCRIPTOR = "com.branoro.web.ICourse";
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Returns null for a null binder. When the binder lives in this process, queryLocalInterface
     * finds the Stub registered in its constructor and it is used directly; otherwise every call
     * goes through a new Proxy.
     */
    public static com.branoro.web.ICourse asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branoro.web.ICourse))) {
        return ((com.branoro.web.ICourse)iin);
      }
      return new com.branoro.web.ICourse.Stub.Proxy(obj);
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
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.branoro.web.ICourse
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
    }
  }
}
