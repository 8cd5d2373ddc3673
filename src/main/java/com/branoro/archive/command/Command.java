package com.branoro.archive.command;

public class Command {
    /**
     * Paths are single-quoted so that spaces stay inside one argument. -aoa overwrites existing
     * files without asking.
     */
    public static String getExtractCmd(String srcFile, String desDir, String pwd){
        // 7z x file[rar] '-o/destDir' -p123123
        String cmd=String.format("7z x '%s' '-o%s' '-p%s' -aoa",srcFile,desDir,pwd);
        return cmd;
    }
    public static String getExtractCmd(String srcFile, String desDir){
        // 7z x file[rar] '-o/destDir'
        String cmd=String.format("7z x '%s' '-o%s' -aoa",srcFile,desDir);
        return cmd;
    }
    /**
     * type goes straight after -t, e.g. "zip" gives -tzip.
     */
    public static String getCompressCmd(String srcPath,String dstFile,String type){
        //7z a -tzip '/desFolder/file1.zip' '/rootPath/filePathArry'
        String cmd=String.format("7z a -t%s '%s' '%s'",type,dstFile,srcPath);
        return cmd;
    }
}
