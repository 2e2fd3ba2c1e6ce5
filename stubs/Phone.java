import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileConnection;

import org.microemu.app.util.MIDletSystemProperties;
import org.microemu.cldc.file.FileSystem;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Stand-in for the phone parts that MicroEmulator lacks, given to it with
 * --impl Phone: the JSR-75 file system, the user's "Always allowed" for files
 * and Internet, and file connections that, as JSR-75 says, refer to the
 * renamed file after rename (microemu-jsr-75 2.0.4 keeps the old name).
 */
public class Phone extends FileSystem {

    public void registerImplementation(Map parameters) {
        super.registerImplementation(parameters);
        MIDletSystemProperties.setPermission("javax.microedition.io.Connector.file.read", 1);
        MIDletSystemProperties.setPermission("javax.microedition.io.Connector.file.write", 1);
        MIDletSystemProperties.setPermission("javax.microedition.io.Connector.http", 1);

        final ConnectorAdapter files = (ConnectorAdapter) ImplFactory.getCGFImplementation("file:///");
        ImplFactory.unregistedGCF("file", files);
        ImplFactory.registerGCF("file", new ConnectorAdapter() {
            public Connection open(String name, final int mode, final boolean timeouts) throws IOException {
                final Connection[] con = { files.open(name, mode, timeouts) };
                return (Connection) Proxy.newProxyInstance(FileConnection.class.getClassLoader(),
                        new Class[] { FileConnection.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            if (!method.getName().equals("rename")) {
                                return method.invoke(con[0], args);
                            }
                            String url = ((FileConnection) con[0]).getURL();
                            method.invoke(con[0], args);
                            con[0].close();
                            // JSR-75's rename takes a bare name, so the new URL is the old folder
                            // plus that name. The reopened connection keeps the first open's mode
                            // and timeouts.
                            con[0] = files.open(url.substring(0, url.lastIndexOf('/') + 1) + args[0], mode, timeouts);
                            return null;
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
            }
        });
    }
}
