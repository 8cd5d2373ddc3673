/*
 * Carries startUpdatingLocation, stopUpdatingLocation, location and poiSearch across a binder. In
 * the caller, a Proxy writes the descriptor token and the arguments into a pooled Parcel and
 * transacts with a per-method code. In the service, the Stub's onTransact reads them back in the
 * same order and calls the abstract method that a subclass implements. Results travel through
 * callback binders, so a reply holds only the exception status. Every call passes flags 0, so the
 * caller blocks until the service has returned.
 */
package com.branoro.web;
/**
 * Location and POI search of the Google map.
 */
public interface IGoogleMap extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements com.branoro.web.IGoogleMap
  {
    private static final java.lang.String DESCRIPTOR = "com.branoro.web.IGoogleMap";
    /**
     * Registering under the descriptor is what lets asInterface in the same process return this
     * object instead of a Proxy.
     */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * A null binder gives null. A local Stub is returned as is, so in-process calls skip
     * parceling, and any other binder is wrapped in a Proxy.
     */
    public static com.branoro.web.IGoogleMap asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.branoro.web.IGoogleMap))) {
        return ((com.branoro.web.IGoogleMap)iin);
      }
      return new com.branoro.web.IGoogleMap.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Each case must read fields in exactly the order and types its Proxy method wrote them.
     * enforceInterface checks the leading token and throws if it is not this descriptor, as with a
     * Parcel built for IMap. Unknown codes are handed to Binder.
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
        case TRANSACTION_startUpdatingLocation:
        {
          data.enforceInterface(descriptor);
          long _arg0;
          _arg0 = data.readLong();
          this.startUpdatingLocation(_arg0);
          // Writing the success header lets readException on the caller side return without
          // throwing.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_stopUpdatingLocation:
        {
          data.enforceInterface(descriptor);
          this.stopUpdatingLocation();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_location:
        {
          data.enforceInterface(descriptor);
          com.branoro.web.cb.IMapOnceCallback _arg0;
          // A null binder on the wire becomes a null callback here, so the implementation must
          // cope with a missing callback.
          _arg0 = com.branoro.web.cb.IMapOnceCallback.Stub.asInterface(data.readStrongBinder());
          this.location(_arg0);
          reply.writeNoException();
          return true;
        }
        // Worked order: query "cafe", pageSize 20, pageNum 1, lat 31.2, lng 121.5, searchFlag and
        // callback are read as string, int, int, double, double, string, binder. Adding a
        // parameter means changing this list and the Proxy's writes together.
        case TRANSACTION_poiSearch:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          double _arg3;
          _arg3 = data.readDouble();
          double _arg4;
          _arg4 = data.readDouble();
          java.lang.String _arg5;
          _arg5 = data.readString();
          com.branoro.web.cb.IPoiCallback _arg6;
          _arg6 = com.branoro.web.cb.IPoiCallback.Stub.asInterface(data.readStrongBinder());
          this.poiSearch(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.branoro.web.IGoogleMap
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
      @Override public void startUpdatingLocation(long freq) throws android.os.RemoteException
      {
        // Both Parcels come from a pool and are recycled in finally, so they go back even when
        // transact or readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(freq);
          mRemote.transact(Stub.TRANSACTION_startUpdatingLocation, _data, _reply, 0);
          // Rethrows any exception the service wrote into the reply, so a failure on the far side
          // surfaces in the caller.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void stopUpdatingLocation() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_stopUpdatingLocation, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void location(com.branoro.web.cb.IMapOnceCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null binder instead of failing on asBinder.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_location, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void poiSearch(java.lang.String query, int pageSize, int pageNum, double lat, double lng, java.lang.String searchFlag, com.branoro.web.cb.IPoiCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(query);
          _data.writeInt(pageSize);
          _data.writeInt(pageNum);
          _data.writeDouble(lat);
          _data.writeDouble(lng);
          _data.writeString(searchFlag);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_poiSearch, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Codes are offsets from the first user transaction code, and Proxy and Stub must share them.
     * Reordering them pairs a request with the wrong handler in a peer built from the old list.
     */
    static final int TRANSACTION_startUpdatingLocation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_stopUpdatingLocation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_location = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_poiSearch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
  }
  public void startUpdatingLocation(long freq) throws android.os.RemoteException;
  public void stopUpdatingLocation() throws android.os.RemoteException;
  public void location(com.branoro.web.cb.IMapOnceCallback callback) throws android.os.RemoteException;
  public void poiSearch(java.lang.String query, int pageSize, int pageNum, double lat, double lng, java.lang.String searchFlag, com.branoro.web.cb.IPoiCallback callback) throws android.os.RemoteException;
}
