package com.meltaza.filesharing.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Streams files to the group owner. Progress goes to the caller's ResultReceiver under result code
 * 1.
 */
public class FileTransferService extends IntentService {

    private static final String ACTION = "com.meltaza.filesharing.service.FILE_SEND";
    private static final int SOCKET_TIMEOUT = 5000;

    private String groupOwnerAddress;

    private int port;

    private int percentage = 0;
    private int percentageComplete = 0;

    private long progress = 0L;

    private ArrayList<String> filePaths = new ArrayList<String>();

    public FileTransferService() {
        super("FileTransferService");
    }

    public FileTransferService(String name) {

        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        ResultReceiver receiver = intent.getParcelableExtra("receiver");

        if (intent.getAction().equals(ACTION)) {

            filePaths = intent.getStringArrayListExtra("file_paths_array");
            port = intent.getIntExtra("port", 0);
            groupOwnerAddress = intent.getStringExtra("address");

            Socket socket = new Socket();

            Bundle bundle = new Bundle();

            try {

                socket.bind(null);

                socket.connect(new InetSocketAddress(groupOwnerAddress, port), SOCKET_TIMEOUT);

                // Wire format is int type 1 and int file count. Then for each file: name via
                // writeUTF, size as an 8-byte long, then the raw bytes.
                DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());

                // Type of sending this will help to redirect stream or ob type of transactions
                dataOutputStream.writeInt(1);

                // Number of files using to traverse no of files
                dataOutputStream.writeInt(filePaths.size());

                // Integer division: 2 files give 50 per file and 3 give 33, so three files reach
                // 99 before the final 100. Expects at least one path. Both totals start again for
                // each request, as queued requests share this service.
                percentageComplete = 100 / filePaths.size();
                percentage = 0;
                progress = 0L;

                for (String file : filePaths) {

                    File fileSend = new File(file);

                    // Only the part after the last '/' is sent, so no sender directories appear on
                    // the wire.
                    dataOutputStream.writeUTF(fileSend.getAbsolutePath().substring(fileSend.getAbsolutePath().lastIndexOf("/") + 1));

                    int len;
                    byte buf[] = new byte[1024];

                    long fileSize = fileSend.length();

                    FileInputStream fileInputStream = new FileInputStream(fileSend);

                    BufferedInputStream bis = new BufferedInputStream(fileInputStream);

                    // The size goes ahead of the content so several files can follow each other on
                    // one stream.
                    dataOutputStream.writeLong(fileSize);

                    while (true) {

                        try {

                            len = bis.read(buf);

                            if (len != -1) {

                                // Running byte total; it is used for the percentage only when a
                                // single file is sent.
                                progress = progress + len;

                                dataOutputStream.write(buf, 0, len);

                                if (filePaths.size() == 1) {

                                    // The float cast avoids integer division. For example, 512 of
                                    // 2048 bytes reports 25.
                                    bundle.putInt("progress", (int) ((((float) progress / (float) fileSize)) * 100));
                                    receiver.send(1, bundle);
                                }
                            } else
                                break;
                        } catch (IOException e) {
                            // A read or write failure ends the whole send as failed, since the
                            // receiver expects the announced size.
                            e.printStackTrace();
                            Log.e("IOEXCEPTION", e.toString());
                            bis.close();
                            throw e;
                        }
                    }
                    bis.close();

                    // With several files, progress advances once per finished file rather than per
                    // byte.
                    if (filePaths.size() > 1) {

                        bundle.putInt("progress", percentage = percentage + percentageComplete);
                        receiver.send(1, bundle);
                    }
                }

                // Update result adn show user is transfer is complete
                bundle.putInt("progress", 100);
                receiver.send(1, bundle);

                dataOutputStream.flush();
                dataOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IOEXCEPTION", e.getMessage());

                // Get IOException result response
                bundle.putInt("progress", 500);
                // 500 lies outside 0 to 100 and tells the receiver the transfer failed.
                receiver.send(1, bundle);
            } finally {

                // Also closes a socket that is bound but failed to connect.
                if (!socket.isClosed()) {
                    try {

                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("IOEXCEPTION", e.getMessage());

                        // Get IOException result response
                        bundle.putInt("progress", 500);
                        receiver.send(1, bundle);
                    }
                }
            }
        }
        filePaths.clear();
        // IntentService stops itself once no request is queued.
    }
}
