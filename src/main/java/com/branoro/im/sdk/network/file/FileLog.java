/*
 * Static logging helpers for the file-transfer code: each method prefixes the message with a fixed
 * tag and then forwards it to MLog at the matching level. Overloads add either a caller-supplied
 * id in parentheses or the simple class name of a FileSocketClient. The exception overloads log
 * the message with the exception's message, then pass the exception itself to MLog.e.
 */
package com.branoro.im.sdk.network.file;

import com.branoro.common.sdk.log.MLog;

/**
 * 文件传输模块 日志封装 用于分类展示
 */
public class FileLog {

    private static final String TAG = "FileBean  ";

    static {
        // Runs once when the class is loaded, so MLog has this wrapper registered before any
        // method below logs through it.
        MLog.addLogStackClass(FileLog.class);
    }

    public static void i(String msg){
        MLog.i(getLogTag()+msg);
    }
    public static void d(String msg){
        MLog.d(getLogTag()+msg);
    }

    public static void w(String msg){
        MLog.w(getLogTag()+msg);
    }

    public static void e(String msg){
        MLog.e(getLogTag()+msg);
    }
    /**
     * A null taskId falls back to the bare tag, as in the single-argument overloads.
     */
    public static void i(String msg,String taskId){
        MLog.i(getLogTagByTaskId(taskId)+msg);
    }
    public static void d(String msg,String taskId){
        MLog.d(getLogTagByTaskId(taskId)+msg);
    }

    public static void w(String msg,String taskId){
        MLog.w(getLogTagByTaskId(taskId)+msg);
    }

    public static void e(String msg,String taskId){
        MLog.e(getLogTagByTaskId(taskId)+msg);
    }

    public static void i(String msg, FileSocketClient obj){
        MLog.i(getLogTag(obj)+msg);
    }
    public static void d(String msg, FileSocketClient obj){
        MLog.d(getLogTag(obj)+msg);
    }

    public static void w(String msg, FileSocketClient obj){
        MLog.w(getLogTag(obj)+msg);
    }
  

    public static void e(String msg, FileSocketClient obj){
        MLog.e(getLogTag(obj)+msg);
    }

    /**
     * Keeps only the text after the last dot. For an instance of a.b.FooClient the prefix becomes
     * the tag plus " (FooClient)  ". With no dot, lastIndexOf gives -1, so +1 gives 0 and the
     * whole name is kept.
     */
    private static String getLogTag(FileSocketClient obj){
        if(obj!=null){
            String className = obj.getClass().getName();
            return getLogTag()+" ("+className.substring(className.lastIndexOf(".")+1, className.length())+")  ";
        }
        return getLogTag();
    }

    /**
     * Despite the parameter name, the taskId overloads pass their task id here. Any non-null
     * string is wrapped in parentheses after the tag.
     */
    private static String getLogTagByTaskId(String filePath){
        if(filePath!=null){
            return getLogTag()+" ("+filePath+")  ";
        }
        return getLogTag();
    }

    /**
     * e must be non-null. A null message from e.getMessage() is appended as the text "null".
     */
    public static void e(String msg, Exception e){
        MLog.e(getLogTag()+msg+"  "+e.getMessage());
        MLog.e(e);
    }

    public static void e(String msg, String filePath, Exception e){
        MLog.e(getLogTagByTaskId(filePath)+msg+"  "+e.getMessage());
        MLog.e(e);
    }


    private static String getLogTag(){
        return TAG;
    }



}
