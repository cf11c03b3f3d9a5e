/*
 * Handles one queued intent on the IntentService worker thread. When the action matches, it opens
 * a TCP socket to the address and port in the extras, writes the single int 200, and then closes
 * the stream and the socket. Other actions are ignored. Failures are only logged, and nothing is
 * reported back to the sender.
 */
package com.meltaza.filesharing.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ClientConnectionTerminateRequest extends IntentService {

    private static final String ACTION = "com.meltaza.filesharing.service.CONNECTION_TERMINATE";
    /**
     * Connect timeout in milliseconds, five seconds.
     */
    private static final int SOCKET_TIMEOUT = 5000;

    private String groupOwnerAddress;
    private int port;

    public ClientConnectionTerminateRequest(String name) {
        super(name);
    }

    public ClientConnectionTerminateRequest() {
        super("ClientConnectionTerminateRequest");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent.getAction().equals(ACTION)) {

            // Port falls back to 0 when the extra is missing.
            port = intent.getIntExtra("port", 0);
            groupOwnerAddress = intent.getStringExtra("address");

            Socket socket = new Socket();

            try {

                // Binding to null takes an ephemeral local port on any local address.
                socket.bind(null);

                // Blocks for up to SOCKET_TIMEOUT; a timeout or refusal throws IOException, so the
                // write is skipped.
                socket.connect(new InetSocketAddress(groupOwnerAddress, port), SOCKET_TIMEOUT);

                DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());
                // Connection termination request code
                dataOutputStream.writeInt(200);
                dataOutputStream.flush();
                // Closing the socket's output stream also closes the socket, so on success the
                // finally block skips its own close.
                dataOutputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IOEXCEPTION", e.getMessage());
            } finally {

                // Also runs when connect failed, so the bound socket is released.
                if (!socket.isClosed()) {

                    try {

                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("IOEXCEPTION", e.getMessage());
                    }
                }
            }
        }
    }
}
