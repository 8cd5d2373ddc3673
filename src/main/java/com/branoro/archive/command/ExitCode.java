/*
 * Integer result codes matched against P7ZipApi.executeCommand's return; FILE_NOT_EXIT is emitted
 * locally when the source file is missing.
 */
package com.branoro.archive.command;

public class ExitCode {
    public static final int EXIT_OK = 0;
    public static final int EXIT_WARNING = 1;
    public static final int EXIT_FATAL = 2;
    public static final int EXIT_CMD_ERROR = 7;
    public static final int EXIT_MEMORY_ERROR = 8;
    public static final int EXIT_NOT_SUPPORT = 0xFF;
    public static final int FILE_NOT_EXIT = -1;

}
