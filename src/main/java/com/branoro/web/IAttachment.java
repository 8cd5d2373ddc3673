/*
 * Binder interface with one call, downloadFile1, which takes a file id string. Stub is the service
 * side: onTransact checks the interface token, reads the id and calls the implementation. Proxy is
 * the client side: it writes the token and the id into a parcel and blocks in transact until the
 * reply returns. asInterface picks between the two.
 */
package com.branoro.web;
/**
 * Attachment downloads started by web pages.
 */
public interface IAttachment extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.branoro.web.IAttachment
  {
    private static final java.lang.String DESCRIPTOR = "com.branoro.web.IAttachment";
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    public static com.branoro.web.IAttachment asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // In the same process queryLocalInterface returns the Stub itself, so calls skip parceling;
      // otherwise a Proxy wraps the remote binder.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branoro.web.IAttachment))) {
        return ((com.branoro.web.IAttachment)iin);
      }
      return new com.branoro.web.IAttachment.Stub.Proxy(obj);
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
        case TRANSACTION_downloadFile1:
        {
          // Throws SecurityException when the token does not match the one Proxy writes, so a
          // parcel meant for another interface is rejected.
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.downloadFile1(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.branoro.web.IAttachment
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
      @Override public void downloadFile1(java.lang.String fileId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(fileId);
          // Flags 0 make the call synchronous; readException rethrows any exception the service
          // wrote into the reply.
          mRemote.transact(Stub.TRANSACTION_downloadFile1, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          // Parcels come from a pool, so both are given back even when transact throws.
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    static final int TRANSACTION_downloadFile1 = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  public void downloadFile1(java.lang.String fileId) throws android.os.RemoteException;
}
