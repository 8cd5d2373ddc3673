/*
 * Builds a second SDK client by loading Client and the app's classes again from the build output,
 * in a child-first URLClassLoader. The peer's static fields are therefore separate from the test's
 * own copies. Only com.branoro. and com.drarezo. classes are defined again, and
 * com.branoro.connect.R classes are excluded; everything else, including Android and Robolectric,
 * comes from the parent, so types such as Context are shared. The peer is returned as a
 * java.util.function.Function, which both loaders see as one type, and callers drive it with
 * commands.
 */
package com.branoro.im.sdk;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.function.Function;

/** A second SDK client: the app's classes loaded once more, child first, so its MIMClient statics are its own. */
public final class Peer {
    private Peer() {
    }

    @SuppressWarnings("unchecked")
    public static Function<Object[], Object> start(Context context) throws Exception {
        // Paths are relative to the working directory, so the tests must run from the project
        // root, where target/ holds the compiled classes.
        URL[] urls = {new File("target/classes/").toURI().toURL(), new File("target/test-classes/").toURI().toURL()};
        ClassLoader parent = Peer.class.getClassLoader();
        ClassLoader loader = new URLClassLoader(urls, parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Uses the per-name lock from the ClassLoader contract, so two threads cannot
                // define the same class twice.
                synchronized (getClassLoadingLock(name)) {
                    // A class defined once must be reused; calling defineClass again for the same
                    // name in this loader throws a LinkageError.
                    Class<?> c = findLoadedClass(name);
                    // The prefix test also matches nested classes such as R$id, so resource id
                    // classes come from the parent and keep its values.
                    if (c == null && (name.startsWith("com.branoro.") || name.startsWith("com.drarezo.")) && !name.startsWith("com.branoro.connect.R")) {
                        String path = name.replace('.', '/') + ".class";
                        try (InputStream in = getResourceAsStream(path)) {
                            if (in != null) {
                                byte[] bytes = readAll(in);
                                // Classes defined here resolve their own references through this
                                // loader, so app classes they use also become child copies.
                                c = defineClass(name, bytes, 0, bytes.length);
                            }
                        } catch (IOException e) {
                            throw new ClassNotFoundException(name, e);
                        }
                    }
                    // Names that are excluded, or not found in the output directories, fall back
                    // to normal parent-first loading.
                    return c != null ? c : super.loadClass(name, resolve);
                }
            }
        };
        // Loading by name through the child loader gives the child copy of Client, not the one
        // this class already uses.
        Class<?> client = loader.loadClass(Client.class.getName());
        // The cast holds because Function comes from the JDK and is shared by both loaders; the
        // Context argument is shared for the same reason.
        return (Function<Object[], Object>) client.getConstructor(Context.class).newInstance(context);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read returns -1 at end of stream, appending only the n bytes filled each
        // round.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
