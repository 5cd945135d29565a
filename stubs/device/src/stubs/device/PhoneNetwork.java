// Stand-in of the phone's network link to the stand-in server (see PhoneSession): a loopback relay the app's hosts point
// at, which `offline` cuts (open connections too) and `online` restores.
package stubs.device;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class PhoneNetwork {
    private final ServerSocket listen;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private volatile boolean up = true;

    PhoneNetwork(int port) throws IOException {
        listen = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                Socket phone = listen.accept();
                // While off, a connection is accepted and then closed at once, so the app sees it
                // dropped; on a phone without a network, connecting fails instead.
                if (!up) { phone.close(); continue; }
                Socket server = new Socket(InetAddress.getLoopbackAddress(), port);
                pipe(phone, server);
                pipe(server, phone);
            }
        });
    }

    String url() { return "http://127.0.0.1:" + listen.getLocalPort(); }

    void up(boolean on) {
        up = on;
        if (!on) for (Socket s : open) { try { s.close(); } catch (IOException ignored) { } }
    }

    private void pipe(Socket from, Socket to) {
        open.add(from);
        daemon(() -> {
            try (Socket in = from; Socket out = to) { in.getInputStream().transferTo(out.getOutputStream()); }
            finally { open.remove(from); }
        });
    }

    private interface Work { void run() throws Exception; }

    private static void daemon(Work work) {
        Thread t = new Thread(() -> { try { work.run(); } catch (Exception ignored) { } }, "network");
        t.setDaemon(true);
        t.start();
    }
}
