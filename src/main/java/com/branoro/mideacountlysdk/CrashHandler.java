/*
 * Uncaught-exception handler that turns the throwable into stack-trace text and passes it to
 * Countly.sharedInstance().crashReport. It then hands the same thread and throwable to the handler
 * that was the default when this instance was constructed.
 */
package com.branoro.mideacountlysdk;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{  
    //系统默认的异常处理（默认情况下，系统会终止当前的异常程序）  
	final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
                 
    /**  
     * 当UncaughtException发生时会转入该重写的方法来处理  
     */  
    @Override  
    public void uncaughtException(Thread thread, Throwable ex)  
    {  
    	 String stackTrace = getStackTrace(ex);
		 Countly.sharedInstance().crashReport(stackTrace);
		 if(null!=oldHandler){
			 oldHandler.uncaughtException(thread, ex);
		 }
    }  
  
 
	/**
	 * @Description: 返回调用堆栈
	 */
	private String getStackTrace(Throwable ex) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		Throwable cause = ex;
		// Prints each throwable in the cause chain in turn. Since printStackTrace already includes
		// the nested causes, deeper causes appear more than once in the text.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		final String stacktraceAsString = result.toString();
		printWriter.close();
		return stacktraceAsString;
	}  
}
