/* Stand-in for libp7zip (p7zip's command line through JNI): runs the extract command the app builds,
   "7z x 'archive' '-o<dir>' ['-p<password>'] -aoa", with commons-compress for 7z and junrar for rar.
   It answers with p7zip's exit codes. */
package com.hzy.libp7zip;

import com.github.junrar.Junrar;
import com.github.junrar.exception.RarException;
import com.github.junrar.exception.UnsupportedRarV5Exception;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for p7zip's command line through JNI and answers with 7-Zip's exit codes, but it runs
 * only the extract command and reads only rar and 7z archives.
 */
public class P7ZipApi {
    private static final int EXIT_OK = 0;
    private static final int EXIT_FATAL = 2;
    private static final int EXIT_CMD_ERROR = 7;
    private static final int EXIT_NOT_SUPPORT = 0xFF;
    private static final byte[] RAR_SIGNATURE = {'R', 'a', 'r', '!', 0x1A, 0x07};
    private static final byte[] SEVEN_Z_SIGNATURE = {'7', 'z', (byte) 0xBC, (byte) 0xAF, 0x27, 0x1C};

    public static int executeCommand(String command) {
        List<String> args = new ArrayList<>();
        Matcher m = Pattern.compile("'([^']*)'|(\\S+)").matcher(command);
        while (m.find()) {
            args.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        // Only the x (extract) command is accepted; a real 7z also lists, tests and runs other
        // commands.
        if (args.size() < 3 || !args.get(0).equals("7z") || !args.get(1).equals("x")) {
            return EXIT_CMD_ERROR;
        }
        File archive = null;
        File outDir = new File(".");
        String password = null;
        for (String arg : args.subList(2, args.size())) {
            if (arg.startsWith("-o")) {
                outDir = new File(arg.substring(2));
            } else if (arg.startsWith("-p")) {
                password = arg.substring(2);
            } else if (!arg.startsWith("-")) {
                archive = new File(arg);
            }
        }
        if (archive == null) {
            return EXIT_CMD_ERROR;
        }
        try {
            byte[] head = new byte[6];
            try (InputStream in = new FileInputStream(archive)) {
                if (in.read(head) != head.length) {
                    return EXIT_FATAL;
                }
            }
            // The format is chosen only from the first six bytes, so only rar and 7z archives
            // extract, where 7z itself reads many more formats.
            if (Arrays.equals(head, RAR_SIGNATURE)) {
                outDir.mkdirs();
                Junrar.extract(archive, outDir, password);
            } else if (Arrays.equals(head, SEVEN_Z_SIGNATURE)) {
                extract7z(archive, outDir, password);
            } else {
                return EXIT_FATAL;
            }
            return EXIT_OK;
        } catch (UnsupportedRarV5Exception e) {
            return EXIT_NOT_SUPPORT;
        } catch (IOException | RarException | RuntimeException e) {
            return EXIT_FATAL;
        }
    }

    private static void extract7z(File archive, File outDir, String password) throws IOException {
        SevenZFile.Builder builder = SevenZFile.builder().setFile(archive);
        if (password != null && !password.isEmpty()) {
            builder.setPassword(password.toCharArray());
        }
        try (SevenZFile sevenZ = builder.get()) {
            String root = outDir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            for (SevenZArchiveEntry entry; (entry = sevenZ.getNextEntry()) != null; ) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the output directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = sevenZ.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
