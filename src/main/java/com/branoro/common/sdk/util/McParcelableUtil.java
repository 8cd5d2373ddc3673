/*
 * Copies and serializes Parcelable objects by round-tripping them through a Parcel taken from the
 * Android pool. marshall writes only an object's fields to raw bytes, and unmarshall rebuilds an
 * object from such bytes through the matching Creator. The deepCopy methods instead write the
 * object together with its class name, rewind, and read it back through a class loader, so the
 * result is a separate instance built from the serialized data. The list variants apply the
 * single-object copy to each element.
 */
package com.branoro.common.sdk.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class McParcelableUtil {

    /**
     * writeToParcel stores no class name, so these bytes can only be turned back into an object by
     * a Creator of the same type, as unmarshall(byte[], Creator) expects.
     */
    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes =  parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public static <T> T unmarshall(byte[] bytes,Parcelable.Creator<T> creator){
        Parcel parcel = unmarshall(bytes);
        T clz =  creator.createFromParcel(parcel);
        parcel.recycle();
        return clz;
    }
    
    /**
     * The position is rewound to 0 after loading the bytes so that createFromParcel reads from the
     * first field.
     */
    private static Parcel unmarshall(byte[] data)  
    {  
        // 创建Parcel对象  
        Parcel parcel = Parcel.obtain();  
        // 填充数据  
        parcel.unmarshall(data,   0, data.length);  
        // 重置  
        parcel.setDataPosition(0);  
        
        return parcel;  
    } 

    /**
     * 深度复制多个Parcelable对象
     *
     * @param parcelables List<Parcelable>
     * @param <T>         extends Parcelable
     * @return List<Parcelable>
     */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> List<T> deepCopy(@NonNull List<T> parcelables) {
        List<T> destParcelables = new ArrayList<>();
        for (T each : parcelables) {
            destParcelables.add((T) deepCopy(each));
        }
        return destParcelables;
    }

    /**
     * Only elements whose runtime class equals or extends one of the dest classes are copied, each
     * with the loader of the first such class; elements matching none are dropped, so the result
     * can be shorter than source.
     */
    public static <T extends Parcelable> List<T> deepCopy(@NonNull List<T> source, Class[] dest) {
        List<T> destParcelables = new ArrayList<>();

        for (T each : source) {
            for (Class clazz : dest) {
                if (clazz.isAssignableFrom(each.getClass())) {
                    destParcelables.add((T) deepCopy(each, clazz.getClassLoader()));
                    break;
                }
            }
        }

        return destParcelables;
    }


    /**
     * 通过序列化和反序列化深度复制Parcelable
     *
     * @param parcelable Parcelable
     * @return Parcelable
     */
    public static Parcelable deepCopy(@NonNull Parcelable parcelable) {
        return deepCopy(parcelable, parcelable.getClass().getClassLoader());
    }

    /**
     * 通过序列化和反序列化深度复制Parcelable
     *
     * @param parcelable  Parcelable
     * @param classLoader ClassLoader
     * @return Parcelable
     */
    public static Parcelable deepCopy(@NonNull Parcelable parcelable, @NonNull ClassLoader classLoader) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            // writeParcelable records the class name before the fields, which lets readParcelable
            // rebuild the object from just a class loader; setDataPosition(0) makes that read
            // start at the name.
            parcel.writeParcelable(parcelable, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(classLoader);
        }finally {
            if(parcel != null){
                parcel.recycle();
            }
        }
    }
}
