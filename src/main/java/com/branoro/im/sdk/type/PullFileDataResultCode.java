package com.branoro.im.sdk.type;

/**
 * 定义拉取文件数据返回值
 */
public class PullFileDataResultCode {
	//成功
	public static int SUCCESS=0;
	
	//文件不存在
	public static int ERR_FILE_NOT_FOUND=1;
	
	//文件读取异常
	public static int ERR_FILE_IO=2;
}
