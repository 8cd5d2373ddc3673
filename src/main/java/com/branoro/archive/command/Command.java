package com.branoro.archive.command;

public class Command {
    public static String getExtractCmd(String srcFile, String desDir, String pwd){
        // 7z x file[rar] '-o/destDir' -p123123
        return String.format("7z x '%s' '-o%s' '-p%s' -aoa",srcFile,desDir,pwd);
    }
    public static String getExtractCmd(String srcFile, String desDir){
        // 7z x file[rar] '-o/destDir'
        return String.format("7z x '%s' '-o%s' -aoa",srcFile,desDir);
    }
    public static String getCompressCmd(String srcPath,String dstFile,String type){
        //7z a -tzip '/desFolder/file1.zip' '/rootPath/filePathArry'
        return String.format("7z a -t%s '%s' '%s'",type,dstFile,srcPath);
    }
}
