package com.meltaza.filesharing.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;
import android.util.Log;

import com.meltaza.filesharing.model.ContactPickerModel;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Streams a contact list to the group owner. Progress goes to the caller's ResultReceiver under
 * result code 1.
 */
public class ContactTransferService extends IntentService {

    private static final String ACTION = "com.meltaza.filesharing.service.CONTACT_SEND";
    private static final int SOCKET_TIMEOUT = 5000;

    private String groupOwnerAddress;
    private int port;
    private ArrayList<ContactPickerModel> contacts = new ArrayList<ContactPickerModel>();

    private int percentage = 0;
    private int percentageComplete = 0;

    public ContactTransferService() {
        super("ContactTransferService");
    }

    public ContactTransferService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Required, because every progress and failure update is sent through it.
        ResultReceiver receiver = intent.getParcelableExtra("receiver");

        if (intent.getAction().equals(ACTION)) {

            contacts = (ArrayList<ContactPickerModel>) intent.getSerializableExtra("contact_array");
            port = intent.getIntExtra("port", 0);
            groupOwnerAddress = intent.getStringExtra("address");

            // Integer division happens first: 3 contacts give 100/3 = 33 per step. Expects at
            // least one contact.
            percentageComplete = 100 / contacts.size();
            // Starts again for each request, as queued requests share this service.
            percentage = 0;

            Socket socket = new Socket();

            Bundle bundle = new Bundle();

            try {

                socket.bind(null);

                socket.connect(new InetSocketAddress(groupOwnerAddress, port), SOCKET_TIMEOUT);

                // Wire format is int type 0, int count, then name and number per contact. Each
                // string is written with writeUTF as a 2-byte length plus modified UTF-8.
                DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());

                // Type of sending this will help to redirect stream or ob type of transactions
                dataOutputStream.writeInt(0);

                // Number of contact using to traverse no of contact
                dataOutputStream.writeInt(contacts.size());

                for (int index = 0; index < contacts.size(); index++) {

                    dataOutputStream.writeUTF(contacts.get(index).getContactName());
                    dataOutputStream.writeUTF(contacts.get(index).getContactNumber());

                    // Per-contact steps are sent only for lists longer than one. For 3 contacts
                    // the updates are 33, 66 and 99, then 100 below.
                    if (contacts.size() > 1) {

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
        // IntentService stops itself once no request is queued.
    }
}
